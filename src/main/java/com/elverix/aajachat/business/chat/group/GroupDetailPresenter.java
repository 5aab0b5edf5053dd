/*
 * Actions that the group detail view hands to its presenter when the user clicks.
 */
package com.elverix.aajachat.business.chat.group;

public interface GroupDetailPresenter {
    void openMemberList();

    void exitGroup();

    void closeDetail();

    void openResources();
}
