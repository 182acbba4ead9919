package model;

/**
 * One promoted app of the promotion server's feeds.
 */
public class AppInfo {
    /**
     * Fixed at construction; AdLoader.parseApps passes "" rather than null for absent fields.
     */
    private final String name;
    private final String iconUrl;
    private final String link;

    public AppInfo(String name, String iconUrl, String link) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    // The app's store link.
    public String getLink() {
        return link;
    }
}
