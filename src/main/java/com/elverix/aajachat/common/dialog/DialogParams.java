/*
 * A read-only set of display choices for DialogHelper, created only through DialogParamsBuilder.
 * Each region has a show flag separate from its text. The defaults hide every region with empty
 * text and leave the dialog cancelable by back press and by outside touch. The getters are
 * package-private, so only code in this package, such as DialogHelper, reads them.
 */
package com.elverix.aajachat.common.dialog;

import android.content.DialogInterface;
import android.view.View;

public class DialogParams {
    /**
     * These initial values are overwritten by the constructor, which copies them from the builder.
     */
    private boolean showTitle = false;
    private String title = "";
    private boolean showDesc = false;
    private String desc = "";
    private boolean showContent = false;

    private boolean showFirstButton = false;
    private String firstButtonText = "";
    private View.OnClickListener firstButtonListener;

    private boolean showSecondButton = false;
    private String secondButtonText = "";
    private View.OnClickListener secondButtonListener;

    /**
     * Used only when showContent is true; DialogHelper adds it to the content frame.
     */
    private View contentView;

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    /**
     * Any of these may be null, in which case DialogHelper leaves that dialog listener unset.
     */
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Private, so instances come only from build(). It copies every builder field, so later
     * builder changes do not alter this object.
     */
    private DialogParams(DialogParamsBuilder builder) {
        this.showTitle = builder.showTitle;
        this.title = builder.title;
        this.showDesc = builder.showDesc;
        this.desc = builder.desc;
        this.showContent = builder.showContent;
        this.contentView = builder.contentView;
        this.showFirstButton = builder.showFirstButton;
        this.firstButtonText = builder.firstButtonText;
        this.firstButtonListener = builder.firstButtonListener;
        this.showSecondButton = builder.showSecondButton;
        this.secondButtonText = builder.secondButtonText;
        this.secondButtonListener = builder.secondButtonListener;

        this.showListener = builder.showListener;
        this.cancelListener = builder.cancelListener;
        this.dismissListener = builder.dismissListener;

        this.cancelable = builder.cancelable;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    /**
     * Package-private readers for DialogHelper; each returns the value copied at build time.
     */
    boolean isShowTitle() {
        return showTitle;
    }

    String getTitle() {
        return title;
    }

    boolean isShowDesc() {
        return showDesc;
    }

    String getDesc() {
        return desc;
    }

    boolean isShowContent() {
        return showContent;
    }

    View getContentView() {
        return contentView;
    }

    boolean isShowFirstButton() {
        return showFirstButton;
    }

    String getFirstButtonText() {
        return firstButtonText;
    }

    View.OnClickListener getFirstButtonListener() {
        return firstButtonListener;
    }

    boolean isShowSecondButton() {
        return showSecondButton;
    }

    String getSecondButtonText() {
        return secondButtonText;
    }

    View.OnClickListener getSecondButtonListener() {
        return secondButtonListener;
    }

    DialogInterface.OnShowListener getShowListener() {
        return showListener;
    }

    DialogInterface.OnCancelListener getCancelListener() {
        return cancelListener;
    }

    DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    boolean isCancelable() {
        return cancelable;
    }

    boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /**
     * A fluent builder: each setter stores one value and returns this for chaining, and unset
     * values keep the defaults declared here. The builder can be reused, and each build() copies
     * its current state.
     */
    public static class DialogParamsBuilder {
        private boolean showTitle = false;
        private String title = "";
        private boolean showDesc = false;
        private String desc = "";
        private boolean showContent = false;

        private boolean showFirstButton = false;
        private String firstButtonText = "";
        private View.OnClickListener firstButtonListener;

        private boolean showSecondButton = false;
        private String secondButtonText = "";
        private View.OnClickListener secondButtonListener;

        private View contentView;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        public DialogParamsBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /**
         * Setting text alone does not show it; setShowTitle(true) is also needed. For example,
         * setTitle("Hi") by itself leaves the title gone.
         */
        public DialogParamsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogParamsBuilder setShowDesc(boolean showDesc) {
            this.showDesc = showDesc;
            return this;
        }

        public DialogParamsBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        /**
         * Pair this with setContentView; the flag and the view are stored separately.
         */
        public DialogParamsBuilder setShowContent(boolean showContent) {
            this.showContent = showContent;
            return this;
        }

        public DialogParamsBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public DialogParamsBuilder setShowFirstButton(boolean showFirstButton) {
            this.showFirstButton = showFirstButton;
            return this;
        }

        public DialogParamsBuilder setFirstButtonText(String firstButtonText) {
            this.firstButtonText = firstButtonText;
            return this;
        }

        /**
         * Stored as given. Null is allowed, and DialogHelper passes it to setOnClickListener
         * unchanged.
         */
        public DialogParamsBuilder setFirstButtonListener(View.OnClickListener listener) {
            this.firstButtonListener = listener;
            return this;
        }

        public DialogParamsBuilder setShowSecondButton(boolean showSecondButton) {
            this.showSecondButton = showSecondButton;
            return this;
        }

        public DialogParamsBuilder setSecondButtonText(String secondButtonText) {
            this.secondButtonText = secondButtonText;
            return this;
        }

        public DialogParamsBuilder setSecondButtonListener(View.OnClickListener listener) {
            this.secondButtonListener = listener;
            return this;
        }

        /**
         * Fires once the dialog is shown, but it is installed only if applyParams runs before
         * show.
         */
        public DialogParamsBuilder setShowListener(DialogInterface.OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public DialogParamsBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * DialogHelper applies this after the outside-touch flag, so setCancelable(false) wins.
         * With the default outside-touch value of true, the dialog ends up not cancelable and
         * outside touches do not close it.
         */
        public DialogParamsBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * True also makes the dialog cancelable unless setCancelable(false) is given. False stops
         * outside touches from closing the dialog, while a back press may still cancel it.
         */
        public DialogParamsBuilder setCanceledOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.canceledOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        /**
         * Returns a new DialogParams on each call, so two builds from an unchanged builder give
         * equal but separate objects.
         */
        public DialogParams build() {
            return new DialogParams(this);
        }
    }
}
