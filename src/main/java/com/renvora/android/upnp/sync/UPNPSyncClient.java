package com.renvora.android.upnp.sync;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends SOAP actions straight to a renderer's AVTransport service, for the sync actions Cling
 * does not know. The control URL comes from the renderer's device description, read once per
 * renderer from DESCRIPTION_PATH on the given base URL.
 */
public class UPNPSyncClient {

	public static final String DESCRIPTION_PATH = "/description.xml";
	private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

	private static final Pattern SERVICE = Pattern.compile("<service>(.*?)</service>", Pattern.DOTALL);
	private static final Pattern CONTROL_URL = Pattern.compile("<controlURL>\\s*(.*?)\\s*</controlURL>", Pattern.DOTALL);
	private static final Pattern URL_BASE = Pattern.compile("<URLBase>\\s*(.*?)\\s*</URLBase>", Pattern.DOTALL);

	private static Map<String, String> controlUrls = new ConcurrentHashMap<String, String>();

	/**
	 * POSTs the SOAP envelope as actionName to the AVTransport control URL of the renderer at
	 * baseUrl ("http://host:port") and returns the answer's body, or null on any error.
	 */
	public static String executeAvTransportPostCommand(String baseUrl, String soapEnvelope, String actionName) {
		try {
			String controlUrl = getControlUrl(baseUrl);
			if (controlUrl == null) {
				return null;
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(controlUrl);
			httpPost.setHeader("Content-Type", "text/xml; charset=\"utf-8\"");
			httpPost.setHeader("SOAPACTION", "\"" + AVTRANSPORT + "#" + actionName + "\"");
			httpPost.setEntity(new StringEntity(soapEnvelope, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e("UPNPSyncClient", actionName + " to " + baseUrl + " failed", e);
			return null;
		}
	}

	/**
	 * The absolute AVTransport control URL from the renderer's description, or null if the
	 * description cannot be read or has no AVTransport service.
	 */
	private static String getControlUrl(String baseUrl) throws Exception {
		String controlUrl = controlUrls.get(baseUrl);
		if (controlUrl != null) {
			return controlUrl;
		}
		String descriptionUrl = baseUrl + DESCRIPTION_PATH;
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(descriptionUrl));
		String description = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			return null;
		}

		Matcher base = URL_BASE.matcher(description);
		URL relativeTo = new URL(base.find() ? base.group(1) : descriptionUrl);
		Matcher service = SERVICE.matcher(description);
		while (service.find()) {
			Matcher control = CONTROL_URL.matcher(service.group(1));
			if (service.group(1).contains(AVTRANSPORT) && control.find()) {
				controlUrl = new URL(relativeTo, control.group(1)).toString();
				controlUrls.put(baseUrl, controlUrl);
				return controlUrl;
			}
		}
		return null;
	}

}
