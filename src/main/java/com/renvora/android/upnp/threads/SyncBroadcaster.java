/*
 * Relays small UDP packets from a local receive socket to the WiFi subnet's broadcast address on a
 * dedicated thread. ensureStarted creates the single instance and starts its thread the first time
 * it is called. The constructor computes the broadcast address from the WiFi DHCP info, and run
 * recomputes it, opens both sockets and forwards each packet in an endless loop.
 */
package com.renvora.android.upnp.threads;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Rebroadcasts UDP packets received on port 19998 to the WiFi broadcast address on port 19999.
 */
public class SyncBroadcaster implements Runnable {

	private static SyncBroadcaster instance;
	private static Thread broadcasterThread;
	private static final int BROADCAST_PORT = 19999;
	// Incoming broadcast pushed to another broadcast
	private static final int INCOMING_PORT = 19998;

	public static SyncBroadcaster ensureStarted(WifiManager wifi) {

		// Later calls return the existing instance and ignore their WifiManager.
		if(instance == null) {
			instance = new SyncBroadcaster(wifi);

			broadcasterThread = new Thread(instance, "SyncBroadcaster");
			broadcasterThread.start();
		}
		return instance;
	}

	public SyncBroadcaster(WifiManager wifi) {
		this.wifi = wifi;
		onWifiChanged();
	}

	private WifiManager wifi;
	private InetAddress broadcastIP;

	@Override
	public void run() {		
		DatagramSocket receiveSocket = null;
		DatagramSocket sendSocket = null;

		try{
			broadcastIP = getBroadcastAddress();
			receiveSocket = new DatagramSocket(INCOMING_PORT);
			sendSocket = new DatagramSocket(BROADCAST_PORT);
			sendSocket.setBroadcast(true);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}

		// Datagrams longer than 9 bytes are truncated to this buffer; getLength then forwards only
		// the bytes actually received.
		byte[] receiveData = new byte[9];
		// The destination is fixed here, so later onWifiChanged calls do not change where this
		// loop sends.
		InetSocketAddress dest = new InetSocketAddress(broadcastIP, BROADCAST_PORT);

		while(true){
			try {
				DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
				receiveSocket.receive(receivePacket);
				DatagramPacket sendPacket = new DatagramPacket(receivePacket.getData(), receivePacket.getLength(),dest);
				sendSocket.send(sendPacket );
				String sentence = new String( receivePacket.getData());
				Log.e("SyncPlay","SENT UDP broadcast: " + sentence+ " to " + dest);
			} catch (Exception e1) {
				// A failed receive or send is logged and the loop continues with the next packet.
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Recomputes the broadcast address for the current wifi connection.
	 */
	public void onWifiChanged() {
		try {
			broadcastIP = getBroadcastAddress();
			System.out.println("broadcast IP = " + broadcastIP);
		} catch (IOException e) {
			e.printStackTrace();
			broadcastIP = null;
		}
	}

	private InetAddress getBroadcastAddress() throws IOException {
		DhcpInfo dhcp = wifi.getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;		
		byte[] quads = new byte[4];
		// The lowest byte of the int becomes the first address octet.
		for (int k = 0; k < 4; k++)
			quads[k] = (byte) (broadcast >> (k * 8));
		return InetAddress.getByAddress(quads);         
	}
}
