/*
 * Shows one level of a UPnP content directory as a single flat list, with all containers first and
 * then all items, so the count is the sum of both sizes. Positions below containers.size() are
 * containers; higher positions are items once that size is subtracted. The object behind a row is
 * reached through isContainer with getContainer or getItemUpnp, because getItem returns null. Rows
 * are inflated or recycled through a ViewHolder tag, then their backgrounds alternate by parity.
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

import java.util.List;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class ContentDirectoryAdapter extends BaseAdapter {
    private Activity activity;
    private List<Container> containers;
    private List<Item> items;
    private static LayoutInflater inflater=null;

    private boolean tmpDisableConvertView = false;

    /**
     * Returns the list held by the adapter itself, so changes made through it show after the
     * adapter is notified.
     */
    public List<Container> getContainers() {
        return containers;
    }

    public List<Item> getItems() {
        return items;
    }

    public ContentDirectoryAdapter(Activity act, List<Container> containers, List<Item> items) {
        activity = act;
        this.containers = containers;
        this.items = items;

        inflater = ( LayoutInflater ) activity.
                getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public Container getContainer(int position){
        return containers.get(position);
    }

    /**
     * Indexes the items list directly, so a list position must have containers.size() subtracted
     * first. For example, with 3 containers, row 5 is getItemUpnp(2).
     */
    public Item getItemUpnp(int position){
        return items.get(position);
    }

    /**
     * With 3 containers, positions 0 to 2 are containers and 3 onward are items. With no
     * containers, every position is an item.
     */
    public boolean isContainer(int position){
        return position < containers.size();
    }

    public boolean isItem(int position){
        return !isContainer(position);
    }

    @Override
    public int getCount() {
        // Both lists must be non-null here, or counting throws.
        return containers.size()+items.size();
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder = new ViewHolder();

        // Inflates a new row, setting the font once, when no view can be recycled or the flag
        // forces it. Otherwise it reads the holder back from the tag.
        if(convertView==null || tmpDisableConvertView){
            vi = inflater.inflate(R.layout.contentdirectoryrow, null);
            holder.containerOrItem = (TextView) vi.findViewById(R.id.containerOrItemTextView);

            Typeface gothamLight = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Light.otf");
            holder.containerOrItem.setTypeface(gothamLight);

            vi.setTag(holder);

            tmpDisableConvertView = false;
        }
        else
            holder = (ViewHolder)vi.getTag();

        // Hide the service icon
        ImageView serviceIcon = (ImageView)vi.findViewById(R.id.serviceIcon);
        // Hidden on every call, so recycled rows never show the icon.
        serviceIcon.setVisibility(View.GONE);

        RelativeLayout rl = (RelativeLayout)vi.findViewById(R.id.rowlayout);
        // Even positions use the plain selector and odd ones the alternate, applied each time
        // because a recycled row may arrive from either parity.
        if( position % 2 == 0 )
            rl.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playlistrow_selector));
        else
            rl.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.playlistrow_selector_alt));

        // Picks the title source per position. With 2 containers and 4 items, position 1 shows
        // container 1 and position 4 shows item 2. When one list is empty, the other is indexed by
        // position directly.
        if((containers != null || items != null)&&(containers.size() != 0 || items.size() != 0)){
            if(containers == null || containers.size()==0)
                holder.containerOrItem.setText(items.get(position).getTitle());
            else{
                if(items == null || items.size()==0)
                    holder.containerOrItem.setText(containers.get(position).getTitle());
                else{
                    if(position >= containers.size())
                        holder.containerOrItem.setText(items.get(position-containers.size()).getTitle());
                    else
                        holder.containerOrItem.setText(containers.get(position).getTitle());
                }
            }

        }

        return vi;
    }

    public static class ViewHolder
    {
        public TextView containerOrItem;
    }

	@Override
	public Object getItem(int position) {
		return null;
	}
}
