/*
 * Horizontal bar at the top of the search page: a back glyph, a weighted text input and a clear
 * glyph, each wired to SearchBarListener. Pressing Enter in the input sends non-empty text to
 * onSearch after hiding the keyboard, while empty text shows a toast instead. The cursor is hidden
 * after a search and shown again when the field is touched or cleared.
 */
package com.elverix.aajachat.business.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.framework.utils.KeyboardUtils;
import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

/**
 * SearchBar displays search editor at top of search page.
 */
public class SearchBar extends LinearLayout {
    /**
     * Receives the back and search actions; it is called without null checks, so it must be
     * non-null.
     */
    private SearchBarListener listener;
    private EditText searchInput;

    public SearchBar(Context context, SearchBarListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        // Children are added in their on-screen order, from left to right.
        addBackButton();
        addSearchInput();
        addClearButton();
    }

    private void addBackButton() {
        TextView button = new TextView(getContext());
        button.setTypeface(UiStyles.getIconTypeface());
        // The text is a glyph drawn by the icon typeface set above, not readable words.
        button.setText("\ue625");
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        button.setTextColor(ThemeTokens.colorTealDark);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(searchInput, getContext());
                // onBack runs 300 ms after the hide request, so the keyboard starts closing before
                // the listener acts, for example before SearchPageController finishes the
                // activity.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBack();
                    }
                }, 300);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeTokens.sizeDp16;
        addView(button, params);
    }

    private void addSearchInput() {
        searchInput = new EditText(getContext());
        // A null background removes the EditText's default underline and its padding.
        searchInput.setBackground(null);
        searchInput.setSingleLine();
        searchInput.setHint(getResources().getString(R.string.search_hint));
        searchInput.setHintTextColor(ThemeTokens.colorBlackAlpha30);
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        searchInput.setTextColor(Color.BLACK);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of Enter starts a search, so one key press searches once.
                // Returning true consumes that event, while the matching ACTION_DOWN returns false
                // and is passed on.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String words = searchInput.getText().toString();
                    if (TextUtils.isEmpty(words)) {
                        ToastManager.showShortRes(getContext(),
                                R.string.search_empty_words_toast);
                    } else {
                        KeyboardUtils.hideSoftInput(searchInput, getContext());
                        searchInput.setCursorVisible(false);
                        listener.onSearch(searchInput.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchInput.setCursorVisible(true);
                // Returning false lets the EditText handle the touch as usual, so focus and
                // selection still work.
                return false;
            }
        });
        // Zero width with weight 1 gives the input all the space left between the two fixed 24 dp
        // buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.leftMargin = ThemeTokens.sizeDp32;
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(searchInput, params);
    }

    private void addClearButton() {
        TextView button = new TextView(getContext());
        button.setTypeface(UiStyles.getIconTypeface());
        button.setText("\ue622");
        button.setTextColor(ThemeTokens.colorBlackAlpha30);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                searchInput.setCursorVisible(true);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp16;
        addView(button, params);
    }

    public interface SearchBarListener {
        void onBack();

        void onSearch(String words);
    }
}
