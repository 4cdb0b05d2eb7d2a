/*
 * Parcelable outcome of an authentication, sent across processes through IAuthServiceCallback. It
 * holds success or failure, a reason text and an optional AuthUser. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.dradador.pap.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthResult implements Parcelable {
	
	public static final Creator<AuthResult> CREATOR = new Creator<AuthResult>() {
		@Override
		public AuthResult createFromParcel(Parcel in) {
			return new AuthResult(in);
		}

		@Override
		public AuthResult[] newArray(int size) {
			return new AuthResult[size];
		}
	};

	private final ResultType mType;
	private String mReason;
	private AuthUser mAuthUser;

	/**
	 * Reads in the order writeToParcel writes: type code, reason, then a 0/1 flag telling whether
	 * AuthUser data follows.
	 */
	AuthResult(Parcel in) {
		int resultType = in.readInt();
		mType = ResultType.fromCode(resultType);
		mReason = in.readString();
		mAuthUser = in.readInt() != 0 ? AuthUser.fromParcel(in) : null;
	}

	public AuthResult(ResultType type, String reason) {
		mType = type;
		mReason = reason;
	}

	public final boolean isSuccess() {
		return ResultType.SUCCESS == mType;
	}

	public final String getReason() {
		return mReason;
	}

	public final AuthUser getAuthUser() {
		return mAuthUser;
	}

	public final void setAuthUser(AuthUser user) {
		mAuthUser = user;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(mType.mCode);
		parcel.writeString(mReason);
		parcel.writeInt(mAuthUser != null ? 1 : 0);
		if (mAuthUser != null)
			mAuthUser.writeToParcel(parcel, flags);
	}
	
	public enum ResultType {
		SUCCESS(0),
		FAILURE(1);

		private int mCode;

		ResultType(int code) {
			mCode = code;
		}

		/**
		 * Linear search over values; a code matching none, such as 2, yields null.
		 */
		public static ResultType fromCode(int code) {
			ResultType result = null;
			for (ResultType type : ResultType.values()) {
				if (type.mCode == code) {
					result = type;
					break;
				}
			}
			return result;
		}
	}

}
