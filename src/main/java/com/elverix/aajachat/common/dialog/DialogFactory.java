/*
 * Static builders that turn a fixed layout into a DialogParams object through
 * DialogParams.DialogParamsBuilder. Each one picks which of title, description, content view and
 * the two buttons are shown, along with their texts, listeners and cancel behaviour. Most methods
 * take the Dialog the parameters are meant for. Every button listener closes over that reference
 * and calls dismiss on it, and several methods also read strings through its Context, so the
 * Dialog must exist before its params are built. Where a caller listener is passed, it runs after
 * dismiss, inside the same click. Each call builds a new object and no state is shared between
 * calls.
 */
package com.elverix.aajachat.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.bean.MenuItem;
import com.elverix.aajachat.common.user.UserManager;

/**
 * Used for create customize dialog.
 */
public class DialogFactory {

    /**
     * A Yes/No question with only a description. No dismisses, forwards the click to onClick and
     * reports a failed feedback event. Yes dismisses and reports a success event without calling
     * onClick. onClick is called without a null check, so it must be non-null or pressing No
     * throws a NullPointerException after the dialog is already dismissed.
     */
    public static DialogParams createJoinGroupDialog(final Dialog dialog, final View.OnClickListener onClick) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(true)
                .setDesc("Have you joined the group successfully?")
                .setShowContent(false)
                .setShowFirstButton(true)
                .setFirstButtonText("No")
                .setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means the dialog is already closing when the caller's
                        // callback and the analytics call run.
                        dialog.dismiss();
                        onClick.onClick(v);
                        EventReporter.feedbackFailed();
                    }
                })
                .setShowSecondButton(true)
                .setSecondButtonText("Yes")
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        EventReporter.feedbackSuccess();
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        return params;
    }

    /**
     * Title, description and a caller-supplied content view above a single GET IT button, with the
     * first button hidden. btClick may be null, in which case the button only dismisses.
     */
    public static DialogParams createContentDialog(final Dialog dialog, String title, String desc, View contentView,
                                                   final View.OnClickListener btClick) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(true)
                .setTitle(title)
                .setShowDesc(true)
                .setDesc(desc)
                .setShowContent(true)
                .setContentView(contentView)
                .setShowFirstButton(false)
                .setShowSecondButton(true)
                .setSecondButtonText("GET IT")
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(btClick != null) {
                            btClick.onClick(v);
                        }
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        return params;
    }

    /**
     * The description is built by treating desc as a format string and filling its placeholder
     * with the current points from UserManager. This happens when the params are built, not when
     * the dialog is shown. For example, desc "You have %s points" with 120 points gives "You have
     * 120 points". If desc has more placeholders than the one argument, String.format throws. Both
     * listeners are required because they are called without a null check.
     */
    public static DialogParams createJoinChatDialog(final Dialog dialog, View contentView, String title, String desc,
                                                    final View.OnClickListener clickShare, final View.OnClickListener clickJoin) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(true)
                .setTitle(title)
                .setShowDesc(true)
                .setDesc(String.format(desc, UserManager.getInstance().getPoints()))
                .setShowContent(true)
                .setContentView(contentView)
                .setShowFirstButton(true)
                .setFirstButtonText("Cancel")
                .setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The button labelled Cancel runs clickShare after dismissing.
                        clickShare.onClick(v);
                    }
                })
                .setShowSecondButton(true)
                .setSecondButtonText("JOIN CHAT")
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // JOIN CHAT runs clickJoin after dismissing.
                        clickJoin.onClick(v);
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        return params;
    }

    /**
     * Title and description with a single GET IT button and no content view setting. click may be
     * null.
     */
    public static DialogParams createGetItDialog(final Dialog dialog, String title, String desc, final View.OnClickListener click) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(true)
                .setTitle(title)
                .setShowDesc(true)
                .setDesc(desc)
                .setShowFirstButton(false)
                .setShowSecondButton(true)
                .setSecondButtonText("GET IT")
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(click != null) {
                            click.onClick(v);
                        }
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        return params;
    }

    /**
     * A single GET IT button that only dismisses. The text comes from the is_developing string
     * resource, read through the dialog's Context, so the dialog must already have one when this
     * is called.
     */
    public static DialogParams createDevelopingDialog(final Dialog dialog) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(true)
                .setDesc(dialog.getContext().getResources().getString(R.string.is_developing))
                .setShowContent(false)
                .setShowFirstButton(false)
                .setShowSecondButton(true)
                .setSecondButtonText("GET IT")
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build();
        return params;
    }

    /**
     * No only dismisses. Yes dismisses and then calls click, which must be non-null since it is
     * invoked without a check.
     */
    public static DialogParams createConfirmDialog(final Dialog dialog, String desc, final View.OnClickListener click) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(true)
                .setDesc(desc)
                .setShowContent(false)
                .setShowFirstButton(true)
                .setFirstButtonText("No")
                .setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setShowSecondButton(true)
                .setSecondButtonText("Yes")
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Runs after dismiss, so the confirmed action happens with the dialog
                        // already closing.
                        click.onClick(v);
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        return params;
    }

    /**
     * Shows the code inside a fixed message; for example, code "4821" gives a description ending
     * "code:4821", followed by a newline and the warning line. The cancelable and outside-touch
     * flags are not set here, so they stay at the builder's defaults. The dismiss listener is
     * handed to the builder unchanged. click is required because it is invoked without a check.
     */
    public static DialogParams createVerificationCodeDialog(final Dialog dialog, final String code,
                                                            final View.OnClickListener click,
                                                            DialogInterface.OnDismissListener dismiss) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(true)
                .setTitle("Verification Code")
                .setShowDesc(true)
                .setDesc(String.format("<Aajachat> Your Aajachat code:%s\nDon't share this code with others", code))
                .setShowFirstButton(false)
                .setShowSecondButton(true)
                .setSecondButtonText("GET IT")
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        click.onClick(v);
                    }
                })
                .setDismissListener(dismiss)
                .build();
        return params;
    }

    /**
     * EXIT is the first button and runs btClick, if not null, after dismissing. CANCEL is the
     * second button and only dismisses. The cancel flags stay at the builder's defaults.
     */
    public static DialogParams createExitDialog(final Dialog dialog, String title, String desc, View contentView,
                                                final View.OnClickListener btClick) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(true)
                .setTitle(title)
                .setShowDesc(true)
                .setDesc(desc)
                .setShowContent(true)
                .setContentView(contentView)
                .setShowFirstButton(true)
                .setFirstButtonText("EXIT")
                .setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (btClick != null) {
                            btClick.onClick(v);
                        }
                    }
                }).setShowSecondButton(true)
                .setSecondButtonText("CANCEL")
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build();
        return params;
    }

    /**
     * Both button texts come from string resources read through the dialog's Context. The first
     * button only dismisses; the second dismisses, then runs click if it is not null.
     */
    public static DialogParams createCancelDialog(final Dialog dialog, String desc, final View.OnClickListener click) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(true)
                .setDesc(desc)
                .setShowContent(false)
                .setShowFirstButton(true)
                .setFirstButtonText(dialog.getContext().getString(R.string.cancel))
                .setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setShowSecondButton(true)
                .setSecondButtonText(dialog.getContext().getString(R.string.get_it))
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (click != null) {
                            click.onClick(v);
                        }
                    }
                })
                .build();
        return params;
    }

    /**
     * Same layout as createCancelDialog, but the second button takes its text from
     * group_item_pop_delete. That button runs click, if not null, after dismissing.
     */
    public static DialogParams createDeleteDialog(final Dialog dialog, String desc, final View.OnClickListener click) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(true)
                .setDesc(desc)
                .setShowContent(false)
                .setShowFirstButton(true)
                .setFirstButtonText(dialog.getContext().getString(R.string.cancel))
                .setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setShowSecondButton(true)
                .setSecondButtonText(dialog.getContext().getString(R.string.group_item_pop_delete))
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (click != null) {
                            click.onClick(v);
                        }
                    }
                })
                .build();
        return params;
    }

    /**
     * One button whose text is the string for resTextId, resolved through the dialog's Context,
     * and which only dismisses. resTextId must be a valid string resource id or getString throws.
     */
    public static DialogParams createSingleButtonDialog(final Dialog dialog, String desc, int resTextId) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(true)
                .setDesc(desc)
                .setShowContent(false)
                .setShowFirstButton(false)
                .setShowSecondButton(true)
                .setSecondButtonText(dialog.getContext().getString(resTextId))
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build();
        return params;
    }

    /**
     * Builds the dialog from a MenuItem: badge becomes the content view, title becomes the button
     * text, and checkable decides whether the only button is shown. An item with checkable false
     * therefore gives a dialog with content and no button at all. Since both cancel flags are
     * false, such a dialog cannot be closed by back or an outside touch, only by a dismiss call
     * from elsewhere. The show listener is passed through unchanged.
     */
    public static DialogParams createConfigDialog(final Dialog dialog, final MenuItem menuItem,
                                                  DialogInterface.OnShowListener showListener) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(false)
                .setShowContent(true)
                .setContentView(menuItem.badge)
                .setShowFirstButton(false)
                .setShowSecondButton(menuItem.checkable)
                .setSecondButtonText(menuItem.title)
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // clickListener is optional, and the dialog is dismissed either way.
                        if(menuItem.clickListener!= null){
                            menuItem.clickListener.onClick(v);
                        }
                    }
                })
                .setShowListener(showListener)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build();
        return params;
    }

    /**
     * All three texts come from string resource ids through the dialog's Context. Two buttons are
     * configured: the first only dismisses, and the second dismisses and then runs click if it is
     * not null.
     */
    public static DialogParams createThreeButtonDialog(final Dialog dialog, int resIdDesc,
                                                       int resIdFirst, int resIdSecond,
                                                       final View.OnClickListener click) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(true)
                .setDesc(dialog.getContext().getString(resIdDesc))
                .setShowContent(false)
                .setShowFirstButton(true)
                .setFirstButtonText(dialog.getContext().getString(resIdFirst))
                .setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setShowSecondButton(true)
                .setSecondButtonText(dialog.getContext().getString(resIdSecond))
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (click != null) {
                            click.onClick(v);
                        }
                    }
                })
                .build();
        return params;
    }

    /**
     * desc is a string resource id, not text. Only the second button is shown; it dismisses and
     * then runs click if not null.
     */
    public static DialogParams createTwoButtonDialog(final Dialog dialog, int desc,
                                                       int resIdSecond,
                                                       final View.OnClickListener click) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(true)
                .setDesc(dialog.getContext().getString(desc))
                .setShowContent(false)
                .setShowFirstButton(false)
                .setShowSecondButton(true)
                .setSecondButtonText(dialog.getContext().getString(resIdSecond))
                .setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (click != null) {
                            click.onClick(v);
                        }
                    }
                })
                .build();
        return params;
    }

    /**
     * Only the content view, with no title, description or buttons. No Dialog reference is needed
     * because nothing here calls dismiss. It closes through back or an outside touch, since both
     * cancel flags are true.
     */
    public static DialogParams createViewOnlyDialog(View contentView) {
        DialogParams params = new DialogParams.DialogParamsBuilder()
                .setShowTitle(false)
                .setShowDesc(false)
                .setShowContent(true)
                .setContentView(contentView)
                .setShowFirstButton(false)
                .setShowSecondButton(false)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        return params;
    }

}
