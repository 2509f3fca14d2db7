package com.renvora.android.setup.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.setup.SetupActivity;

/**
 * This fragment informs the user about the possibility to just unplug the ROCKI Hardware
 * and plug it back in again as a manual way to reboot it.
 */
public class ManualRebootFragment extends Fragment {

    private SetupActivity sa;

    private TextView bootTitle;

    private TextView bootText;

    private View curView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setup_manualrebootfragment, container, false);
		curView = v;
		// start(sa) must run first, because loadViews reads typefaces from sa.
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
     * Starts the ManualRebootFragment and injects all dependencies
     * @param sa the background {@link com.renvora.android.setup.SetupActivity}
     */
    public void start(SetupActivity sa) {
        // Only stores the reference; it must be set before the view is created, as loadViews
        // depends on it.
        this.sa = sa;
    }


}
