/*
 * Shows the launch screen, starts the MoPub SDK, fills the footer with a year range, and after a
 * one-second delay checks the two location permissions. When both are already granted it opens
 * ActivityMain and finishes. Otherwise a non-cancelable dialog explains why location is needed and
 * either sends the system permission request or closes this screen. onRequestPermissionsResult
 * ends that loop: a full grant moves on to the main screen, and any denial shows the dialog again.
 */
package ua.selvevel.qibla;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import java.util.ArrayList;
import java.util.Calendar;

import ua.selvevel.qibla.activity.ActivityMain;
import ua.selvevel.qibla.ui.MemeTextView;

public class ActivitySplash extends AppCompatActivity{

    /**
     * Request code shared by the request in dialogPermission and the switch in
     * onRequestPermissionsResult; the two must stay equal or a grant is never recognised.
     */
    private final int PERMISSION_GPS = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The empty list names no extra ad networks to initialise; the banner unit id is the one
        // the SDK is configured with.
        ArrayList<String> nets = new ArrayList<>();
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopub_banner)).withNetworksToInit(nets).build();

        // With a null listener nothing is told when initialisation completes, and the splash flow
        // does not wait for it.
        MoPub.initializeSdk(this, sdkConfiguration, null);

        ((MemeTextView) findViewById(R.id.SPLASH_TITLE)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/impact.otf"));
        TextView footer = ((TextView)findViewById(R.id.SPLASH_FOOTER));
        // When the current year equals the fixed start year only that year is shown; in any later
        // year the footer gets the range from the start year to the current one.
        int last = Calendar.getInstance().get(Calendar.YEAR);
        if(2016 == last){
            footer.setText(getString(R.string.splash_company, String.valueOf(last)));
        }else{
            footer.setText(getString(R.string.splash_company, String.valueOf(2016) + " - " +  String.valueOf(last)));
        }


        // Posted to a main-thread handler so the splash stays visible about one second before the
        // permission check, while onCreate returns at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user left during the delay, neither the dialog nor the main screen is
                // opened.
                if (isFinishing()) return;

                final ArrayList<String> permissionsList = new ArrayList<>();
                // Only permissions not yet granted are collected, so the request asks for just the
                // missing ones.
                if (ContextCompat.checkSelfPermission(ActivitySplash.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    permissionsList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);

                if (ContextCompat.checkSelfPermission(ActivitySplash.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    permissionsList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);

                if(permissionsList.size() != 0){
                    dialogPermission(permissionsList.toArray(new String[permissionsList.size()]));
                }else{
                    startApp();
                }
            }
        }, 1000);
    }

    /**
     * finish removes the splash from the back stack, so Back from the main screen does not return
     * here.
     */
    private void startApp(){
        startActivity(new Intent(getApplicationContext(), ActivityMain.class));
        finish();
    }

    /**
     * Non-cancelable, so the user must pick a button: the positive one raises the system prompt
     * whose answer arrives in onRequestPermissionsResult, and the negative one finishes the
     * activity without starting the app.
     */
    private void dialogPermission(final String[] permission){
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.dialog_permission_title))
            .setMessage(getString(R.string.dialog_permission_text))
            .setPositiveButton(getString(R.string.dialog_permission_gps), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(ActivitySplash.this, permission, PERMISSION_GPS);
                }
            })
            .setNegativeButton(getString(R.string.dialog_permission_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_GPS:{
                boolean granted = true;
                // The loop stops at the first denied entry; an empty result array leaves granted
                // true, so startApp runs.
                for(int i = 0; granted && i < permissions.length; i++){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        granted = false;
                }

                if(granted){
                    startApp();
                }else{
                    // Asks again with the permissions from this result, repeating the dialog until
                    // both are granted or the user closes it.
                    dialogPermission(permissions);
                }
            }break;
        }
    }
}
