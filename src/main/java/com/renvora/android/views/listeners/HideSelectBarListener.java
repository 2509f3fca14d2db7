/*
 * Callback for code that must react when the select bar is hidden.
 */
package com.renvora.android.views.listeners;

public interface HideSelectBarListener {

	public abstract void selectBarHidden();

}
