/*
 * Describes one HTTP request parameter, either a plain string or a file given as bytes with a
 * content type. The type field records which constructor was used, and callers use it to decide
 * whether getValue holds a String or a byte array.
 */
package ua.selvevel.qibla.struct;

public class str_http_params {
    public static final int TYPE_STRING = 0;
    public static final int TYPE_FILE = 1;

    public static final String CONTENT_TYPE_IMAGE = "image/jpeg";
    public static final String CONTENT_TYPE_STRING = "";

    private int type;
    private Object value;
    private String name;
    private String contentType;

    /**
     * The string form leaves contentType null.
     */
    public str_http_params(String name, String value){
        this.name = name;
        this.value = value;
        this.type = TYPE_STRING;
    }

    /**
     * The value is stored as given. The byte array is not copied, so later changes to it are
     * visible through getValue.
     */
    public str_http_params(String name, byte[] value, String contentType){
        this.name = name;
        this.value = value;

        this.type = TYPE_FILE;

        this.contentType = contentType;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * A static accessor for the TYPE_FILE constant.
     */
    public static int getTypeFile() {
        return TYPE_FILE;
    }
}
