/*
 * A two-button confirmation dialog on a transparent theme that shows a caller-supplied text. Call
 * setMessage before show: the second button passes that stored message to Callback.onConfirm, and
 * the first button calls Callback.onCancel. Neither button dismisses the dialog, so the callback
 * has to. Touching outside cancels the dialog without calling the callback.
 */
package com.elverix.framework.chat.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elverix.framework.R;
import com.elverix.framework.chat.db.bean.ChatMessage;

public class ConfirmDialog extends Dialog {


    public interface  Callback{

        void onConfirm( ChatMessage message);

        void onCancel();

    }

    /**
     * This is read only when the second button is clicked, so one instance can be reused by
     * calling setMessage before each show. It is null until first set.
     */
    private ChatMessage message;

    public ConfirmDialog(final Context context, String desc, final Callback callback) {

        super(context, R.style.DialogTransparentTheme);

        setContentView(R.layout.chat_dialog);
        setCanceledOnTouchOutside(true);

        TextView tv = (TextView) findViewById(R.id.common_dialog_desc);
        tv.setText(desc);

        TextView firstBtn = (TextView) findViewById(R.id.common_dialog_first_button);
        firstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });

        TextView secondBtn = (TextView) findViewById(R.id.common_dialog_second_button);
        secondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm(message);
            }
        });
    }



    public void setMessage (ChatMessage message) {
        this.message = message;
    }
}
