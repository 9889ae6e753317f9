/*
 * Settings screen with four clickable rows, each a LinearLayout whose listener acts directly. One
 * row toggles the distance unit stored in Preference, which the map screen reads when formatting
 * its distance. The others open a support email prefilled with app and device details, share a
 * store link, and open the acknowledgement screen. The toolbar's up arrow closes the screen.
 */
package ua.selvevel.qibla.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.util.Preference;
import ua.selvevel.qibla.util.Utils;

public class ActivitySettings extends AppCompatActivity
{
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final Preference preference = new Preference(getApplicationContext());
		LinearLayout layoutSettingsMetric = (LinearLayout) findViewById(R.id.SETTINGS_METRIC);

		final TextView tvMetricValue = (TextView) findViewById(R.id.SETTINGS_METRIC_VALUE);
		// Any stored value other than METRIC_KM is labelled as miles here.
		tvMetricValue.setText(preference.getSettingsMetric() == Preference.METRIC_KM ? getString(R.string.metric_km) : getString(R.string.metric_miles));
		layoutSettingsMetric.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap flips between the two units and updates the label to match the new
				// stored value. A stored value matching neither constant changes nothing, so the
				// row would do nothing.
				switch (preference.getSettingsMetric())
				{
					case Preference.METRIC_KM:
						tvMetricValue.setText(getString(R.string.metric_miles));
						preference.setSettingsMetric(Preference.METRIC_MILES);
					break;
					case Preference.METRIC_MILES:
						tvMetricValue.setText(getString(R.string.metric_km));
						preference.setSettingsMetric(Preference.METRIC_KM);
					break;
				}
			}
		});

		LinearLayout layoutSettingsSupportMail = (LinearLayout) findViewById(R.id.SETTINGS_SUPPORT_MAIL);
		layoutSettingsSupportMail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The body holds the app name with fixed version text, the Android release and API
				// level, and the device name. It ends with a blank line for the user's message.
				String textSelectableApps = getString(R.string.app_name) + " 1.0.2 (3)\n" +
						"OS: Android " + Build.VERSION.RELEASE + " (api" + Build.VERSION.SDK_INT + ")\n" +
						"Device: " + Utils.getDeviceName() + "\n\n";

				// The rfc822 type limits the chooser to apps that handle email; the recipient and
				// subject come from string resources.
				ShareCompat.IntentBuilder.from(ActivitySettings.this)
						.setType("message/rfc822")
						.addEmailTo(getString(R.string.mail_contact))
						.setSubject(getString(R.string.mail_contact_subject))
						.setText(textSelectableApps)
						.setChooserTitle(getString(R.string.settings_support_contact_us))
						.startChooser();
			}
		});

		LinearLayout layoutSettingsSupportShare = (LinearLayout) findViewById(R.id.SETTINGS_SUPPORT_SHARE);
		layoutSettingsSupportShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShareCompat.IntentBuilder.from(ActivitySettings.this)
						.setChooserTitle(getString(R.string.settings_support_share))
						.setType("text/plain")
						.setText(getString(R.string.support_share_text) + "\n" + getString(R.string.playstore_link_web) + getPackageName())
						.startChooser();
			}
		});

		LinearLayout layoutSettingsAcknowledgement = (LinearLayout) findViewById(R.id.SETTINGS_ACKNOWLEDGEMENT);
		layoutSettingsAcknowledgement.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the screen by explicit class from the application context, with no extras.
				startActivity(new Intent(getApplicationContext(), ActivityAcknowledgement.class));
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}
}
