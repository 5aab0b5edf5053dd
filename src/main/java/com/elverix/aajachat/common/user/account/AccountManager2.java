/*
 * Keeps the signed-in user's profile in one shared UserAccountBean, saves it as JSON in the
 * account directory, and broadcasts login and logout inside the app. AccountSyncer holds the login
 * flag, fetches the dmp id and uploads edits, while ChatAccountProvider receives nickname and
 * avatar changes. init must run before setNickName, setAvatar, resetAvatar, setAccount or logout,
 * since profileStore is created only there. Setters change memory only; the file is written when
 * persistAccount's task runs.
 */
package com.elverix.aajachat.common.user.account;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.uc.videomaker.util.file.FilePathResolver;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

public class AccountManager2 {
    /**
     * Starts as a default bean so reads work before login; init and setAccount swap in a new
     * object, so a reference taken earlier from getAccount keeps pointing at the old one.
     */
    private UserAccountBean account = new UserAccountBean();
    private ChatAccountProvider profileStore;
    /**
     * One shared Runnable, so persistAccount can cancel a pending copy. It serializes the account
     * when it runs, not when it is queued, so edits made in between are saved too.
     */
    private Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            String json = JsonUtils.toJson(AccountManager2.this.account);
            FilePathResolver.writeFile(AccountManager2.this.getAccountFilePath(), json);
        }
    };
    private AccountSyncer syncer = new AccountSyncer();

    private static final class Holder {
        private static AccountManager2 instance = new AccountManager2();
    }

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return Holder.instance;
    }

    /**
     * Reads the file only when the login flag is set. A missing or empty file, or a parse that
     * returns null, keeps the default bean; the null case reports loginError but leaves the flag
     * set. fetchDmpId runs either way.
     */
    public void init() {
        this.profileStore = new ChatAccountProvider();
        this.syncer.fetchDmpId();
        if (isLoggedIn()) {
            String content = FilePathResolver.readFile(getAccountFilePath());
            if (!TextUtils.isEmpty(content)) {
                UserAccountBean parsed = JsonUtils.fromJson(content, UserAccountBean.class);
                if (parsed != null) {
                    this.account = parsed;
                    this.profileStore.load();
                } else {
                    EventReporter.loginError();
                }
            }
        }
    }

    /**
     * Does nothing before init, while profileStore is still null, or while logged out.
     */
    public void refresh() {
        if (isLoggedIn() && this.profileStore != null) {
            this.profileStore.sync();
        }
    }

    public boolean isLoggedIn() {
        return this.syncer.isLoggedIn();
    }

    public void logout() {
        // Profile fields go back to their bean defaults before the save is queued, so the saved
        // file holds a blank profile. App uid, user id, avatar path and the group choices are
        // kept. setNickName keeps the old name for "", so the name is blanked first.
        this.account.mNickName = "";
        setPhoneNumber("").setNickName("").setGender(0).setBirthDay("").setAge(-1).setCountry("").setEmail("").setIntroduction("").setFaceBook("").setWhatsApp("");
        clearCachedAvatar();
        persistAccount();
        this.syncer.setLoginFlag(false);
        this.profileStore.clear();
        // A later setAccount with no nickname then gets a fresh Guest name instead of the old one.
        clearDefaultNickName();
        // Sent last, so receivers that query this manager see the logged-out state.
        sendLogoutBroadcast();
    }

    public void uploadProfile(boolean uploadAvatar) {
        if (isLoggedIn()) {
            this.syncer.scheduleProfileUpload(this.account, uploadAvatar);
        }
    }

    /**
     * Needs an avatar that starts with http or names an existing file, plus a nickname, a nonzero
     * gender, a birthday and a country; a fresh bean fails, with gender 0 and empty text fields.
     */
    public boolean isProfileComplete() {
        return !TextUtils.isEmpty(this.account.mAvatar) && (this.account.mAvatar.startsWith("http") || FilePathResolver.fileExists(this.account.mAvatar)) && !TextUtils.isEmpty(this.account.mNickName) && this.account.mGender != 0 && !TextUtils.isEmpty(this.account.mBirthDay) && !TextUtils.isEmpty(this.account.mCountry);
    }

    public boolean isNewUser() {
        return this.account.mIsNewUser == 1;
    }

    public String getDmpId() {
        return this.syncer.getDmpId();
    }

    public boolean isSameAppUid(int appUid) {
        return this.account.mAppUid == appUid;
    }

    public UserAccountBean getAccount() {
        return this.account;
    }

    /**
     * The guest suffix is the clock in milliseconds mod 1000000, without leading zeros: 5000123456
     * gives Guest123456 and 5000000042 gives Guest42. The name is stored, so later calls return it
     * until logout clears it.
     */
    public String getDefaultNickName() {
        String key = "default_user_nick_name";
        String nick = PrefsUtil.getPref(AajaChatApplication.getAppContext(), key, "");
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        String guestName = "Guest" + (System.currentTimeMillis() % 1000000);
        PrefsUtil.putPref(AajaChatApplication.getAppContext(), key, guestName);
        return guestName;
    }

    private void clearDefaultNickName() {
        PrefsUtil.putPref(AajaChatApplication.getAppContext(), "default_user_nick_name", "");
    }

    /**
     * Changes memory and profileStore only; the saved file keeps the old avatar until
     * persistAccount runs.
     */
    public AccountManager2 resetAvatar() {
        this.account.mAvatar = PathConfig.getAvatarPath();
        this.profileStore.update(this.account.mNickName, this.account.mAvatar);
        return getInstance();
    }

    public AccountManager2 setAvatar(String avatar) {
        this.account.mAvatar = avatar;
        this.profileStore.update(this.account.mNickName, this.account.mAvatar);
        return getInstance();
    }

    /**
     * Null is ignored, with no flag and no broadcast. The flag is set first because uploadProfile
     * checks isLoggedIn and would otherwise skip; an empty nickname becomes the guest name and is
     * uploaded without the avatar. The file is not written here.
     */
    public AccountManager2 setAccount(UserAccountBean account) {
        if (account != null) {
            this.syncer.setLoginFlag(true);
            this.account = account;
            if (TextUtils.isEmpty(this.account.mNickName)) {
                this.account.mNickName = getDefaultNickName();
                uploadProfile(false);
            }
            this.profileStore.load();
            sendLoginBroadcast();
        }
        return getInstance();
    }

    private AccountManager2 setPhoneNumber(String phoneNumber) {
        this.account.mPhoneNumber = phoneNumber;
        return getInstance();
    }

    /**
     * A null or empty name keeps the current one, yet profileStore still receives the current
     * nickname and avatar.
     */
    public AccountManager2 setNickName(String nickName) {
        if (this.account == null) {
            return getInstance();
        }
        if (!TextUtils.isEmpty(nickName)) {
            this.account.mNickName = nickName;
        }
        this.profileStore.update(this.account.mNickName, this.account.mAvatar);
        return getInstance();
    }

    public AccountManager2 setGender(int gender) {
        this.account.mGender = gender;
        return getInstance();
    }

    public AccountManager2 setBirthDay(String birthDay) {
        this.account.mBirthDay = birthDay;
        return getInstance();
    }

    public AccountManager2 setAge(int age) {
        this.account.mAge = age;
        return getInstance();
    }

    public AccountManager2 setCountry(String country) {
        this.account.mCountry = country;
        return getInstance();
    }

    public AccountManager2 setWhatsApp(String whatsApp) {
        this.account.mWhatsApp = whatsApp;
        return getInstance();
    }

    public AccountManager2 setFaceBook(String faceBook) {
        this.account.mFaceBook = faceBook;
        return getInstance();
    }

    public AccountManager2 setEmail(String email) {
        this.account.mEmail = email;
        return getInstance();
    }

    public AccountManager2 setIntroduction(String introduction) {
        this.account.mIntroduction = introduction;
        return getInstance();
    }

    public AccountManager2 setSelectGroupCountry(String selectCountry) {
        this.account.mSelectGroupCountry = selectCountry;
        return getInstance();
    }

    public AccountManager2 setSelectGroupLanguage(String selectLanguage) {
        this.account.mSelectGroupLanguage = selectLanguage;
        return getInstance();
    }

    /**
     * Removing first collapses a burst of calls into one pending write, as long as the earlier
     * write has not started.
     */
    public void persistAccount() {
        ThreadUtils.remove(this.saveTask);
        ThreadUtils.post(1, this.saveTask);
    }

    private String getAccountFilePath() {
        // Joined without a separator, so getAccountDir must end with one.
        return PathConfig.getAccountDir() + "account_info.json";
    }

    /**
     * mAvatar keeps its path, so once the delete runs, a local avatar no longer counts toward
     * isProfileComplete.
     */
    private void clearCachedAvatar() {
        ThreadUtils.post(1, new Runnable() {
            @Override
            public void run() {
                FilePathResolver.deleteFile(PathConfig.getAvatarPath());
            }
        });
    }

    /**
     * Both broadcasts share one action and differ only in the account_change_action extra;
     * LocalBroadcastManager delivers them within this process.
     */
    private void sendLoginBroadcast() {
        Intent intent = new Intent("com.elverix.aajachat.account_change");
        intent.putExtra("account_change_action", "login");
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).sendBroadcast(intent);
    }

    private void sendLogoutBroadcast() {
        Intent intent = new Intent("com.elverix.aajachat.account_change");
        intent.putExtra("account_change_action", "logout");
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).sendBroadcast(intent);
    }
}
