package de.pelveno.adrian.videodownloadplayer;

/**
 * One opened video link of the recent list: its url, the name shown for it (the url until it is
 * renamed) and the date it was opened.
 */
public class RecentVideo {

    private String url;
    private String name;
    private String date;

    public RecentVideo(String url, String date) {
        this.url = url;
        this.name = url;
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }
}
