/*
 * Wraps one GlobalId field, rt, and passes it through a Parcel or Java serialization.
 * writeToParcel writes it as a nested parcelable, and the Parcel constructor reads it back with
 * GlobalId's class loader.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RequestKey implements Parcelable, Serializable {
	private static final long serialVersionUID = -7944326214694495846L;
	
	private GlobalId rt;

	public GlobalId getRt() {
		return rt;
	}
	public void setRt(GlobalId rt) {
		this.rt = rt;
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(rt, flags);
	}

	public static final Creator<RequestKey> CREATOR = new Creator<RequestKey>() {
		public RequestKey createFromParcel(Parcel in) { return new RequestKey(in); }
		public RequestKey[] newArray(int size) { return new RequestKey[size]; }
	};

	public RequestKey() {}
	
	public RequestKey(Parcel in) {
		// Reads the single parcelable written by writeToParcel; GlobalId's class loader is needed
		// to find its CREATOR.
		rt = in.readParcelable(GlobalId.class.getClassLoader());
	}
}
