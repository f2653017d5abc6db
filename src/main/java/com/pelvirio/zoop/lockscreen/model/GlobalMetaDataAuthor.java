/*
 * Holds a string un and a GlobalId ui, and copies both through a Parcel. writeToParcel writes the
 * string and then the parcelable, and the Parcel constructor reads them back in that same order.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GlobalMetaDataAuthor implements Parcelable, Serializable {
	private static final long serialVersionUID = 2963632148245129457L;

	private String un;
	private GlobalId ui;

	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public GlobalId getUi() {
		return ui;
	}

	public void setUi(GlobalId ui) {
		this.ui = ui;
	}

	public void saveCascade() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(un);
		// Written after un; the constructor reads them in this order, so reordering one side
		// requires the same change on the other.
		dest.writeParcelable(ui, flags);
	}

	public static final Creator<GlobalMetaDataAuthor> CREATOR = new Creator<GlobalMetaDataAuthor>() {
		public GlobalMetaDataAuthor createFromParcel(Parcel in) {
			return new GlobalMetaDataAuthor(in);
		}

		public GlobalMetaDataAuthor[] newArray(int size) {
			return new GlobalMetaDataAuthor[size];
		}
	};

	public GlobalMetaDataAuthor() {
	}

	public GlobalMetaDataAuthor(Parcel in) {
		un = in.readString();
		// Uses GlobalId's class loader to locate its CREATOR when unparcelling.
		ui = in.readParcelable(GlobalId.class.getClassLoader());
	}
}
