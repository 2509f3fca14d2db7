package com.renvora.android.setup.fragments;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.setup.SetupActivity;

/**
 * NoWifiFragment that asks the user to turn on WiFi through the Android
 * settings or to skip the setup. Continues with the WiFi scan once WiFi is enabled
 */
public class NoWifiFragment extends Fragment {

    private SetupActivity sa;

    private TextView wifiOn;

    private Button wifiSettingsButton;

    private Button skipButton;

    private View curView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setup_nowififragment, container, false);
        curView = v;
        loadViews();

        return v;
    }

    /**
     * Loads all necessary Views and their content
     */
    public void loadViews() {
        wifiOn = (TextView) curView.findViewById(R.id.wifiOn);
        wifiOn.setTypeface(sa.gothamLight);

        wifiSettingsButton = (Button) curView.findViewById(R.id.wifiSettingsButton);
        wifiSettingsButton.setTypeface(sa.gothamLight);
        wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system WiFi picker; when the user comes back, onResume checks WiFi
                // again.
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });

        skipButton = (Button) curView.findViewById(R.id.skipButton);
        skipButton.setTypeface(sa.gothamLight);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves setup without WiFi being enabled.
                sa.startRockiFragmentActivity();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so with WiFi already on the user goes
        // straight to the scan.
        if (sa.getRockiMediaService().getWifiManager().isWifiEnabled()) {
            WiFiScanFragment wsf = new WiFiScanFragment();
            // The new fragment needs the activity before its view is created.
            wsf.start(sa);
            sa.loadFragment(wsf, false, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the NoWifiFragment and injects all dependencies
     * @param sa the background {@link com.renvora.android.setup.SetupActivity}
     */
    public void start(SetupActivity sa) {
        this.sa = sa;
    }
}
