/*
 * Builds the last dialog of setup, with two variants chosen by the success flag from the
 * constructor. Both variants use the same title. The success variant replaces the body text and
 * hides the Wi-Fi settings button. The failure variant keeps the layout's own text and does not
 * hide the button, so the user can switch networks by hand.
 */
package com.renvora.android.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;

public class RockiSetupDoneDialog {
	
	private RockiFragmentActivity parentActivity;
	private AlertDialog adReference;
	
	private LinearLayout failed;
	private TextView failedToReconnect;
	private TextView setupDoneRockiTitle;
	private Button wifiSettingsButton;
	/**
	 * Set once at construction; build() reads it to pick the variant.
	 */
	private boolean success;
	
	public RockiSetupDoneDialog(RockiFragmentActivity parentActivity, boolean success){
		this.parentActivity = parentActivity;
		this.success = success;
	}
	
	
	
	public AlertDialog build(){
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	    LayoutInflater inflater = parentActivity.getLayoutInflater();
		
		View v = inflater.inflate(R.layout.rocki_setup_done_dialog, null);
		
		View header = inflater.inflate(R.layout.select_rocki_dialog_header, null);
		  
		builder.setView(v);
	    builder.setCustomTitle(header);
	    
	    setupDoneRockiTitle = (TextView) header.findViewById(R.id.selectRockiTitle);
	    
	    setupDoneRockiTitle.setTypeface(parentActivity.gothamMedium);
	    
	    if(success){
	    	
	    	setupDoneRockiTitle.setText(parentActivity.getString(R.string.rocki_done_setup));
	    	
	    	failedToReconnect = (TextView) v.findViewById(R.id.failed_to_reconnect);
			failedToReconnect.setTypeface(parentActivity.gothamLight);
			failedToReconnect.setText(parentActivity.getString(R.string.setup_success));
			wifiSettingsButton = (Button) v.findViewById(R.id.wifiSettingsButton);
			wifiSettingsButton.setTypeface(parentActivity.gothamLight);
			// Hidden on success because the caller passes true only when the phone already reports
			// the target network.
			wifiSettingsButton.setVisibility(View.GONE);
		    wifiSettingsButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					try {
						// Opens the system Wi-Fi screen; a missing handler is caught and ignored.
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						parentActivity.startActivity(intent);
					}
					catch(ActivityNotFoundException e) {
						
					}
					
					
				}
				
			});
	    	
	    }
	    else{
	    	
		    // Same title as the success variant; only the body and button differ.
		    setupDoneRockiTitle.setText(parentActivity.getString(R.string.rocki_done_setup));
			failedToReconnect = (TextView) v.findViewById(R.id.failed_to_reconnect);
			failedToReconnect.setTypeface(parentActivity.gothamLight);
			
			
			wifiSettingsButton = (Button) v.findViewById(R.id.wifiSettingsButton);
			wifiSettingsButton.setTypeface(parentActivity.gothamLight);
		    wifiSettingsButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					
						try {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						parentActivity.startActivity(intent);
						}
						catch(ActivityNotFoundException e) {
							
						}
				}
				
			});
		
	    }
		
		adReference = builder.create();
		
		
	    wifiSettingsButton = (Button) v.findViewById(R.id.wifiSettingsButton);
	    wifiSettingsButton.setTypeface(parentActivity.gothamLight);
	    // A view keeps a single click listener, so this one replaces whichever the branch above
	    // set; it also opens the system Wi-Fi screen and logs if no activity handles it.
	    wifiSettingsButton.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	    	    try {
	    	    	Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
	    	    parentActivity.startActivity(intent);

	    	    } catch (ActivityNotFoundException ex) {
	    	        Log.v("There is no email client installed.", "");
	    	    }

	    	  
	    	}
	    });
	    
	    
		
		return adReference;
	}
	



}
