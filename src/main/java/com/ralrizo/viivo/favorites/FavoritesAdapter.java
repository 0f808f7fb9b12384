/*
 * Shows each favorited-file row of a cursor as a name line and a details line. newView inflates
 * the row layout and caches a ViewHolder in the view's tag. bindView runs for both new and
 * recycled rows, reads columns by the Query indices and fills that holder. The adapter starts with
 * no cursor and gets one later through swapCursor.
 */
package com.ralrizo.viivo.favorites;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.common.DateUtils;

import java.util.Date;

/**
 * Displays files in the favorites view as part of a list.
 */
public class FavoritesAdapter extends CursorAdapter {

    private final LayoutInflater inflater;

    public FavoritesAdapter(Context context) {
        // Flags 0 turn off auto-requery and the content observer, so the adapter changes data only
        // when a cursor arrives through swapCursor.
        super(context, null, 0);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.favorite_list_item, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.name.setText(cursor.getString(Query.NAME));
        holder.details.setText(getDescription(context, cursor));
    }

    @Override
    public Cursor getItem(int position) {
        // The base adapter moves the shared cursor to the position and returns it, so callers read
        // that row's columns from it.
        return (Cursor) super.getItem(position);
    }

    private String getDescription(Context context, Cursor cursor) {
        // created_at is passed to Date as a long, so it is taken as epoch milliseconds, and it is
        // shown with the modified label.
        final Date modifiedDate = new Date(cursor.getLong(Query.CREATED_AT));
        String humanReadableDate = DateUtils.getHumanReadable(modifiedDate);

        String createdTimeSince = humanReadableDate;
        String size = Formatter.formatFileSize(context, cursor.getLong(Query.SIZE));
        String modifiedLabel = context.getResources().getString(R.string.modified);
        // Yields text such as the formatted size, a comma, then the modified label and the
        // human-readable date.
        return String.format("%s, %s %s", size, modifiedLabel, createdTimeSince);
    }

    /**
     * A wrapper for the cursor results used in binding to layout views.
     */
    static class ViewHolder {
        @Bind(R.id.text_name) TextView name;
        @Bind(R.id.text_details) TextView details;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A projection and corresponding integer index for each file in the list.
     */
    interface Query {
        /**
         * Each index constant below must match its column's place in this array. The rowid is
         * aliased to _id because CursorAdapter needs an _id column.
         */
        String[] PROJECTION = new String[] {
                "rowid _id",
                "_display_name",
                "id",
                "created_at",
                "_size"
        };

        int NAME = 1;
        int ID = 2;
        int CREATED_AT = 3;
        int SIZE = 4;
    }
}
