/*
 * Tracks the device position through LocationManager: the constructor registers this object as
 * listener on each enabled provider and seeds the location field with any cached fix, and from
 * then on onLocationChanged overwrites that field whenever the framework delivers a fix. The
 * coordinate getters read the same field, so they reflect whichever write came last. The
 * registration stays until stopUsingGPS is called. canGetLocation and showSettingsAlert let a
 * caller check the providers and send the user to the system location settings.
 */
package ua.selvevel.qibla.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import ua.selvevel.qibla.R;

/**
 * Keeps the latest location fix from the GPS and network providers that are on. Latitude and
 * longitude are 0 until a fix is known.
 */
@SuppressLint("MissingPermission")
public class GPSTracker implements LocationListener {

    /**
     * Passed to requestLocationUpdates as at least 1000 ms between updates and at least 10 metres
     * of movement, which limits how often onLocationChanged overwrites the stored fix.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Shared by getLocation and the listener callback, and whichever writes last wins.
     */
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Registers for updates at construction, so each instance must be paired with stopUsingGPS
        // or the manager keeps calling it.
        getLocation();
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks every provider that is on for updates and keeps its last known fix, if any.
     */
    public Location getLocation() {
        // Network is handled before GPS, so when both have a cached fix the GPS one is kept,
        // because it is assigned last.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider))
                continue;
            locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            Location last = locationManager.getLastKnownLocation(provider);
            // A provider with no cached fix leaves the earlier value, so this returns null only
            // when no enabled provider had a fix and no callback has arrived yet.
            if (last != null)
                location = last;
        }
        return location;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public void stopUsingGPS() {
        // One call removes the updates from both providers, because the same listener was
        // registered on each.
        locationManager.removeUpdates(this);
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(context.getString(R.string.gps_settings_title))
            .setMessage(context.getString(R.string.gps_settings_text))
            .setPositiveButton(context.getString(R.string.gps_settings_open), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            })
            .setNegativeButton(context.getString(R.string.dialog_permission_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
            .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each delivered fix replaces the stored one whatever its accuracy, so a network fix can
        // overwrite a GPS fix.
        this.location = location;
    }

    /**
     * Provider changes are not tracked here, which is why canGetLocation asks the manager afresh
     * on every call.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
