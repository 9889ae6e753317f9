package ua.selvevel.qibla.struct;

/**
 * One app of the apps server's list, filled by Gson. The rating is a whole number from 0 to 100.
 */
public class str_struct_app {

    private String name;
    private String description;
    private String image;
    private String url;
    private int rating;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getRating() {
        return rating;
    }
}
