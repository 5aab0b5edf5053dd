/*
 * Holds the parsed group detail response: the notice text, the member list and the group's recent
 * videos and images, each field filled from the JSON key named in its JsonField annotation.
 */
package com.elverix.aajachat.business.chat.bean;

import android.support.annotation.Keep;

import com.elverix.aajachat.business.chat.resource.bean.ResourceMediaBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceVideoBean;
import com.elverix.framework.utils.json.JsonField;

import java.util.List;

/**
 * Group detail from /v1/officialchat/getchatinfo: notice, members and recent media.
 */
@Keep
public class GroupInfoBean {

    @JsonField(name = "chat_anno")
    public String mGroupDesc;

    /**
     * elementType names the class each user_list entry is parsed into; a List field needs it
     * because Java erases the element type at run time.
     */
    @JsonField(name = "user_list", elementType = GroupMember.class)
    public List<GroupMember> mGroupMemberList;

    @JsonField(name = "resource")
    public GroupResource mGroupResource;

    @Keep
    public static class GroupMember {
        @JsonField(name = "app_uid")
        public int userId;

        @JsonField(name = "nick_name")
        public String userName;

        @JsonField(name = "avatar")
        public String headUrl;
    }

    /**
     * Elements carry media_type 1 (video) or 0 (image).
     */
    @Keep
    public static class GroupResource {
        /**
         * Videos and images arrive as two separate lists under resource, each parsed into its own
         * bean class.
         */
        @JsonField(name = "video_list", elementType = ResourceVideoBean.class)
        public List<ResourceVideoBean> mVideoFileList;

        @JsonField(name = "image_list", elementType = ResourceMediaBean.class)
        public List<ResourceMediaBean> mImageFileList;
    }
}
