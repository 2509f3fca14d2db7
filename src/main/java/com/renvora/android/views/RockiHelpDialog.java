/*
 * Builds a help dialog with the shared title header and a contact button that opens an email
 * chooser with a setup-help subject. The button is its only control; the dialog closes through the
 * usual back or outside-touch cancel.
 */
package com.renvora.android.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;

public class RockiHelpDialog {
	
	private RockiFragmentActivity parentActivity;
	private AlertDialog adReference;
	
	private LinearLayout failed;
	private TextView failedToConnect;
	private TextView selectRockiTitle;
	private Button contactButton;
	
	public RockiHelpDialog(RockiFragmentActivity parentActivity){
		this.parentActivity = parentActivity;
	}
	
	
	
	public AlertDialog build(){
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	    LayoutInflater inflater = parentActivity.getLayoutInflater();
		
		View v = inflater.inflate(R.layout.rocki_help_dialog, null);
		
		View header = inflater.inflate(R.layout.select_rocki_dialog_header, null);
		  
		builder.setView(v);
	    builder.setCustomTitle(header);
	    
	    selectRockiTitle = (TextView) header.findViewById(R.id.selectRockiTitle);
	    
	    selectRockiTitle.setTypeface(parentActivity.gothamMedium);
	    
	    selectRockiTitle.setText(parentActivity.getString(R.string.help));
	    

		failedToConnect = (TextView) v.findViewById(R.id.failedtoConnect);
		failedToConnect.setTypeface(parentActivity.gothamLight);
		
		
		// The dialog is created before the button is wired; this works because the listener is set
		// on a view inside v, which the created dialog shows.
		adReference = builder.create();
		
		
	    contactButton = (Button) v.findViewById(R.id.contactButton);
	    contactButton.setTypeface(parentActivity.gothamLight);
	    contactButton.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	    	    try {
	    	        // ACTION_SENDTO with a mailto URI limits matches to email apps, and the
	    	        // chooser lets the user pick one.
	    	        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
	    	            "mailto","support@company.example", null));
	    	        intent.putExtra(Intent.EXTRA_SUBJECT, parentActivity.getString(R.string.rocki_setup_help));
	    	        
	    	        parentActivity.startActivity(Intent.createChooser(intent, parentActivity.getString(R.string.choose_email_client)));
	    	    } catch (ActivityNotFoundException ex) {
	    	        Log.v("There is no email client installed.", "");
	    	    }

	    	  
	    	}
	    });
	    
	    
		
		return adReference;
	}
	



}
