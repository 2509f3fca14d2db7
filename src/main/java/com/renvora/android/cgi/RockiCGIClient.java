/*
 * Talks to a Rocki device over plain HTTP, each time through a fresh client with a 5 s connect and
 * a 30 s read timeout. Text commands go to the CGI path as form POSTs or query GETs, or to any
 * full URL. These funnel into execute, which logs errors and non-200 answers and turns them into
 * null. The download and upload helpers stream bytes instead and report success as a boolean.
 */
package com.renvora.android.cgi;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP client for the Rocki's CGI: form POSTs and GETs to cgi-bin/rocki.cgi, plain GETs of full URLs, and the
 * firmware download and upload.
 *
 */
public class RockiCGIClient {

	private static final String TAG = "RockiCGIClient";
	private static final String CGI_PATH = "/cgi-bin/rocki.cgi";
	private static final String FIRMWARE_FIELD = "Firmware";
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * A new client per request means no connection or cookie state is shared between calls.
	 */
	private static HttpClient newClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		return new DefaultHttpClient(params);
	}

	private static String cgiUrl(String ipAddress) {
		return "http://" + ipAddress + CGI_PATH;
	}

	/**
	 * Posts one form field key=value to the Rocki's CGI and returns the answer, or null on error.
	 */
	public static String executePostCommand(String ipAddress, String key, String value) {
		HttpPost httppost = new HttpPost(cgiUrl(ipAddress));
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair(key, value));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			return execute(httppost);
		} catch (Exception e) {
			Log.e(TAG, "POST " + key + " to " + ipAddress + " failed", e);
			return null;
		}
	}

	/**
	 * GETs the Rocki's CGI with the given query (e.g. "LEDPARAM1=1&LEDPARAM2=0") and returns the answer, or null on
	 * error.
	 */
	public static String executeGetCommand(String ipAddress, String command) {
		return executeGetCommand(cgiUrl(ipAddress) + "?" + command);
	}

	/**
	 * GETs the URL and returns the body, or null on error.
	 */
	public static String executeGetCommand(String url) {
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed", e);
			return null;
		}
	}

	private static String execute(HttpUriRequest request) throws Exception {
		HttpResponse response = newClient().execute(request);
		int status = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		// The body is read before the status check, so the response content is consumed even when
		// the answer is then dropped.
		String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		// Only 200 counts as success; any other status, even with a body, gives null, the same
		// result callers see for an exception.
		if (status != HttpStatus.SC_OK) {
			Log.w(TAG, request.getMethod() + " " + request.getURI() + " answered " + status);
			return null;
		}
		return body;
	}

	/**
	 * Downloads the URL to the target file; true if the whole body was saved.
	 */
	public static boolean downloadBinary(String url, String targetFile) {
		File target = new File(targetFile);
		try {
			HttpResponse response = newClient().execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			// A non-200 status or a missing entity fails before any file is created, and an entity
			// that is present is consumed first.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				Log.w(TAG, "Download " + url + " answered " + response.getStatusLine().getStatusCode());
				if (entity != null)
					entity.consumeContent();
				return false;
			}
			File dir = target.getParentFile();
			if (dir != null && !dir.exists())
				dir.mkdirs();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1)
					out.write(buffer, 0, read);
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Download " + url + " to " + targetFile + " failed", e);
			// On any failure the target is deleted so no truncated file stays behind; this also
			// removes a file that existed before the call.
			target.delete();
			return false;
		}
	}

	/**
	 * Uploads the file to the Rocki's CGI as a multipart/form-data POST (field "Firmware"); true if the Rocki
	 * answered 200.
	 */
	public static boolean executeBinaryPostCommand(String ipAddress, File file) {
		String boundary = "----RockiBoundary" + System.currentTimeMillis();
		try {
			byte[] head = ("--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"" + FIRMWARE_FIELD
					+ "\"; filename=\"" + file.getName() + "\"\r\n" + "Content-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8");
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			// The body streams as head, then file, then tail, without loading the file into
			// memory.
			InputStream body = new SequenceInputStream(new ByteArrayInputStream(head), new SequenceInputStream(
					new FileInputStream(file), new ByteArrayInputStream(tail)));
			// The declared length must equal the bytes the stream yields: a 1000-byte file with a
			// 120-byte head and a 40-byte tail is sent as 1160 bytes.
			InputStreamEntity entity = new InputStreamEntity(body, head.length + file.length() + tail.length);
			entity.setContentType("multipart/form-data; boundary=" + boundary);

			HttpPost httppost = new HttpPost(cgiUrl(ipAddress));
			httppost.setEntity(entity);
			try {
				HttpResponse response = newClient().execute(httppost);
				int status = response.getStatusLine().getStatusCode();
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				if (status != HttpStatus.SC_OK)
					Log.w(TAG, "Upload of " + file + " answered " + status);
				return status == HttpStatus.SC_OK;
			} finally {
				// The body owns the open FileInputStream and is closed whether the request
				// succeeded or threw.
				body.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Upload of " + file + " to " + ipAddress + " failed", e);
			return false;
		}
	}
}
