/*
 * Translates broadcast intents into playback commands on the RockiMediaService it was built with.
 * Intents whose action contains the service's INBOUND marker carry the command either after an
 * underscore in the action or in the ACTIONTYPE extra. Such a command may pause, play, skip back
 * or forward on the current renderer, rebroadcast the track, or open the main activity, and the
 * notification is refreshed afterwards. Any other intent only honors pause and play from its
 * ACTIONTYPE extra.
 */
package com.renvora.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvora.android.RockiFragmentActivity;
import com.renvora.android.objects.LocalMediaRenderDevice;
import com.renvora.android.objects.UpnpMediaRenderDevice;

public class InboundReceiver extends BroadcastReceiver{
	
	private RockiMediaService rockiMediaService;

	public InboundReceiver(RockiMediaService rms){
		rockiMediaService = rms;
	}

	@Override
	public void onReceive(Context context, Intent intent){

		//inbound via local broadcast
		if(intent.getAction().contains("com.renvora.android.service.RockiMediaService.INBOUND")){
			String action = null;

			if(intent.getAction().contains("_")){
				action = intent.getAction().split("_")[1];
			}else{
				// Without an underscore the intent must carry extras, since getExtras() returns
				// null when there are none.
				action = intent.getExtras().getString("ACTIONTYPE");
			}

            //if action is null nothing is executed
            if (action != null) {
                //received a pause request to the service
                if (action.equals("com.renvora.android.service.rockimediaservice.pause")) {
                    rockiMediaService.pause(true);
                } else if (action.equals("com.renvora.android.service.rockimediaservice.play")) {
                    rockiMediaService.play();
                } else if (action.equals("com.renvora.android.service.rockimediaservice.previous")) {
                    // The renderer type decides the cast: isLocal() true means a
                    // LocalMediaRenderDevice, otherwise a UpnpMediaRenderDevice; with no current
                    // renderer the skip request is ignored.
                    if (rockiMediaService.getCurrentRenderer() != null) {
                        if (rockiMediaService.getCurrentRenderer().isLocal()) {
                            LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) rockiMediaService.getCurrentRenderer();
                            lmrd.previousTrack();
                        } else {
                            UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) rockiMediaService.getCurrentRenderer();
                            umrd.previousTrack();
                        }
                    }

                } else if (action.equals("com.renvora.android.service.rockimediaservice.next")) {
                    if (rockiMediaService.getCurrentRenderer() != null) {
                        if (rockiMediaService.getCurrentRenderer().isLocal()) {
                            LocalMediaRenderDevice lmrd = (LocalMediaRenderDevice) rockiMediaService.getCurrentRenderer();
                            lmrd.nextTrack();
                        } else {
                            UpnpMediaRenderDevice umrd = (UpnpMediaRenderDevice) rockiMediaService.getCurrentRenderer();
                            umrd.nextTrack();
                        }
                    }
                } else if (action.equals("com.renvora.android.service.rockimediaservice.requesttrack")) {
                    // A track request is answered by having the service broadcast its track
                    // message locally, not by replying to the sender.
                    rockiMediaService.broadcastLocalMessage("com.renvora.android.service.rockimediaservice.track");
                } else if (action.equals("com.renvora.android.service.rockimediaservice.requeststartactivity")) {
                    Intent i = new Intent(rockiMediaService, RockiFragmentActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service context rather than from an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    rockiMediaService.startActivity(i);
                }
            }

			//update the notification
			rockiMediaService.showNotification(context);

		}else{
			//we received a more global broadcast
			String action = intent.getExtras().getString("ACTIONTYPE");
			
			//if action is null nothing is executed
			if(action != null){
				// Global broadcasts support only pause and play, and unlike inbound ones they do
				// not refresh the notification.
				if(action.equals("com.renvora.android.service.rockimediaservice.pause")){
					rockiMediaService.pause(true);
				}else if(action.equals("com.renvora.android.service.rockimediaservice.play")){
					rockiMediaService.play();
				}
				
			}
		}
		
	}
}
