/*
 * Hosts the Familystream screens as six icon-only tabs: start, album charts, genres, radio,
 * favourites and search, in that order. The constructor sets the title and the green activity and
 * status colours on the theme inherited from RockiFragment. onCreateView builds a FragmentTabHost
 * on the child fragment manager, so the tab fragments belong to this fragment rather than to the
 * activity, and returns it as the whole view.
 */
package com.renvora.android.fragments.cloud.familystream;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvora.android.R;
import com.renvora.android.fragments.RockiFragment;

public class FamilystreamFragment extends RockiFragment {
    private FragmentTabHost familystreamTabHost;

    /**
     * Theme values are set at construction, before any view exists.
     */
    public FamilystreamFragment(){
        getTheme().setTitle("FAMILYSTREAM");
        getTheme().setActivityColor(R.color.familystreamgreen);
        getTheme().setStatusColor(R.color.familystreamgreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        familystreamTabHost = new FragmentTabHost(getActivity());
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        familystreamTabHost.setup(getActivity(), getChildFragmentManager(), R.layout.cloud_fragment);

        // Each indicator has an empty label and only a drawable, and each tab passes null
        // arguments, so its fragment is created without a Bundle and must find its own data, as
        // the charts and genres tabs do with the saved token.
        familystreamTabHost.addTab(
                familystreamTabHost.newTabSpec("familystream").setIndicator("",
                        getResources().getDrawable(R.drawable.familystream_tab)),
                FamilystreamStartFragment.class, null);

        familystreamTabHost.addTab(
                familystreamTabHost.newTabSpec("albums").setIndicator("",
                        getResources().getDrawable(R.drawable.familystream_top)),
                FamilystreamChartsFragment.class, null);

        familystreamTabHost.addTab(
                familystreamTabHost.newTabSpec("genres").setIndicator("",
                        getResources().getDrawable(R.drawable.familystream_albums)),
                FamilystreamGenresFragment.class, null);

        familystreamTabHost.addTab(
                familystreamTabHost.newTabSpec("radio").setIndicator("",
                        getResources().getDrawable(R.drawable.familystream_radio)),
                FamilystreamRadioFragment.class, null);

        familystreamTabHost.addTab(
                familystreamTabHost.newTabSpec("user").setIndicator("",
                        getResources().getDrawable(R.drawable.familystream_favorites)),
                FamilystreamUserFragment.class, null);

        familystreamTabHost.addTab(
                familystreamTabHost.newTabSpec("search").setIndicator("",
                        getResources().getDrawable(R.drawable.familystream_search)),
                FamilystreamSearchFragment.class, null);

        // The tab host itself is the root view of this fragment.
        return familystreamTabHost;
    }

    @Override
    public void updateViews() {
        super.updateViews();
    }
}
