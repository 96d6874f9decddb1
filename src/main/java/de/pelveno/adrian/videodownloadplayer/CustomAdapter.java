package de.pelveno.adrian.videodownloadplayer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one MediaStore video row per list item: display name, date added and a thumbnail. The
 * cursor must contain the _ID, DISPLAY_NAME and DATE_ADDED columns.
 */
public class CustomAdapter extends CursorAdapter {

    private LayoutInflater cursorInflater;

    public CustomAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        cursorInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the ListView adds the row itself; parent is passed only so
        // the layout params resolve.
        return cursorInflater.inflate(R.layout.listview_item, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Find fields to populate in inflated template
        TextView textViewTitle = view.findViewById(R.id.TextTitel);
        TextView textViewMeta = view.findViewById(R.id.MetaData);
        ImageView imageView = view.findViewById(R.id.ImageView);

        // Extract properties from cursor

        String _id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

        // Date in Sekunden seit 1970
        long longDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000L;
        // DATE_ADDED holds seconds, and Date expects milliseconds, hence the factor 1000L:
        // 1500000000 s becomes 1500000000000 ms.
        Date date = new Date(longDate);
        DateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.timeFormat));
        String metaData = dateFormat.format(date);

        String[] projection = {"_id", MediaStore.Video.Thumbnails.VIDEO_ID};
        // Matches thumbnail rows whose VIDEO_ID equals this video's _id.
        String selection = MediaStore.Video.Thumbnails.VIDEO_ID + " == " + _id;
        Uri table = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        Uri thumbUri = null;
        Bitmap bitmap = null;
        Cursor mCursor = context.getContentResolver().query(table, projection, selection, null, null);

        // A stored thumbnail row is shown by URI. Otherwise a MINI_KIND bitmap is requested by
        // video id. If neither yields anything, the image view gets a null bitmap.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            String thumb_id = mCursor.getString(mCursor.getColumnIndex("_id"));
            thumbUri = Uri.withAppendedPath(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumb_id);
        } else {

            bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Long.parseLong(_id), MediaStore.Video.Thumbnails.MINI_KIND, null);

        }
        if (mCursor != null)
            mCursor.close();
        // Populate fields with extracted properties

        if (thumbUri != null)
            imageView.setImageURI(thumbUri);
        else
            imageView.setImageBitmap(bitmap);
        textViewTitle.setText(title);
        textViewMeta.setText(metaData);
    }
}
