/*
 * Shows a static feedback screen. onCreate sets the activity title and top bar image, and
 * onCreateView inflates the layout and applies the activity's medium typeface to the feedback
 * text.
 */
package com.renvora.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvora.android.R;
import com.renvora.android.RockiFragmentActivity;

public class FeedbackFragment extends RockiFragment {

	private TextView feedbackText;
	private RelativeLayout setupProcedure;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the hosting activity in onCreate, so the fragment must already be attached.
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();
		parentActivity.setActivityTitle(parentActivity.getString(R.string.feedback_caps));
		parentActivity.setActivityColor("image", R.drawable.topbar);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate our layout
		View rootView = inflater.inflate(R.layout.feedbackfragment, container,
				false);

		loadViews(rootView);
		return rootView;

	}

	private void loadViews(View v) {
		RockiFragmentActivity parentActivity = (RockiFragmentActivity) getActivity();

		// Found in the inflated root, so the typeface can be set before the view is attached.
		feedbackText = (TextView) v.findViewById(R.id.feedbackText);
		feedbackText.setTypeface(parentActivity.gothamMedium);
	}

}
