/*
 * Feeds group members to a RecyclerView. It creates one GroupMemberView per row and binds each one
 * with its member and the shared chat name.
 */
package com.elverix.aajachat.business.chat.group;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elverix.aajachat.business.chat.bean.GroupInfoBean;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GroupInfoBean.GroupMember> members = new ArrayList<>();
    private String chatName;


    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupMemberView memberView = new GroupMemberView(parent.getContext());
        return new MemberViewHolder(memberView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is only one view type, so this check always passes for holders made by
        // onCreateViewHolder.
        if (holder instanceof MemberViewHolder) {
            ((MemberViewHolder) holder).memberView.bind(members.get(position), chatName);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * A null list is ignored and the previous members stay. The given list is held as is, not
     * copied, and callers must call notifyDataSetChanged themselves.
     */
    public void setMembers(List<GroupInfoBean.GroupMember> memberList) {
        if (memberList == null) {
            return;
        }
        members = memberList;
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {
        public GroupMemberView memberView;

        public MemberViewHolder(GroupMemberView memberView) {
            super(memberView);
            this.memberView = memberView;
        }
    }
}
