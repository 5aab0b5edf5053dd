/*
 * Process-wide singleton that connects the user-side helpers. init builds a fresh state holder
 * from the new-user and daily flags, then creates the group fetcher, daily countdown, ongoing
 * notifier and prompt checker. The methods that use these helpers need init to have run first,
 * because those fields are null until then. The current RewardAction in the holder is what screens
 * act on. enqueueJoin, enqueueLeave and the prompt callbacks set it, and applyPendingState runs it
 * once and falls back to the no-op default.
 */
package com.elverix.aajachat.common.user;

import android.app.Activity;

import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.user.reward.GroupInviteRewardAction;
import com.elverix.aajachat.common.user.reward.GroupRewardAction;
import com.elverix.aajachat.common.user.reward.PromptRewardAction;
import com.elverix.aajachat.common.user.reward.RemindRewardAction;
import com.elverix.aajachat.common.user.reward.RewardAction;
import com.elverix.aajachat.common.user.reward.ShowRewardAction;
import com.elverix.aajachat.common.user.reward.TaskCenterRewardAction;
import com.elverix.aajachat.common.user.reward.WhatsAppRewardAction;

public class UserManager implements PromptChecker.PromptListener {

    private UserStateHolder stateHolder;
    private GroupInfoFetcher groupInfoFetcher;
    private ResidentNotifier residentNotifier;
    private PromptChecker promptChecker;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that happen exactly once across threads.
     */
    private static class InstanceHolder {
        private static final UserManager instance = new UserManager();
    }

    /**
     * Calling init again replaces every helper. Each call also starts another DailyCountDown loop,
     * which runs alongside the earlier one.
     */
    public void init() {
        resetState();
        initGroupInfoFetcher();
        startCountDown();
        initResidentNotifier();
        initPromptChecker();
    }

    private void initGroupInfoFetcher() {
        groupInfoFetcher = new GroupInfoFetcher();
        groupInfoFetcher.fetchGroupInfo();
    }

    /**
     * Read-and-clear: returns true once for each pending change. The stored flag defaults to true,
     * so a fresh install reports one change before markAvatarChanged is ever called.
     */
    public boolean consumeAvatarChange() {
        boolean changed = UserPrefs.isAvatarChangePending();
        if (changed) {
            UserPrefs.setAvatarChangePending(false);
        }
        return changed;
    }

    public void markAvatarChanged() {
        UserPrefs.setAvatarChangePending(true);
    }

    /**
     * Besides setting the pending action, this hands the group to the resident notifier, which
     * rejects a name it already holds.
     */
    public void enqueueJoin(GroupBean groupBean) {
        stateHolder.setCurrentState(new WhatsAppRewardAction(groupBean, -1, false));
        addResidentGroup(groupBean);
    }

    public void enqueueLeave(GroupBean groupBean) {
        stateHolder.setCurrentState(new GroupRewardAction(groupBean, 1, false));
    }

    /**
     * Nothing in this class sets a TaskCenterRewardAction, so this is true only when one was set
     * elsewhere and its count is not 3.
     */
    public boolean isWaitingForJoin(){
        RewardAction action = stateHolder.getCurrentState();
        if(action instanceof TaskCenterRewardAction){
            return ((TaskCenterRewardAction) action).getCount() != 3;
        }
        return false;
    }


    public void applyPendingState(Activity activity) {
        stateHolder.applyCurrentState(activity);
    }

    /**
     * Of the action types this class sets, all but GroupInviteRewardAction and RemindRewardAction
     * pass here, and those two run at once from their callbacks. The no-op default never passes.
     */
    public void promptIfNeeded(Activity activity) {
        if (isWarningState() || isWaitingForJoin() || isEnqueuedJoin() || isEnqueuedLeave()) {
            UserManager.getInstance().applyPendingState(activity);
        }
    }

    private boolean isWarningState() {
        RewardAction action = stateHolder.getCurrentState();
        return action instanceof PromptRewardAction || action instanceof ShowRewardAction;
    }

    private boolean isEnqueuedJoin() {
        return stateHolder.getCurrentState() instanceof WhatsAppRewardAction;
    }

    private boolean isEnqueuedLeave() {
        return stateHolder.getCurrentState() instanceof GroupRewardAction;
    }

    /**
     * A brand-new user also has the daily flag marked, so the same launch does not also count as
     * the day's first. Either branch that marks the daily flag stops DailyCountDown from granting
     * the 3 points for that date key.
     */
    private void resetState() {
        stateHolder = new UserStateHolder();
        if (UserPrefs.isNewUser()) {
            // 新用户
            stateHolder.setCurrentState(new PromptRewardAction(3,true));
            UserPrefs.markNotNewUser();
            UserPrefs.markDailyNotNewUser();
        } else {
            if (UserPrefs.isDailyNewUser()) {
                // 今日开屏
                stateHolder.setCurrentState(new ShowRewardAction(3,true));
                UserPrefs.markDailyNotNewUser();
            } else {
                // 默认状态
                stateHolder.setCurrentState(stateHolder.getDefaultState());
            }
        }
    }

    public int getPoints() {
        return AajaPointsStore.getPoints();
    }

    public void setPoints(int points) {
        AajaPointsStore.setPoints(points);
    }

    public void addPoints(int points){
        AajaPointsStore.addPoints(points);
    }

    public void deductPoints(int points){
        AajaPointsStore.deductPoints(points);
    }

    private void startCountDown() {
        new DailyCountDown().start();
    }

    private void initResidentNotifier() {
        residentNotifier = new ResidentNotifier();
    }

    public void addResidentGroup(GroupBean groupBean) {
        residentNotifier.addGroup(groupBean);
    }

    public void removeResidentGroup(GroupBean groupBean){
        residentNotifier.removeGroup(groupBean);
    }

    private void initPromptChecker() {
        promptChecker = new PromptChecker(this);
    }

    /**
     * The fetched group is null until GroupInfoFetcher succeeds, and PromptChecker then skips the
     * price prompt.
     */
    public boolean tryShowPrompt(Activity activity) {
        return promptChecker.tryShowPrompt(activity, groupInfoFetcher.getGroupInfo());
    }

    /**
     * Replaces whatever action was pending and runs it at once. Afterwards the holder is back at
     * the default.
     */
    @Override
    public void onBackPriceRequested(Activity activity) {
        stateHolder.setCurrentState(new GroupInviteRewardAction(1, false, groupInfoFetcher.getGroupInfo()));
        applyPendingState(activity);
    }

    @Override
    public void onBackRemindRequested(Activity activity) {
        stateHolder.setCurrentState(new RemindRewardAction(-1,false));
        applyPendingState(activity);
    }

    public void markBackPricePrompted(){
        UserPrefs.markDailyBackPriceShown();
    }

    public void markBackRemindPrompted(){
        UserPrefs.markDailyBackRemindShown();
    }


}
