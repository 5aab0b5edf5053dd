/*
 * Builds a vertical list of five tappable rows, each followed by a divider, and forwards each tap
 * to the matching MenuListener callback. The first row's description shows the account's contact
 * text, which refresh recomputes from AccountManager2 so it follows account changes made after
 * construction. The other rows keep a fixed glyph as their description. Rows and dividers are
 * created once in the constructor, so the listener has to be stored before buildMenu runs.
 */
package com.elverix.aajachat.business.main.sidemenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleDescRow;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;

class MenuListView extends LinearLayout {

    /**
     * Callbacks for the five rows. SideMenuLayout.Listener extends this interface and
     * SideMenuPresenter implements it.
     */
    interface MenuListener {

        void onWhatsAppClick();

        void onSettingsClick();

        void onMyGroupsClick();

        void onCountryClick();

        void onLanguageClick();
    }

    /**
     * The only row kept as a field, because refresh rewrites its description; the other rows are
     * never touched after being added.
     */
    private TitleDescRow whatsAppItem;
    private MenuListener listener;

    MenuListView(Context context, MenuListener listener) {
        super(context);
        this.listener = listener;
        buildMenu();
    }

    /**
     * Recomputes the contact text from the current account and appends the same trailing glyph
     * used at construction, so the refreshed text has the same form as the first one.
     */
    void refresh() {
        whatsAppItem.setDescText(getContactText() + " \ue623");
    }

    /**
     * Children are appended in call order, so the on-screen row order is this order, with a
     * divider after every row including the last.
     */
    private void buildMenu() {
        setOrientation(VERTICAL);
        addWhatsAppItem();
        addDivider();
        addMyGroupsItem();
        addDivider();
        addCountryItem();
        addDivider();
        addLanguageItem();
        addDivider();
        addSettingItem();
        addDivider();
    }

    private void addWhatsAppItem() {
        whatsAppItem = new TitleDescRow(getContext(),
                "\uE635",
                getResources().getString(R.string.whatsapp),
                getContactText() + " \ue623");
        whatsAppItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWhatsAppClick();
            }
        });
        // Each row is 56dp tall.
        addView(whatsAppItem, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addMyGroupsItem() {
        TitleDescRow item = new TitleDescRow(getContext(),
                "\ue642",
                getResources().getString(R.string.my_groups),
                "\uE623");
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMyGroupsClick();
            }
        });
        addView(item, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addCountryItem() {
        TitleDescRow item = new TitleDescRow(getContext(),
                "\ue641",
                getResources().getString(R.string.country),
                "\uE623");
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCountryClick();
            }
        });
        addView(item, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addLanguageItem() {
        TitleDescRow item = new TitleDescRow(getContext(),
                "\ue643",
                getResources().getString(R.string.language),
                "\uE623");
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLanguageClick();
            }
        });
        addView(item, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addSettingItem() {
        TitleDescRow item = new TitleDescRow(getContext(),
                "\uE638",
                getResources().getString(R.string.setting),
                "\uE623");
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingsClick();
            }
        });
        addView(item, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    /**
     * A 0.5dp light gray line that starts 56dp from the left edge, the same value used for row
     * height, and spans the rest of the width.
     */
    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeTokens.colorGrayE0);
        LayoutParams dividerLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeTokens.sizeDp0_5
        );
        dividerLp.leftMargin = ThemeTokens.sizeDp56;
        addView(divider, dividerLp);
    }

    /**
     * Prefers the account's WhatsApp value; when that is null or empty it falls back to a plus
     * sign followed by the phone number, e.g. mPhoneNumber 15551234 gives +15551234. The account
     * is read fresh on each call.
     */
    private String getContactText() {
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        return !TextUtils.isEmpty(account.mWhatsApp) ? account.mWhatsApp : "+" + account.mPhoneNumber;
    }
}
