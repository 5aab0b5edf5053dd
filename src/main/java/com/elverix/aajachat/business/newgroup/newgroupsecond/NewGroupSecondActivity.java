/*
 * Runs the second step. It reads the group and the source from the launching intent, builds
 * NewGroupSecondView, shows its form and passes lifecycle and back events to it. Country and
 * language choices come back as activity results and are applied to the form.
 */
package com.elverix.aajachat.business.newgroup.newgroupsecond;

import android.content.Intent;
import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.common.bean.GroupBean;

public class NewGroupSecondActivity extends BaseActivity {
    private NewGroupSecondView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NewGroupSecondView(this, getSource(), getGroupBean());
        setContentView(presenter.getView());
        presenter.markActive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.markResumed();
    }

    @Override
    protected void onPause() {
        presenter.markPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.markDestroyed();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        presenter.onBack();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selection that returns without RESULT_OK is ignored, so the previous country or
        // language stays.
        if (resultCode != RESULT_OK) return;
        // Request code 5 carries the select_country extra and request code 6 carries
        // select_language.
        if (requestCode == 5) {
            String country = data.getStringExtra("select_country");
            presenter.applyCountry(country);
        } else if (requestCode == 6) {
            String language = data.getStringExtra("select_language");
            presenter.applyLanguage(language);
        }
    }

    private GroupBean getGroupBean() {
        GroupBean groupBean = (GroupBean) getIntent().getSerializableExtra("group_bean");
        if (groupBean != null) {
            return groupBean;
        }
        throw new RuntimeException("group bean invalid");
    }

    private int getSource() {
        // Defaults to 0 when the extra is missing. The second step's classes treat 0 as creating a
        // new group, for its button label, message and point deduction.
        return getIntent().getIntExtra("activity_source", 0);
    }
}
