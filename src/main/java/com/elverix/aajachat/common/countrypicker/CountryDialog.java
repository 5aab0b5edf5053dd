/*
 * Shows the country picker as a bottom sheet: it builds a Dialog, fills it with a
 * CountryPickerView and sizes its window to full width and two thirds of the screen height.
 * Picking a row passes the country to the caller's listener and then dismisses. The close button,
 * the back key or a touch outside only dismiss, so the caller's listener is not called in those
 * cases. The static countries array is the one source the adapter lists.
 */
package com.elverix.aajachat.common.countrypicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.country.BrazilCountry;
import com.elverix.aajachat.common.country.ChinaCountry;
import com.elverix.aajachat.common.country.CountryInfo;
import com.elverix.aajachat.common.country.IndiaCountry;
import com.elverix.aajachat.common.country.IndonesiaCountry;
import com.elverix.aajachat.common.country.PakistanCountry;
import com.elverix.aajachat.common.country.RussiaCountry;
import com.elverix.aajachat.common.country.ThailandCountry;
import com.elverix.aajachat.common.country.UnitedArabEmiratesCountry;
import com.elverix.aajachat.common.country.VietnamCountry;

public class CountryDialog {

    public interface OnCountrySelectedListener {
        void onSelected(CountryInfo country);
    }

    /**
     * Public and mutable. The adapter reads it through Arrays.asList, so writes to its elements
     * reach the list, and this order is the display order.
     */
    public static CountryInfo[] countries = {
            new IndiaCountry(),
            new PakistanCountry(),
            new VietnamCountry(),
            new ThailandCountry(),
            new BrazilCountry(),
            new UnitedArabEmiratesCountry(),
            new RussiaCountry(),
            new IndonesiaCountry(),
            new ChinaCountry()
    };

    public static void show(Context context, OnCountrySelectedListener listener) {

        Dialog dialog = new Dialog(context, R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new CountryPickerView(context, new CountryPickerView.OnCloseListener() {

            @Override
            public void onItemClick(CountryInfo country) {
                // The caller is told of the choice before the dialog is dismissed.
                listener.onSelected(country);
                dialog.dismiss();
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }
        }));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing means integer truncation happens once: a 2000px screen gives
        // 4000 / 3 = 1333, where 2000 / 3 * 2 would give 1332.
        params.height = DisplayUtils.getScreenHeight() * 2 / 3;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottomDialogAnim);

        dialog.show();
    }
}
