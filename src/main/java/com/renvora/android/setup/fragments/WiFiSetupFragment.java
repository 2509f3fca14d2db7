/*
 * start(sa) must inject the SetupActivity before the view is made, since loadViews reads its
 * typefaces and service. The spinner keeps the chosen ScanResult in mSelectedAP. The connect
 * button hands it to setWifiSettings, which maps its capabilities to a security mode, checks the
 * password, records the target on the activity and launches a SetupSSIDChanger. That task's result
 * picks the next setup fragment, and onDestroy cancels the task if the fragment goes away first.
 */
package com.renvora.android.setup.fragments;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.adapters.WiFiSpinnerAdapter;
import com.renvora.android.setup.SetupActivity;
import com.renvora.android.setup.deps.SetupFragmentInterface;
import com.renvora.android.setup.threads.HTTPSSIDChanger;
import com.renvora.android.utils.SettingsManager;

/**
 * WiFiSetupFragment where the user picks the home network ROCKI joins and types its password.
 * Both go to ROCKI; the setup continues with the automatic reboot when ROCKI took them and
 * with the manual reboot when it did not answer
 */
public class WiFiSetupFragment extends Fragment implements SetupFragmentInterface {

    private SetupActivity sa;
    private View curView;
    private TextView setupWifiTitleText;
    private TextView setupWifiText;
    private Spinner networkSpinner;
    private WiFiSpinnerAdapter spinnerAdapter;
    private EditText setup_wifipassword;
    private ProgressBar pb;
    private Button connectButton;
    /**
     * Null until the spinner reports a selection; the connect button does nothing while it stays
     * null.
     */
    private ScanResult mSelectedAP;
    /**
     * Kept so that onDestroy can cancel a request that is still running.
     */
    private SetupSSIDChanger changer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setup_wififragment, container, false);
        curView = v;
        // Runs after curView is set, since loadViews looks up every view in it.
        loadViews();
        return v;
    }

    @Override
    public void loadViews() {
        setupWifiTitleText = (TextView) curView.findViewById(R.id.setupWifiTitleText);
        setupWifiTitleText.setTypeface(sa.gothamLight);

        setupWifiText = (TextView) curView.findViewById(R.id.setupWifiText);
        setupWifiText.setTypeface(sa.gothamMedium);

        pb = (ProgressBar) curView.findViewById(R.id.progressBar1);
        setup_wifipassword = (EditText) curView.findViewById(R.id.setup_wifipassword);
        setup_wifipassword.setTypeface(sa.gothamLight);

        // The home networks the phone sees, without the Rocki hotspots, as the hotspot dialog
        // lists them.
        networkSpinner = (Spinner) curView.findViewById(R.id.setup_wifinetworkspinner);
        spinnerAdapter = new WiFiSpinnerAdapter(sa, sa.getRockiMediaService().getFilteredApList());
        networkSpinner.setAdapter(spinnerAdapter);
        networkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaced on every selection, so the button sends the network shown last.
                mSelectedAP = spinnerAdapter.getScanResultAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        connectButton = (Button) curView.findViewById(R.id.connectbutton);
        connectButton.setTypeface(sa.gothamLight);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedAP != null) {
                    setWifiSettings();
                }
            }
        });
    }

    /**
     * Sends the chosen network and password to ROCKI with the hotspot dialog's security mapping.
     */
    private void setWifiSettings() {
        String password = setup_wifipassword.getText().toString();
        HTTPSSIDChanger.SECURITYMODE secMode;
        // WPA is tested before WEP, so capabilities such as [WPA2-PSK-CCMP][ESS] map to WPA; a
        // string with neither, such as [ESS], counts as an open network.
        if (mSelectedAP.capabilities.contains("WPA")) {
            secMode = HTTPSSIDChanger.SECURITYMODE.WPA;
        } else if (mSelectedAP.capabilities.contains("WEP")) {
            secMode = HTTPSSIDChanger.SECURITYMODE.WEP;
        } else {
            secMode = HTTPSSIDChanger.SECURITYMODE.NOENCRYPTION;
        }
        // An empty password is refused only for WPA or WEP; an open network goes ahead with an
        // empty string.
        if (password.length() == 0 && secMode != HTTPSSIDChanger.SECURITYMODE.NOENCRYPTION) {
            Toast.makeText(sa, getString(R.string.failed_to_set_wifi), Toast.LENGTH_SHORT).show();
            return;
        }
        // Recorded on the activity before the request starts, so the target is known whichever
        // reboot fragment follows.
        sa.setTargetConnectSSID(mSelectedAP.SSID);
        sa.setTargetConnectPass(password);
        pb.setVisibility(View.VISIBLE);
        // Disabled so that a second tap cannot start another request while this one is running.
        connectButton.setEnabled(false);

        changer = new SetupSSIDChanger(mSelectedAP.SSID, password, secMode);
        changer.execute("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (changer != null) {
            // cancel(true) may interrupt the task, and a cancelled AsyncTask skips onPostExecute,
            // so no reboot fragment is started for a destroyed fragment.
            changer.cancel(true);
        }
    }

    /**
     * Starts the WiFiSetupFragment and injects all dependencies
     * @param sa the background {@link com.renvora.android.setup.SetupActivity}
     */
    @Override
    public void start(SetupActivity sa) {
        // Must run before onCreateView, because loadViews dereferences sa immediately.
        this.sa = sa;
    }

    private class SetupSSIDChanger extends HTTPSSIDChanger {

        public SetupSSIDChanger(String targetSSID, String password, SECURITYMODE secMode) {
            // Reads the Rocki name, the current Rocki SSID and the setup address from sa at
            // construction, so sa must already be set.
            super(sa, targetSSID, sa.getTargetRockiName(), sa.getCurrentRockiSSID(),
                    new SettingsManager(sa).getSetupAddress(), password, secMode);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                sa.startAutoRebootFragment();
            } else {
                sa.startManualRebootFragment();
            }
        }
    }
}
