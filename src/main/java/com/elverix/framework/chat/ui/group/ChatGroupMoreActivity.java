/*
 * Shows every group member in a five-column grid with a title built from the member count. Tapping
 * the title area closes the screen. The members are read from the shared GroupDataManager instance
 * rather than passed in the intent, so they must be loaded there before this screen opens.
 */
package com.elverix.framework.chat.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elverix.framework.R;

import java.util.List;

public class ChatGroupMoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_more);
        initTitleBar();
        initMemberList();
    }

    private void initTitleBar() {
        // The whole title container acts as the back control: any tap on it finishes this
        // activity.
        findViewById(R.id.view_chat_group_more_title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The adapter is attached before the data is read. If no member list is available, the grid
     * stays empty and the title keeps its layout text.
     */
    private void initMemberList() {
        RecyclerView memberList = (RecyclerView) findViewById(R.id.rv_chat_group_total_member);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        memberList.setLayoutManager(layoutManager);
        GroupMemberAdapter memberAdapter = new GroupMemberAdapter();
        memberList.setAdapter(memberAdapter);
        // The list comes from the process-wide GroupDataManager singleton, so this screen shows
        // whatever another screen last stored there.
        List<GroupMember> members = GroupDataManager.getInstance().getMembers();
        if (members == null) {
            return;
        }
        memberAdapter.setMembers(members);
        TextView title = (TextView) findViewById(R.id.tv_chat_title);
        // The title string is a format pattern filled with the full member count; for example, 23
        // members puts 23 into the pattern.
        String titleText = String.format(getResources().getString(R.string.chat_group_info_title),
                members.size());
        title.setText(titleText);
    }
}
