/*
 * Shows a setup screen and, as soon as its view is created, starts a RebootRockiThread task with
 * the setup address from SettingsManager, then cancels that task when the fragment is destroyed.
 * The view takes its fonts from the injected SetupActivity. start must be called before the view
 * is created, because loadViews reads the typefaces from sa during onCreateView.
 */
package com.renvora.android.setup.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvora.android.utils.SettingsManager;
import com.renvora.android.R;
import com.renvora.android.cgi.threads.RebootRockiThread;
import com.renvora.android.setup.SetupActivity;

public class AutoRebootFragment extends Fragment {

    /**
     * Set only by start and read by loadViews for the shared typefaces.
     */
    private SetupActivity sa;

    private TextView autoBootTitle;

    private TextView autoBootText;

    private View curView;

    private RebootRockiThread rrt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setup_autorebootfragment, container, false);
		curView = v;
		loadViews();

        // Kept in a field so onDestroy can cancel the same task that was started here.
        rrt = new RebootRockiThread();
        rrt.execute(new SettingsManager(getActivity()).getSetupAddress());
		
		return v;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        rrt.cancel(true);
    }

    /**
     * Loads all necessary Views and their content
     */
    public void loadViews() {
        autoBootTitle = (TextView) curView.findViewById(R.id.autoBootTitle);
        autoBootTitle.setTypeface(sa.gothamLight);

        autoBootText  = (TextView) curView.findViewById(R.id.autoBootText);
        autoBootText.setTypeface(sa.gothamMedium);
        autoBootText.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the AutoRebootFragment and injects all dependencies
     * @param sa the background {@link com.renvora.android.setup.SetupActivity}
     */
    public void start(SetupActivity sa) {
        this.sa = sa;
    }

}
