package SDKList;

/**
 * One platform item of the settings: id, name and the address of its page.
 */
public class PrefList {
    private String id;
    private String name;
    private String url;

    public PrefList(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
