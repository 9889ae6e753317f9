/*
 * Shows the user's position and the Kaaba on a Google map, joined by a line, with the straight
 * distance between them in a text label. onCreate wires the close button, moves the map's location
 * button, sets the fixed target point and asks for the map. When the map is ready and a location
 * permission is granted, it turns on the my-location layer and subscribes the listener to network
 * location updates. The listener draws the first fix it handles and then unsubscribes while
 * permission is still held. onDestroy unsubscribes in case no fix arrived.
 */
package ua.selvevel.qibla.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.util.Preference;
import ua.selvevel.qibla.util.Utils;

public class ActivityMap extends AppCompatActivity
{
	private GoogleMap mMap;
	private LatLng qibla, user;
	private TextView tvLength;
	private LocationManager locationManager;
	/**
	 * Only onLocationChanged does work; the provider and status callbacks are empty. It reads mMap
	 * and qibla and writes user and the label. Fixes are delivered on the main thread after
	 * onCreate has returned, so both fields are set by then.
	 */
	private LocationListener locationListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			// A fix can still arrive while the screen is closing; drawing is skipped then.
			if(isFinishing()) return;
			user = new LatLng(location.getLatitude(), location.getLongitude());

			CameraUpdate center = CameraUpdateFactory.newLatLngZoom(user, 10);
			mMap.animateCamera(center);

			// Removes the markers and line from any earlier fix, so each redraw shows exactly one
			// pair.
			mMap.clear();
			// Both pins are tinted with the primary colour; the cast assumes each mipmap resource
			// decodes as a BitmapDrawable.
			Bitmap userPin = Utils.changeImageColor(((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_person_pin_black_48dp)).getBitmap(),
					ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
			Bitmap qiblaPin = Utils.changeImageColor(((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_qibla_pin_black_48dp)).getBitmap(),
					ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

			MarkerOptions userMarker = new MarkerOptions().position(user).title(getString(R.string.map_you));
			userMarker.icon(BitmapDescriptorFactory.fromBitmap(userPin));
			MarkerOptions qiblaMarker = new MarkerOptions().position(qibla).title(getString(R.string.map_qibla));
			qiblaMarker.icon(BitmapDescriptorFactory.fromBitmap(qiblaPin));
			mMap.addMarker(userMarker);
			mMap.addMarker(qiblaMarker);
			// A straight segment from the user to the Kaaba, 8 pixels wide, in the accent colour.
			mMap.addPolyline(new PolylineOptions().add(user, qibla).width(8).color(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)));

			Preference preference = new Preference(getApplicationContext());
			// The unit letter follows the metric setting, and the result is labelled km or mi below.
			double distance = Utils.distance(user.latitude, user.longitude, qibla.latitude, qibla.longitude, preference.getSettingsMetric() == Preference.METRIC_KM ? 'K' : 'M');
			// Below 0.5 of the chosen unit, the value is shown in the small unit. Each branch
			// rounds to two decimals by scaling by 100, rounding and dividing by 100.0. For
			// example, 0.3 km gives 300.0m, 2345.678 km gives 2345.68km and 0.2 mi gives 1056.0ft.
			String length;
			if (preference.getSettingsMetric() == Preference.METRIC_KM)
				length = distance < 0.5 ? String.valueOf(Math.round(distance * 1000 * 100) / 100.0) + "m" : String.valueOf(Math.round(distance * 100) / 100.0) + "km";
			else
				length = distance < 0.5 ? String.valueOf(Math.round(distance * 5280 * 100) / 100.0) + "ft" : String.valueOf(Math.round(distance * 100) / 100.0) + "mi";
			tvLength.setText(length);

			// removeUpdates needs one of the location permissions; if both were revoked, the
			// listener stays registered until onDestroy.
			if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				return;
			// Unsubscribing after the first handled fix keeps the drawn position fixed from then
			// on.
			locationManager.removeUpdates(locationListener);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras){}

		@Override
		public void onProviderEnabled(String provider){}

		@Override
		public void onProviderDisabled(String provider){}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		FloatingActionButton home = (FloatingActionButton) findViewById(R.id.MAP_HOME);
		home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		tvLength = (TextView) findViewById(R.id.MAP_LENGTH);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		try
		{
			// Move the map's my-location button from the top to the bottom corner
			View mapView = mapFragment.getView();
			// Finds the view with id 1 inside the map's own view, then the view with id 2 under
			// that view's parent; if the first lookup fails, the default placement stays.
			if (mapView != null && mapView.findViewById(1) != null)
			{
				View locationView = ((View) mapView.findViewById(1).getParent()).findViewById(2);
				// The cast assumes a RelativeLayout parent; a mismatch or a missing second view
				// throws and is caught below.
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationView.getLayoutParams();
				// The top rule must be cleared, because with both top and bottom alignment the
				// view would stretch to the parent's height.
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				rlp.setMargins(0, 0, 30, 30);
			}
		}
		catch(Exception e)
		{
			// A failure here only affects where the button sits, so the map still loads.
			e.printStackTrace();
		}

		mapFragment.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				// mMap is set only here, and the listener is registered after this point, so it
				// never sees a null map.
				mMap = googleMap;
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Without either location permission nothing is subscribed, and the distance label
				// is never set.
				if (ActivityCompat.checkSelfPermission(ActivityMap.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ActivityMap.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					return;
				mMap.setMyLocationEnabled(true);
				// The minimum interval is in milliseconds (60 ms) and the minimum movement is 100
				// metres; updates arrive on this thread's looper.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60L, 100.0f, locationListener);
			}
		});

		// Coordinates of the Kaaba in Mecca
		qibla = new LatLng(21.422500610351562, 39.82609939575195);
	}

	@Override
	protected void onDestroy()
	{
		// Without a fix the listener is still registered; stop it with the screen.
		if (locationManager != null)
			locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}
}
