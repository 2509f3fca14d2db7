/*
 * Activity on RockiFragmentActivity that keeps the soft keyboard hidden from creation on and opens
 * the inherited menu each time it resumes.
 */
package com.renvora.android.jenkins;

import android.os.Bundle;
import android.view.WindowManager;

import com.renvora.android.RockiFragmentActivity;

public class JenkinsSlideDemoActivity extends RockiFragmentActivity 
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		menu.showMenu();
	}
}
