/*
 * A Robolectric test of SelectCountryActivity, started with a plain intent: its country list must
 * hold seven rows, with the United Kingdom and +44 fourth, and tapping that row must finish the
 * activity with RESULT_OK and that country in the result intent.
 */
package com.elverix.framework.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elverix.framework.R;
import com.elverix.framework.login.model.CountryCode;
import com.elverix.framework.login.ui.country.SelectCountryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectCountryActivityTest {

    @Test
    public void listsCountriesAndReturnsTappedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCountryActivity.class);
        SelectCountryActivity activity = Robolectric.buildActivity(SelectCountryActivity.class, intent).setup().get();
        // Runs the tasks queued on the main looper, so that work the activity posted during setup
        // is done before the list's children are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.country_list_layout);
        assertEquals(7, list.getAdapter().getItemCount());
        // getChildAt counts laid-out child views, so index 3 is the fourth row shown. It matches
        // adapter position 3 only while the list is scrolled to its top.
        TextView name = list.getChildAt(3).findViewById(R.id.item_country_name);
        TextView dialCode = list.getChildAt(3).findViewById(R.id.item_country_areacode);
        assertEquals("United Kingdom", name.getText().toString());
        assertEquals("+44", dialCode.getText().toString());

        list.getChildAt(3).performClick();

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The key must be the one the activity uses for its result. Any other key gives null here,
        // and the next line then throws.
        CountryCode country = (CountryCode) shadow.getResultIntent().getSerializableExtra("RESULT_SELECT_COUNTRY");
        assertEquals("United Kingdom", country.getName());
    }
}
