/*
 * Shows a login form for one of several music services. setMode picks the service and sets the
 * matching title and colours, and it has to run before the view is created. onCreateView inflates
 * that service's layout and binds the username field, the password field, the button and, for some
 * services, the progress bar. login reads the fields, swaps the button for the progress bar and
 * hands the credentials to that service's wrapper. Its LoginListener callbacks either open the
 * service's browsing fragment or mark the password field red and bring the button back. The
 * SettingsManager taken in onCreate stores Last.fm and SoundCloud credentials after a successful
 * login.
 */
package com.renvora.android.fragments.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cloud.deezer.DeezerWrapper;
import com.renvora.android.cloud.familystream.FamilystreamWrapper;
import com.renvora.android.cloud.lastfm.LastFMWrapper;
import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;
import com.renvora.android.cloud.soundcloud.listeners.LoginListener;
import com.renvora.android.fragments.LastFMFragment;
import com.renvora.android.fragments.RockiFragment;
import com.renvora.android.fragments.cloud.deezer.DeezerFragment;
import com.renvora.android.fragments.cloud.familystream.FamilystreamFragment;
import com.renvora.android.fragments.cloud.soundcloud.SoundCloudFragment;
import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.utils.SettingsManager;

public class LoginFragment extends RockiFragment {

	private TextView usernameTextView;
	private TextView passwordTextView;
	private ProgressBar progressBar;
	/**
	 * These hold the values read at the last login attempt, and the success callbacks read them
	 * back when saving credentials.
	 */
	private String username;
	private String password;

	/**
	 * Loaded in login and played on the password field by every loginFail callback.
	 */
	private Animation fadeIn;

	private SettingsManager sm;
	private Button loginButton;

	/**
	 * onCreateView and login both branch on this value, so it must be set through setMode before
	 * the view is inflated.
	 */
	public LOGINSERVICE currentService;
	private UpnpMediaRenderDevice currentDevice;

	public enum LOGINSERVICE {
		LASTFM, SPOTIFY, SKYJAM, SOUNDCLOUD, DEEZER, FAMILYSTREAM
	}
	
	/**
	 * These refer to wrappers owned by the media service rather than new instances, unlike the
	 * Last.fm and SoundCloud wrappers, which login creates.
	 */
	private DeezerWrapper dw;
	private FamilystreamWrapper fsw;

	/**
	 * Only LASTFM also sets the status colour. The other services change just the title and the
	 * activity colour.
	 */
	public void setMode(LOGINSERVICE LS) 
	{
		currentService = LS;
		if(currentService == LOGINSERVICE.LASTFM)
		{
			getTheme().setTitle("LAST.FM");
			getTheme().setActivityColor(R.color.lastfmred);
			getTheme().setStatusColor(R.color.lastfmred);
		}
		else if(currentService == LOGINSERVICE.SPOTIFY)
		{
			getTheme().setTitle("SPOTIFY");
			getTheme().setActivityColor(R.color.spotifygreen);
		}
		else if(currentService == LOGINSERVICE.SKYJAM)
		{
			getTheme().setTitle("GOOGLE MUSIC");
			getTheme().setActivityColor(R.color.googlemusicorange);
		}
		else if(currentService == LOGINSERVICE.SOUNDCLOUD)
		{
			getTheme().setTitle("SOUNDCLOUD");
			getTheme().setActivityColor(R.color.soundcloudorange);
		}
		else if(currentService == LOGINSERVICE.DEEZER)
		{
			getTheme().setTitle("DEEZER");
			getTheme().setActivityColor(R.color.deezergrey);
		}
		else if(currentService == LOGINSERVICE.FAMILYSTREAM)
		{
			getTheme().setTitle("FAMILYSTREAM");
			getTheme().setActivityColor(R.color.familystreamgreen);
		}
	}

	/**
	 * Brings the activity's now-playing bar back each time this screen pauses.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
		parentActivity.showNowPlayingBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RockiFragmentActivity rfa = ((RockiFragmentActivity) getActivity());
		// If the media service has no SettingsManager, sm stays null.
		if (rfa.getRockiMediaService().getSettingsManager() != null) {
			sm = rfa.getRockiMediaService().getSettingsManager();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
		// Placeholder view, replaced by the inflated layout in whichever branch matches
		// currentService.
		View v = new View(parentActivity);

		if(currentService == LOGINSERVICE.LASTFM)
		{
			v = inflater.inflate(R.layout.login_lastfm, container, false);

			usernameTextView = (TextView) v.findViewById(R.id.usernameLastFm);
			passwordTextView = (TextView) v.findViewById(R.id.passwordLastFm);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
			loginButton = (Button) v.findViewById(R.id.loginButton);
			loginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					login();
				}
			});
		}
		else if(currentService == LOGINSERVICE.SPOTIFY)
		{
			// The Spotify and Google Music layouts are bound without a progress bar lookup.
			v = inflater.inflate(R.layout.login_spotify, container, false);
			
			usernameTextView = (TextView) v.findViewById(R.id.usernameSpotify);
			passwordTextView = (TextView) v.findViewById(R.id.passwordSpotify);
			loginButton = (Button) v.findViewById(R.id.loginButton);
			loginButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					login();
				}
			});
		}
		else if(currentService == LOGINSERVICE.SKYJAM)
		{
			v = inflater.inflate(R.layout.login_googlemusic, container, false);
			
			usernameTextView = (TextView) v.findViewById(R.id.usernameGoogleMusic);
			passwordTextView = (TextView) v.findViewById(R.id.passwordGoogleMusic);
			loginButton = (Button) v.findViewById(R.id.loginButton);
			loginButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					login();
				}
			});
		}
		else if(currentService == LOGINSERVICE.SOUNDCLOUD)
		{
			v = inflater.inflate(R.layout.login_soundcloud, container, false);
			
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
			usernameTextView = (TextView) v.findViewById(R.id.usernameSoundCloud);
			passwordTextView = (TextView) v.findViewById(R.id.passwordSoundCloud);
			loginButton = (Button) v.findViewById(R.id.loginButton);
			loginButton.setOnClickListener(new View.OnClickListener() {
				
				// This listener does nothing, but the listener set below replaces it.
				@Override
				public void onClick(View v) {
				}
			});
		}
		else if(currentService == LOGINSERVICE.DEEZER)
		{
			v = inflater.inflate(R.layout.login_deezer, container, false);
			
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
			usernameTextView = (TextView) v.findViewById(R.id.usernameDeezer);
			passwordTextView = (TextView) v.findViewById(R.id.passwordDeezer);
			loginButton = (Button) v.findViewById(R.id.loginButton);
			loginButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					login();
				}
			});
		}
		else if(currentService == LOGINSERVICE.FAMILYSTREAM)
		{
			v = inflater.inflate(R.layout.login_familystream, container, false);
			
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
			usernameTextView = (TextView) v.findViewById(R.id.usernameFamilyStream);
			passwordTextView = (TextView) v.findViewById(R.id.passwordFamilyStream);
			loginButton = (Button) v.findViewById(R.id.loginButton);
			loginButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					login();
				}
			});
		}
		// This replaces whatever listener the branch attached, so every inflated layout's button
		// ends up calling login.
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				login();
			}
		});

		return v;
	}
	
	/**
	 * After the shared setup below, only LASTFM, SOUNDCLOUD, DEEZER and FAMILYSTREAM have a branch
	 * that starts a login.
	 */
	private void login() 
	{
		RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
		// The animation is loaded fresh on every attempt and kept in fadeIn for the failure
		// callbacks.
		fadeIn = AnimationUtils.loadAnimation(parentActivity, R.anim.fadein);
		username = usernameTextView.getText().toString();
		password = passwordTextView.getText().toString();
		// The button is hidden while a request is pending so it can't be pressed again. Every
		// loginFail callback makes it visible again.
		progressBar.setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.GONE);

		if(currentService == LOGINSERVICE.LASTFM)
		{
			// For Last.fm the credentials go to the media service and also to a separate
			// LastFMWrapper, whose listener reports the result.
			parentActivity.getRockiMediaService().loadLastFM(username, password);
			LastFMWrapper lfm = new LastFMWrapper(username, password);

			lfm.setLoginListener(new LoginListener() {

				@Override
				public void loginSuccess() 
				{
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());

					// The credentials are saved before the null-activity check, so they are stored
					// even if the fragment has already left its activity.
					sm.saveLastFMUserName(username);
					sm.saveLastFMPassword(password);

					// The callback can arrive after the fragment has been detached, as on failure.
					if (parentActivity == null)
						return;

					LastFMFragment lff = new LastFMFragment();
					parentActivity.loadFragment(lff, true, true);
					
					Toast.makeText(parentActivity, "Login success", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void loginFail() 
				{
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
					if (parentActivity != null) 
					{
						Toast.makeText(parentActivity, "Login failed", Toast.LENGTH_SHORT).show();
					}

					// setAnimation followed by startAnimation plays the fade as the red field
					// background appears. The progress bar becomes INVISIBLE rather than GONE, so
					// it keeps its layout space.
					passwordTextView.setAnimation(fadeIn);
					passwordTextView.setBackgroundResource(R.drawable.fieldred);
					passwordTextView.startAnimation(fadeIn);
					progressBar.setVisibility(View.INVISIBLE);
					loginButton.setVisibility(View.VISIBLE);
				}
			});
		}
		else if(currentService == LOGINSERVICE.SOUNDCLOUD)
		{
			// Here the listener is attached before the wrapper is handed to the media service
			// through setSoundCloud.
			SoundCloudWrapper sc = new SoundCloudWrapper(username, password);
			sc.setLoginListener(new LoginListener() {
				
				@Override
				public void loginSuccess() 
				{
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
					
					// Same order as Last.fm: the credentials are persisted before checking whether
					// the fragment is still attached.
					sm.saveSoundCloudUserName(username);
					sm.saveSoundCloudPassword(password);

					if (parentActivity == null)
						return;
					
					Toast.makeText(parentActivity, "Login success", Toast.LENGTH_SHORT).show();
					
					SoundCloudFragment scf = new SoundCloudFragment();
					parentActivity.loadFragment(scf, true, true);
				}
				
				@Override
				public void loginFail() 
				{
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
					if (parentActivity != null) 
					{
						Toast.makeText(parentActivity, "Login failed", Toast.LENGTH_SHORT).show();
					}

					passwordTextView.setAnimation(fadeIn);
					passwordTextView.setBackgroundResource(R.drawable.fieldred);
					passwordTextView.startAnimation(fadeIn);
					loginButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
			
			parentActivity.getRockiMediaService().setSoundCloud(sc);
			// These repeat the visibility changes already made at the top of login.
			loginButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if(currentService == LOGINSERVICE.DEEZER)
		{
			// These repeat the reads and UI changes at the top of login, so username and password
			// are unchanged.
			fadeIn = AnimationUtils.loadAnimation(parentActivity, R.anim.fadein);
			username = usernameTextView.getText().toString();
			password = passwordTextView.getText().toString();
			progressBar.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			
			dw = parentActivity.getRockiMediaService().getDeezer();
			// deezerLogin is called before setLoginListener, so the login is started before this
			// fragment's listener is attached.
			dw.deezerLogin(parentActivity, username, password);
			dw.setLoginListener(new LoginListener() {
				
				@Override
				public void loginSuccess() 
				{
					// Deezer success does not save the credentials through sm. It only opens the
					// Deezer fragment.
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());

					if (parentActivity == null)
						return;

					Toast.makeText(parentActivity, "Login success", Toast.LENGTH_SHORT).show();

					DeezerFragment df = new DeezerFragment();
					parentActivity.loadFragment(df, true, true);
				}
				
				@Override
				public void loginFail() 
				{
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
					if (parentActivity != null) 
					{
						Toast.makeText(parentActivity, "Login failed", Toast.LENGTH_SHORT).show();
					}

					passwordTextView.setAnimation(fadeIn);
					passwordTextView.setBackgroundResource(R.drawable.fieldred);
					passwordTextView.startAnimation(fadeIn);
					loginButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
			// Repeats the button and progress bar state that was already set at the top of login.
			loginButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if(currentService == LOGINSERVICE.FAMILYSTREAM)
		{
			fadeIn = AnimationUtils.loadAnimation(parentActivity, R.anim.fadein);
			username = usernameTextView.getText().toString();
			password = passwordTextView.getText().toString();
			progressBar.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			
			// Familystream also uses the media service's own wrapper and logs in through its
			// familystreamLogin method.
			fsw = parentActivity.getRockiMediaService().getFamilystream();
			// As with Deezer, the login is started before the listener below is attached.
			fsw.familystreamLogin(parentActivity, username, password);
			fsw.setLoginListener(new LoginListener() {
				
				@Override
				public void loginSuccess() 
				{
					// As with Deezer, a successful Familystream login stores no credentials here.
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());

					if (parentActivity == null)
						return;

					Toast.makeText(parentActivity, "Login success", Toast.LENGTH_SHORT).show();

					FamilystreamFragment fsf = new FamilystreamFragment();
					parentActivity.loadFragment(fsf, true, true);
				}
				
				@Override
				public void loginFail() 
				{
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
					if (parentActivity != null) 
					{
						Toast.makeText(parentActivity, "Login failed", Toast.LENGTH_SHORT).show();
					}

					passwordTextView.setAnimation(fadeIn);
					passwordTextView.setBackgroundResource(R.drawable.fieldred);
					passwordTextView.startAnimation(fadeIn);
					loginButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
			// Repeats the button and progress bar state that was already set earlier in login.
			loginButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty override: this screen has nothing to refresh when asked to update.
	 */
	@Override
	public void updateViews() {
	}
}
