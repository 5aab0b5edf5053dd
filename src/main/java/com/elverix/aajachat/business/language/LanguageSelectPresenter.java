/*
 * Connects LanguageSelectView to the activity. It saves the selected row to preferences on pause
 * and passes back confirmation on to the view.
 */
package com.elverix.aajachat.business.language;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;

class LanguageSelectPresenter extends BasePresenter {

    private LanguageSelectView languageView;

    LanguageSelectPresenter(Context context) {
        super(context);
        this.languageView = new LanguageSelectView(mContext);
    }

    @Override
    public void pause() {
        // Finishing the screen, including by tapping a row, runs onPause, so the tapped row is
        // saved here.
        if (!TextUtils.isEmpty(languageView.getSelectLanguage())) {
            LanguageHelper.savePosition(languageView.getSelectPos());
        }
    }

    void confirmSelection() {
        languageView.finishWithResult();
    }

    @Override
    public View getView() {
        return languageView;
    }
}
