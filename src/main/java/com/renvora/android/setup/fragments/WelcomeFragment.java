/*
 * Shows the first setup screen. Its button clears the media service's network cache and then
 * starts the WiFi scan step. As a SetupFragmentInterface, it must have its SetupActivity injected
 * through start before the view is created, because loadViews reads the typefaces from it during
 * onCreateView.
 */
package com.renvora.android.setup.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.setup.SetupActivity;
import com.renvora.android.setup.deps.SetupFragmentInterface;

/**
 * First Fragment with information for the Users about the setup process that
 * is about to come
 */
public class WelcomeFragment extends Fragment implements SetupFragmentInterface {

    private SetupActivity sa;

    private TextView title;

    private TextView content;

    private TextView getstarted;



    private View curView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setup_welcomefragment, container, false);
        curView = v;
        loadViews();
        return v;
    }

    @Override
    public void start(SetupActivity sa) {
        this.sa = sa;
    }

    @Override
    public void loadViews() {
        title = (TextView) curView.findViewById(R.id.deezerAlbumTitle);
        title.setTypeface(sa.gothamLight);

        content = (TextView) curView.findViewById(R.id.content);
        content.setTypeface(sa.gothamMedium);

        getstarted = (TextView) curView.findViewById(R.id.getstarted);
        getstarted.setTypeface(sa.gothamMedium);

        // The button is looked up locally and not kept in a field, since only its listener needs
        // it.
        Button start = (Button) curView.findViewById(R.id.startButton);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the scan step is started, so that step begins with the network cache
                // already cleared.
                sa.getRockiMediaService().clearNetworkCache();
                sa.startWiFiScanFragment();
            }
        });
    }

}
