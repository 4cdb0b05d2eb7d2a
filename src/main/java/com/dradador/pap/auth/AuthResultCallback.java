/*
 * Receives the AuthResult in the app that called AuthUtils.authenticate.
 */
package com.dradador.pap.auth;

public interface AuthResultCallback {

	void onAuthResult(AuthResult result);
	
}
