/*
 * Robolectric tests of the map screen's distance label and of the main screen's MAP button. setUp
 * grants location and switches the network provider on. fix feeds a network location through the
 * shadow LocationManager and reads the label back. Expected values are computed independently:
 * haversine gives the central angle to the Kaaba in radians, which is multiplied by EARTH_KM or
 * EARTH_MILES and rounded to two decimals. Distances in the nearby case are scaled to metres or
 * feet.
 */
package ua.selvevel.qibla.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.util.Preference;
import ua.selvevel.qibla.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMapTest {

    /**
     * These are the float values 21.4225f and about 39.8261f widened to double, and they are used
     * in every expected distance.
     */
    private static final double KAABA_LAT = 21.422500610351562, KAABA_LNG = 39.82609939575195;
    /** The code's sphere: 60 nautical miles of 1.1515 statute miles to a degree. */
    private static final double EARTH_MILES = 60 * 1.1515 * 180 / Math.PI;
    /**
     * About 3958.6 miles × 1.609344, giving a radius of about 6370.7 km.
     */
    private static final double EARTH_KM = EARTH_MILES * 1.609344;

    private Context context;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Switched on because fix() delivers network fixes and the request count is read for this
        // provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The first network fix shows the distance to the Kaaba; home closes the map. */
    @Test
    public void firstFixShowsTheDistanceInKilometres() {
        ActivityMap map = Robolectric.setupActivity(ActivityMap.class);
        // Idled so the activity's location request is registered before the first simulated fix.
        ShadowLooper.idleMainLooper();
        // Worked example: from Kyiv the central angle is about 0.523 rad, and 0.523 × 6370.7 gives
        // about 3330 km.
        assertEquals(round(haversine(50.45, 30.52) * EARTH_KM) + "km", fix(map, 50.45, 30.52));

        // the updates stop after the first fix
        assertEquals(round(haversine(50.45, 30.52) * EARTH_KM) + "km", fix(map, 40.0, 20.0));

        map.findViewById(R.id.MAP_HOME).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void closingBeforeTheFirstFixStopsTheUpdates() {
        ActivityController<ActivityMap> controller = Robolectric.buildActivity(ActivityMap.class).setup();
        ShadowLooper.idleMainLooper();
        // After setup there is exactly one update request on the network provider.
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());

        // Going through pause, stop and destroy before any fix has arrived must leave no request
        // behind.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    /** The pins are tinted whole: the size stays. */
    @Test
    public void tintedPinsKeepTheirSize() {
        Bitmap pin = ((BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.ic_person_pin_black_48dp)).getBitmap();
        // Tinting returns a new bitmap, which must keep the source's width and height.
        Bitmap tinted = Utils.changeImageColor(pin, ContextCompat.getColor(context, R.color.colorPrimary));
        assertEquals(pin.getWidth(), tinted.getWidth());
        assertEquals(pin.getHeight(), tinted.getHeight());
    }

    @Test
    public void unitsFollowTheSettingAndTheSmallUnitIsShownUnderHalf() {
        // 39.829 is about 0.3 km east of the Kaaba, so the label shows metres: the angle × km ×
        // 1000, giving roughly 301 m.
        assertEquals(round(haversine(KAABA_LAT, 39.829) * EARTH_KM * 1000) + "m", openAndFix(KAABA_LAT, 39.829));

        // Written to preferences, so each ActivityMap opened after this in the test reads miles.
        new Preference(context).setSettingsMetric(Preference.METRIC_MILES);
        assertEquals(round(haversine(50.45, 30.52) * EARTH_MILES) + "mi", openAndFix(50.45, 30.52));
        // Feet are miles × 5280: about 0.187 mi gives roughly 987 ft.
        assertEquals(round(haversine(KAABA_LAT, 39.829) * EARTH_MILES * 5280) + "ft", openAndFix(KAABA_LAT, 39.829));
    }

    /** Every third MAP press shows the interstitial, and the map opens when it is closed. */
    @Test
    public void everyThirdMapPressShowsTheInterstitialFirst() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        Preference preference = new Preference(context);
        // Across presses 1, 2 and 3 the counter goes 1, 2, 0. Log entries build up during the
        // test, so the counts 0, 0, 1 show that exactly one "Answers" event was logged, and only
        // on the third press.
        for (int press = 1; press <= 3; press++) {
            main.findViewById(R.id.MAP).performClick();
            assertEquals(ActivityMap.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(press == 3 ? 1 : 0, ShadowLog.getLogsForTag("Answers").size());
            assertEquals(press % 3, preference.getAdsShow());
        }
    }

    private String openAndFix(double latitude, double longitude) {
        ActivityMap map = Robolectric.setupActivity(ActivityMap.class);
        ShadowLooper.idleMainLooper();
        return fix(map, latitude, longitude);
    }

    private String fix(ActivityMap map, double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager).simulateLocation(location);
        // Idled so the label has been updated before it is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) map.findViewById(R.id.MAP_LENGTH)).getText().toString();
    }

    /** The central angle to the Kaaba, in radians, by the haversine formula. */
    private static double haversine(double latitude, double longitude) {
        double dLat = Math.toRadians(KAABA_LAT - latitude), dLng = Math.toRadians(KAABA_LNG - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(KAABA_LAT)) * Math.pow(Math.sin(dLng / 2), 2);
        // 2·asin(√a) is the central angle; multiplying it by a radius gives a distance on the
        // sphere.
        return 2 * Math.asin(Math.sqrt(a));
    }

    private static double round(double value) {
        // Rounds half up to two decimals, for example 3329.456 becomes 3329.46.
        return Math.round(value * 100) / 100.0;
    }
}
