/*
 * Lists other apps fetched in the background and opens a tapped app's link, logging the tap as a
 * content view. The adapter shows a loading state until the fetch ends. On success the shared list
 * is refilled without this app's own store entry. On failure the store's developer page opens
 * instead and this screen closes. The toolbar's up arrow also closes it.
 */
package ua.selvevel.qibla.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.adapter.AdapterApps;
import ua.selvevel.qibla.async.AsyncGetApps;
import ua.selvevel.qibla.struct.str_api_apps;
import ua.selvevel.qibla.struct.str_struct_app;
import ua.selvevel.qibla.util.Const;

public class ActivityOurApps extends AppCompatActivity
{
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_our_apps);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.OUR_APPS);
		recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		// The same list instance is handed to the adapter here, then later refilled and passed
		// again to updateList.
		final List<str_struct_app> list = new ArrayList<>();
		final AdapterApps adapterApps = new AdapterApps(this, list, new AdapterApps.AdapterInterface()
			{
				@Override
				public void onClick(str_struct_app app)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl()));
					startActivity(intent);

					// The name and URL are logged both as standard fields and as custom
					// attributes.
					Answers.getInstance().logContentView(new ContentViewEvent()
						.putContentName(app.getName())
						.putContentType(Const.FABRIC_CONTENT_TYPE_APP)
						.putContentId(app.getUrl())
						.putCustomAttribute(Const.FABRIC_CONTENT_NAME_APP, app.getName())
						.putCustomAttribute(Const.FABRIC_CONTENT_NAME_URL, app.getUrl()));
				}
			});
		recyclerView.setAdapter(adapterApps);

		new AsyncGetApps(this, new AsyncGetApps.AsyncInterface()
		{
			@Override
			public void onPreExecute()
			{
				adapterApps.setLoading(true);
			}

			@Override
			public void onPostExecute(str_api_apps output)
			{
				// The result can arrive after the screen was closed; it is ignored then.
				if(isFinishing()) return;
				// A null result or any nonzero response code counts as failure.
				if(output == null || output.getResponse() != 0)
				{
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + "exampledev")));
					}
					catch(ActivityNotFoundException e)
					{
						// Reached when no installed app handles the market scheme; the web page
						// opens in a browser instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + "exampledev")));
					}
					finish();
				}
				else
				{
					list.clear();
					for(int i = 0; i < output.getApps().size(); i++)
					{
						// Drops the entry whose URL exactly matches this app's web store link, so
						// package a.b excludes details?id=a.b. A URL with extra parameters would
						// not match and would stay listed.
						if(!output.getApps().get(i).getUrl().equals("https://play.google.com/store/apps/details?id=" + getPackageName()))
							list.add(output.getApps().get(i));
					}
					adapterApps.setLoading(false);
					adapterApps.updateList(list);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
			finish();

		// Up closes the screen, but the superclass result is still returned.
		return super.onOptionsItemSelected(item);
	}
}
