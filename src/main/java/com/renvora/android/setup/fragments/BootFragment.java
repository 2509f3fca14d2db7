package com.renvora.android.setup.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvora.android.utils.SettingsManager;
import com.renvora.android.R;
import com.renvora.android.cgi.threads.SetLedThread;
import com.renvora.android.setup.SetupActivity;

/**
 * BootFragment the user sees right after ROCKI's reboot. Sets ROCKI's LED on creation
 * and asks the user to leave ROCKI untouched during the setup process
 */
public class BootFragment extends Fragment {

    private SetupActivity sa;

    private TextView bootTitle;

    private TextView bootText;

    private View curView;

    private SetLedThread slt;

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {

        // Issued before the view is inflated, so the LED request starts even when the view setup
        // comes later.
        slt = new SetLedThread(new SettingsManager(getActivity()).getSetupAddress(), 2, 0);
        // From API 11, execute() runs tasks one at a time, so the pool executor lets this run
        // beside other requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            slt.executeOnExecutor(SetLedThread.THREAD_POOL_EXECUTOR, "");
        } else {
            slt.execute("");
        }

        View v = inflater.inflate(R.layout.setup_bootfragment, container, false);
        curView = v;
        loadViews();
        return v;
    }

    /**
     * Loads all necessary Views and their content
     */
    public void loadViews() {
        bootTitle = (TextView) curView.findViewById(R.id.bootTitle);
        bootTitle.setTypeface(sa.gothamLight);

        bootText  = (TextView) curView.findViewById(R.id.bootText);
        bootText.setTypeface(sa.gothamMedium);
        bootText.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the BootFragment and injects all dependencies
     * @param sa the background {@link com.renvora.android.setup.SetupActivity}
     */
    public void start(SetupActivity sa) {
        this.sa = sa;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // slt is only assigned in onCreateView; cancel(true) may interrupt a request already
        // running.
        slt.cancel(true);
    }
}
