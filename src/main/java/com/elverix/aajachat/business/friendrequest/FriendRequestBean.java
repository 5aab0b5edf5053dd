/*
 * One friend request, filled from JSON by its JsonField names and passed between screens as a
 * Serializable intent extra.
 */
package com.elverix.aajachat.business.friendrequest;

import com.elverix.framework.utils.json.JsonField;

import java.io.Serializable;

public class FriendRequestBean implements Serializable {

    @JsonField(name = "app_uid")
    public int appUid;

    @JsonField(name = "other_appuid")
    public int otherAppUid;

    @JsonField(name = "other_appuid_nickname")
    public String otherNickname;

    @JsonField(name = "other_appuid_thumbnail")
    public String otherThumbnail;

    @JsonField(name = "add_text")
    public String addText;

    /**
     * FriendRequestItemView.bind handles only the values 0, 1 and 2, and any other value makes
     * bind throw.
     */
    @JsonField(name = "state")
    public int state = 0;
}
