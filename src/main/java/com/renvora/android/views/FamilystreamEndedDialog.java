/*
 * Offers two notice dialogs with default theming. build(url) inflates the ended layout and wires
 * its subscribe button to openBrowser with the given URL. build() inflates the second layout as
 * the title with no buttons or actions. Each call stores its dialog in adReference and returns it
 * for the caller to show.
 */
package com.renvora.android.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;

public class FamilystreamEndedDialog extends AlertDialog.Builder {
	
	private AlertDialog adReference;
	private RockiFragmentActivity parentActivity;
	private String thisUrl;
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	
	public FamilystreamEndedDialog(RockiFragmentActivity parentActivity) {
		super(parentActivity);
		this.parentActivity = parentActivity;
	}
	
	public static void openBrowser(final Context context, String url) {
		if(!url.startsWith(HTTP) && !url.startsWith(HTTPS)){
             url = HTTP + url;
        }
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri .parse(url));
		// The chooser is always shown, and any browser remembered as the default is not used
		// silently.
		context.startActivity(Intent.createChooser(browse, context.getString(R.string.choose_browser)));
	}
	
	@SuppressLint("InflateParams")
	public AlertDialog build (String url) {
		// The URL is kept in a field that the button listener reads when it is clicked. A later
		// build(url) on the same object changes it for earlier dialogs as well.
		thisUrl = url;
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        View titleView = LayoutInflater.from(parentActivity).inflate(R.layout.familystream_ended_dialog, null);
        FrameLayout subscribeButton = (FrameLayout)titleView.findViewById(R.id.subscribeButton);
        subscribeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openBrowser(parentActivity, thisUrl);
			}
        	
        });
        builder.setCustomTitle(titleView);
		
		adReference = builder.create();
		return adReference;
	}
	
	public AlertDialog build () {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        View titleView = LayoutInflater.from(parentActivity).inflate(R.layout.familystream_to_many_dialog, null);
        builder.setCustomTitle(titleView);
		
		adReference = builder.create();
		return adReference;
	}
	
}
