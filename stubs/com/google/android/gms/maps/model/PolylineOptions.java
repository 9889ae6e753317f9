/*
 * Stand-in for Google Maps (not served): a line's points, width and colour.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    /**
     * Starts at 0 in this stub, whereas a Google Maps polyline's width defaults to 10 pixels.
     */
    private float width;
    private int color;

    public PolylineOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
