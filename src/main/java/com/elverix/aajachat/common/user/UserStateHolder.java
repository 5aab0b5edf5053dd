/*
 * Holds the pending RewardAction and a shared no-op fallback. applyCurrentState runs the pending
 * action once, then resets to the fallback, so a second call runs the no-op.
 */
package com.elverix.aajachat.common.user;

import android.app.Activity;

import com.elverix.aajachat.common.user.reward.NoOpRewardAction;
import com.elverix.aajachat.common.user.reward.RewardAction;

class UserStateHolder {

    private RewardAction currentState;
    private RewardAction defaultState = new NoOpRewardAction(0,false);

    public void setCurrentState(RewardAction currentState) {
        this.currentState = currentState;
    }

    public RewardAction getDefaultState() {
        return defaultState;
    }

    public RewardAction getCurrentState() {
        return currentState;
    }

    /**
     * currentState is null until setCurrentState is first called, which UserManager.resetState
     * does.
     */
    public void applyCurrentState(Activity activity) {
        currentState.execute(activity);
        currentState = defaultState;
    }

}
