/*
 * Base for reward steps: each subclass implements execute for an activity and reads the
 * package-private rewardPoints.
 */
package com.elverix.aajachat.common.user.reward;

import android.app.Activity;

public abstract class RewardAction {
    private boolean isRepeatable;
    int rewardPoints;

    public abstract void execute(Activity activity);

    public RewardAction(int points, boolean canRepeat) {
        rewardPoints = points;
        isRepeatable = canRepeat;
    }
}
