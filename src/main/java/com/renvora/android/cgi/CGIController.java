package com.renvora.android.cgi;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class CGIController {

	/**
	 * Reboots the Rocki
	 */
	public static void RebootRocki(String ipAddress) {
		RockiCGIClient.executePostCommand(ipAddress, "Reboot", "true");
	}

	/**
	 * Sets Rocki in APMode
	 * 
	 * @param ipAdress
	 */
	public static void SetAPMode(String ipAdress) {
		RockiCGIClient.executePostCommand(ipAdress, "APMode", "on");
	}

	/**
	 * Sends the two LED parameters to the Rocki using a GET command.
	 * 
	 * @param ipAddress
	 * @param param1
	 * @param param2
	 */
	public static void DirectLedControl(String ipAddress, int param1, int param2) {
		String command = "LEDPARAM1=" + param1;
		command += "&LEDPARAM2=" + param2;
		RockiCGIClient.executeGetCommand(ipAddress, command);
	}

	/**
	 * Sets the name of the Rocki
	 * 
	 * @param ipAddress
	 * @param value
	 */
	public static void SetName(String ipAddress, String value) {
		RockiCGIClient.executePostCommand(ipAddress, "Name", value);
	}

	/**
	 * Pushes the Now Playing and the playlist in Json
	 * 
	 * @param ipAddress
	 * @param jsonNp
	 * @param json_playlist_np
	 */
	public static void SetNowPlayingJson(String ipAddress, String jsonNp, String json_playlist_np) {
		RockiCGIClient.executePostCommand(ipAddress, "NowPlayingJson", jsonNp);
		RockiCGIClient.executePostCommand(ipAddress, "PlaylistJson", json_playlist_np);
	}

	/**
	 * Gets the RockiName CGI command
	 * 
	 * @param ipAddress
	 */
	public static String GetName(String ipAddress) {
		return RockiCGIClient.executeGetCommand("http://" + ipAddress + "/name");
	}

	/**
	 * Gets the nowPlaying CGI command.
	 * 
	 * @param ipAddress
	 */
	public static String GetNowPlaying(String ipAddress) {
		return RockiCGIClient.executeGetCommand("http://" + ipAddress + "/nowplaying");
	}

	/**
	 * Gets the nowplaying.json CGI command
	 * 
	 * @param ipAddress
	 */
	public static String GetNowPlayingJson(String ipAddress) {
		return RockiCGIClient.executeGetCommand("http://" + ipAddress + "/nowplaying.json");
	}

	/**
	 * Gets the PlaylistJson CGI command
	 * 
	 * @param ipAddress
	 */
	public static String GetPlaylistJson(String ipAddress) {
		return RockiCGIClient.executeGetCommand("http://" + ipAddress + "/playlist.json");
	}

	/**
	 * Get the Color that this Rocki is using.
	 * 
	 * @param ipAddress
	 */
	public static String GetColor(String ipAddress) {
		return RockiCGIClient.executeGetCommand("http://" + ipAddress + "/color");
	}

	/**
	 * Get the version of the Rocki
	 * 
	 * @param ipAddress
	 */
	public static String GetVersion(String ipAddress) {
		return RockiCGIClient.executeGetCommand("http://" + ipAddress + "/version");
	}

	/**
	 * This method enables or disables the voice feedback of Rocki
	 * 
	 * @param ipAdress
	 * @param state
	 */
	public static void setVoiceFeedback(String ipAdress, String state) {
		RockiCGIClient.executePostCommand(ipAdress, "VoiceFeedback", state);
	}


	/**
	 * Set the color of the Rocki device.
	 * 
	 * @param ipAddress
	 * @param color
	 */
	public static void SetColor(String ipAddress, String color) {
		RockiCGIClient.executePostCommand(ipAddress, "Color", color);
	}

	/**
	 * Downloads the firmware to the given directory.
	 * 
	 * @param ctx
	 * @param targetFilePath
	 * @param url
	 */
	public static boolean DownloadFirmware(Context ctx, String targetFilePath, String url) {
		return RockiCGIClient.downloadBinary(url, targetFilePath + "dlna_upnp.tar.gz");
	}

	/**
	 * This method uploads the firmware
	 * 
	 * @param ctx
	 * @param ipAddress
	 * @param filePath
	 */
	public static boolean UploadFirmware(Context ctx, String ipAddress, String filePath) {
		return RockiCGIClient.executeBinaryPostCommand(ipAddress, new File(filePath));
	}

	/**
	 * Stops the current player of this Rocki
	 * 
	 * @param ipAddress
	 */
	public static void Stop(String ipAddress) {
		Log.v(ipAddress, "Stop");
		RockiCGIClient.executeGetCommand("http://" + ipAddress + "/cgi-bin/rocki.cgi?Stop=true");
	}

	/**
	 * Starts playing a song
	 * 
	 * @param ipAddress
	 * @param trackuuid
	 * @param port
	 * @param duration
	 */
	public static void Play(String ipAddress, String trackuuid, String port, String duration) {
		Log.v(ipAddress, "Stop");
		RockiCGIClient.executeGetCommand("http://" + ipAddress
				+ "/cgi-bin/rocki.cgi?Play=upnp&Host=127.0.0.1&Port=49153&URL=" + trackuuid + "&Duration=" + duration);
	}

	/**
	 * Sets the time of rocki.
	 * 
	 * @param ipAddress
	 * @param currentTimestamp
	 */
	public static void SetTime(String ipAddress, String currentTimestamp) {
		RockiCGIClient.executeGetCommand("http://" + ipAddress + "/cgi-bin/rocki.cgi?ShellCMD=date%20--s\""
				+ quoteShellArgument(currentTimestamp) + "\"");
	}

	/**
	 * Escapes the characters that keep their meaning inside a double-quoted shell word, percent-encoded for the
	 * query string.
	 * 
	 * @param value
	 */
	private static String quoteShellArgument(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
				sb.append("%5C%5C");
				break;
			case '"':
				sb.append("%5C%22");
				break;
			case '$':
				sb.append("%5C%24");
				break;
			case '`':
				sb.append("%5C%60");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sends the user login to rocki in order for Rocki to generate a token on the server and return it to the app.
	 * 
	 * @param ipAddress
	 * @param user_id
	 */
	public static String SecureDeezerRockiLogin(String ipAddress, String user_id) {
		String tokenSec = RockiCGIClient.executeGetCommand("http://" + ipAddress + "/gettokensec.php?userlogin="
				+ user_id);
		return tokenSec;
	}

	/**
	 * Starts playing a Deezer song
	 * 
	 * @param ipAddress
	 * @param trackuuid
	 */
	public static void PlayDeezerSong(String ipAddress, String trackuuid) {
		Log.v("StartSong", "http://" + ipAddress + "/cgi-bin/rocki.cgi?PlayDeezerId=" + trackuuid);
		RockiCGIClient.executeGetCommand("http://" + ipAddress + "/cgi-bin/rocki.cgi?PlayDeezerId=" + trackuuid);
	}

	/**
	 * Sends the Familystream Token to the Rocki so he can connect to the server.
	 * 
	 * @param ipAddress
	 * @param token
	 */
	public static String SetFamilystreamToken(String ipAddress, String token) {
		Log.v(ipAddress, "FamilystreamToken");
		String resp = RockiCGIClient.executeGetCommand("http://" + ipAddress + "/cgi-bin/rocki.cgi?FamilystreamToken="
				+ token);
		if (token == null ? resp == null : token.equals(resp)) {
			return resp;
		} else {
			return "error";
		}
	}

	/**
	 * Starts playing a single Familystream song
	 * 
	 * @param ipAddress
	 * @param trackuuid
	 */
	public static void PlayFamilystreamSong(String ipAddress, String trackuuid) {
		Log.v("StartSong", "http://" + ipAddress + "/cgi-bin/rocki.cgi?PlayFamilystreamId=" + trackuuid);
		RockiCGIClient.executeGetCommand("http://" + ipAddress + "/cgi-bin/rocki.cgi?PlayFamilystreamId=" + trackuuid);
	}

}
