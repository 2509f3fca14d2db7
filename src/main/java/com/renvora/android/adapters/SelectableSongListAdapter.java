/*
 * Binds a list of tracks to selectable rows, each showing title, artist, album art on a flip
 * image, and a heart button. In album or playlist mode a header row with play and add buttons sits
 * at position 0, so getCount, getItem and tracksInflate shift every track by one. Each bound row's
 * ViewHolder is kept in viewHolderArray under its track index. select and setFavorite use that
 * holder to change the row's image and heart directly before refreshing the list. The context must
 * be a RockiFragmentActivity, since binding and selection cast it to reach the animation state and
 * the select bar.
 */
package com.renvora.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.listeners.AlbumRowTopClickListener;
import com.renvora.android.database.RockiDB;
import com.renvora.android.objects.Track;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.Util;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectableSongListAdapter extends BaseAdapter implements
        FlipImageView.OnFlipListener {
    private List<Track> tracks;
    private boolean tmpDisableConvertView = false;
    /**
     * Static, so every instance uses the inflater set by the last constructor that had a context.
     */
    private static LayoutInflater inflater = null;
    private BasImageLoader bil;
    /**
     * Indexed by track index, not row position; sized to the track count at construction.
     */
    private ViewHolder[] viewHolderArray;
    private boolean albumMode = false;
    private boolean playlistMode = false;
    private Context ctx;
    /**
     * Layout of a bound track row, overwritten on each bind; select passes it to the flip image's
     * onClick.
     */
    private LinearLayout rl;
    private AlbumRowTopClickListener albumRowTopClickListener;

    public SelectableSongListAdapter(Context ctx, List<Track> tracks) {
        this.ctx = ctx;
        this.tracks = tracks;
        this.bil = new BasImageLoader(ctx);
		/*
         * If this list is used in an album part we need to ensure that the
		 * flags for selection are cleared off.
		 */
        for (Track t : tracks) {
            t.setUserSelected(false);
        }
        viewHolderArray = new ViewHolder[tracks.size()];

        // Without a context the shared inflater is left as it was, and tracksInflate skips binding
        // while it is null.
        if (ctx != null) {
            inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public void setAlbumRowTopClickListener(AlbumRowTopClickListener albumRowTopClickListener) {
        this.albumRowTopClickListener = albumRowTopClickListener;
    }

    /**
     * Marks every track selected without refreshing the list, so rows change only on their next
     * bind.
     */
    public void selectAll() {
        for (Track track : tracks) {
            track.setUserSelected(true);
        }
    }

    /**
     * For example, 3 tracks in album mode give 4 rows, while 0 tracks give 0 rows rather than a
     * lone header.
     */
    public int getCount() {
        // In album or playlist mode an extra header row comes first.
        // If the list is empty then empty the view altogether
        return !(albumMode || playlistMode) ? tracks.size()
                : tracks.size() == 0 ? 0 : tracks.size() + 1;
    }

    /**
     * Row positions map to track indexes: in header mode row 0 returns null and row 2 returns
     * track 1.
     */
    public Track getItem(int position) {
        if (albumMode || playlistMode) {
            position = position - 1;
        }
        return position == -1 ? null : tracks.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * The index is a track index, so in header mode it is one less than the row position.
     */
    public void removeItem(int index) {
        tracks.remove(index);
        this.notifyDataSetChanged();
    }

    public List<Track> getSelectedTracks() {
        List<Track> selectedTracks = new ArrayList<Track>();

        for (Track t : tracks) {
            if (t.isUserSelected()) {
                selectedTracks.add(t);
            }
        }
        return selectedTracks;
    }

    public void deleteSelectedItems() {
        List<Track> deleteList = new ArrayList<Track>();

        // Matches are collected first and removed afterward, so the list is not modified while it
        // is being scanned; remove drops the first track equal to each match.
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).isUserSelected()) {
                deleteList.add(tracks.get(i));
            }
        }
        for (Track t : deleteList) {
            tracks.remove(t);
        }
        this.notifyDataSetChanged();
    }

    public void clearSelection() {
        for (Track track : tracks) {
            track.setUserSelected(false);
        }
        this.notifyDataSetChanged();
    }
    
	/**
	 * The index must be a track that has been bound, since its holder is read from
	 * viewHolderArray. The row's image is flipped first, then the flag is toggled. The select bar
	 * is shown if any track is still selected and hidden once none is.
	 */
	public void select(Track song, int index) {
		ViewHolder holder = viewHolderArray[index];
		holder.albumSelect.onClick(rl);
		
		if(tracks.get(index).isUserSelected()) {
			tracks.get(index).setUserSelected(false);
		} else {
			tracks.get(index).setUserSelected(true);
		}

		this.notifyDataSetChanged();
		boolean selection = false;
		for (Track t : tracks) {
			if (t.isUserSelected()) {
				selection = true;
			}
		}
		RockiFragmentActivity rfa = (RockiFragmentActivity) ctx;
		if (selection) {
			rfa.showSelectBar();
		} else {
			rfa.hideSelectBar();
		}
	}
	
    /**
     * Toggles the local flag and swaps the heart between red and grey on the row's stored holder,
     * which must already exist for this position.
     */
    public void setFavorite(int position) {
        if (tracks.get(position).isFavorite()) {
            tracks.get(position).setFavorite(false);
            ViewHolder holder = viewHolderArray[position];
            holder.loveButton.setImageResource(R.drawable.love_btngr);
        } else {
            tracks.get(position).setFavorite(true);
            ViewHolder holder = viewHolderArray[position];
            holder.loveButton.setImageResource(R.drawable.love_btnred);
        }
        this.notifyDataSetChanged();
		/*
		 * setFavorite actually does a database update and adds it to the list
		 * of favorite songs. isFavorite is just used as a local flag to change
		 * the loveButton icon.
		 */
        RockiDB rDb = new RockiDB(ctx);
        // Each toggle opens the database, passes the track to addSong and closes the database
        // again.
        rDb.open();
        rDb.addSong(tracks.get(position));
        rDb.close();
    }

    /**
     * Tracks are matched by getData equality, and every matching entry is toggled, not just the
     * first.
     */
    public void setFavorite(Track t) {
        int i = 0;
        for (Track t1 : tracks) {
            if (t.getData().equals(t1.getData())) {
                setFavorite(i);
            }
            i++;
        }
    }

    public boolean isAlbumMode() {
        return albumMode;
    }

    /**
     * Either mode adds the header row; set it before the list is bound, since getCount and getItem
     * read it.
     */
    public void setPlaylistMode(boolean mode) {
        this.playlistMode = mode;
    }

    public void setAlbumMode(boolean albumMode) {
        this.albumMode = albumMode;
    }

    /**
     * Always inflates a new selectablerow and ignores any recycled view passed in; if the track or
     * the inflater is null it returns vi unchanged.
     */
    private View tracksInflate(int position, View vi, ViewHolder holder) {

        // The row position becomes a track index here; for example, row 3 in album mode binds
        // track 2.
        if (albumMode || playlistMode) {
            position = position - 1;
        }
        final int index = position;
        final Track song = tracks.get(position);

        /*
		 * Might not be loaded yet, so check.
		 */
        if (song != null && inflater != null) {

            vi = inflater.inflate(R.layout.selectablerow, null);
            holder.track = (TextView) vi.findViewById(R.id.trackName);
            Typeface gothamLight = Typeface.createFromAsset(ctx.getAssets(), "fonts/Gotham-Light.otf");
            holder.track.setTypeface(gothamLight);
            holder.artist = (TextView) vi.findViewById(R.id.artistName);
            holder.duration = (TextView) vi.findViewById(R.id.duration);
            holder.artist.setTypeface(gothamLight);
            holder.album = (ImageView) vi.findViewById(R.id.album);
            holder.albumSelect = (FlipImageView) vi.findViewById(R.id.albumSelect);
            holder.loveButton = (ImageView) vi.findViewById(R.id.loveButton);
            // A selected track's image is flipped right away so the row shows its selected side.
            if (song.isUserSelected()) {
                holder.albumSelect.onClick(rl);
            }

            tmpDisableConvertView = false;

            holder.track.setText(song.getTitle());
            holder.artist.setText(song.getArtist().getArtistName());

            if (song.isFavorite()) {
                holder.loveButton.setImageResource(R.drawable.love_btnred);
            } else {
                holder.loveButton.setImageResource(R.drawable.love_btngr);
            }

            // The listeners capture the track index, not the row position, matching the indexes
            // that setFavorite and select expect.
            holder.loveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFavorite(index);
                }
            });

			/*
             * Adding code so that we can "select" within the album view
			 * so that user can select tracks to be added.
			 */
            holder.albumSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(song, index);
                }
            });
            RockiFragmentActivity rfa = (RockiFragmentActivity) ctx;
			/*This check will prevent the image from being loaded twice and flipped.*/
            if (!rfa.isAnimating() && !tracks.get(index).isUserSelected()) {
                // The art is requested at 50 dp square, converted to pixels for the activity's
                // screen.
                bil.displayImage(song.getAlbum().getAlbumArt(), ctx, null, holder.albumSelect, (int) Util.dipToPixels(rfa, 50), (int) Util.dipToPixels(rfa, 50), false, false);
            }

            rl = (LinearLayout) vi.findViewById(R.id.rowlayout);

            // Parity uses the track index, so in header mode the first track below the header
            // still gets the even selector.
            if (position % 2 == 0) {
                rl.setBackgroundDrawable(ctx.getResources().getDrawable(
                        R.drawable.playlistrow_selector));
            } else {
                rl.setBackgroundDrawable(ctx.getResources().getDrawable(
                        R.drawable.playlistrow_selector_alt));
            }

            // Each rebind replaces the holder, so select and setFavorite act on the row on screen.
            viewHolderArray[position] = holder;
        }

        return vi;
    }

    /**
     * Row 0 in header mode is inflated fresh on each call and wired to the
     * AlbumRowTopClickListener; every other row goes to tracksInflate.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = new ViewHolder();

        if (albumMode || playlistMode) {
			/*
			 * When we have it in "album view" mode, one line should have a
			 * single button to play entire album.
			 */

            if (position == 0) {
                vi = inflater.inflate(R.layout.albumclickrow, null);
                ImageView playButton = (ImageView) vi
                        .findViewById(R.id.albumPlayButton);
                playButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each button checks for a listener, so clicks before
                        // setAlbumRowTopClickListener do nothing.
                        if (albumRowTopClickListener != null) {
                            albumRowTopClickListener.playAll();
                        }
                    }
                });

                ImageView albumAddPlaylistPlusButton = (ImageView) vi
                        .findViewById(R.id.albumAddPlaylistPlusButton);
                albumAddPlaylistPlusButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (albumRowTopClickListener != null) {
                                    albumRowTopClickListener.addBottom();
                                }
                            }
                        });
                ImageView albumAddUnderNowPlaying = (ImageView) vi
                        .findViewById(R.id.albumAddUnderNowPlaying);
                albumAddUnderNowPlaying.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (albumRowTopClickListener != null) {
                            albumRowTopClickListener.addBelowCurrentTrack();
                        }
                    }
                });
                ImageView addPlaylist = (ImageView) vi
                        .findViewById(R.id.albumAddPlaylistButton);
                // Playlist mode swaps the add-to-playlist button for a delete button that reports
                // playlistDeleted; album mode keeps the add button and reports addPlaylist.
                if (playlistMode) {
                    addPlaylist.setVisibility(View.GONE);
                    ImageView deletePlaylist = (ImageView) vi
                            .findViewById(R.id.deletePlaylistButton);
                    deletePlaylist.setVisibility(View.VISIBLE);
                    deletePlaylist.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (albumRowTopClickListener != null) {
                                albumRowTopClickListener.playlistDeleted();
                            }

                        }
                    });
                } else {
                    addPlaylist.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (albumRowTopClickListener != null) {
                                albumRowTopClickListener.addPlaylist();
                            }

                        }
                    });
                }

            } else {
                vi = tracksInflate(position, vi, holder);
            }

        } else {
            vi = tracksInflate(position, vi, holder);
        }

        return vi;

    }

    public static class ViewHolder {
        private ImageView album;
        private FlipImageView albumSelect;
        public TextView artist;
        public ImageView loveButton;
        public TextView duration;
        public TextView track;
    }

    @Override
    public void onClick(FlipImageView view) {
    }

    @Override
    public void onFlipStart(FlipImageView view) {

    }

    @Override
    public void onFlipEnd(FlipImageView view) {

    }
}
