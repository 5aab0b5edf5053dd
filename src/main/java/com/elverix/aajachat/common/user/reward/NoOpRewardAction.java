/*
 * Reward action whose execute does nothing; only the constructor's points and repeat flag are
 * kept.
 */
package com.elverix.aajachat.common.user.reward;

import android.app.Activity;

public class NoOpRewardAction extends RewardAction {
    public NoOpRewardAction(int points, boolean canRepeat) {
        super(points, canRepeat);
    }

    @Override
    public void execute(Activity activity) {
    }
}
