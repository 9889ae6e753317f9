/*
 * Robolectric tests of the settings and acknowledgement screens. The first test clicks the unit
 * row twice and checks that both the label and the stored Preference switch between kilometres and
 * miles, then checks the support-mail chooser and the acknowledgement row. The second test checks
 * each acknowledgement row against the title and link string arrays, matched by index, together
 * with its tap and the home action.
 */
package ua.selvevel.qibla.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.util.Preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    /** The unit toggle, the support mail, and the way to the acknowledgements. */
    @Test
    public void settingsRows() {
        ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
        TextView unit = settings.findViewById(R.id.SETTINGS_METRIC_VALUE);
        // A Preference on the same context reads back the value the click stored.
        Preference preference = new Preference(settings);
        assertEquals("Kilometres", unit.getText().toString());

        // Each click flips the unit, so two clicks return it to kilometres.
        settings.findViewById(R.id.SETTINGS_METRIC).performClick();
        assertEquals("Miles", unit.getText().toString());
        assertEquals(Preference.METRIC_MILES, preference.getSettingsMetric());
        settings.findViewById(R.id.SETTINGS_METRIC).performClick();
        assertEquals("Kilometres", unit.getText().toString());
        assertEquals(Preference.METRIC_KM, preference.getSettingsMetric());

        settings.findViewById(R.id.SETTINGS_SUPPORT_MAIL).performClick();
        // The mail intent is wrapped in a chooser's EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(settings.getString(R.string.mail_contact_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only a substring is checked, because the device text that follows varies.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("(api" + Build.VERSION.SDK_INT + ")\nDevice: "));

        settings.findViewById(R.id.SETTINGS_ACKNOWLEDGEMENT).performClick();
        assertEquals(ActivityAcknowledgement.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** One row per library, bound with title and link; a tap opens the link; home closes. */
    @Test
    public void acknowledgementRowsOpenTheirLinks() {
        ActivityAcknowledgement acknowledgement = Robolectric.setupActivity(ActivityAcknowledgement.class);
        // The two arrays are paired by index, so links must have at least as many entries as
        // titles.
        String[] titles = acknowledgement.getResources().getStringArray(R.array.acknowlegement_title);
        String[] links = acknowledgement.getResources().getStringArray(R.array.acknowlegement_link);
        RecyclerView list = acknowledgement.findViewById(R.id.ACKNOWLEGEMENT_RECYCLER);
        assertEquals(titles.length, list.getAdapter().getItemCount());

        for (int i = 0; i < titles.length; i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // every row has to fit on screen for this loop.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.ITEM_TITLE)).getText().toString());
            assertEquals(links[i], ((TextView) row.findViewById(R.id.ITEM_SUB)).getText().toString());
            row.performClick();
            // The intent is taken off the queue, so each pass sees only its own row's intent.
            Intent open = shadowOf(acknowledgement).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.parse(links[i]), open.getData());
        }

        // A RoboMenuItem with android.R.id.home stands for the up arrow in the action bar.
        acknowledgement.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(acknowledgement.isFinishing());
    }
}
