/*
 * Builds a picker dialog that lists devices known to the DeviceManager and any scanned hotspots
 * passed in, then drives the connect flow when a hotspot is tapped. build() stores the created
 * dialog in adReference, which startConnect() and the OK button later cancel, so build() must run
 * first. Tapping a hotspot records the ScanResult on the parent activity, closes this dialog and
 * asks the media service to join that SSID. About 4.5 seconds later it checks the phone's current
 * SSID and opens either RockiHotspotDialog for setup or RockiConnectDialog.
 */
package com.renvora.android.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.adapters.RockiAdapter;
import com.renvora.android.adapters.WifiAdapter;
import com.renvora.android.utils.DeviceManager;

import java.util.List;

public class RockiDialog extends AlertDialog.Builder {
	
	private RockiFragmentActivity parentActivity;
	private AlertDialog adReference;
	private DeviceManager dm;
	/**
	 * May be null; build() then leaves the setup section's visibility as the layout defines it.
	 */
	private List<ScanResult> hotspotList;
	private ListView hotspotListView;
	private ListView rockiListView;
	private LinearLayout setupRockisLayout;
	private ProgressDialog progressDialog;
	/**
	 * The hotspot last tapped, set by the item click handler and read by startConnect() and its
	 * delayed runnables, so a later tap changes what a pending check compares against.
	 */
	private ScanResult sr;
	
	/**
	 * Only stores the inputs; nothing is inflated until build().
	 */
	public RockiDialog(RockiFragmentActivity parentActivity, DeviceManager dm, List<ScanResult> hotspotList) {
		super(parentActivity);
		this.dm = dm;
		this.hotspotList = hotspotList;
		this.parentActivity = parentActivity;
		
	}
	
	public AlertDialog build(){
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	    LayoutInflater inflater = parentActivity.getLayoutInflater();
		
		// Both views are inflated with a null parent because the builder attaches them to the
		// dialog itself.
		View v = inflater.inflate(R.layout.rocki_connect_modal, null);
		
		View header = inflater.inflate(R.layout.select_rocki_dialog_header, null);
		  
		builder.setView(v);
	    builder.setCustomTitle(header);
	    
	    TextView selectRockiTitle = (TextView) header.findViewById(R.id.selectRockiTitle);
	    
	    selectRockiTitle.setTypeface(parentActivity.gothamMedium);
	    
		hotspotListView = (ListView) v.findViewById(R.id.hotspotListView);
		rockiListView = (ListView) v.findViewById(R.id.rockiListView);
		setupRockisLayout = (LinearLayout) v.findViewById(R.id.setupRockisLayout);
		
		
    	rockiListView.setVisibility(View.VISIBLE);
    	// The device count is read once at build time: with zero devices the title says none is
    	// connected and no adapter or listener is attached, so the list stays empty even if
    	// devices appear later.
    	if(dm.getAllAvailableDevices().size() > 0){
	    	
	    	final RockiAdapter adapter = new RockiAdapter(parentActivity, dm);
	    	rockiListView.setAdapter(adapter);
	    	
	    	selectRockiTitle.setText(parentActivity.getString(R.string.select_a_rocki));    	
	    	
	    	
	    	final DeviceManager.AvailableDevicesListener listener = new DeviceManager.AvailableDevicesListener() {
	    		
	    		@Override
	    		public void devicesChanged() {
	    			// Keeps a handle on this listener so the runnable below can unregister it.
	    			final DeviceManager.AvailableDevicesListener o  = this;
	    			
	    			// Adapter notifications must happen on the UI thread, so the refresh is posted
	    			// there.
	    			parentActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run(){
							try{
								adapter.notifyDataSetChanged();  			
		    					
		    				}
							catch(Throwable e){
								
								// If the refresh throws, the listener removes itself so it stops
								// firing.
								dm.removeAvailableDevicesListener(o);
							}
							
						}
					});
	    		}
	    	};
	    	
	    	dm.addAvailableDevicesListener(listener);
	    	
	    	try{
	    		// The listener registered above is removed when the dialog is dismissed; any
	    		// Throwable from setting this hook is swallowed, leaving removal to the catch in
	    		// the refresh runnable.
	    		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    			 
	    			 @Override
	    			 public void onDismiss(DialogInterface dialog) {
	    				 dm.removeAvailableDevicesListener(listener);
	    			 }
	    		});
	    	}
	    	catch(Throwable e){
	    		
	    	}
    	}
    	else{
    		selectRockiTitle.setText(parentActivity.getString(R.string.no_rocki_connected));
    	}
		if(hotspotList !=null){
			// A non-empty list fills the hotspot list and shows the setup section; an empty list
			// hides it.
			if(hotspotList.size() >= 1){
				hotspotListView.setAdapter(new WifiAdapter(parentActivity, hotspotList));
				setupRockisLayout.setVisibility(View.VISIBLE);
			}
			else{
				setupRockisLayout.setVisibility(View.GONE);
			}
		}
		
		
		
		
		hotspotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only proceeds when Wi-Fi is fully enabled; any other state, such as enabling or
				// disabled, shows a non-cancelable prompt whose button opens the system Wi-Fi
				// settings.
				if(parentActivity.getRockiMediaService().getWifiManager().getWifiState() == WifiManager.WIFI_STATE_ENABLED ){
					
					// The chosen result is copied into several activity fields before connecting;
					// RockiHotspotDialog later reads the current SSID back from the activity.
					sr = hotspotList.get(position);
					parentActivity.setSelectedRockiAp(sr);
					parentActivity.setCurrentRockiSSID(sr.SSID);
					
					
					parentActivity.setSelectedScanResult(sr);
					
					startConnect();
				}
				else{
					
		    		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				    builder.setMessage(parentActivity.getString(R.string.please_turn_on_wifi))
				           .setCancelable(false)
				           .setPositiveButton(parentActivity.getString(R.string.open_wifi_settings), new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, final int id) {
				            	   Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				            	   parentActivity.startActivity(intent);
				      
				               }
				           });
				    	
				    	AlertDialog alert = builder.create();
				    	alert.show();
		    	
				}
				
			}
			
		});
		
		
		// The only button just cancels the stored dialog.
		builder.setNegativeButton(parentActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	adReference.cancel();
            }
        });
		
		
	
		adReference = builder.create();
		
		return adReference;
	}
	
	
	private void startConnect(){
		
		// Closes the picker first so the progress dialog and the follow-up dialogs stand alone.
		adReference.cancel();
		
		
		String security = "";
	

		
  	  	// Worked example: "[WPA2-PSK-CCMP][ESS]" contains "WPA", so security becomes "wpa" and
  	  	// then "wpa2"; "[ESS]" alone gives "open"; "[WEP][ESS]" matches neither WPA test and stays
  	  	// ""; null capabilities also stay "".
  	  	if(sr.capabilities != null){
	  		  if(!sr.capabilities.contains("WPA") && !sr.capabilities.contains("WEP")){
	  			  security = "open";
	  		  }
	  		  else if(sr.capabilities.contains("WPA")){
	  			  security = "wpa";
	  			  if(sr.capabilities.contains("WPA2")){
	  	  			  security = "wpa2";
	  	  		  }
	  		  }
	  		  else if(sr.capabilities.contains("WPA2")){
	  			  security = "wpa2";
	  		  }
  	  	}

 
  	
	  	// Only "open" joins without a key; every other value, including "" for WEP or null
	  	// capabilities, uses the keyed overload.
	  	if(security.contains("open")){
	  		parentActivity.getRockiMediaService().connectToSSID(sr.SSID);
	  	}
	  	else{
			parentActivity.getRockiMediaService().connectToSSID(sr.SSID, "87654321");
	  	}
	  	
	  	// Dismissed by the delayed check below once it finds connection info.
	  	progressDialog = ProgressDialog.show(parentActivity, "", parentActivity.getString(R.string.connecting_to_rocki));
	  	
	  	//Try to force connect a second time
	  	Handler handlerConnect = new Handler();
	  	// A Handler built here binds to the UI thread's looper, so both delayed runnables run on
	  	// the UI thread.
	  	handlerConnect.postDelayed(new Runnable(){
	  		@Override
	  		public void run(){
	  			parentActivity.getRockiMediaService().connectToSSID(sr.SSID, "87654321");
	  		}
	  	}, 500);
	  	
	  	
	  	
	  Handler handler = new Handler();
	  handler.postDelayed(new Runnable() {
		    public void run() {
		    	
		    	// Every link is null-checked because the service, its WifiManager or its
		    	// connection info may be missing when this fires; in that case nothing happens.
		    	if(parentActivity.getRockiMediaService() != null && parentActivity.getRockiMediaService().getWifiManager() != null && 
		    			parentActivity.getRockiMediaService().getWifiManager().getConnectionInfo() != null &&
		    			parentActivity.getRockiMediaService().getWifiManager().getConnectionInfo().getSSID() != null)
		        {
		    		
		    		// Uses contains() because WifiInfo reports the SSID wrapped in double quotes,
		    		// e.g. "\"Home\"" contains "Home"; a longer name that includes the text also
		    		// matches.
		    		if (parentActivity.getRockiMediaService().getWifiManager().getConnectionInfo().getSSID().contains(sr.SSID) ){
			        	RockiHotspotDialog rhd = new RockiHotspotDialog(parentActivity, sr.SSID);
				        rhd.build().show();
			        	progressDialog.dismiss();
			        }
			        else{
			        	
			        	// On a mismatch, a toast names the SSID and RockiConnectDialog opens with
			        	// the same scan result.
			        	Toast.makeText(parentActivity, 
						parentActivity.getString(R.string.failed_to_connect_to) + sr.SSID,
						 Toast.LENGTH_SHORT).show();
			        	
			        	RockiConnectDialog rcd = new RockiConnectDialog(parentActivity, sr, sr.SSID);
			        	rcd.build().show();
			        	
			        	progressDialog.dismiss();
			        }
		        	
		        }
				        
		    }
		 
		    
		}, 4500);   
	}

}
