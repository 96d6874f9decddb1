package de.pelveno.adrian.videodownloadplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows RecentVideo entries, each with name, url and date. The resource id passed to the
 * superclass is 0 because getView inflates its own row layout.
 */
public class RecentVideoAdapter extends ArrayAdapter<RecentVideo> {
    public RecentVideoAdapter(Context context, ArrayList<RecentVideo> recentVideos) {
        super(context, 0, recentVideos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RecentVideo recentVideo = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A new row is inflated only when no view can be recycled. The ViewHolder stored in the
        // tag saves three findViewById calls on every reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.recent_video_item, parent, false);
            viewHolder.name = convertView.findViewById(R.id.RecentVideoName);
            viewHolder.url = convertView.findViewById(R.id.RecentVideoUrl);
            viewHolder.date = convertView.findViewById(R.id.RecentVideoDate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Populate the data into the template view using the data object
        viewHolder.name.setText(recentVideo.getName());
        viewHolder.url.setText(recentVideo.getUrl());
        viewHolder.date.setText(recentVideo.getDate());

        // Return the completed view to render on screen
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView url;
        TextView date;
    }
}
