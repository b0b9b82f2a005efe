/*
 * Shows a Playlist as RecyclerView rows and reports taps and long presses back by position.
 * Everything shown is read from the Playlist held at bind time: the count, each AudioItem and
 * which position is current. A new playlist or a new current track therefore shows only after
 * setPlaylist or a notify call rebinds the rows. Each RowHolder finds its two TextViews once and
 * registers itself as its row's click and context-menu listener.
 */
package com.ixlerel.dev733660.app919278;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The rows of a playlist page: title and description of each track, the current one in bold. A tap
 * goes to the ItemClickListener, a long press builds the row's context menu through the
 * ItemContextMenuListener; both get the row's position.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.RowHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemContextMenuListener {
        void onCreateItemContextMenu(ContextMenu menu, int position);
    }

    private final LayoutInflater inflater;
    private final ItemClickListener clickListener;
    private final ItemContextMenuListener contextMenuListener;
    private final int rowLayout;
    /**
     * Null is allowed: the adapter then reports zero rows, so onBindViewHolder is never called and
     * never reads it.
     */
    private Playlist playlist;

    /** rowLayout holds TextViews with the ids title and description. */
    public PlaylistAdapter(Context context, ItemClickListener clickListener,
                           ItemContextMenuListener contextMenuListener, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.contextMenuListener = contextMenuListener;
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // notifyDataSetChanged rebinds every visible row, which also moves the bold face to the
        // new current track.
        notifyDataSetChanged();
    }

    /** The AudioItem at position; null without a playlist or for a position outside it. */
    public Object getItem(int position) {
        return (playlist != null) ? playlist.getItem(position) : null;
    }

    @Override
    public int getItemCount() {
        return (playlist != null) ? playlist.size() : 0;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it;
        // RecyclerView attaches it itself.
        return new RowHolder(inflater.inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        AudioItem item = playlist.getItem(position);
        holder.title.setText(item.title);
        // The typeface and the visibility below are set on every bind because a recycled row still
        // carries the values of the item it showed before.
        holder.title.setTypeface(null, playlist.isCurrent(position) ? Typeface.BOLD : Typeface.NORMAL);
        holder.description.setText(item.description);
        // A null or empty description is hidden with GONE, so the row shrinks to the title alone.
        holder.description.setVisibility((item.description != null && item.description.length() > 0) ? View.VISIBLE : View.GONE);
    }

    class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        final TextView title;
        final TextView description;

        RowHolder(View row) {
            super(row);
            title = (TextView) row.findViewById(R.id.title);
            description = (TextView) row.findViewById(R.id.description);
            row.setOnClickListener(this);
            row.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so a row shifted by later inserts or
            // removals reports where it is now; for a row being removed it is
            // RecyclerView.NO_POSITION (-1).
            clickListener.onItemClick(getAdapterPosition());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            contextMenuListener.onCreateItemContextMenu(menu, getAdapterPosition());
        }
    }
}
