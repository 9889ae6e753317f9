/*
 * Stand-in for Google Maps (not served; a renderer): it keeps what it is asked to show and draws
 * nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<Object> shapes = new ArrayList<>();
    private boolean myLocationEnabled;
    private CameraUpdate camera;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void clear() {
        shapes.clear();
    }

    public void addMarker(MarkerOptions options) {
        shapes.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        shapes.add(options);
    }
}
