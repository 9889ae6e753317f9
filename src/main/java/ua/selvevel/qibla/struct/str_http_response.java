package ua.selvevel.qibla.struct;

/**
 * An HTTP status code (0 when no response arrived) and the body read as text.
 */
public class str_http_response {

    private int code;
    private String data;

    public str_http_response(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
