/*
 * Presenter for the paid-task section. It owns the PayTaskLayout, rebinds it each time onShow
 * runs, and serves as its click listener. On a tap it returns early when ViewUtils.isFastClick()
 * reports true; otherwise it logs the event and opens the task center dialog.
 */
package com.elverix.aajachat.business.taskcenter.payment;

import android.content.Context;
import android.view.View;

import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.taskcenter.TaskCenterUtils;
import com.elverix.aajachat.common.analytics.EventReporter;

public class PayTaskPage extends BasePresenter implements PayTaskLayout.ClickListener{
  private PayTaskLayout layout;

  public PayTaskPage(Context context) {
    super(context);
    layout = new PayTaskLayout(context, this);
  }

  @Override
  public void onShow() {
    layout.refresh();
  }

  @Override
  public View getView() {
    return layout;
  }

  @Override
  public void onPayTaskClick() {
    if(ViewUtils.isFastClick()){
      return;
    }
    EventReporter.missionPay();
    TaskCenterUtils.showDialog(context);
  }
}
