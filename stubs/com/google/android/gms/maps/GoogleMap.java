/*
 * Stand-in for Google Maps (not served; a renderer): it takes what it is asked to show and draws
 * nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateCamera(CameraUpdate update) {
    }

    public void clear() {
    }

    public void addMarker(MarkerOptions options) {
    }

    public void addPolyline(PolylineOptions options) {
    }
}
