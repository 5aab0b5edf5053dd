/*
 * Every resume of a subclass asks UserManager to run the pending reward action if its type
 * qualifies.
 */
package com.elverix.aajachat.common.user;

import com.elverix.aajachat.base.BaseActivity;

public class UserStateActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        UserManager.getInstance().promptIfNeeded(this);
    }

}
