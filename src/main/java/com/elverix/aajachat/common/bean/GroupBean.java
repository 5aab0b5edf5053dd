/*
 * Describes one group chat and its members. Each public field is bound by JsonField to a key such
 * as chat_id or user_list, and user_list elements become nested UserInfo objects. Field
 * initializers set the values an instance holds before any assignment: string fields start empty
 * rather than null, mChatType starts at -1 and mStatus at 1, while mAppUid and mUserList have no
 * initializer. Both classes implement Serializable and carry @Keep, which stops the build's code
 * shrinker from removing or renaming them.
 */
package com.elverix.aajachat.common.bean;

import android.support.annotation.Keep;

import com.elverix.framework.utils.json.JsonField;

import java.io.Serializable;
import java.util.List;

@Keep
public final class GroupBean implements Serializable {

    //群详情
    @JsonField(name = "chat_id")
    public String mChatId = "";

    @JsonField(name = "thumbnail")
    public String mGroupCover = "";

    @JsonField(name = "chat_name")
    public String mGroupName = "";

    @JsonField(name = "country")
    public String mCountry = "";

    @JsonField(name = "language")
    public String mLanguage = "";

    @JsonField(name = "is_adult")
    public int mIsAdult = 0;

    @JsonField(name = "chat_type")
    public int mChatType = -1;

    @JsonField(name = "app_uid")
    public int mAppUid;

    @JsonField(name = "chat_link_1")
    public String mInviteLink1 = "";

    @JsonField(name = "chat_link_2")
    public String mInviteLink2 = "";

    @JsonField(name = "chat_link_3")
    public String mInviteLink3 = "";

    @JsonField(name = "status")
    public int mStatus = 1;

    @JsonField(name = "chat_desc")
    public String mGroupDesc = "";

    @JsonField(name = "official")
    public int mIsOfficial = 0;

    @JsonField(name = "category")
    public String mCategory = "";

    @JsonField(name = "tag")
    public String mTag = "";

    @JsonField(name = "people")
    public int mPeople = 0;

    @JsonField(name = "user_list", elementType = UserInfo.class)
    public List<UserInfo> mUserList;

    // 群成员信息
    @Keep
    public static class UserInfo implements Serializable {
        @JsonField(name = "app_uid")
        public int mUserId;

        @JsonField(name = "nick_name")
        public String mUserName;

        @JsonField(name = "avatar")
        public String mUserAvatar;
    }
}
