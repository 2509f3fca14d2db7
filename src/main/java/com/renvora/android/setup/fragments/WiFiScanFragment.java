package com.renvora.android.setup.fragments;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvora.android.R;
import com.renvora.android.adapters.WifiAdapter;
import com.renvora.android.cgi.threads.CheckVersionThread;
import com.renvora.android.setup.SetupActivity;
import com.renvora.android.setup.deps.SetupFragmentInterface;

import java.util.Timer;
import java.util.TimerTask;

public class WiFiScanFragment extends Fragment implements SetupFragmentInterface {
	private SetupActivity sa;
	private View curView;

	// General layout objects
	private ListView scanList;
	private ProgressBar pb;
	private WifiAdapter wifiAdapter;
	private TextView title;

	// Layout objects for Rocki selected console
	private TextView feedbackConsole;
	private TextView chosenRockiName;
	private RelativeLayout chosenLayout;
	private Button next;
	private Button skipButton;
	private Button tryAgainButton;
	private Animation fadeout;
	private Animation fadein;
	private TextView scanExp;
	private TextView allAtOnce;
	private TextView connectFailed;
	
	private LinearLayout selectAllRockisLayout, createRockiMeshNetworkLayout;

	private Runnable refresh = new Runnable() {

		public void run() {
			if(isVisible()){
				if (sa.getRockiMediaService().getRockiApList().size()>0) {
					pb.setVisibility(ProgressBar.INVISIBLE);
					scanList.setAdapter(wifiAdapter);
					wifiAdapter.notifyDataSetChanged();
					scanList.invalidate();
					sa.getRockiMediaService().getRockiApList().size();
				} else {
					scanList.setAdapter(null);
					scanList.invalidate();
				}
			}

		}
	};

	private Timer wifiTimer;
	private TimerTask wifiTimerTask;


	private String scanFeedback;

	private CustomCheckVersionThread ccvt;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.setup_scanfragment, container, false);
		curView = v;

		loadViews();

		// Cancel any current wifitimers
		if (wifiTimer != null) {
			wifiTimer.cancel();
			wifiTimer = null;
		}

		// Start a new timer and make a timertask that refreshes the WIFI list every
		// 2 seconds
		wifiTimer = new Timer();
		wifiTimerTask = new TimerTask() {

			@Override
			public void run() {
				if(sa.getRockiMediaService()!=null){
					getActivity().runOnUiThread(refresh);
					sa.getRockiMediaService().getWifiManager().startScan();
				}

			}
		};

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Now we have an onCreateView, start the timer with the timer task
		wifiTimer.scheduleAtFixedRate(wifiTimerTask, 0, 2000);
	}
	
	@Override
	public void start(SetupActivity sa){
		this.sa = sa;
		
		// First we check if the phone has wifi enabled...
		if (sa.getRockiMediaService() != null && !( sa.getRockiMediaService().getWifiManager().isWifiEnabled())) {
			// Wifi was not enabled, showing the no wifi dialog
			NoWifiFragment nwf = new NoWifiFragment();
			nwf.start(sa);
			sa.loadFragment(nwf, false,false);
			return;
		}

		// Get the latest scan list
		if(sa.getRockiMediaService()!=null){
			sa.getRockiMediaService().clearNetworkCache();

		}
		Toast.makeText(sa, "Scanning for ROCKI access points...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loadViews() {
		scanFeedback = "";

		fadeout = AnimationUtils.loadAnimation(sa, R.anim.fadeout);
		fadein = AnimationUtils.loadAnimation(sa, R.anim.fadein);

		title = (TextView) curView.findViewById(R.id.deezerAlbumTitle);
		title.setTypeface(sa.gothamLight);

		allAtOnce = (TextView) curView.findViewById(R.id.allAtOnce);
		allAtOnce.setTypeface(sa.gothamMedium);
		
		scanExp = (TextView) curView.findViewById(R.id.scanExp);
		scanExp.setTypeface(sa.gothamMedium);

		connectFailed = (TextView) curView.findViewById(R.id.connectFailed);
		connectFailed.setTypeface(sa.gothamMedium);
		connectFailed.setVisibility(TextView.GONE);

		tryAgainButton = (Button) curView.findViewById(R.id.tryAgainButton);
		tryAgainButton.setTypeface(sa.gothamLight);
		tryAgainButton.setVisibility(Button.GONE);
		tryAgainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wifiTimerTask.cancel();
				wifiTimer.cancel();
				sa.startWiFiScanFragment();
			}
		});

		// Setup skip button
		skipButton = (Button) curView.findViewById(R.id.skipButton);
		skipButton.setTypeface(sa.gothamLight);
		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sa.startRockiFragmentActivity();

				wifiTimerTask.cancel();
				wifiTimer.cancel();
			}
		});

		// Load the Rocki selected console views
		chosenLayout = (RelativeLayout) curView.findViewById(R.id.chosenLayout);

		chosenRockiName = (TextView) curView.findViewById(R.id.chosenRockiName);
		chosenRockiName.setTypeface(sa.gothamMedium);

		feedbackConsole = (TextView) curView.findViewById(R.id.feedbackConsole);
		feedbackConsole.setTypeface(sa.gothamLight);

		// Load rest of views
		scanList = (ListView) curView.findViewById(R.id.scanList);
		wifiAdapter = new WifiAdapter(sa, sa.getRockiMediaService().getRockiApList());
		scanList.setAdapter(null);

		scanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				wifiTimerTask.cancel();
				wifiTimer.cancel();

				// Get selected SSID name
				ScanResult sr = sa.getRockiMediaService().getRockiApList().get(position);
				scanFeedback += "Trying to connect to: " + sr.SSID;
				sa.setSelectedRockiAp(sr);
				sa.setCurrentRockiSSID(sr.SSID);
				sa.setSelectedScanResult(sr);

				// Try to connect to the above SSID
				sa.getRockiMediaService().connectToSSID(sr.SSID, "87654321");
				
				// Start checking whether the connection succeeded
				wifiHandler.postDelayed(wifiRunnable, 0);

				// Set the current setup mode
				sa.setSetupAll(false);

				// Some view animations
				title.setText("Connecting to ROCKI");
				scanList.setVisibility(ListView.GONE);
				chosenRockiName.setText(sr.SSID);
				chosenLayout.setVisibility(RelativeLayout.VISIBLE);
				feedbackConsole.setVisibility(LinearLayout.VISIBLE);
				feedbackConsole.setText(scanFeedback);
				skipButton.setAnimation(fadeout);
				skipButton.setVisibility(Button.GONE);
				

			}
		});

		pb = (ProgressBar) curView.findViewById(R.id.progressBar1);
		
		selectAllRockisLayout = (LinearLayout) curView.findViewById(R.id.selectAllRockisLayout);
		createRockiMeshNetworkLayout = (LinearLayout) curView.findViewById(R.id.selectAllRockisLayout);
		
		
		selectAllRockisLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sa.setSetupAll(true);
				sa.startSwitchFragment();
			}
		});
	}

	

	private Handler wifiHandler = new Handler();

	// Boolean that indicates if the wifi scan via handler has been completed
	private boolean wifiScanDone = false;

	// Will run every 1.5 seconds. If the phone is connected to
	// a WiFi network, it will check to see that the SSID is
	// ROCKI. If so, it will stop the scan and move on.
	private Runnable wifiRunnable = new Runnable() {

		public void run() {
			try {
				if (!wifiScanDone) {
					// If connected to the chosen ROCKI, move on
					if ((sa.getRockiMediaService().isWiFiConnected())
							&& sa.getRockiMediaService().getCurrentNetwork().contains(sa.getCurrentRockiSSID())) {
						wifiScanDone = true;
						// Start color fragment for logo switching
						sa.startColorFragment();
					} else {
						// Rerun the runnable
						wifiHandler.postDelayed(wifiRunnable, 1500);
					}
				} else {
					wifiHandler.removeCallbacks(wifiRunnable);
				}
			} catch (Exception e) {
				e.printStackTrace();
				wifiHandler.postDelayed(wifiRunnable, 1500);
			}
		}
	};
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();

		if(wifiTimer!=null)
			wifiTimer.cancel();
		if(wifiTimerTask!=null)
			wifiTimerTask.cancel();
		
		if(ccvt !=null)
			ccvt.cancel(true);
	}


	private class CustomCheckVersionThread extends CheckVersionThread {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	private boolean rockiFound = false;

}
