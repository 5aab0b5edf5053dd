/*
 * Flattens a group's resources into one list of media items, with videos first and then images. A
 * null bean, null resources or null sublists give an empty or shorter list, but never null.
 */
package com.elverix.aajachat.business.chat.group;

import com.elverix.aajachat.business.chat.bean.GroupInfoBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceMediaBean;

import java.util.ArrayList;
import java.util.List;

public class GroupResources {
    public static List<ResourceMediaBean> buildMediaList(GroupInfoBean groupInfo) {
        List<ResourceMediaBean> list = new ArrayList<>();
        if (groupInfo == null || groupInfo.mGroupResource == null) {
            return list;
        }
        if (groupInfo.mGroupResource.mVideoFileList != null) {
            list.addAll(groupInfo.mGroupResource.mVideoFileList);
        }
        if (groupInfo.mGroupResource.mImageFileList != null) {
            list.addAll(groupInfo.mGroupResource.mImageFileList);
        }

        return list;
    }
}
