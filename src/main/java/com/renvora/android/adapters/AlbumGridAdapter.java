/*
 * Feeds a grid with one cell per Album in the supplied list, showing artist name, album title and
 * cover art. getView either inflates a fresh cell and stores a ViewHolder in its tag, or takes the
 * holder from the tag of a recycled cell. It then fills both text fields and draws the cover
 * through a BasImageLoader, scaled to half the screen width. When the album has no art, a default
 * drawable is resized instead. All image work is skipped while the hosting RockiFragmentActivity
 * reports it is animating, so the Context passed in must be that activity.
 */
package com.renvora.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.objects.Album;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.views.BlockingImageView;

import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
    private List<Album> albums;
    private Context ctx;
    /**
     * Static, so every new adapter replaces the inflater that all instances of this class use.
     */
    private static LayoutInflater inflater=null;

    private boolean tmpDisableConvertView = false;

    private ViewHolder currentHolder;
    private BasImageLoader bil;

    public AlbumGridAdapter(Context context, List<Album> albums) {
        ctx = context;
        this.albums = albums;
        bil = new BasImageLoader(ctx);

        inflater = ( LayoutInflater ) ctx.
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

    public void clearCache(){
        bil.clearCache();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A new holder is built on every call but is kept only when a cell is inflated. For a
        // recycled cell it is swapped for the holder already stored in the tag.
        ViewHolder holder = new ViewHolder();
        currentHolder = holder;

        Album album = albums.get(position);

        // A fresh cell is inflated when there is nothing to recycle or when the flag forces it.
        // The flag is cleared after one forced inflation.
        if(convertView==null || tmpDisableConvertView){
            vi = inflater.inflate(R.layout.albumgridrow, null);

            holder.artist = (TextView) vi.findViewById(R.id.artistName);

            holder.albumName = (TextView) vi.findViewById(R.id.albumName);
            // The font is loaded from assets only when a cell is inflated, never for a recycled
            // one.
            Typeface gothamLight = Typeface.createFromAsset(ctx.getAssets(), "fonts/Gotham-Light.otf");
            holder.albumName.setTypeface(gothamLight);
            holder.artist.setTypeface(gothamLight);

            holder.artist = (TextView) vi.findViewById(R.id.artistName);
            
            holder.albumArt = (BlockingImageView) vi.findViewById(R.id.gridalbumart);

            vi.setTag(holder);

            tmpDisableConvertView = false;
        }
        else
            holder = (ViewHolder)vi.getTag();

        holder.artist.setText(album.getArtistName());
        holder.albumName.setText(album.getTitle());
        
        // This cast fails with ClassCastException if the adapter was built with any Context other
        // than a RockiFragmentActivity.
        RockiFragmentActivity activity = (RockiFragmentActivity)ctx;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Covers are square at half the display width. For example, a 1080-pixel-wide screen gives
        // 540 by 540.
        int width = dm.widthPixels/2;
        if(album.getAlbumArt() != null){
            // While the activity is animating, nothing is drawn into the image view. A recycled
            // cell therefore keeps the image it showed before.
            if(activity.isAnimating()==false)
            	bil.displayImage(album.getAlbumArt(), ctx, null, holder.albumArt, width, width, false, false);
        }else{
            if(activity.isAnimating()==false){
                Bitmap b = BasImageLoader.resizeDrawableToBitmap(activity.getResources().getDrawable(R.drawable.defaultalbum), width, width);
                holder.albumArt.setImageBitmap(b);
            }

        }
        
        return vi;
    }

    public static class ViewHolder
    {
        public TextView albumName;
        public TextView artist;
        public BlockingImageView albumArt;
    }
}
