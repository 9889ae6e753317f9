/*
 * Holds a title and a link, both set once in the constructor and only read afterwards.
 */
package ua.selvevel.qibla.struct;

public class str_acknowledgement {

    private String title;
    private String link;

    public str_acknowledgement(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
