/*
 * Lists render devices for a settings screen, showing each device's name with newlines removed.
 * The row at selectedIndex is drawn in Gotham Medium and the rest in Gotham Light. A ViewHolder is
 * built and tagged when a row is inflated and read back on recycled rows. The menu button is
 * hidden at inflation, while the background selector is set on every bind.
 */
package com.renvora.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.objects.MediaRenderDevice;

import java.util.List;

public class RockiSettingsAdapter extends BaseAdapter {
    private Activity activity;
    private List<MediaRenderDevice> rockiList;
    private static LayoutInflater inflater = null;
    /**
     * Row position drawn in the medium weight; 0 until setSelectedDevice changes it.
     */
    private int selectedIndex = 0;

    public RockiSettingsAdapter(Activity a, List<MediaRenderDevice> rockiList) {
        activity = a;
        this.rockiList = rockiList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return rockiList.size();
    }

    public MediaRenderDevice getItem(int position) {
        return rockiList.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Stores the index only; rows already on screen keep their typeface until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setSelectedDevice(int index) {
        selectedIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            vi = inflater.inflate(R.layout.rockisettingsrow, null);
            holder.rockiName = (TextView) vi.findViewById(R.id.rockiName);
            holder.deviceImage = (ImageView) vi.findViewById(R.id.deviceImage);
            holder.rockiMenuButton = (ImageView) vi.findViewById(R.id.rockiMenuButton);
            holder.rockiMenuButton.setVisibility(View.GONE);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Both fonts are loaded from assets on every bind, whichever one is used.
        Typeface gothamMedium = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Medium.otf");
        Typeface gothamLight = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Light.otf");
        // The typeface is chosen on every bind, so a recycled row takes the weight of its new
        // position.
        if (position == selectedIndex) {
            holder.rockiName.setTypeface(gothamMedium);
        } else {
            holder.rockiName.setTypeface(gothamLight);
        }

        FrameLayout rl = (FrameLayout) vi.findViewById(R.id.rowlayout);
        rl.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rockirow_selector));

        String rockiName = rockiList.get(position).getName();
        // A name such as Living\nRoom shows as LivingRoom, since the newline is dropped without a
        // space.
        rockiName = rockiName.replace("\n", "");
        holder.rockiName.setText(rockiName);

        return vi;
    }

    public static class ViewHolder {
        public TextView rockiName;
        public ImageView deviceImage;
        public ImageView rockiMenuButton;
    }

}
