/*
 * Shows a grid of a group's shared media, which arrives in the launching intent as a serialized
 * list of media records under "group_resource_list". The presenter builds the grid view and
 * receives each lifecycle callback from here.
 */
package com.elverix.aajachat.business.chat.resource;

import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.business.chat.resource.bean.ResourceMediaBean;

import java.util.List;

public class GroupResourceActivity extends BaseActivity {

    private ResourceListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before setContentView because it builds the view. Constructing
        // it also sorts the intent's list in place.
        presenter = new ResourceListPresenter(this, applyDefaultLayout());
        setContentView(presenter.getView());
        presenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    private List<ResourceMediaBean> applyDefaultLayout() {
        return (List<ResourceMediaBean>) getIntent().getSerializableExtra("group_resource_list");
    }
}
