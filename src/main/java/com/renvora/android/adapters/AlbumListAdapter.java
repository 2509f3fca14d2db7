/*
 * Feeds a list with one row per Album, showing artist name and album title. getView either
 * inflates a new row with a ViewHolder in its tag or reuses a recycled row's holder. It then sets
 * the row background by position parity and writes both texts from the album at that position.
 */
package com.renvora.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.objects.Album;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    private Activity activity;
    private List<Album> albums;
    /**
     * Static, so each new adapter replaces the inflater shared by every instance of this class.
     */
    private static LayoutInflater inflater=null;

    private boolean tmpDisableConvertView = false;

    public AlbumListAdapter(Activity act, List<Album> albums) {
        activity = act;
        this.albums = albums;

        inflater = ( LayoutInflater ) activity.
                getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Album getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder = new ViewHolder();

        Album album = albums.get(position);

        // A row is inflated only when none is offered for reuse or the flag forces it. Otherwise
        // the holder comes from the recycled row's tag.
        if(convertView==null || tmpDisableConvertView){
            vi = inflater.inflate(R.layout.albumrow, null);

            holder.artist = (TextView) vi.findViewById(R.id.artistName);

            holder.albumName = (TextView) vi.findViewById(R.id.albumName);
            // The custom font is applied only to the artist field, and only at inflation time.
            Typeface gothamLight = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Light.otf");
            holder.artist.setTypeface(gothamLight);

            holder.artist = (TextView) vi.findViewById(R.id.artistName);

            vi.setTag(holder);

            tmpDisableConvertView = false;
        }
        else
            holder = (ViewHolder)vi.getTag();

        RelativeLayout rl = (RelativeLayout)vi.findViewById(R.id.rowlayout);
        // Even positions get the plain selector and odd positions the alternate, so rows 0 and 2
        // match while row 1 differs. This runs on every call because a recycled row may have been
        // drawn at the other parity.
        if( position % 2 == 0 )
            rl.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playlistrow_selector));
        else
            rl.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playlistrow_selector_alt));

        holder.artist.setText(album.getArtistName());
        holder.albumName.setText(album.getTitle());

        return vi;
    }

    public static class ViewHolder
    {
        public TextView albumName;
        public TextView artist;
    }
}
