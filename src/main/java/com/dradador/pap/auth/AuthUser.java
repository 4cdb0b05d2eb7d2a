/*
 * Parcelable holder for a username and password. writeToParcel writes the two strings in a fixed
 * order, and fromParcel reads them back in the same order.
 */
package com.dradador.pap.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 验证通过后交给调用方应用的账号
 */
public class AuthUser implements Parcelable {

	private String mUsername;
	private String mPassword;

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	/**
	 * 按 writeToParcel 的顺序读出
	 */
	public static AuthUser fromParcel(Parcel in) {
		AuthUser user = new AuthUser();
		user.mUsername = in.readString();
		user.mPassword = in.readString();
		return user;
	}

	@Override
	public int describeContents() {
		// Zero because only strings are written, no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mUsername);
		parcel.writeString(mPassword);
	}
}
