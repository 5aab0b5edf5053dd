/*
 * Shows every member of a group in a five-column grid. It reuses the member list already held by
 * the shared GroupInfoRepository and does not load it again. Tapping the title container closes
 * the screen.
 */
package com.elverix.aajachat.business.chat.group;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.bean.GroupInfoBean;

import java.util.List;

public class ChatGroupMoreActivity extends Activity {
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_more);

        groupName = getIntent().getStringExtra("group_name");

        setupTitleBar();
        initMemberList();
    }

    private void setupTitleBar() {
        findViewById(R.id.view_chat_group_more_title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initMemberList() {
        RecyclerView memberList = findViewById(R.id.rv_chat_group_total_member);
        memberList.setLayoutManager(new GridLayoutManager(this, 5));

        GroupMemberAdapter adapter = new GroupMemberAdapter();
        memberList.setAdapter(adapter);
        // The chat name is handed to each member cell when rows are bound, so the adapter needs it
        // before the first layout pass.
        adapter.setChatName(groupName);

        // If the repository holds no member list yet, the grid stays empty and the title keeps its
        // layout text. Otherwise the title is formatted with the member count, so 12 members put
        // 12 into the string.
        List<GroupInfoBean.GroupMember> memberList1 = GroupInfoRepository.getInstance().getMemberList();
        if (memberList1 == null) {
            return;
        }
        adapter.setMembers(memberList1);
        TextView titleView = findViewById(R.id.tv_chat_title);
        titleView.setText(String.format(getResources().getString(R.string.chat_group_info_title), memberList1.size()));
    }
}
