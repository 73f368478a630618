package com.valravia.education.faketeacherlibrary.viewsupport.stickylistsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A {@link ListAdapter} that also supplies the section headers for its items.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get a View that displays the header data for the given position in the
     * list
     *
     * @param position integer indicating what header view to show
     * @param convertView the old view to reuse if possible. You should check that this
     *            view is non-null and of an appropriate type before using. If it is not
     *            possible to convert this view to display the correct data, this method can
     *            create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return a View corresponding the the data for the given position
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get an unique id that represents the header for a given position.
     *
     * @param position integer indicating the position we want the header id for.
     * @return id An id that represents the header at the given position.
     */
    long getHeaderId(int position);

}
