/*
 * Wraps one UPnP device and drives it through Cling actions. The constructor looks up the
 * AVTransport, ContentDirectory and RenderingControl services once. Each control or query method
 * then checks that the device is a fully hydrated media renderer, builds a callback, attaches the
 * service's control point and runs it. Query replies are cached in positionInfo, transportInfo and
 * curVolume, and the matching getters return those fields. Browse replies go to a
 * UpnpResultListener instead. The two setVolume methods chain: the boolean form reads the current
 * volume, steps it on a 0..15 scale, and hands the result to the int form, which maps it back to
 * the renderer's range.
 */
package com.renvora.android.upnp;

import android.content.Context;
import android.text.TextUtils;

import com.renvora.android.objects.Track;
import com.renvora.android.radio.RadioStation;
import com.renvora.android.service.RockiMediaService;
import com.renvora.android.upnp.listeners.UpnpResultListener;
import com.renvora.android.utils.Util;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.meta.StateVariable;
import org.teleal.cling.model.meta.StateVariableAllowedValueRange;
import org.teleal.cling.model.types.UDAServiceId;
import org.teleal.cling.support.avtransport.callback.GetPositionInfo;
import org.teleal.cling.support.avtransport.callback.GetTransportInfo;
import org.teleal.cling.support.avtransport.callback.Pause;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Seek;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.contentdirectory.callback.Browse;
import org.teleal.cling.support.lastchange.LastChange;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.SeekMode;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.renderingcontrol.callback.GetVolume;
import org.teleal.cling.support.renderingcontrol.callback.SetVolume;

public class UPNPManager {

	/**
	 * Target of every action. Most methods send nothing unless its type is mediarenderer, compared
	 * case-insensitively, and it is fully hydrated.
	 */
	private Device device;
	/**
	 * Found once in the constructor. A reference is null when the device lacks that service, which
	 * is why most transport methods test avTransportService before sending.
	 */
	private Service avTransportService, browseService, renderControlService;
	private AndroidUpnpService upnpService;
	private RockiMediaService mediaService;
	private Track currentSong;
	
	protected LastChange lastChange;
	/**
	 * Last GetPositionInfo reply, or null after a failed query; getPositionInfoVar() returns it
	 * without contacting the device.
	 */
	private PositionInfo positionInfo = null;
	
	/**
	 * Last GetTransportInfo reply, or null after a failed query.
	 */
	private TransportInfo transportInfo = null;
	/**
	 * Last volume the renderer reported, in its own units rather than the 0..15 scale; it stays 0
	 * until a GetVolume reply arrives.
	 */
	private int curVolume = 0;

	/**
	 * @return the lastChange
	 */
	public LastChange getLastChange() {
		return lastChange;
	}

	/**
	 * @param lastChange the lastChange to set
	 */
	public void setLastChange(LastChange lastChange) {
		this.lastChange = lastChange;
	}

	/**
	 * @return the currentSong
	 */
	public Track getCurrentSong() {
		return currentSong;
	}

	/**
	 * @param currentSong the currentSong to set
	 */
	public void setCurrentSong(Track currentSong) {
		this.currentSong = currentSong;
	}
	
	public void requestCurrentSongBroadcast(){
	}

	/**
	 * @return the avTransportService
	 */
	public Service getAvTransportService() {
		return avTransportService;
	}

	/**
	 * @param avTransportService the avTransportService to set
	 */
	public void setAvTransportService(Service avTransportService) {
		this.avTransportService = avTransportService;
	}

	/**
	 * d must be non-null, since findService is called on it at once; a service the device lacks is
	 * stored as null.
	 */
	public UPNPManager(RockiMediaService rms, Device d, AndroidUpnpService s){
		this.mediaService = rms;
		this.device = d;
		this.upnpService = s;
		this.avTransportService = d.findService(new UDAServiceId("AVTransport"));
		this.browseService = d.findService(new UDAServiceId("ContentDirectory"));
		this.renderControlService = d.findService(new UDAServiceId("RenderingControl"));
	}
	
	/* ================================
	 * SEEK
	 * ================================
	 */
	
	public void seek(int pos, Track deviceTrack){
		// Sends nothing unless the device is a fully hydrated media renderer. pos is in
		// milliseconds and is converted by Util.convertMillisToHMS into the REL_TIME seek target.
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& device.isFullyHydrated()){
			ControlPoint cp = upnpService.getControlPoint();
			ActionCallback seekAction = new Seek(avTransportService, SeekMode.REL_TIME, Util.convertMillisToHMS(pos)){	
				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				}
			};
			try {
				seekAction.setControlPoint(cp);
				// Cling runs the action in the calling thread and blocks until the reply; a failed
				// reply is dropped without notice.
				seekAction.run();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	/* ================================
	 * GET VARIABLES
	 * ================================
	 */

	public PositionInfo getPositionInfoVar() {
		return positionInfo;
	}
	
	
	/* ================================
	 * BROWSE CDS
	 * ================================
	 */
	
	public void listDirectory(final UpnpResultListener upnprl, final String containerID){
		// Requests only the direct children of containerID. On a reply the listener receives items
		// and containers in one wrapper; on failure it is never called, so callers get no signal.
		ActionCallback browseAction = new Browse(this.browseService, containerID, BrowseFlag.DIRECT_CHILDREN){

			@Override
			public void received(ActionInvocation actionInvocation, DIDLContent didl) {
				ContainerItemWrapper ciw = new ContainerItemWrapper();
				
				ciw.items = didl.getItems();
				
				ciw.containers = didl.getContainers();
				
				// With a null listener the reply is simply discarded.
				if (upnprl != null)
					upnprl.onContentDirectoryResult(ciw);
			}

			@Override
			public void updateStatus(Status status) {
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
			}
			
		};
		
		browseAction.setControlPoint(upnpService.getControlPoint());
		// Runs synchronously, so the listener, if any, has been called before this method returns.
		browseAction.run();
	}
	
	/**
	 * Same as listDirectory with the container ID fixed to "0", the ContentDirectory root object
	 * by the UPnP standard.
	 */
	public void listRootDirectory(final UpnpResultListener upnprl){
		ActionCallback browseAction = new Browse(this.browseService, "0", BrowseFlag.DIRECT_CHILDREN){

			@Override
			public void received(ActionInvocation actionInvocation, DIDLContent didl) {
				ContainerItemWrapper ciw = new ContainerItemWrapper();
				
				ciw.items = didl.getItems();
				
				ciw.containers = didl.getContainers();
				
				if (upnprl != null)
					upnprl.onContentDirectoryResult(ciw);
			}

			@Override
			public void updateStatus(Status status) {
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
			}
			
		};
		
		browseAction.setControlPoint(upnpService.getControlPoint());
		browseAction.run();
	}
	
	
	/* ================================
	 *  GET TRANSPORT INFO
	 * ================================
	 */

	public TransportInfo getTransportInfo() {
		// When this guard fails no request is sent, and whatever was cached from an earlier call
		// is returned.
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& device.isFullyHydrated() && avTransportService != null){
			ControlPoint cp = upnpService.getControlPoint();
			ActionCallback transportAction = new GetTransportInfo(avTransportService){
							
				@Override
				public void received(ActionInvocation invocation, TransportInfo info) {
					// Set inside run(), before the return below reads the field, so the caller
					// gets this reply.
					transportInfo = info;
				}
							
				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					// Cleared on failure so that an earlier state is not returned as current; the
					// error is also shown through mediaService.toastLog.
					transportInfo = null;
					mediaService.toastLog("UPNPMANAGER","err: getTransportInfo\n================\n"+defaultMsg);
				}
			};
							
			try {
				transportAction.setControlPoint(cp);
				transportAction.run();
			} catch (Exception e){
				e.printStackTrace();
				// An exception while running returns null but leaves the cached field untouched.
				return null;
			}
		}
						
		return transportInfo;
	}
	
	
	
	


	/* ================================
	 *  GET POSITION INFO
	 * ================================
	 */

	public PositionInfo getPositionInfo() {
		// Works like getTransportInfo: the guard, the cached field as the result, and null on
		// failure or exception.
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& device.isFullyHydrated() && avTransportService != null){
			ControlPoint cp = upnpService.getControlPoint();
			ActionCallback posAction = new GetPositionInfo(avTransportService){
						
				@Override
				public void received(ActionInvocation invocation, PositionInfo info) {
					positionInfo = info;
				}
						
				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					// A failure is silent here, unlike getTransportInfo; only the null result
					// shows it.
					positionInfo = null;
				}
			};
						
			try {
				posAction.setControlPoint(cp);
				posAction.run();
			} catch (Exception e){
				e.printStackTrace();
				return null;
			}
		}
					
		return positionInfo;
	}

	
	
	/*
	 * PAUSE,PLAY ... 
	 */
	public void pausePlayBack() {
				
		// Sends Pause on AVTransport; a failed reply is ignored.
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& device.isFullyHydrated() && avTransportService != null){
			ControlPoint cp = upnpService.getControlPoint();
			Pause pauseAction = new Pause(avTransportService){
								
				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				}
			};
								
			try {
				pauseAction.setControlPoint(cp);
				pauseAction.run();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the same Play action as play(), with the same failure toast.
	 */
	public void playTransport() {
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& avTransportService != null && device.isFullyHydrated()){
			ControlPoint cp = upnpService.getControlPoint();
			
			ActionCallback playAction = new Play(avTransportService){

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					mediaService.toastLog("UPNPMANAGER","err Play\n================\n"+defaultMsg);
				}
				
				
			};
			try {
				playAction.setControlPoint(cp);
				playAction.run();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void play() {
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& avTransportService != null && device.isFullyHydrated()){
			ControlPoint cp = upnpService.getControlPoint();
			
			ActionCallback playAction = new Play(avTransportService){

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					mediaService.toastLog("UPNPMANAGER","err Play\n================\n"+defaultMsg);
				}
				
				
			};
			try {
				playAction.setControlPoint(cp);
				playAction.run();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends Stop on AVTransport; failures go to the toast log.
	 */
	public void stopPlayBack() {
			
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& avTransportService != null && device.isFullyHydrated()){
			ControlPoint cp = upnpService.getControlPoint();
			
			ActionCallback stopAction = new Stop(avTransportService){

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					mediaService.toastLog("UPNPMANAGER","err Play\n================\n"+defaultMsg);
				}
				
				
			};
			try {
				stopAction.setControlPoint(cp);
				stopAction.run();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	
	
	/* ================================
	 * SET VOLUME
	 * ================================
	 */

	public int setVolume(boolean up, Context c) {
		
		// Refreshes curVolume from the renderer first, so the one-step change starts from its
		// reported value, read back onto the 0..15 scale that setVolume(int) maps from.
		getVolume();
		// Assumes the RenderingControl service declares a Volume variable with an allowed range;
		// otherwise this line throws before any request.
		StateVariableAllowedValueRange allowedRange = renderControlService.getStateVariable("Volume").getTypeDetails().getAllowedValueRange();
		// Scales the renderer volume onto 0..15. For a 0..100 range and curVolume 40, round(40 *
		// 15 / 100) gives 6, which becomes 7 for up or 5 for down.
		int relVol = (int) Math.round((curVolume - allowedRange.getMinimum()) * 15.0 / (allowedRange.getMaximum() - allowedRange.getMinimum()));
		if (up)
			relVol++;
		else
			relVol--;
		
		// The stepped value may be -1 or 16; setVolume(int) handles both by sending 0 or clamping
		// to the maximum.
		return setVolume(relVol, c);
		
	}	
	
	/**
	 * relVol is on the 0..15 scale. Returns the volume read back from the renderer in its own
	 * units, or -1 if running SetVolume threw.
	 */
	public int setVolume(int relVol, Context c) {
		
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& avTransportService != null && device.isFullyHydrated()){
				
			// Stays 0 when relVol is zero or below, so those values send 0 whatever the range
			// minimum is.
			int absoluteVol = 0;
			if (relVol > 0){
				// map the relative volume (0..15) onto the renderer's allowed range
				StateVariable volume = renderControlService.getStateVariable("Volume");
				StateVariableAllowedValueRange allowedRange = volume.getTypeDetails().getAllowedValueRange();
				
				// For range 0..100 and relVol 7: 7 / 15 * 100 = 46.67.
				double volumeflt = relVol
						  / 15.0
						  * (allowedRange.getMaximum() - allowedRange.getMinimum());
				
				// ceil turns 46.67 into 47, then the range minimum is added. The rounding always
				// moves up, so a step down never lands below the exact mapped value.
				absoluteVol = (int)Math.round(Math.ceil(volumeflt)) + (int)allowedRange.getMinimum();
				if (absoluteVol < allowedRange.getMinimum()) absoluteVol = (int)allowedRange.getMinimum();
				// Clamps overshoot; relVol 16 gives ceil(106.67) = 107, which is cut to 100.
				if (absoluteVol > allowedRange.getMaximum()) absoluteVol = (int)allowedRange.getMaximum();
				}
	
			ControlPoint cp = upnpService.getControlPoint();
			
			// Goes to the RenderingControl service, although the guard above tests
			// avTransportService.
			ActionCallback setVolumeAction = new SetVolume(renderControlService, absoluteVol) {
				
				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				}
				
				@Override
			    public void success(ActionInvocation invocation) {
					super.success(invocation);
			    }
			};
			
			try {
				setVolumeAction.setControlPoint(cp);
				setVolumeAction.run();
			} catch (Exception e){
				e.printStackTrace();
				return -1;
			}
		}
	
		// Reads the volume back, so the return reflects what the renderer now reports rather than
		// the value just sent.
		getVolume();
		
		return curVolume;
	}
	
	// ************************************************************************
	// Getters
	// ************************************************************************
	
	public int getVolume(){
		// Every exception is caught, so a failed query returns the previous curVolume rather than
		// an error.
		try{
			if (device != null 
					&& device.getType().getType().toLowerCase().equals("mediarenderer") 
					&& avTransportService != null && device.isFullyHydrated()){
				ControlPoint cp = upnpService.getControlPoint();
	
				ActionCallback getVolumeAction = new GetVolume(renderControlService){
	
					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					}
	
					@Override
					public void received(ActionInvocation invocation, int currentVolume) {
						// Written within run(), before the return below reads it.
						curVolume = currentVolume;
					}
						
				};
	
				getVolumeAction.setControlPoint(cp);
				getVolumeAction.run();
			}			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return curVolume;
	}
	
	/**
	 * Loads a radio stream URI into the renderer with minimal DIDL-Lite metadata; rs must be
	 * non-null, because the metadata is built from it before the try.
	 */
	public void setRadioUri(String uri, final RadioStation rs) {
		
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& device.isFullyHydrated()){
			// Looks up AVTransport again instead of using the field, and skips the request when
			// the device lacks it.
			Service s = device.findService(new UDAServiceId("AVTransport"));
			ControlPoint cp = upnpService.getControlPoint();
		
			if (s != null) {
				// DIDL-Lite root element with the standard dc, upnp and DIDL-Lite namespaces,
				// opened here and closed at the end of metadata.
				final String namespace = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\" urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/ http://www.upnp.org/schemas/av/didl-lite.xsd urn:schemas-upnp-org:metadata-1-0/upnp/ http://www.upnp.org/schemas/av/upnp.xsd\">";

				// Describes the station as a musicTrack item: its name as title, and its locale as
				// both creator and artist; each value is escaped through xml().
				final String metadata = namespace
						+ "<item><upnp:class>object.item.audioItem.musicTrack</upnp:class><dc:title>"
						+ xml(rs.getName()) +"</dc:title>"
						+ "<dc:creator>" + xml(rs.getLocale()) + "</dc:creator>"
						+ "<upnp:artist>" + xml(rs.getLocale()) + "</upnp:artist>"
						+ "</item></DIDL-Lite>";

				ActionCallback setAVTransportURIAction = new SetAVTransportURI(
						s, uri, metadata) {

					@Override
					public void failure(ActionInvocation invocation,
							UpnpResponse operation, String defaultMsg) {
						mediaService.toastLog("UPNPMANAGER"," setMusic | "+defaultMsg+"\n================\n");
					}
				};
				
				try {
					setAVTransportURIAction.setControlPoint(cp);
					setAVTransportURIAction.run();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads a track URI with richer metadata than setRadioUri. t, t.getArtist() and t.getAlbum()
	 * must be non-null, because the string is built outside the try and an exception there reaches
	 * the caller.
	 */
	public void setMusicUri(String uri, final Track t) {
		
		if (device != null 
				&& device.getType().getType().toLowerCase().equals("mediarenderer") 
				&& device.isFullyHydrated()){
			Service s = device.findService(new UDAServiceId("AVTransport"));
			ControlPoint cp = upnpService.getControlPoint();

			
			if (s != null) {
				final String namespace = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\" urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/ http://www.upnp.org/schemas/av/didl-lite.xsd urn:schemas-upnp-org:metadata-1-0/upnp/ http://www.upnp.org/schemas/av/upnp.xsd\">";

				// Adds album and a res element whose duration attribute is the track length
				// converted by Util.convertMillisToHMS, so the renderer can show length and
				// progress.
				final String metadata = namespace
						+ "<item><upnp:class>object.item.audioItem.musicTrack</upnp:class><dc:title>"
						+ xml(t.getTitle()) +"</dc:title>"
						+ "<dc:creator>" + xml(t.getArtist().getArtistName()) + "</dc:creator>"
						+ "<upnp:artist>" + xml(t.getArtist().getArtistName()) + "</upnp:artist>"
						+ "<upnp:album>"+ xml(t.getAlbum().getTitle()) +"</upnp:album>"
						+ "<res duration=\""+ Util.convertMillisToHMS(t.getDuration()) +"\"></res></item></DIDL-Lite>";

				ActionCallback setAVTransportURIAction = new SetAVTransportURI(
						s, uri, metadata) {

					@Override
					public void failure(ActionInvocation invocation,
							UpnpResponse operation, String defaultMsg) {
						mediaService.toastLog("UPNPMANAGER","err setMusic | "+defaultMsg+"\n================\n");
					}
				};
				
				try {
					setAVTransportURIAction.setControlPoint(cp);
					setAVTransportURIAction.run();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}


	/** The text as XML character data: &, <, >, quotes escaped; null as "null", as concatenation gives it. */
	private static String xml(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	// ************************************************************************
	// Getters and Setters
	// ************************************************************************
	
	public Device getDevice() {
		return device;
	}

	/**
	 * Replaces only the device; the three service references keep the ones found in the
	 * constructor.
	 */
	public void setDevice(Device d) {
		this.device = d;
	}

	public AndroidUpnpService getUpnpService() {
		return upnpService;
	}

	/**
	 * Supplies the control point for every action sent after this call.
	 */
	public void setUpnpService(AndroidUpnpService s) {
		this.upnpService = s;
	}
}
