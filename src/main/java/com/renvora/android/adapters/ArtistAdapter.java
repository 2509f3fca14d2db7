/*
 * Feeds a list with one row per Artist, showing only the artist name. getView reuses a recycled
 * row through the ViewHolder in its tag or inflates a new one. It then hides the row's service
 * icon, sets the background by position parity and writes the name of the artist at that position.
 */
package com.renvora.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.objects.Artist;

import java.util.List;

public class ArtistAdapter extends BaseAdapter {
    private Activity activity;
    private List<Artist> artists;
    /**
     * Static, so constructing another adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater=null;

    private boolean tmpDisableConvertView = false;

    public ArtistAdapter(Activity act, List<Artist> artists) {
        activity = act;
        this.artists = artists;

        inflater = ( LayoutInflater ) activity.
                getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Artist getItem(int position) {
        return artists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder = new ViewHolder();

        Artist artist = artists.get(position);

        // A new row with the custom font is inflated only when nothing is offered for reuse or the
        // flag forces it. Recycled rows keep the font they were given.
        if(convertView==null || tmpDisableConvertView){
            vi = inflater.inflate(R.layout.artistrow, null);

            holder.artist = (TextView) vi.findViewById(R.id.artistName);
            Typeface gothamLight = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Light.otf");
            holder.artist.setTypeface(gothamLight);

            vi.setTag(holder);

            tmpDisableConvertView = false;
        }
        else
            holder = (ViewHolder)vi.getTag();

        // Hide the service icon
        ImageView serviceIcon = (ImageView)vi.findViewById(R.id.serviceIcon);
        // The icon is hidden on every call, recycled rows included, so a row never shows it
        // whatever state it arrived in.
        serviceIcon.setVisibility(View.GONE);

        RelativeLayout rl = (RelativeLayout)vi.findViewById(R.id.rowlayout);
        // Alternates the selector by parity: position 4 gets the plain one and position 5 the
        // alternate. Both views are set every time because recycled rows can move between
        // parities.
        if( position % 2 == 0 )
            rl.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playlistrow_selector));
        else
            rl.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playlistrow_selector_alt));

        holder.artist.setText(artist.getArtistName());

        return vi;
    }

    public static class ViewHolder
    {
        public TextView artist;
    }
}
