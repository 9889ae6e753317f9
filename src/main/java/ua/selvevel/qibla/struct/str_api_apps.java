/*
 * Carries the response of the recommended-apps request: a response code, an error text and an
 * array of apps.
 */
package ua.selvevel.qibla.struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class str_api_apps {

    private str_struct_app[] apps;

    private int response;
    private String error_sql;

    public str_api_apps(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public String getError_sql() {
        return error_sql;
    }

    public List<str_struct_app> getApps() {
        // Returns an empty list when the array is null. Otherwise it returns a new LinkedList
        // copy, so callers can add or remove entries without changing the array.
        return apps == null ? new ArrayList<str_struct_app>() : new LinkedList<>(Arrays.asList(apps));
    }
}
