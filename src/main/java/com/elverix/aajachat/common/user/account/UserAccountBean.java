/*
 * Profile record that AccountManager2 saves and loads as JSON, each JsonField naming its key, and
 * that AccountSyncer reads field by field for uploads. Defaults mean unset: -1 for age and
 * new-user status, 0 for gender, empty strings elsewhere, English for the group language. mUserId
 * is private, with no accessor in this class.
 */
package com.elverix.aajachat.common.user.account;

import android.support.annotation.Keep;

import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.framework.utils.json.JsonField;

import java.io.Serializable;

@Keep
public final class UserAccountBean implements Serializable {
    @JsonField(value = "age")
    public int mAge = -1;
    @JsonField(value = "app_uid")
    public int mAppUid;
    @JsonField(value = "avatar")
    public String mAvatar = PathConfig.getAvatarPath();
    @JsonField(value = "birthday")
    public String mBirthDay = "";
    @JsonField(value = "country")
    public String mCountry = "";
    @JsonField(value = "email")
    public String mEmail = "";
    @JsonField(value = "facebook_no")
    public String mFaceBook = "";
    @JsonField(value = "gender")
    public int mGender = 0;
    @JsonField(value = "biography")
    public String mIntroduction = "";
    @JsonField(value = "is_new_user")
    public int mIsNewUser = -1;
    @JsonField(value = "nickname")
    public String mNickName = "";
    @JsonField(value = "phone")
    public String mPhoneNumber = "";
    @JsonField(value = "group_country")
    public String mSelectGroupCountry = "";
    @JsonField(value = "group_language")
    public String mSelectGroupLanguage = "English";
    @JsonField(value = "user_id")
    private int mUserId;
    @JsonField(value = "whatsapp_no")
    public String mWhatsApp = "";
}
