package com.renvora.android.setup.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.imagepager.InfiniteCarouselAdapter;
import com.renvora.android.setup.SetupActivity;

/**
 * SwitchFragment for defining the use case of the User's ROCKI:
 * <p>- Connect the ROCKI to another subnet
 * <p>- Set ROCKI to standalone mode
 */
public class SwitchFragment extends Fragment {

    private SetupActivity sa;

    private TextView rockiUse;

    private Button joinButton;

    private Button standalone;

    private View curView;

    private InfiniteCarouselAdapter carouselAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.setup_switchfragment, container, false);
        curView = v;
        loadViews();

        return v;
    }

    /**
     * Loads all necessary Views and their content
     */
    public void loadViews() {
        rockiUse = (TextView) curView.findViewById(R.id.rockiUse);
        rockiUse.setTypeface(sa.gothamLight);

        joinButton = (Button) curView.findViewById(R.id.joinButton);
        joinButton.setTypeface(sa.gothamLight);
        joinButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Joining goes straight to WiFi setup and records no mode in the map.
                sa.startWiFiSetupFragment();
            }
        });

        standalone = (Button) curView.findViewById(R.id.standaloneButton);
        standalone.setTypeface(sa.gothamLight);
        standalone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records standalone mode keyed by the current Rocki's SSID, which is null on the
                // all-at-once path, where no access point is selected.
                sa.getApModeMap().put(sa.getCurrentRockiSSID(), SetupActivity.MODE.STANDALONE);
                // Standalone skips WiFi setup and continues with the color choice.
                sa.startColorFragment();
            }
        });


    }

    /**
     * Starts the SwitchFragment and injects all dependencies
     * @param sa the background {@link com.renvora.android.setup.SetupActivity}
     */
    public void start(SetupActivity sa) {
        this.sa = sa;
    }



}
