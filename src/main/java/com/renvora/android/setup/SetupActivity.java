/*
 * Hosts the device setup wizard as a series of fragments swapped into one container, and holds the
 * state those fragments share: the chosen access points and scan results, target SSID and
 * password, names, color, a mode per access point and the setup-all flag. Each startXFragment
 * method replaces the shown fragment through loadFragment and then calls that fragment's start
 * with this activity, so fragments read and write wizard state through the getters and setters
 * here. On creation it shows the welcome step and binds to RockiMediaService, which it then starts
 * by hand, marks as first run and exposes to fragments. Leaving the wizard opens
 * RockiFragmentActivity and finishes this one.
 */
package com.renvora.android.setup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.WifiAdapter;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.setup.fragments.AutoRebootFragment;
import com.renvora.android.setup.fragments.ColorFragment;
import com.renvora.android.setup.fragments.ManualRebootFragment;
import com.renvora.android.setup.fragments.NameFragment;
import com.renvora.android.setup.fragments.NoWifiFragment;
import com.renvora.android.setup.fragments.SwitchFragment;
import com.renvora.android.setup.fragments.WelcomeFragment;
import com.renvora.android.setup.fragments.WiFiScanFragment;
import com.renvora.android.setup.fragments.WiFiSetupFragment;

import java.util.HashMap;

public class SetupActivity extends FragmentActivity implements WifiAdapter.Host {


    /**
     * Values stored in apModeMap, one per string key that fragments put there.
     */
    public enum MODE {STANDALONE, JOIN}

    /**
     * Public typefaces read by fragments; loadFragment recreates all three from assets on every
     * call, so they are null until the first fragment is loaded.
     */
    public Typeface gothamLight;
    public Typeface gothamMedium;
    public Typeface gothamMono;

    private ScanResult selectedRockiAp;

    private String lastWifiNetwork;
    private String chosenColor;
    private String targetRockiName;
    private String currentRockiSSID;
    private String currentRockiName;
    private String targetConnectSSID;
    private String targetConnectPass;
    private ScanResult selectedScanResult;
    private String originalNetworkSSID;
    /**
     * Created once and exposed only through getApModeMap, so fragments fill it by changing the
     * returned map directly.
     */
    private HashMap<String, MODE> apModeMap = new HashMap<String, MODE>();
    private boolean setupAll = false;

    /**
     * Start id passed to onStartCommand when the service connects.
     */
    private static final int startId = 10;
    /**
     * Set in startService before binding and reused as the start intent once the service connects.
     */
    private Intent serviceStartIntent = null;

    private TextView detectorTextView;

    private Boolean rockiUpnpFound = false;

    private int rockiNetworkId = -1;

    /**
     * Null until the binding connects and again after disconnection, so fragments calling
     * getRockiMediaService too early get null.
     */
    private RockiMediaService rockiMediaService;

    public String getTargetConnectPass() {
        return targetConnectPass;
    }

    public void setTargetConnectPass(String targetConnectPass) {
        this.targetConnectPass = targetConnectPass;
    }

    public String getTargetConnectSSID() {
        return targetConnectSSID;
    }

    public void setTargetConnectSSID(String targetConnectSSID) {
        this.targetConnectSSID = targetConnectSSID;
    }

    public ScanResult getSelectedScanResult() {
        return selectedScanResult;
    }

    public void setSelectedScanResult(ScanResult selectedScanResult) {
        this.selectedScanResult = selectedScanResult;
    }

    public String getTargetRockiName() {
        return targetRockiName;
    }

    public void setTargetRockiName(String targetRockiName) {
        this.targetRockiName = targetRockiName;
    }

    public String getCurrentRockiName() {
        return currentRockiName;
    }

    public void setCurrentRockiName(String currentRockiName) {
        this.currentRockiName = currentRockiName;
    }

    public String getOriginalNetworkSSID() {
        return originalNetworkSSID;
    }

    public void setOriginalNetworkSSID(String originalNetworkSSID) {
        this.originalNetworkSSID = originalNetworkSSID;
    }

    public String getCurrentRockiSSID() {
        return currentRockiSSID;
    }

    public String getChosenColor() {
        return chosenColor;
    }

    public void setChosenColor(String color) {
        this.chosenColor = color;
    }

    public void setCurrentRockiSSID(String currentNetwork) {
        this.currentRockiSSID = currentNetwork;
    }

    public HashMap<String, MODE> getApModeMap() {
        return apModeMap;
    }

    public boolean isSetupAll() {
        return setupAll;
    }

    public void setSetupAll(boolean setupAll) {
        this.setupAll = setupAll;
    }

    public ScanResult getSelectedRockiAp() {
        return selectedRockiAp;
    }

    public void setSelectedRockiAp(ScanResult selectedRockiAp) {
        this.selectedRockiAp = selectedRockiAp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        WelcomeFragment wf = new WelcomeFragment();
        // The welcome step goes on the back stack with animation; start is called right after
        // loadFragment, whose commit only schedules the transaction.
        loadFragment(wf, true, true);
        wf.start(this);

        // Binding starts after the first fragment is shown, and the service reference arrives
        // later in onServiceConnected.
        startService();
    }

    /**
     * Class for interacting with the RockiMediaService interface
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            rockiMediaService = ((RockiMediaService.RockiServiceBinder) service).getService();
            // Because the service is only bound, not started, onStartCommand is called directly
            // here with the saved intent, a flags value of 1 and startId 10.
            rockiMediaService.onStartCommand(serviceStartIntent, 1, startId);
            // First run is marked in the settings every time the service connects.
            rockiMediaService.getSettingsManager().setFirstRun();
        }

        public void onServiceDisconnected(ComponentName className) {
            rockiMediaService = null;
        }
    };

    private void startService() {

        serviceStartIntent = new Intent(this, RockiMediaService.class);
        bindService(serviceStartIntent, mConnection, Context.BIND_AUTO_CREATE);

    }

    public void startWiFiScanFragment() {
        WiFiScanFragment wf = new WiFiScanFragment();
        // The scan step is kept off the back stack, so Back skips over it to the previous step.
        loadFragment(wf, false, true);
        wf.start(this);
    }

    public void startFirmwareUpdateFragment() {
        //TODO implement
    }

    public void startColorFragment() {
        ColorFragment cf = new ColorFragment();
        loadFragment(cf, true, true);

        cf.start(this);
    }

    public void startNameFragment() {
        NameFragment nf = new NameFragment();
        loadFragment(nf, true, true);
        nf.start(this);
    }

    public void startSwitchFragment() {
        SwitchFragment sf = new SwitchFragment();
        loadFragment(sf, true, true);
        sf.start(this);
    }

    public void startManualRebootFragment() {
        ManualRebootFragment mbf = new ManualRebootFragment();
        // Reboot steps are also kept off the back stack.
        loadFragment(mbf, false, true);
        mbf.start(this);
    }

    public void startAutoRebootFragment() {

        AutoRebootFragment abf = new AutoRebootFragment();
        loadFragment(abf, false, true);
        abf.start(this);

    }

    public void startSuccesFragment() {
        //TODO implement
    }

    public void startWiFiSetupFragment() {
        WiFiSetupFragment wsf = new WiFiSetupFragment();
        loadFragment(wsf, true, true);
        wsf.start(this);
    }

    public void startNoWifiFragment() {
        NoWifiFragment nwf = new NoWifiFragment();
        // Added to the back stack but shown without the slide-in animation.
        loadFragment(nwf, true, false);
        nwf.start(this);

    }

    public void startRockiFragmentActivity() {
        Intent i = new Intent(getBaseContext(), RockiFragmentActivity.class);
        startActivity(i);
        // Finishing after starting the main activity removes the wizard from the task, so Back
        // does not return to it.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds only while a service reference is held; once onServiceDisconnected has cleared
        // it, no unbind is attempted.
        if (mConnection != null && rockiMediaService != null) {
            unbindService(mConnection);
        }
    }

    public void loadFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        gothamLight = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Light.otf");
        gothamMedium = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Medium.otf");
        gothamMono = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Thin-MMC.otf");

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        // A null back stack name lets Back undo this replace.
        if (addToBackStack) {
            ft.addToBackStack(null);
        }

        if (animate) {
            // Animations are set before replace so they apply to this fragment change.
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.fadeout);
        }

        // Replace removes whatever fragment the container held before.
        ft.replace(R.id.setupFragmentContainer, fragment);
        ft.commit();
    }

    public RockiMediaService getRockiMediaService() {
        return rockiMediaService;
    }
}
