/*
 * Defines four public string constants: two content type labels and two content name labels.
 */
package ua.selvevel.qibla.util;

public class Const {
	public static final String FABRIC_CONTENT_TYPE_APP 			= "App";
	public static final String FABRIC_CONTENT_TYPE_APP_PROMO 	= "App promo";
	public static final String FABRIC_CONTENT_NAME_APP 			= "App";
	public static final String FABRIC_CONTENT_NAME_URL 			= "Url";
}
