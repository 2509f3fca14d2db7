/*
 * Shows the SoundCloud account screen, with the user's name and avatar, a logout button and a
 * playlist import button. The constructor puts the orange colour and title into the fragment's
 * theme before any lifecycle call runs. onCreateView hides the auto-sync, subscriptions, stream
 * and genre-stream widgets, so only logout and import stay active. Import runs a
 * SoundCloudImportThread subclass that shows the progress bar while it runs and hides it when it
 * ends. When the screen pauses, the parent activity is told to show its now-playing bar.
 */
package com.renvora.android.fragments.cloud.soundcloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.soundcloud.threads.SoundCloudImportThread;
import com.renvora.android.fragments.RockiFragment;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.utils.BasImageLoader;
import com.renvora.android.utils.Util;

public class SoundCloudFragment extends RockiFragment {

    private CheckBox autoSyncCheckbox;
    private ProgressBar syncProgressBar;
    private TextView usernameText;
    private Button streamButton;
    private Button soundcloudsubscriptionsbutton;
    private Button genreStreamButton;
    private Button importPlaylistsButton;

    // shows the progress bar while the import runs
    private class CustomSoundCloudImportThread extends SoundCloudImportThread {

        /**
         * Shows the bar first and then lets the base class run its own start step.
         */
        @Override
        protected void onPreExecute() {
            syncProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Passes the service and the dialog flag on unchanged.
         */
        public CustomSoundCloudImportThread(RockiMediaService rms, boolean showDialog) {
            super(rms, showDialog);
        }

        /**
         * Hides the bar whatever the result is. The bar is the outer fragment's field, set in
         * onCreateView, so an import can only be started once the view exists, which the click
         * handler ensures.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            syncProgressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

    }

    /**
     * The theme is set up at construction, so the colours and title are ready before the fragment
     * is attached.
     */
    public SoundCloudFragment() {
        getTheme().setActivityColor(R.color.soundcloudorange);
        getTheme().setStatusColor(R.color.soundcloudorange);
        getTheme().setTitle("SOUNDCLOUD");
    }

    /**
     * Runs each time the screen leaves the foreground, so the now-playing bar comes back for
     * whatever screen follows.
     */
    @Override
    public void onPause() {
        super.onPause();
        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
        parentActivity.showNowPlayingBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusTintResource(R.color.soundcloudorange);
        // The status bar takes the SoundCloud colour and the navigation bar takes the grey colour.
        setNavigationTintResource(R.color.rockigrey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.soundcloudfragment, container, false);

        RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

        autoSyncCheckbox = (CheckBox) v.findViewById(R.id.autoSyncCheckbox);
        autoSyncCheckbox.setTypeface(parentActivity.gothamLight);
        autoSyncCheckbox.setVisibility(View.GONE);

        final ImageView soundcloudAvatar = (ImageView) v.findViewById(R.id.soundcloudAvatar);

        usernameText = (TextView) v.findViewById(R.id.usernameText);
        usernameText.setTypeface(parentActivity.gothamMedium);

        ImageView logOutButton = (ImageView) v.findViewById(R.id.logoutButton);
        // Logout clears SoundCloud authentication, opens a login fragment in SoundCloud mode, then
        // overwrites the stored password and user name with the text "null".
        logOutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                parentActivity.getRockiMediaService().getSoundCloud().setAuthenticated(false);
                LoginFragment lf = new LoginFragment();
                lf.setMode(LoginFragment.LOGINSERVICE.SOUNDCLOUD);

                parentActivity.loadFragment(lf, true, true);

                parentActivity.getRockiMediaService().getSettingsManager().saveSoundCloudPassword("null");
                parentActivity.getRockiMediaService().getSettingsManager().saveSoundCloudUserName("null");
            }

        });

        soundcloudsubscriptionsbutton = (Button) v.findViewById(R.id.soundcloudsubscriptionsbutton);
        soundcloudsubscriptionsbutton.setTypeface(parentActivity.gothamLight);
        soundcloudsubscriptionsbutton.setVisibility(View.GONE);

        syncProgressBar = (ProgressBar) v.findViewById(R.id.syncProgressBar);
        // Starts hidden; only the import thread's start and end steps toggle it.
        syncProgressBar.setVisibility(View.GONE);

        streamButton = (Button) v.findViewById(R.id.soundcloudstreambutton);
        streamButton.setTypeface(parentActivity.gothamLight);
        streamButton.setVisibility(View.GONE);

        importPlaylistsButton = (Button) v.findViewById(R.id.importsoundcloudplaylists);
        importPlaylistsButton.setTypeface(parentActivity.gothamLight);

        importPlaylistsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
                // Each click builds a new import object with its dialog flag set and starts it
                // with an empty argument array, so repeated clicks start separate imports.
                SoundCloudImportThread scit = new CustomSoundCloudImportThread(parentActivity.getRockiMediaService(), true);
                scit.execute(new String[0]);
            }
        });

        genreStreamButton = (Button) v.findViewById(R.id.soundcloudgenrestreambutton);
        genreStreamButton.setTypeface(parentActivity.gothamLight);
        genreStreamButton.setVisibility(View.GONE);

        // Needs the service to hold a SoundCloud user object; the name is read once, because
        // updateViews is empty.
        usernameText.setText(parentActivity.getRockiMediaService().getSoundCloud().getUser().getUsername());

        BasImageLoader bil = new BasImageLoader(parentActivity);
        // The avatar is drawn at 60 dp on each side, converted to pixels for this device and cut
        // to whole pixels by the int cast.
        bil.displayImage(parentActivity.getRockiMediaService().getSoundCloud().getUser().getAvatar_url(), parentActivity, null, soundcloudAvatar,
                (int) Util.dipToPixels(parentActivity, 60.0F), (int) Util.dipToPixels(parentActivity, 60.0F), false, false);

        return v;
    }

    /**
     * Empty, so nothing on this screen is refreshed after its view is created.
     */
    @Override
    public void updateViews() {
    }

}
