/*
 * Shows the Last.fm screen, where the user picks which media render device scrobbles and can log
 * out. onCreate sets the activity title and red colours. onCreateView inflates the layout, sets
 * fonts, wires the logout button and shows the last scrobbled song title. onActivityCreated then
 * builds the device spinner from the service's renderers, preselects the stored scrobble device by
 * full name and writes later choices back to the service. onActivityCreated reads getView(), so it
 * depends on onCreateView having already returned the layout.
 */
package com.renvora.android.fragments.cloud.lastfm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.LastFMSpinnerAdapter;
import com.renvora.android.fragments.RockiFragment;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.objects.MediaRenderDevice;

public class LastFMFragment extends RockiFragment {

    /**
     * Adapter index of the stored scrobble device, or -1 when none is stored or no name matches;
     * it is used only to preselect the spinner.
     */
    private int scrobblePos = -1;

    private TextView deviceTitle;
    private TextView lastScrobbledText;
    private TextView lastScrobbled;
    private Button playListsButton;
    private LastFMSpinnerAdapter lastFmSpinnerAdapter;
    /**
     * Stays false until the first selection callback has been swallowed, so that callback never
     * changes the scrobble device.
     */
    private boolean spinnerInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

        parentActivity.setActivityTitle("LAST.FM");
        parentActivity.setActivityColor("color", getResources().getColor(R.color.lastfmred));

        setStatusTintResource(R.color.lastfmred);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

        // The renderer list is taken from the service once per activity creation, so devices found
        // later are not shown until the screen is rebuilt.
        lastFmSpinnerAdapter = new LastFMSpinnerAdapter(parentActivity, parentActivity.getRockiMediaService().getMediaRenderDevices());

        if (parentActivity.getRockiMediaService().getSettingsManager().getScrobbleDevice() != null) {
            // Compares each renderer's full name with the stored name and has no break, so the
            // last match wins; for example, names [A, B, A] with A stored give scrobblePos 2.
            int i = 0;
            for (MediaRenderDevice mrd : lastFmSpinnerAdapter.getAllMediaRenderers()) {
                if (mrd.getFullName().equals(parentActivity.getRockiMediaService().getSettingsManager().getScrobbleDevice())) {
                    scrobblePos = i;
                }
                i++;
            }
        }

        final Spinner lastFmspinner = (Spinner) getView().findViewById(R.id.lastfmspinner);
        lastFmspinner.setAdapter(lastFmSpinnerAdapter);
        lastFmspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the first callback comes from the spinner's own setup and is ignored
                if (spinnerInit) {
                    // Maps the spinner position back to its renderer through the same adapter and
                    // passes it to the service as the new scrobble device.
                    RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                    parentActivity.getRockiMediaService().setScrobbleDevice(lastFmSpinnerAdapter.getMediaRendererAtPosition(position));
                } else {
                    spinnerInit = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Only preselects when a name matched; otherwise the spinner keeps its default item, and
        // the ignored first callback keeps that default from being saved.
        if (scrobblePos > -1) {
            lastFmspinner.setSelection(scrobblePos);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false), because the fragment system attaches the returned
        // view itself.
        View v = inflater.inflate(R.layout.lastfmfragment, container, false);
        lastScrobbled = (TextView) v.findViewById(R.id.lastScrobbledSongTitle);

        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

        ImageView logOutButton = (ImageView) v.findViewById(R.id.logoutButton);
        // Logout clears the service's Last.fm authentication, opens a login fragment in Last.fm
        // mode, then overwrites the stored password with the text "null".
        logOutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

                parentActivity.getRockiMediaService().getLastFM().setAuthenticated(false);
                LoginFragment lf = new LoginFragment();
                lf.setMode(LoginFragment.LOGINSERVICE.LASTFM);

                parentActivity.loadFragment(lf, true, true);

                parentActivity.getRockiMediaService().getSettingsManager().saveLastFMPassword("null");
                parentActivity.getRockiMediaService().getSettingsManager().saveLastFMPassword("null");
            }

        });

        lastScrobbled.setTypeface(parentActivity.gothamLight);

        deviceTitle = (TextView) v.findViewById(R.id.deviceTitle);
        deviceTitle.setTypeface(parentActivity.gothamLight);

        lastScrobbledText = (TextView) v.findViewById(R.id.lastScrobbledText);
        lastScrobbledText.setTypeface(parentActivity.gothamLight);

        playListsButton = (Button) v.findViewById(R.id.lastfmplaylists);
        playListsButton.setTypeface(parentActivity.gothamLight);

        // Both checks are needed: with no scrobble device, or nothing scrobbled yet, the title
        // view keeps whatever text the layout gives it.
        if (parentActivity.getRockiMediaService().getScrobbleDevice() != null) {
            if (parentActivity.getRockiMediaService().getScrobbleDevice().getLastScrobbleSong() != null) {
                lastScrobbled.setText(parentActivity.getRockiMediaService().getScrobbleDevice().getLastScrobbleSong().getTitle());
            }
        }

        return v;
    }

    /**
     * Left empty, so this screen's text is set only when its view is created.
     */
    @Override
    public void updateViews() {
    }

}
