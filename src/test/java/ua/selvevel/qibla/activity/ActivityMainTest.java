/*
 * Robolectric tests of the main compass screen, with both location permissions granted in setUp.
 * One test feeds a GPS fix and a shadowed Geocoder and checks the toolbar's coordinates and place
 * name, then sends an orientation event and checks the two angle labels. Another turns GPS off to
 * reach the settings alert. The drawer test clicks the toolbar toggle and each menu row, and the
 * last test checks that the compass rotates about its centre by recording canvas calls. drawFrames
 * and waitFor pump the main looper, because animations and the place-name result only advance when
 * it is idled.
 */
package ua.selvevel.qibla.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ua.selvevel.qibla.R;
import ua.selvevel.qibla.ui.Compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private Context context;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Granted before each test, so the activity can request updates from LocationManager
        // without going through a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A fix that comes after the start, its place name, and the orientation sensor. */
    @Test
    @Config(shadows = KyivGeocoder.class)
    public void fixPlaceAndOrientationTurnTheCompass() {
        // Added to the sensor manager before the activity is set up, so the sensor exists when the
        // activity looks it up.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(orientation);

        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("", toolbar.getSubtitle().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.45);
        fix.setLongitude(30.52);
        shadowOf(locationManager).simulateLocation(fix);
        // Idled for five seconds so the delivery of the fix, and whatever the activity posts after
        // it, have run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The subtitle is latitude and longitude joined by a comma and a space, printed just as
        // they were given.
        assertEquals("50.45, 30.52", toolbar.getSubtitle().toString());
        // The place name comes back after a Geocoder lookup, so waitFor keeps pumping the looper
        // until the title matches. KyivGeocoder answers only this exact point.
        waitFor(() -> "Kyiv, Ukraine".contentEquals(toolbar.getTitle()));

        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[]{100, 0, 0}).build());
        // 162° is the initial great-circle bearing from 50.45, 30.52 to the Kaaba (about 162.4°),
        // so the qibla label does not depend on the orientation value.
        assertEquals("162°", ((TextView) main.findViewById(R.id.COMPASS_QIBLA_ANGLE)).getText().toString());
        // 298 equals (100 − 162 + 360) mod 360, that is, the azimuth of 100 taken against the 162°
        // qibla bearing and wrapped into 0–360.
        assertEquals("298°", ((TextView) main.findViewById(R.id.COMPASS_ANGLE)).getText().toString());
    }

    @Test
    public void withNoProviderOnTheSettingsAlertOpensLocationSettings() {
        // Only GPS is switched off here. The test relies on the network provider already being
        // off, which ActivityMapTest's setUp has to switch on explicitly.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The alert's positive button opens the system location-source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The toggle opens the drawer, and each row does its own work. */
    @Test
    public void drawerMenu() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The drawer toggle is the toolbar child that is an ImageButton, and clicking it starts
        // the drawer opening.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        // The drawer slides open by animation, and Robolectric does not draw on its own. Drawing
        // the frames lets the slide finish before isDrawerOpen is checked.
        drawFrames(drawer.getRootView());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Home only closes the drawer; the check after it is about drawer state alone.
        main.findViewById(R.id.MENU_HOME).performClick();
        drawFrames(drawer.getRootView());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
        // the activity started by the row just clicked.
        main.findViewById(R.id.MENU_SETTINGS).performClick();
        assertEquals(ActivitySettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.MENU_APPS).performClick();
        assertEquals(ActivityOurApps.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.MENU_SHARE).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the share sentence, a newline, then the web store link resource with
        // the package name appended.
        assertEquals(main.getString(R.string.support_share_text) + "\n" + main.getString(R.string.playstore_link_web) + "ua.selvevel.qibla",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A compass that is wider than tall still turns about its centre. */
    @Test
    public void compassTurnsAboutItsCentre() {
        Compass compass = Robolectric.setupActivity(ActivityMain.class).findViewById(R.id.COMPASS);
        // A 200×100 layout makes width and height differ, so a pivot taken from the wrong
        // dimension would show up.
        compass.layout(0, 0, 200, 100);
        compass.setAngle(90);
        // Final arrays let the anonymous Canvas record values. translation holds the latest
        // translate, and rotate copies it into pivot, so pivot is where the canvas was moved just
        // before turning.
        final float[] translation = new float[2], pivot = new float[2];
        compass.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float dx, float dy) {
                translation[0] = dx;
                translation[1] = dy;
                super.translate(dx, dy);
            }

            @Override
            public void rotate(float degrees) {
                System.arraycopy(translation, 0, pivot, 0, 2);
                super.rotate(degrees);
            }
        });
        // The centre of 200×100 is 100, 50.
        assertEquals(100, pivot[0], 0.01);
        assertEquals(50, pivot[1], 0.01);
    }

    /** The Geocoder knows one place: Kyiv, at 50.45, 30.52. */
    @Implements(Geocoder.class)
    public static class KyivGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The doubles are compared exactly, so only the literal 50.45 and 30.52 match; any
            // other point, even one off by rounding, gets an empty list and no place name.
            if (latitude != 50.45 || longitude != 30.52)
                return Collections.emptyList();
            Address kyiv = new Address(Locale.getDefault());
            kyiv.setLocality("Kyiv");
            kyiv.setCountryName("Ukraine");
            return Collections.singletonList(kyiv);
        }
    }

    /** Nothing draws under Robolectric: draws the frames that move the drawer. */
    private static void drawFrames(View view) {
        // Sized from the root view, so the view must already be laid out; a zero width or height
        // would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance about 0.96 s of animation time.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            view.draw(canvas);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // A ten-second wall-clock limit; once it has passed, the assertion fails the test with
        // "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // Yields so that another thread can post its result to the looper between polls.
            Thread.yield();
        }
    }
}
