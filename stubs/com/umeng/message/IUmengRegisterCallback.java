/*
 * Stand-in for Umeng push's IUmengRegisterCallback (not served by any registry): the result of
 * PushAgent.register / enable. The live code implements onSuccess/onFailure, older screens implement
 * onRegistered, so all three have bodies here: onSuccess passes the token on to onRegistered.
 */
package com.umeng.message;

/** Told the device token once registration is done. */
public interface IUmengRegisterCallback {

	default void onSuccess(String deviceToken) {
		onRegistered(deviceToken);
	}

	default void onFailure(String errorCode, String errorMessage) {
	}

	default void onRegistered(String registrationId) {
	}
}
