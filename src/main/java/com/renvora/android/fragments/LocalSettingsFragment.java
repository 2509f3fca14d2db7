/*
 * Builds the app settings screen. It shows a list of media renderer devices, sized so every row is
 * visible, the login state of four cloud services, the app version and a contact link.
 * openFragment runs in both onCreate and onCreateView and fetches the service wrappers from the
 * activity's media service. onCreateView then inflates the layout, loadViewsRocki binds the views
 * and click handlers, and refresh fills the device list and sets each service's icons. refresh
 * writes to views and reads wrappers held in fields, so it only works after both openFragment and
 * loadViewsRocki have run.
 */
package com.renvora.android.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.RockiSettingsAdapter;
import com.renvora.android.cloud.deezer.DeezerWrapper;
import com.renvora.android.cloud.familystream.FamilystreamWrapper;
import com.renvora.android.cloud.lastfm.LastFMWrapper;
import com.renvora.android.cloud.soundcloud.SoundCloudWrapper;
import com.renvora.android.fragments.cloud.LoginFragment;
import com.renvora.android.objects.MediaRenderDevice;
import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class LocalSettingsFragment extends RockiFragment{

	private String currentIp;
	private RelativeLayout setupButton;
	private UpnpMediaRenderDevice currentDevice;
	private RockiFragmentActivity parentActivity;
	/**
	 * Set by openFragment from the activity's media service; refresh reads each one's
	 * authenticated flag to decide how that service's row looks.
	 */
	private DeezerWrapper deezer;
	private SoundCloudWrapper soundcloud;
	private LastFMWrapper lastfm;
	private FamilystreamWrapper familystream;
	/**
	 * For each service the colored and grey icons are shown as a pair, one visible and one gone,
	 * and the logout icon is visible only in the authenticated state.
	 */
	private ImageView deezerColor;
	private ImageView deezerGrey;
	private ImageView deezerLogout;
	private RelativeLayout deezerStatus;
	private ImageView soundcloudColor;
	private ImageView soundcloudGrey;
	private ImageView soundcloudLogout;
	private RelativeLayout soundcloudStatus;
	private ImageView lastfmColor;
	private ImageView lastfmGrey;
	private ImageView lastfmLogout;
	private RelativeLayout lastfmStatus;
	private ImageView familystreamColor;
	private ImageView familystreamGrey;
	private ImageView familystreamLogout;
	private RelativeLayout familystreamStatus;
	private TextView deezerTitle;
	private TextView lastfmTitle;
	private TextView familystreamTitle;
	private TextView soundcloudTitle;
	private TextView cloudServicesTitle;
	private TextView rockiSettingsTitle;
	private TextView mediaIndexingTitle;
	private SettingsManager sm;
	private TextView version;
	private TextView setupButtonText;
	private ListView rockiSettingsList;
	/**
	 * Snapshot of the service's device list, taken by refresh; the item click handler indexes it
	 * by list position, so it has to match the rows in the adapter built from it.
	 */
	private List<MediaRenderDevice> rockiListClone;
	private TextView nasTitle;
	private TextView appinfoTitle;
	private TextView contact;
	private TextView contactTitle;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Fetches the wrappers once the fragment exists; onCreateView calls openFragment again, so
		// each newly created view reads them afresh.
		openFragment();
	}
	
	private void openFragment() {
		// This local variable, not the field of the same name, holds the activity within this
		// method.
		RockiFragmentActivity parentActivity=((RockiFragmentActivity)getActivity());
		getTheme().setTitle(parentActivity
				.getString(R.string.app_settings_caps));
		parentActivity.setActivityColor("image", R.drawable.topbar);
		parentActivity.showNowPlayingBar();
		// All four wrappers come from the activity's media service, and refresh dereferences each
		// of them.
		deezer=parentActivity.getRockiMediaService().getDeezer();
		soundcloud=parentActivity.getRockiMediaService().getSoundCloud();
		lastfm=parentActivity.getRockiMediaService().getLastFM();
		familystream=parentActivity.getRockiMediaService().getFamilystream();
		
		
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final  Bundle savedInstanceState)
	{
		// Repeats on every view creation, so the title, top bar and wrappers are set before
		// refresh can use them.
		openFragment();
		RockiFragmentActivity parentActivity = ((RockiFragmentActivity)getActivity());
		View v;
			
			v=inflater.inflate(R.layout.localsettingsfragment, container, false);
			// Binds every view field first, because refresh writes to those fields.
			loadViewsRocki(v);
		// With no current renderer refresh is skipped, so the device list gets no adapter and the
		// cloud service icons keep their layout defaults.
		if(parentActivity.getRockiMediaService().getCurrentRenderer()
				!=null){
			refresh(parentActivity.getRockiMediaService().getCurrentRenderer());
		}
		return v;
		
	}
	
	
	/**
	 * Rebuilds the device list and the four cloud service rows from the activity's media service;
	 * the rows come from the service, and the argument passed in is not read in the body.
	 */
	public void refresh(MediaRenderDevice mediaRenderDevice) {
		
		final RockiFragmentActivity parentActivity = (RockiFragmentActivity)getActivity();
		// Every refresh hides the setup button, whatever the device list holds.
		setupButton.setVisibility(View.GONE);
		List<MediaRenderDevice> rockiList=parentActivity.getRockiMediaService().getMediaRenderDevices();
		// A new list holds the same device objects, so the click handler reads a fixed ordering
		// even if the service's own list changes afterwards.
		rockiListClone= new ArrayList<MediaRenderDevice>();
		for(MediaRenderDevice m:rockiList){
			rockiListClone.add(m);
		}
		RockiSettingsAdapter rockiAdapter= new RockiSettingsAdapter(parentActivity, rockiListClone);
		// The adapter highlights the row at the service's current renderer index, which refers to
		// the service's list, and the copy keeps that same order.
		rockiAdapter.setSelectedDevice(parentActivity.getRockiMediaService().
				getCurrentMediaRendererIndex());
		rockiSettingsList.setAdapter(rockiAdapter);
		rockiSettingsList.invalidate();
		// Size the list so that all devices show without scrolling
		int totalHeight = 0;
        for (int i = 0; i < rockiAdapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for each position, so
            // each one can be measured on its own.
            View listItem = rockiAdapter.getView(i, null, rockiSettingsList);
            // Unspecified in both directions, so each row reports its natural height.
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
		ViewGroup.LayoutParams params = rockiSettingsList.getLayoutParams();
        // Row heights plus one divider between each pair of rows; for example, three rows of 60 px
        // with a 2 px divider give 180 + 2 × 2 = 184 px.
        params.height = totalHeight + (rockiSettingsList.getDividerHeight() * (rockiAdapter.getCount() - 1));
        rockiSettingsList.setLayoutParams(params);
        rockiSettingsList.requestLayout();
        rockiSettingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows for local devices do nothing on click; any other device opens
				// RockiSettingsFragment, which is given the device only after loadFragment has
				// been called.
				if(!rockiListClone.get(position).isLocal()){
					MediaRenderDevice rocki=rockiListClone.get(position);
					RockiSettingsFragment rsf=new RockiSettingsFragment();
					parentActivity.loadFragment(rsf, true, true);
					rsf.loadRockiData(rocki);
				}
				
			}
		});
		
		
		// The same rule applies to each of the four services: authenticated means colored icon,
		// white title and logout shown; otherwise grey icon, light grey title and logout hidden.
		if (deezer.isAuthenticated()){
			deezerColor.setVisibility(View.VISIBLE);
			deezerGrey.setVisibility(View.GONE);
			deezerTitle.setTextColor(getResources().getColor(R.color.white));
			deezerLogout.setVisibility(View.VISIBLE);
		}
		else{
			deezerGrey.setVisibility(View.VISIBLE);
			deezerColor.setVisibility(View.GONE);
			deezerTitle.setTextColor(getResources().getColor(R.color.lightgrey));
			deezerLogout.setVisibility(View.GONE);
		}
		if (soundcloud.isAuthenticated()){
			soundcloudColor.setVisibility(View.VISIBLE);
			soundcloudGrey.setVisibility(View.GONE);
			soundcloudTitle.setTextColor(getResources().getColor(R.color.white));
			soundcloudLogout.setVisibility(View.VISIBLE);
		}
		else{
			soundcloudGrey.setVisibility(View.VISIBLE);
			soundcloudColor.setVisibility(View.GONE);
			soundcloudTitle.setTextColor(getResources().getColor(R.color.lightgrey));
			soundcloudLogout.setVisibility(View.GONE);
		}
		if (lastfm.isAuthenticated()){
			lastfmColor.setVisibility(View.VISIBLE);
			lastfmGrey.setVisibility(View.GONE);
			lastfmTitle.setTextColor(getResources().getColor(R.color.white));
			lastfmLogout.setVisibility(View.VISIBLE);
		}
		else{
			lastfmGrey.setVisibility(View.VISIBLE);
			lastfmColor.setVisibility(View.GONE);
			lastfmTitle.setTextColor(getResources().getColor(R.color.lightgrey));
			lastfmLogout.setVisibility(View.GONE);
		}
		if (familystream.isAuthenticated()){
			familystreamColor.setVisibility(View.VISIBLE);
			familystreamGrey.setVisibility(View.GONE);
			familystreamTitle.setTextColor(getResources().getColor(R.color.white));
			familystreamLogout.setVisibility(View.VISIBLE);
		}
		else{
			familystreamGrey.setVisibility(View.VISIBLE);
			familystreamColor.setVisibility(View.GONE);
			familystreamTitle.setTextColor(getResources().getColor(R.color.lightgrey));
			familystreamLogout.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
		RockiFragmentActivity parentActivity = ((RockiFragmentActivity)getActivity());
		// Leaving this screen makes sure the now playing bar is shown again.
		parentActivity.showNowPlayingBar();
		
	}
	/**
	 * Looks up every view used by refresh, applies the activity's typefaces and installs the click
	 * handlers; the handlers look up the activity again when they fire, rather than keeping the
	 * one captured here.
	 */
	private void loadViewsRocki(View v) {
		final RockiFragmentActivity parentActivity = ((RockiFragmentActivity)getActivity());
		setupButton=(RelativeLayout) v.findViewById(R.id.setupButton);
		rockiSettingsList=(ListView) v.findViewById(R.id.rockiSettingsList);
		setupButtonText=(TextView) v.findViewById(R.id.setupButtonText);
		setupButtonText.setTypeface(parentActivity.gothamLight);
		cloudServicesTitle=(TextView) v.findViewById(R.id.cloudServicesTitle);
		cloudServicesTitle.setTypeface(parentActivity.gothamMedium);
		mediaIndexingTitle=(TextView) v.findViewById(R.id.mediaIndexingTitle);
		mediaIndexingTitle.setTypeface(parentActivity.gothamMedium);
		rockiSettingsTitle=(TextView) v.findViewById(R.id.rockiSettingsTitle);
		rockiSettingsTitle.setTypeface(parentActivity.gothamMedium);
		cloudServicesTitle=(TextView) v.findViewById(R.id.cloudServicesTitle);
		cloudServicesTitle.setTypeface(parentActivity.gothamMedium);
		appinfoTitle=(TextView) v.findViewById(R.id.appinfoTitle);
		appinfoTitle.setTypeface(parentActivity.gothamMedium);
		nasTitle=(TextView) v.findViewById(R.id.nasTitle);
		nasTitle.setTypeface(parentActivity.gothamMedium);
		contactTitle=(TextView) v.findViewById(R.id.contactTitle);
		contactTitle.setTypeface(parentActivity.gothamMedium);
		
		deezerStatus=(RelativeLayout) v.findViewById(R.id.deezerStatus);
		// Tapping a service row opens the login screen for that service, whether or not it is
		// already authenticated.
		deezerStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity=((RockiFragmentActivity)getActivity());
				LoginFragment lf= new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.DEEZER);
				parentActivity.loadFragment(lf, true, true);
				
			}
		});
		deezerTitle=(TextView) v.findViewById(R.id.deezerTitle);
		deezerTitle.setTypeface(parentActivity.gothamLight);
		deezerColor=(ImageView) v.findViewById(R.id.deezerColor);
		deezerGrey=(ImageView) v.findViewById(R.id.deezerGrey);
		deezerLogout=(ImageView) v.findViewById(R.id.deezerLogout);
		// Logging out clears the wrapper's flag, opens the Deezer login screen and then clears the
		// stored token, so the saved login is also gone the next time the settings are loaded.
		deezerLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity=((RockiFragmentActivity)getActivity());
				parentActivity.getRockiMediaService().getDeezer().setAuthenticated(false);
				LoginFragment lf= new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.DEEZER);
				parentActivity.loadFragment(lf, true, true);
				parentActivity.getRockiMediaService().getSettingsManager().saveDeezerToken(null);
				
				
			}
		});
		soundcloudStatus=(RelativeLayout) v.findViewById(R.id.soundcloudStatus);
		soundcloudStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity=((RockiFragmentActivity)getActivity());
				LoginFragment lf= new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.SOUNDCLOUD);
				parentActivity.loadFragment(lf, true, true);
				
			}
		});
		soundcloudTitle=(TextView) v.findViewById(R.id.soundcloudTitle);
		soundcloudTitle.setTypeface(parentActivity.gothamLight);
		soundcloudColor=(ImageView) v.findViewById(R.id.soundcloudColor);
		soundcloudGrey=(ImageView) v.findViewById(R.id.soundcloudGrey);
		soundcloudLogout=(ImageView) v.findViewById(R.id.soundcloudLogout);
		// The SoundCloud logout clears both the stored password and the stored user name after the
		// login screen has been opened.
		soundcloudLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity=((RockiFragmentActivity)getActivity());
				parentActivity.getRockiMediaService().getSoundCloud().setAuthenticated(false);
				LoginFragment lf= new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.SOUNDCLOUD);
				parentActivity.loadFragment(lf, true, true);
				parentActivity.getRockiMediaService().getSettingsManager().
				saveSoundCloudPassword(null);
				parentActivity.getRockiMediaService().getSettingsManager().
				saveSoundCloudUserName(null);
				
			}
		});
		lastfmStatus=(RelativeLayout) v.findViewById(R.id.lastfmStatus);
		lastfmStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity=((RockiFragmentActivity)getActivity());
				LoginFragment lf= new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.LASTFM);
				parentActivity.loadFragment(lf, true, true);
				
			}
		});
		lastfmTitle=(TextView) v.findViewById(R.id.lastfmTitle);
		lastfmTitle.setTypeface(parentActivity.gothamLight);
		lastfmColor=(ImageView) v.findViewById(R.id.lastfmColor);
		lastfmGrey=(ImageView) v.findViewById(R.id.lastfmGrey);
		lastfmLogout=(ImageView) v.findViewById(R.id.lastfmLogout);
		// The Last.fm logout marks the wrapper as unauthenticated and clears the stored password
		// after the login screen has been opened.
		lastfmLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity=((RockiFragmentActivity)getActivity());
				parentActivity.getRockiMediaService().getLastFM().setAuthenticated(false);
				LoginFragment lf= new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.LASTFM);
				parentActivity.loadFragment(lf, true, true);
				parentActivity.getRockiMediaService().getSettingsManager().saveLastFMPassword(null);
				parentActivity.getRockiMediaService().getSettingsManager().
				saveLastFMPassword(null);
				
			}
		});
		familystreamStatus=(RelativeLayout) v.findViewById(R.id.familystreamStatus);
		// Only the Familystream row is made visible here; the other service rows keep the
		// visibility set in the layout.
		familystreamStatus.setVisibility(View.VISIBLE);
		familystreamStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity=((RockiFragmentActivity)getActivity());
				LoginFragment lf= new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.FAMILYSTREAM);
				parentActivity.loadFragment(lf, true, true);
				
			}
		});
		familystreamTitle=(TextView) v.findViewById(R.id.familystreamTitle);
		familystreamTitle.setTypeface(parentActivity.gothamLight);
		familystreamColor=(ImageView) v.findViewById(R.id.familystreamColor);
		familystreamGrey=(ImageView) v.findViewById(R.id.familystreamGrey);
		familystreamLogout=(ImageView) v.findViewById(R.id.familystreamLogout);
		// The Familystream logout clears the flag, opens the login screen and clears the stored
		// token.
		familystreamLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity=((RockiFragmentActivity)getActivity());
				parentActivity.getRockiMediaService().getFamilystream().setAuthenticated(false);
				LoginFragment lf= new LoginFragment();
				lf.setMode(LoginFragment.LOGINSERVICE.FAMILYSTREAM);
				parentActivity.loadFragment(lf, true, true);
				parentActivity.getRockiMediaService().getSettingsManager().saveFamilystreamToken(null);
				
			}
		});
		version=(TextView) v.findViewById(R.id.version);
		// Reads versionName from the app's own package; if the package lookup fails, a single
		// space is shown so the field is not left at its layout text.
		try {
		    PackageInfo pInfo = parentActivity.getPackageManager()
		    		.getPackageInfo(parentActivity.getPackageName(), 0);
		    version.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		    version.setText(" ");
		}
		contact=(TextView) v.findViewById(R.id.contact);
		contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
				    // ACTION_SENDTO with a mailto URI limits the choice to email apps, and the
				    // chooser lets the user pick one; if none can handle the intent, the exception
				    // is only logged.
				    Intent intent = new Intent(Intent.ACTION_SENDTO,
				            Uri.fromParts("mailto", "support@vendor.example", null));
				    intent.putExtra(Intent.EXTRA_SUBJECT, "Android App Feedback");
				    startActivity(Intent.createChooser(intent, "Choose an Email client :"));
				}
				catch(ActivityNotFoundException e) {
				    Log.v("There is no email client installed.", "");
				}
				
			}
		});
		
		
		
	}
	
	
	
}
