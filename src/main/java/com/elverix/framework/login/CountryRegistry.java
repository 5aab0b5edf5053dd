/*
 * Holds a fixed, ordered table of country entries keyed by a two-letter code and exposes it as a
 * process-wide singleton, along with helpers for the phone field. findByCode looks up a code
 * regardless of case and falls back to the first inserted entry, so while the table is non-empty a
 * caller gets a country for any input. The same insertion order backs getCountries, which callers
 * use to turn a chosen country into a list index. It also supplies an input filter that admits
 * only ASCII letters and digits, and two transformation methods that either draw the text as
 * asterisks or show it unchanged.
 */
package com.elverix.framework.login;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;

import com.elverix.framework.R;
import com.elverix.framework.login.model.CountryCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CountryRegistry {

    private static final CountryRegistry INSTANCE = new CountryRegistry();

    /**
     * Keys are the upper-case codes from the entries below, which is why findByCode upper-cases
     * its input before the lookup.
     */
    private final Map<String, CountryCode> countries;

    private CountryRegistry() {
        // LinkedHashMap preserves the insertion order
        countries = new LinkedHashMap<>(7);

        // The first entry put here is what getDefaultCountry returns, so reordering these lines
        // changes the fallback for empty or unknown codes.
        countries.put("IN", new CountryCode(R.drawable.vm_flag_india, "India", "IN", 91, 10, true));
        countries.put("PK", new CountryCode(R.drawable.vm_flag_pakistan, "Pakistan", "PK", 92, 11, false));
        countries.put("SA", new CountryCode(R.drawable.vm_flag_southafrica, "South Africa", "SA",27, 9, false));
        countries.put("UK", new CountryCode(R.drawable.vm_flag_unitedkingdom, "United Kingdom", "UK",44, 11, false));
        countries.put("US", new CountryCode(R.drawable.vm_flag_unitedstatus, "United Status", "US",1, 10, false));
        countries.put("AR", new CountryCode(R.drawable.vm_flag_argentina, "Argentina", "AR",54, 11, false));
        countries.put("CN", new CountryCode(R.drawable.vm_flag_china, "China", "CN",86, 11, false));
    }

    public static CountryRegistry getInstance() {
        return INSTANCE;
    }

    public List<CountryCode> getCountries() {
        // Builds a new list on each call, so callers can change it without touching the table; its
        // order matches insertion, which index-based selection relies on.
        return new ArrayList<>(countries.values());
    }

    private CountryCode getDefaultCountry() {
        List<CountryCode> list = getCountries();
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public CountryCode findByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return getDefaultCountry();
        }
        // Example: "in" becomes "IN" and finds India, while "FR" finds nothing and falls through
        // to the first entry.
        CountryCode country = countries.get(code.toUpperCase());
        if (country == null) {
            return getDefaultCountry();
        }
        return country;
    }

    public InputFilter createDigitsFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The loop advances the start parameter itself. Returning "" rejects the whole
                // inserted chunk, not just the bad character, so pasting "12-3" inserts nothing at
                // all; returning null keeps the source as typed.
                for (; start < end; ++start) {
                    char c = source.charAt(start);
                    if ((c < '0' || c > '9') &&
                            (c < 'a' || c > 'z') &&
                            (c < 'A' || c > 'Z')) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    /**
     * Every caller shares one MaskTransformation instance, while getVisibleTransformation returns
     * the platform's transformation that leaves the text as typed.
     */
    public TransformationMethod getMaskTransformation() {
        return MaskTransformation.getInstance();
    }

    public TransformationMethod getVisibleTransformation() {
        return HideReturnsTransformationMethod.getInstance();
    }

    private static class MaskTransformation extends PasswordTransformationMethod {

        private static MaskTransformation instance;

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedSequence(source);
        }

        public static MaskTransformation getInstance() {
            if (instance != null) {
                return instance;
            }
            instance = new MaskTransformation();
            return instance;
        }

        /**
         * Reports the real length but shows every character as '*', so cursor and selection
         * positions still line up with the underlying text while nothing readable is drawn.
         */
        private class MaskedSequence implements CharSequence {

            private CharSequence source;

            public MaskedSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // Builds a string of end - start asterisks, so subSequence(2, 5) gives "***" and
                // any range that is copied or measured stays masked too.
                return new String(new char[end - start]).replace('\0', '*');
            }

            @Override
            public char charAt(int index) {
                return '*';
            }
        }
    }
}
