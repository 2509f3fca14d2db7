/*
 * Builds the setup dialog shown once the phone has joined a device's hotspot (rockiSSID): the user
 * names the device, picks a home network from the service's filtered scan list and enters its
 * password. The connect button first sends the name through CustomSetNameThread, whose completion
 * calls setWifiSettings(). That method stores the target network on the activity, derives the
 * security mode and runs CustomHTTPSSIDChanger. On success, the changer opens
 * RockiSetupDoneDialog, forgets the hotspot network and restarts the activity's Wi-Fi timer.
 * build() must run first, since every later step uses the views and adReference it sets.
 */
package com.renvora.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.utils.SettingsManager;
import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.WiFiSpinnerAdapter;
import com.renvora.android.cgi.threads.SetNameThread;
import com.renvora.android.setup.threads.HTTPSSIDChanger;
import com.renvora.android.views.listeners.NewPlaylistListener;

import java.util.List;

public class RockiHotspotDialog extends AlertDialog.Builder {
	
	private RockiFragmentActivity parentActivity;
	private AlertDialog adReference;
	private EditText setupRockiName;
	private Button connectButton;

	private WiFiSpinnerAdapter spinnerAdapter;
	private EditText setup_wifipassword;
	private ProgressBar pb;
	private LinearLayout inputDataField; 
	/**
	 * Stays null until the spinner reports a selection; the connect button ignores clicks while it
	 * is null.
	 */
	private ScanResult mSelectedAP = null;
	private List<ScanResult> hotspotList;
	private TextView selectRockiTitle;
	private ListView hotspotListView;
	private ListView rockiListView;
	private String rockiSSID;
	private LinearLayout setupRockisLayout;
	private NewPlaylistListener newPlaylistListener;
	private HTTPSSIDChanger.SECURITYMODE secMode;
	private SetNameThread snt;
	private Spinner networkSpinner;
	/**
	 * Copied from the selected network just before the changer starts, so onPostExecute compares
	 * against the network actually sent even if the spinner changes meanwhile.
	 */
	private String targetSSID;
	
	public RockiHotspotDialog(RockiFragmentActivity parentActivity, String rockiSSID){
		super(parentActivity);
		this.rockiSSID = rockiSSID;
		this.parentActivity = parentActivity;
	}
	
	public void setOnNewPlaylistListener(NewPlaylistListener listener){
		this.newPlaylistListener = listener;
		
	}
	public AlertDialog build(){
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	    LayoutInflater inflater = parentActivity.getLayoutInflater();
		
		View v = inflater.inflate(R.layout.rocki_setup_modal, null);
		
		View header = inflater.inflate(R.layout.select_rocki_dialog_header, null);
		  
		builder.setView(v);
	    builder.setCustomTitle(header);
	    
	    
	    selectRockiTitle = (TextView) header.findViewById(R.id.selectRockiTitle);
	    
	    selectRockiTitle.setTypeface(parentActivity.gothamMedium);
	    
	    selectRockiTitle.setText(parentActivity.getString(R.string.setup) + rockiSSID);
	    
	    inputDataField = (LinearLayout) v.findViewById(R.id.inputDataField);
	    pb = (ProgressBar) v.findViewById(R.id.progressBar1);
	    networkSpinner = (Spinner) v.findViewById(R.id.setup_wifinetworkspinner);
	    // The spinner is filled once, at build time, from the service's filtered list.
	    spinnerAdapter = new WiFiSpinnerAdapter(parentActivity, parentActivity.getRockiMediaService().getFilteredApList());
	    setup_wifipassword = (EditText) v.findViewById(R.id.setup_wifipassword);
	    setup_wifipassword.setTypeface(parentActivity.gothamLight);
	    networkSpinner.setAdapter(spinnerAdapter);
	    networkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) {
	            // A Spinner also reports its initial selection when the adapter has items, so this
	            // is usually set without any user action.
	            mSelectedAP = spinnerAdapter.getScanResultAtPosition(position);
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	    });
	    setupRockiName = (EditText) v.findViewById(R.id.setupRockiName);
	    connectButton = (Button) v.findViewById(R.id.connectbutton);
	    connectButton.setTypeface(parentActivity.gothamLight);
	    connectButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Clicks do nothing unless the service reports a Rocki connection and a network
				// is chosen.
				if(parentActivity.getRockiMediaService().isRockiConnected() && mSelectedAP != null){

					// The phone must still be on this Rocki's hotspot. If not, the dialog closes,
					// the Wi-Fi timer restarts and a new scan begins.
					if(parentActivity.getRockiMediaService().getWifiManager().getConnectionInfo().getSSID().contains(rockiSSID)){
						// The inputs are hidden as soon as setup starts; this class never shows
						// them again.
						inputDataField.setVisibility(View.GONE);
						if(setupRockiName.getText() != null){
	
							// Worked example: typing "Kitchen" stores "ROCKI_Kitchen" as the
							// target name; an empty field still gives "ROCKI_".
							String name = "ROCKI_" +  setupRockiName.getText().toString();
							parentActivity.setTargetRockiName(name);
							snt = new CustomSetNameThread();
							
							// executeOnExecutor exists from Honeycomb on, so older versions fall
							// back to execute(); both pass the setup address and the name.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						    	snt.executeOnExecutor(parentActivity.getRockiMediaService().getCachedSettingsThreadPool(), new SettingsManager(parentActivity).getSetupAddress(), name);
						    }
						    else{
						    	snt.execute(new SettingsManager(parentActivity).getSetupAddress(), name);
						    }
							
						}
						else{
							setWifiSettings();
						}
						
					}
					else{
						Toast.makeText(parentActivity, 
								parentActivity.getString(R.string.get_closer),
								 Toast.LENGTH_LONG).show();
						adReference.cancel();
						parentActivity.startWifiTimer();
						
						parentActivity.getRockiMediaService().getWifiManager().startScan();
					}
					
				}
			}
			
		});
	   
	   selectRockiTitle.setText(parentActivity.getString(R.string.setup) + rockiSSID);
	   
	   // The dialog opens in input mode; setWifiSettings() shows the progress bar later.
	   pb.setVisibility(View.GONE);
	   inputDataField.setVisibility(View.VISIBLE);
	
		adReference = builder.create();
		
		return adReference;
	}
	
	
	
	
	private void setWifiSettings(){
		selectRockiTitle.setText(parentActivity.getString(R.string.restarting_rocki));
		
		// The password is read as typed and may be empty; it is stored on the activity with the
		// target SSID before the request.
		String password = setup_wifipassword.getText().toString();
		
		parentActivity.getCurrentRockiSSID();
		
		parentActivity.setTargetConnectSSID(mSelectedAP.SSID);
		parentActivity.setTargetConnectPass(password);
		
		pb.setVisibility(View.VISIBLE);
		

        // Worked example: "[WPA2-PSK-CCMP][ESS]" contains "WPA" and maps to WPA, so WPA2 networks
        // share that mode; "[WEP][ESS]" maps to WEP; "[ESS]" maps to NOENCRYPTION.
        if (mSelectedAP.capabilities.contains("WPA")) {
                        secMode = HTTPSSIDChanger.SECURITYMODE.WPA;
        } else if (mSelectedAP.capabilities.contains("WEP")) {
                        secMode = HTTPSSIDChanger.SECURITYMODE.WEP;
        } else {
                        secMode = HTTPSSIDChanger.SECURITYMODE.NOENCRYPTION;
        }
		
		// Argument order: the home network SSID, the name the activity stored, the hotspot SSID
		// that RockiDialog recorded, the setup address, the password and the mode.
		CustomHTTPSSIDChanger settingsChanger = new CustomHTTPSSIDChanger(parentActivity, mSelectedAP.SSID, parentActivity.getTargetRockiName(), 
				parentActivity.getCurrentRockiSSID(), new SettingsManager(parentActivity).getSetupAddress(), password, secMode);
		targetSSID = mSelectedAP.SSID;
		// The empty string is the only execute argument; the changer gets its real inputs through
		// the constructor.
		settingsChanger.execute("");
	}
	
	
	
	/**
	 * Adds UI steps before and after the base changer's background work.
	 */
	private class CustomHTTPSSIDChanger extends HTTPSSIDChanger {

        public CustomHTTPSSIDChanger(RockiFragmentActivity activity,
                        String targetSSID, String rockiName, String rockiSSID,
                        String rockiIP, String password,
                        HTTPSSIDChanger.SECURITYMODE securityMode) {
                super(activity, targetSSID, rockiName, rockiSSID, rockiIP, password,
                                securityMode);
        }

        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                // Cancelling here stops the task before its background step, and AsyncTask then
                // skips onPostExecute, so neither the result dialog nor the failure toast appears;
                // otherwise the keyboard is hidden from the password field.
                if (!parentActivity.getRockiMediaService().isWiFiConnected())
                        cancel(true);
                else {
                        InputMethodManager inputManager = (InputMethodManager) parentActivity
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                                inputManager.hideSoftInputFromWindow(setup_wifipassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                }
        }

        @Override
        protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // On success, the phone's current SSID picks the variant: if it contains
                // targetSSID, the phone has already moved to the home network.
                if (result) {
                       if (parentActivity
                                        .getRockiMediaService()
                                        .getWifiManager().getConnectionInfo().getSSID().contains(targetSSID)) {
                                RockiSetupDoneDialog rsdd = new RockiSetupDoneDialog(parentActivity, true);
                                rsdd.build().show();
                        }
                        else{
                                RockiSetupDoneDialog rsdd = new RockiSetupDoneDialog(parentActivity, false);
                                rsdd.build().show();
                        }

                       // After either result dialog, the hotspot network is removed, the network
                       // cache is cleared, the timer restarts and this dialog closes; on failure
                       // the dialog stays open with only a toast.
                       parentActivity.getRockiMediaService().removeSSID(rockiSSID);
                       parentActivity.getRockiMediaService().clearNetworkCache();
                       parentActivity.startWifiTimer();
                       adReference.cancel();

                } else {
                        Toast.makeText(parentActivity,
                        parentActivity.getString(R.string.failed_to_set_wifi),
                         Toast.LENGTH_SHORT).show();

                }
        }
   
	}
	
	/**
	 * Chains the Wi-Fi step after the name request; setWifiSettings() runs whatever the result,
	 * since it is not checked.
	 */
	private class CustomSetNameThread extends SetNameThread{
		
		@Override
		protected void onPostExecute(Boolean result) {
			setWifiSettings();
		}
	}

}
