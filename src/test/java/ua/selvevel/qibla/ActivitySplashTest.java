package ua.selvevel.qibla;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import ua.selvevel.qibla.activity.ActivityMain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    /**
     * Order matters: assertArrayEquals compares the requested permissions in exactly this order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** The README's start: with location granted the splash opens the compass screen. */
    @Test
    public void withLocationOpensMainAfterOneSecond() {
        // Granted before the activity is built, so any permission check the splash makes sees
        // both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ActivitySplash splash = Robolectric.setupActivity(ActivitySplash.class);

        assertEquals("© 2016 - " + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) splash.findViewById(R.id.SPLASH_FOOTER)).getText().toString());
        // The looper has not advanced yet, so the delayed step has not run.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Moves the paused main looper's clock forward one second, which runs the delayed hand-off
        // to ActivityMain.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Builds the main screen from the intent the splash actually sent, so whatever that intent
        // carries reaches ActivityMain.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
    }

    @Test
    public void withoutLocationAsksAndCloses() {
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).setup();
        ActivitySplash splash = controller.get();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // allow: the system request for both permissions
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(splash.getMainLooper()).idle();
        // Robolectric records a permission request as a started activity with this action, which
        // shows that the system prompt was asked for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);

        // refused: the dialog again, and its close button finishes the splash
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // One permission granted and one denied counts as a refusal: a fresh dialog object
        // appears, not the first one again.
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        // The splash stays open while the second dialog shows, and only its close button ends it.
        assertFalse(splash.isFinishing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(splash.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // A refusal never leads to the main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
