package de.pelveno.adrian.videodownloadplayer;

import java.util.ArrayList;

/**
 * The recent video links, oldest first. Kept as Gson JSON under "lastVideos" in the "save"
 * preferences.
 */
public class RecentVideos {

    private ArrayList<RecentVideo> list = new ArrayList<>();

    public void add(String url, String date) {
        list.add(new RecentVideo(url, date));
    }

    public RecentVideo get(int i) {
        return list.get(i);
    }

    public int size() {
        return list.size();
    }

    public ArrayList<RecentVideo> getList() {
        return list;
    }
}
