/*
 * Declares the app's own C2D_MESSAGE permission name as a string constant.
 */
package ua.selvevel.qibla;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ua.selvevel.qibla.permission.C2D_MESSAGE";
    }
}
