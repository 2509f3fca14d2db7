/*
 * Settings screen for one networked speaker device, reached by its IP address. loadRockiData
 * stores the device, its name and its address in fields. onCreateView then inflates the layout,
 * wires every button and calls refresh, so loadRockiData must have stored a non-local device
 * before the view is built. Each button starts a background task for name, reboot, access-point
 * mode, LED or voice-feedback changes. The screen switches between two states: showSettings shows
 * the controls, and showProgress hides them behind a progress message. The name and red-LED tasks
 * chain follow-up tasks from their onPostExecute.
 */
package com.renvora.android.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.cgi.threads.RebootRockiThread;
import com.renvora.android.cgi.threads.SetAPModeThread;
import com.renvora.android.cgi.threads.SetLedThread;
import com.renvora.android.cgi.threads.SetNameThread;
import com.renvora.android.cgi.threads.SetVoiceFeedbackThread;
import com.renvora.android.objects.MediaRenderDevice;
import com.renvora.android.objects.UpnpMediaRenderDevice;

public class RockiSettingsFragment extends RockiFragment {

	private EditText setup_name;
	private Button rebootRocki;
	private Button saveRebootButton;
	private Button apMode;
	private Button redOn;
	private Button greenOn;
	private Button redBlink;
	private Button greenBlink;
	private Button redOff;
	private Button greenOff;
	private Button ledNormal;
	private Button voiceFeedbackOn;
	private Button voiceFeedbackOff;
	
	private Spinner colorSpinner;
	private TextView rockiIp;
	private TextView backText;
	private TextView rockiSettingsText;
	private TextView apModeText;
	private TextView settingsLed;
	private TextView vfSettings;

	private TextView progressText;
	private TextView rebootText;
	private ProgressBar rebootProgress;
	private RelativeLayout progressLayout;
	/**
	 * Only declared; nothing in this class reads or writes it.
	 */
	private String currentColor;

	/**
	 * Name sent by the last save click: the "ROCKI_" prefix plus the text typed into setup_name.
	 */
	private String name;
	/**
	 * Host address copied from the device in loadRockiData; every task in this class is sent to
	 * this address.
	 */
	private String currentIp;
	/**
	 * Starts as "" so the hint built in showSettings has no device name if loadRockiData stored no
	 * device.
	 */
	private String currentName = "";

    /**
     * The task fields keep the most recent task of each kind; each click replaces the reference
     * with a new task. sgreenlt is also reassigned by the follow-up in CustomSetLedThread.
     */
    private SetAPModeThread apmodet;
	private SetLedThread sredlt;
	private SetLedThread sgreenlt;
	private SetVoiceFeedbackThread voicefbt;	
	private CustomRebootRockiThread crrt;
	
	private SetNameThread snt;

	private UpnpMediaRenderDevice currentDevice;
	
	/**
	 * Only a non-local device updates the fields. For a local device, currentDevice, currentName
	 * and currentIp keep their previous values. The cast assumes every non-local MediaRenderDevice
	 * here is a UpnpMediaRenderDevice.
	 */
	public void loadRockiData(MediaRenderDevice rocki) {
		if (!rocki.isLocal()) {	    	
	    	currentDevice = (UpnpMediaRenderDevice) rocki;
	    	Log.v(currentDevice.getFullName(), currentDevice.getHostAddress());

			currentName = currentDevice.getFullName();
			currentIp = currentDevice.getHostAddress();		
	    }
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        // Sets the title and top-bar image and shows the now-playing bar. loadViewsRocki sets the
        // same title and image again when the view is built.
        final RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());

        getTheme().setTitle(parentActivity.getString(R.string.caps_settings));
        parentActivity.setActivityColor("image", R.drawable.topbar);

    	parentActivity.showNowPlayingBar();

    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
 
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.rockisettingsfragment, container, false);
        // Wiring the views ends with refresh, so this call also shows the settings state straight
        // away.
        loadViewsRocki(rootView);
        setStatusTintResource(R.color.rockigreen);
        setNavigationTintResource(R.color.rockigrey);
        
 
        return rootView;
    }

     
    /**
     * The argument is ignored. The screen is repainted only from the fields that loadRockiData
     * set.
     */
    public void refresh(MediaRenderDevice mediaRenderDevice) {
    	showSettings();
    }
    
    /**
     * Shows the now-playing bar again when the screen is left, as onCreate does when it opens.
     */
    @Override
    public void onPause() {
        super.onPause();     
        RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
        parentActivity.showNowPlayingBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every view starts GONE. Listeners capture currentIp when they run, not when they are
     * created, so a later loadRockiData call changes which address later clicks reach.
     */
    private void loadViewsRocki(View v) {    	
    	final RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
        
        getTheme().setTitle(parentActivity.getString(R.string.caps_settings));
        parentActivity.setActivityColor("image", R.drawable.topbar);

    	rockiIp = (TextView) v.findViewById(R.id.rockiIp);
    	rockiIp.setTypeface(parentActivity.gothamLight);
		// The label plus currentIp as it stands now; showSettings later replaces this text with
		// the bare host address, without the label.
		rockiIp.setText(parentActivity.getString(R.string.rocki_ip)+currentIp);
        rockiIp.setVisibility(View.GONE);
    	backText = (TextView) v.findViewById(R.id.backText);
    	backText.setTypeface(parentActivity.gothamLight);
    	backText.setOnClickListener(new View.OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				parentActivity.onBackPressed();				
			}
		});
        rockiSettingsText = (TextView) v.findViewById(R.id.rockiSettingsText);
        rockiSettingsText.setTypeface(parentActivity.gothamLight);
        setup_name = (EditText) v.findViewById(R.id.setup_name);

        setup_name.setVisibility(View.GONE);
        colorSpinner = (Spinner) v.findViewById(R.id.colorSpinner);
        colorSpinner.setVisibility(View.GONE);
        
        rebootProgress = (ProgressBar) v.findViewById(R.id.rebootProgress);
        rebootProgress.setVisibility(View.GONE);
        progressText = (TextView) v.findViewById(R.id.progressText);
        progressText.setTypeface(parentActivity.gothamLight);
        progressText.setVisibility(View.GONE);
        progressLayout = (RelativeLayout) v.findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.GONE);
        saveRebootButton = (Button) v.findViewById(R.id.saveRebootButton);
        saveRebootButton.setTypeface(parentActivity.gothamLight);
        saveRebootButton.setVisibility(View.GONE);
        saveRebootButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// For example, typing "Den" gives "ROCKI_Den", and an empty field gives "ROCKI_".
				// The address and the name are the two execute arguments of the name task.
				name = "ROCKI_" + setup_name.getText().toString();
	            progressText.setText(parentActivity.getString(R.string.setting_name_to)
						+ name 
						+ parentActivity.getString(R.string.rocki_is_rebooting_will_be));
				// The progress view stays up after the click, because nothing in this class calls
				// showSettings when a task finishes.
				showProgress();
				snt = new CustomSetNameThread();
				// executeOnExecutor exists only from API 11, so older versions fall back to
				// execute(). The same branch repeats for every task in this class.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					// Shadows the outer parentActivity with a fresh getActivity() lookup at click
					// time.
					RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
					snt.executeOnExecutor(parentActivity.getRockiMediaService()
				    		   .getCachedSettingsThreadPool(), currentIp , name);
				}
				else{
					snt.execute(currentIp , name);
				}
			}
		});

        settingsLed = (TextView) v.findViewById(R.id.settingsLed);
        settingsLed.setTypeface(parentActivity.gothamLight);
        settingsLed.setVisibility(View.GONE);
        vfSettings = (TextView) v.findViewById(R.id.vfSettings);
        vfSettings.setTypeface(parentActivity.gothamLight);
        vfSettings.setVisibility(View.GONE);
        voiceFeedbackOn = (Button) v.findViewById(R.id.voiceFeedbackOn);
        voiceFeedbackOn.setTypeface(parentActivity.gothamLight);
        voiceFeedbackOn.setVisibility(View.GONE);
        voiceFeedbackOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				// The on/off value travels in the constructor, and execute receives only "". The
				// off button below differs only in passing "off".
				voicefbt = new SetVoiceFeedbackThread(parentActivity, currentIp, "on");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				   voicefbt.executeOnExecutor(parentActivity.getRockiMediaService()
						   .getCachedSettingsThreadPool(), "");
				}
				else{
				   voicefbt.execute("");
				}				
			}
		});
        voiceFeedbackOff = (Button) v.findViewById(R.id.voiceFeedbackOff);
        voiceFeedbackOff.setTypeface(parentActivity.gothamLight);
        voiceFeedbackOff.setVisibility(View.GONE);
        voiceFeedbackOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());				
				voicefbt = new SetVoiceFeedbackThread(parentActivity, currentIp, "off");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				   voicefbt.executeOnExecutor(parentActivity.getRockiMediaService()
						   .getCachedSettingsThreadPool(), "");
				}
				else{
				   voicefbt.execute("");
				}				
			}
		});       

        apModeText = (TextView) v.findViewById(R.id.apModeText);
        apModeText.setTypeface(parentActivity.gothamLight);
        apModeText.setVisibility(View.GONE);
        apMode = (Button) v.findViewById(R.id.apMode);
        apMode.setTypeface(parentActivity.gothamLight);
        apMode.setVisibility(View.GONE);
        apMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				// Unlike the LED and voice-feedback buttons, access-point mode switches to the
				// progress view first.
				progressText.setText(parentActivity.getString(R.string.rocki_is_rebooting_hotspot));
				showProgress();
				apmodet = new SetAPModeThread(currentIp);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					apmodet.executeOnExecutor(parentActivity.getRockiMediaService()
							.getCachedSettingsThreadPool(), "");
				}
				else{
				   apmodet.execute("");
				}				
			}
		});      
        
        redOn = (Button) v.findViewById(R.id.redOn);
        redOn.setTypeface(parentActivity.gothamLight);
        redOn.setVisibility(View.GONE);
        redOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				// Red on sends (2,0). The other LED buttons send (1,0) for green on, (2,2) for red
				// blink, (1,2) for green blink, (2,1) for red off and (1,1) for green off.
				sredlt = new SetLedThread(currentIp,2,0);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					sredlt.executeOnExecutor(parentActivity.getRockiMediaService()
							.getCachedSettingsThreadPool(), "");
				}
				else{
					sredlt.execute("");
				}	
			}
		});
        greenOn = (Button) v.findViewById(R.id.greenOn);
        greenOn.setTypeface(parentActivity.gothamLight);
        greenOn.setVisibility(View.GONE);
        greenOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				sgreenlt = new SetLedThread(currentIp,1,0);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					sgreenlt.executeOnExecutor(parentActivity.getRockiMediaService()
							.getCachedSettingsThreadPool(), "");
				}
				else{
					sgreenlt.execute("");
				}	     
			}
		});
        redBlink = (Button) v.findViewById(R.id.redBlink);
        redBlink.setTypeface(parentActivity.gothamLight);
        redBlink.setVisibility(View.GONE);
        redBlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				sredlt = new SetLedThread(currentIp,2,2);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					sredlt.executeOnExecutor(parentActivity.getRockiMediaService()
							.getCachedSettingsThreadPool(), "");
				}
				else{
					sredlt.execute("");
				}	     
			}
		});
        greenBlink = (Button) v.findViewById(R.id.greenBlink);
        greenBlink.setTypeface(parentActivity.gothamLight);
        greenBlink.setVisibility(View.GONE);
        greenBlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				sgreenlt = new SetLedThread(currentIp,1,2);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					sgreenlt.executeOnExecutor(parentActivity.getRockiMediaService()
							.getCachedSettingsThreadPool(), "");
				}
				else{
					sgreenlt.execute("");
				}	     
			}
		});
        redOff = (Button) v.findViewById(R.id.redOff);
        redOff.setTypeface(parentActivity.gothamLight);
        redOff.setVisibility(View.GONE);
        redOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				sredlt = new SetLedThread(currentIp,2,1);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					sredlt.executeOnExecutor(parentActivity.getRockiMediaService()
							.getCachedSettingsThreadPool(), "");
				}
				else{
					sredlt.execute("");
				}	     
			}
		});
        greenOff = (Button) v.findViewById(R.id.greenOff);
        greenOff.setTypeface(parentActivity.gothamLight);
        greenOff.setVisibility(View.GONE);
        greenOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				sgreenlt = new SetLedThread(currentIp,1,1);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					sgreenlt.executeOnExecutor(parentActivity.getRockiMediaService()
							.getCachedSettingsThreadPool(), "");
				}
				else{
					sgreenlt.execute("");
				}	     
			}
		});
        ledNormal = (Button) v.findViewById(R.id.ledNormal);
        ledNormal.setTypeface(parentActivity.gothamLight);
        ledNormal.setVisibility(View.GONE);
        ledNormal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				// Sends the same (2,1) pair as red off. CustomSetLedThread then follows up with
				// (1,0), the green-on pair.
				sredlt = new CustomSetLedThread(currentIp,2,1);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					sredlt.executeOnExecutor(parentActivity.getRockiMediaService()
							.getCachedSettingsThreadPool(), "");
				}
				else{
					sredlt.execute("");
				}	     
			}
		});
        
        rebootText = (TextView) v.findViewById(R.id.rebootText);
        rebootText.setTypeface(parentActivity.gothamLight);
        rebootText.setVisibility(View.GONE);
        rebootRocki = (Button) v.findViewById(R.id.rebootRocki);
        rebootRocki.setTypeface(parentActivity.gothamLight);
        rebootRocki.setVisibility(View.GONE);
        // Shows the settings state before the reboot listener below is attached. This reads
        // currentDevice, which loadRockiData must already have set.
        refresh(currentDevice);

        rebootRocki.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // A new task on each click, because an AsyncTask can be executed only once.
				 crrt = new CustomRebootRockiThread();
				 RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
				 progressText.setText(parentActivity.getString(R.string.rocki_is_rebooting_will_be));
				 showProgress();
				 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						crrt.executeOnExecutor(parentActivity.getRockiMediaService()
								.getCachedSettingsThreadPool(), currentIp);
					}
					else{
					   crrt.execute(currentIp);
					}
				
			}
		});
        
    }
    
    /**
     * Shows every control and hides the progress views. colorSpinner stays GONE here and in
     * showProgress, and rockiSettingsText is hidden in both states. The hint adds the rocki_name
     * string before currentName, for example that text plus "ROCKI_Den". The hint is just
     * currentName when the fragment is not attached and getActivity() returns null.
     */
    private void	showSettings() {
    	RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());
        progressLayout.setVisibility(View.GONE);
        rebootProgress.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        rockiSettingsText.setVisibility(View.GONE);
        // Dereferences currentDevice, so refresh before loadRockiData has stored a device throws
        // NullPointerException.
        rockiIp.setText(currentDevice.getHostAddress());
        setup_name.setVisibility(View.VISIBLE);
        if(parentActivity!=null)
        	setup_name.setHint(parentActivity.getString(R.string.rocki_name)+currentName);
        else
        	setup_name.setHint(currentName);
    	rockiIp.setVisibility(View.VISIBLE);
    	apMode.setVisibility(View.VISIBLE);
    	apModeText.setVisibility(View.VISIBLE);
    	colorSpinner.setVisibility(View.GONE);
    	saveRebootButton.setVisibility(View.VISIBLE);
    	settingsLed.setVisibility(View.VISIBLE);
    	vfSettings.setVisibility(View.VISIBLE);
    	voiceFeedbackOn.setVisibility(View.VISIBLE);
    	voiceFeedbackOff.setVisibility(View.VISIBLE);
    	redOn.setVisibility(View.VISIBLE);
        greenOn.setVisibility(View.VISIBLE);
        redBlink.setVisibility(View.VISIBLE);
        greenBlink.setVisibility(View.VISIBLE);
        redOff.setVisibility(View.VISIBLE);
        greenOff.setVisibility(View.VISIBLE);
        ledNormal.setVisibility(View.VISIBLE);
        setup_name.setVisibility(View.VISIBLE);
        rebootText.setVisibility(View.VISIBLE);
        rebootRocki.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * The reverse of showSettings: it shows progressLayout, rebootProgress and progressText, and
     * hides every control. progressText must already hold the message, since this only changes
     * visibility.
     */
    private void	showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        rebootProgress.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        rockiSettingsText.setVisibility(View.GONE);
    	setup_name.setVisibility(View.GONE);
    	rockiIp.setVisibility(View.GONE);
    	colorSpinner.setVisibility(View.GONE);
    	apMode.setVisibility(View.GONE);
    	apModeText.setVisibility(View.GONE);
    	saveRebootButton.setVisibility(View.GONE);
    	settingsLed.setVisibility(View.GONE);
    	vfSettings.setVisibility(View.GONE);
    	voiceFeedbackOn.setVisibility(View.GONE);
    	voiceFeedbackOff.setVisibility(View.GONE);
    	
    	redOn.setVisibility(View.GONE);
        greenOn.setVisibility(View.GONE);
        redBlink.setVisibility(View.GONE);
        greenBlink.setVisibility(View.GONE);
        redOff.setVisibility(View.GONE);
        greenOff.setVisibility(View.GONE);
        ledNormal.setVisibility(View.GONE);
        setup_name.setVisibility(View.GONE);
        rebootText.setVisibility(View.GONE);
        rebootRocki.setVisibility(View.GONE);
    }


    // After the red LED has been set, switches the green LED on again.
    private class CustomSetLedThread extends SetLedThread {

    	// Taken while the screen is shown: getActivity() is null once it is left.
    	private RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());

    	/**
    	 * Passes the address and both LED values straight to SetLedThread.
    	 */
    	public CustomSetLedThread(String ipAddress, int ledParam1, int ledParam2) {
            super(ipAddress, ledParam1, ledParam2);
        }
    	@Override
    	protected void onPostExecute(Boolean result) {
    		// The base handling runs first. Only then is the green task queued, so the two LED
    		// calls go out one after the other and not in parallel.
    		super.onPostExecute(result);
    			sgreenlt = new SetLedThread(currentIp,1,0);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					// Uses the activity captured when this task was created, so the follow-up
					// still runs after the fragment is detached. It needs that capture to have
					// been non-null.
					sgreenlt.executeOnExecutor(parentActivity.getRockiMediaService()
							.getCachedSettingsThreadPool(), "");
				}
				else{
					sgreenlt.execute("");
				}	
    	}

    }
    
    // Reboots the device once the new name has been sent.
    private class CustomSetNameThread extends SetNameThread {

    	// Taken while the screen is shown: getActivity() is null once it is left.
    	private RockiFragmentActivity parentActivity = ((RockiFragmentActivity) getActivity());

    	/**
    	 * The base onPostExecute is not called, and result is ignored. The reboot is queued
    	 * whether the name call succeeded or not, as long as currentIp is not null. The reboot
    	 * goes to the current value of currentIp, read now and not at the time of the name click.
    	 */
    	@Override
    	protected void onPostExecute(Boolean result) {
    			if (currentIp != null) {
    				crrt = new CustomRebootRockiThread();
    				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    					// Gets the thread pool through the activity captured at creation, as
    					// CustomSetLedThread does.
    					crrt.executeOnExecutor(parentActivity.getRockiMediaService()
    							.getCachedSettingsThreadPool(), currentIp);
					}
					else{
					   crrt.execute(currentIp);
					}
    			}
    	}

    }    
    /**
     * Adds nothing to RebootRockiThread: onPostExecute only delegates, and the progress view shown
     * before the reboot is left in place.
     */
    private class CustomRebootRockiThread extends RebootRockiThread {
   	
        @Override
    	protected void onPostExecute(Boolean result) {
        	super.onPostExecute(result);
    	}
    }
   
}
