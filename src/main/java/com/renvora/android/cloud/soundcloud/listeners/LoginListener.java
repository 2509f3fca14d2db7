/*
 * Callbacks a login attempt uses to report success or failure.
 */
package com.renvora.android.cloud.soundcloud.listeners;

public interface LoginListener {
	public void loginSuccess();
	public void loginFail();
}
