package com.renvora.android.setup.fragments;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

/**
 * Placeholder for updating the firmware of the targeted ROCKI; currently without content
 */
@SuppressLint("NewApi")
public class FirmwareUpdateFragment extends Fragment {

}
