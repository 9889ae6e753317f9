/*
 * Runs the compass screen: it reads the orientation sensor, finds the location through GPSTracker,
 * and turns that position into a qibla bearing from north with QiblaDirectionCalculator. The
 * bearing is stored in angleGps, and the sensor listener combines it with each azimuth reading to
 * rotate the dial, rotate the qibla arrow and print both angles; until a fix arrives angleGps
 * stays 0. Location polling retries every five seconds until it gets a non-zero fix. It then stops
 * the tracker, shows the coordinates and looks up a place name for the title on a background
 * thread. The activity also wires the navigation drawer, a banner, an interstitial that gates the
 * map button, and analytics calls in the lifecycle methods.
 */
package ua.selvevel.qibla.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.model.LatLng;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import ua.selvevel.qibla.Application;
import ua.selvevel.qibla.R;
import ua.selvevel.qibla.service.GPSTracker;
import ua.selvevel.qibla.ui.Compass;
import ua.selvevel.qibla.util.Preference;
import ua.selvevel.qibla.util.QiblaDirectionCalculator;

public class ActivityMain extends AppCompatActivity {

    /**
     * Orientation sensor whose first value is the azimuth in degrees; registered in onStart and
     * unregistered in onStop.
     */
    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * Last position read from the tracker; reset to null at the start of each gpsData call.
     */
    private LatLng myPlaces;
    private GPSTracker gps;
    /**
     * True from the start of gpsData until checkGPS gets a usable fix.
     */
    private boolean isGpsData = false;
    /**
     * Written by the geocoding background task and read in its onPostExecute; stays null until a
     * lookup succeeds.
     */
    private String strLocation;
    /**
     * Qibla bearing from north in whole degrees, truncated by the int cast in checkGPS; 0 until a
     * fix.
     */
    private int angleGps;

    /**
     * Created during field initialisation on the main thread, so the GPS retries it posts run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    private Compass ivArrow;
    private Compass ivCompass;
    private TextView tvCompass;
    private TextView tvQibla;
    //ads
    private MoPubView adView;
    /**
     * Loaded in onCreate and again after each dismissal, so the map button can find a ready ad.
     */
    private MoPubInterstitial interstitial;

    /**
     * Array from the most recent sensor event.
     */
    private float[] mValues;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int PERMISSION_GPS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((Toolbar)findViewById(R.id.toolbar)).setSubtitle("");
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.app_name);
        //google analytics
        ((Application) getApplication()).getTracker();
        //drawer menu
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
            }
            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
            }
        };
        toggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(toggle);

        //navigation
        ivCompass = (Compass)findViewById(R.id.COMPASS);
        ivArrow = (Compass)findViewById(R.id.COMPASS_QIBLA);
        tvCompass = (TextView)findViewById(R.id.COMPASS_ANGLE);
        tvQibla = (TextView)findViewById(R.id.COMPASS_QIBLA_ANGLE);

        ((FloatingActionButton) findViewById(R.id.MAP)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preference preference = new Preference(getApplicationContext());
                    // Counter trace starting from 0: the first tap moves it to 1 and the second to
                    // 2, and both open the map directly. The third tap shows the interstitial if
                    // it is loaded and moves the counter to 3. After that each tap adds one and
                    // opens the map.
                    if(preference.getAdsShow() == 2){
                        // If the ad is not loaded, the map opens without changing the counter, so
                        // the next tap tries the interstitial again.
                        if(interstitial != null && interstitial.isReady()) {
                            interstitial.show();
                            // The map is not started here; onInterstitialDismissed opens it once
                            // the ad is closed.
                            preference.setAdsShow(preference.getAdsShow()+1);
                        }else {
                            startActivity(new Intent(getApplicationContext(), ActivityMap.class));
                        }
                    }else{
                        preference.setAdsShow(preference.getAdsShow()+1);
                        startActivity(new Intent(getApplicationContext(), ActivityMap.class));
                    }
                }
            });

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        final ArrayList<String> permissionsList = new ArrayList<>();
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);

        // With permissions missing, location is read only after onRequestPermissionsResult reports
        // a full grant; a denial leaves angleGps at 0 while the compass keeps turning.
        if(permissionsList.size() != 0){
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), PERMISSION_GPS);
        }else{
            gpsData();
        }
        // The drawer menu is wired whatever the permission outcome.
        configMenu();
        //banner
        //ads
        {
            adView = (MoPubView) findViewById(R.id.COMPASS_ADS);
            // Same ad unit string the splash screen used to configure the SDK.
            adView.setAdUnitId(getString(R.string.mopub_banner));
            adView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {

                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

                }

                @Override
                public void onBannerClicked(MoPubView banner) {

                }

                @Override
                public void onBannerExpanded(MoPubView banner) {

                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {

                }
            });
            adView.loadAd();
            //interstitial
            interstitial = new MoPubInterstitial(this, getString(R.string.mopub_inst));
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    // Logs one Answers custom event each time an interstitial appears.
                    Answers.getInstance().logCustom(new CustomEvent("Interstitial").putCustomAttribute("ContentType", "Ads"));
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    // Finishes the map navigation deferred by the button, then requests the next
                    // interstitial.
                    startActivity(new Intent(getApplicationContext(), ActivityMap.class));
                    interstitial.load();
                }
            });
            interstitial.load();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both ad objects together with the activity.
        if(adView != null)
            adView.destroy();
        if (interstitial != null)
            interstitial.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through to the superclass.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restoration so the drawer indicator matches whether the drawer was left
        // open.
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_GPS:{
                boolean granted = true;
                // Stops at the first denied entry; after a denial nothing further happens here.
                for(int i = 0; granted && i < permissions.length; i++){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        granted = false;
                }

                if(granted){
                    gpsData();
                }
            }break;
        }
    }

    //google analytics
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseContext()).reportActivityStart(this);
        // SENSOR_DELAY_GAME delivers updates faster than the default rate, which keeps the dial
        // animation smooth. Unregistering in onStop means the sensor is not read while the screen
        // is hidden.
        mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(getBaseContext()).reportActivityStop(this);
        mSensorManager.unregisterListener(mListener);
        super.onStop();
    }


    //gps
    public void gpsData(){
        // Clears any earlier position before a fresh read; each call builds a new tracker.
        isGpsData = true;
        myPlaces = null;

        Log.i("gps", "start");
        gps = new GPSTracker(this);
        if(gps.canGetLocation()){

            checkGPS();

        }else{
            // When no provider can be used, the tracker's settings prompt is shown and polling
            // does not start.
            gps.showSettingsAlert();
            Log.i("gps", "error");
        }
    }

    private void checkGPS(){
        // Ends the retry loop once the activity is finishing, stopping location updates so they do
        // not outlive the screen.
        if(isFinishing()) {
            Log.i("gps", "stop");
            gps.stopUsingGPS();
            return;
        }

        Log.i("gps LAT", " " + gps.getLatitude());
        Log.i("gps LNG", " " + gps.getLongitude());

        myPlaces = new LatLng(gps.getLatitude(), gps.getLongitude());

        // A latitude or longitude of exactly 0 counts as no fix. The tracker is asked for a
        // location again and the check repeats five seconds later, until a fix arrives or the
        // activity finishes.
        if(myPlaces == null || myPlaces.latitude == 0 || myPlaces.longitude == 0){
            gps.getLocation();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkGPS();
                }
            }, 5000);

        }else {

            Log.i("gps", "stop");
            gps.stopUsingGPS();

            getSupportActionBar().setSubtitle(myPlaces.latitude + ", " + myPlaces.longitude);

            // The cast truncates toward zero, so a bearing of 123.7 becomes 123.
            angleGps = (int) QiblaDirectionCalculator.getQiblaDirectionFromNorth(myPlaces.latitude, myPlaces.longitude);
            Log.i("Compass", "GPS Angle: " + angleGps);

            // The place name arrives later, but the angle is already in use by the sensor
            // listener.
            getCountryByLocation(myPlaces);

            isGpsData = false;
        }
    }

    private void getCountryByLocation(final LatLng location){
        new AsyncTask<Void, Void, Integer>(){

            @Override
            protected Integer doInBackground(Void... params) {
                // result is 3 on success or on any non-I/O failure, and 0 after an IOException;
                // onPostExecute does not read it.
                int result = 3;

                Geocoder geocoder = new Geocoder(ActivityMain.this, Locale.getDefault());
                try {
                    // Asks for a single address; an empty list makes get(0) throw, and the generic
                    // catch absorbs it, leaving strLocation unchanged.
                    Address address = geocoder.getFromLocation(location.latitude, location.longitude, 1).get(0);
                    strLocation = address.getLocality() + ", " + address.getCountryName();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Without a place name the title stays as it was.
                if (isFinishing() || strLocation == null)
                    return;

                setTitle(strLocation);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private final SensorEventListener mListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {

            mValues = event.values;

            if(ivCompass != null){
                //animation
                ivCompass.setAngle(-mValues[0]);
                ivArrow.setAngle(-mValues[0] + angleGps);

                // Normalises heading minus bearing into 0..359 whenever the difference lies in
                // -360..719. Azimuth 10 with bearing 120 gives -110, raised to 250. Azimuth 200
                // gives 80, raised to 440, then back down to 80.
                int ang = Math.round(mValues[0]) - angleGps;
                if(ang < 360)
                    ang+=360;
                if(ang >= 360) {
                    ang-=360;
                }
                tvCompass.setText(getString(R.string.map_angle, ang));
                tvQibla.setText(getString(R.string.map_angle, String.valueOf(angleGps)));
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /////////////////////////Menu//////////////////////////////////////////
    private void configMenu(){
        LinearLayout content = (LinearLayout)findViewById(R.id.MENU_CONTENT);
        LinearLayout home = (LinearLayout)findViewById(R.id.MENU_HOME);
        LinearLayout settings = (LinearLayout)findViewById(R.id.MENU_SETTINGS);
        LinearLayout ourapp = (LinearLayout)findViewById(R.id.MENU_APPS);
        LinearLayout support_share = (LinearLayout)findViewById(R.id.MENU_SHARE);

        FrameLayout div_home = (FrameLayout)findViewById(R.id.MENU_HOME_DIVIDER);
        FrameLayout div_settings = (FrameLayout)findViewById(R.id.MENU_SETTINGS_DIVIDER);
        FrameLayout div_ourapp = (FrameLayout)findViewById(R.id.MENU_APPS_DIVIDER);

        // If any checked view is absent from the layout, no menu item gets a listener.
        if(content == null || home == null || settings == null || ourapp == null || div_home == null || div_settings == null || div_ourapp == null)
            return;

        // The empty listener makes the panel clickable, so taps on its background are consumed
        // instead of reaching the screen behind the drawer.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home is this screen, so the item only closes the drawer.
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ActivitySettings.class));
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        ourapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ActivityOurApps.class));
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        support_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text is the message, a newline, then the store link prefix joined
                // directly with this app's package name.
                ShareCompat.IntentBuilder.from(ActivityMain.this)
                        .setChooserTitle(getString(R.string.settings_support_share))
                        .setType("text/plain")
                        .setText(getString(R.string.support_share_text) + "\n" + getString(R.string.playstore_link_web) + getPackageName())
                        .startChooser();
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }
}
