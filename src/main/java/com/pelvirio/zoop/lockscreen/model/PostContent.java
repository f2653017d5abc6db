/*
 * Carries two strings and a string list through a Parcel or Java serialization. writeToParcel and
 * the Parcel constructor handle ti, tx and tl in the same order, so adding a field means changing
 * both.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PostContent implements Parcelable, Serializable {
	private static final long serialVersionUID = -7605096144200258601L;
	
	private String ti;
	private String tx;
	private ArrayList<String> tl;
	
	public String getTi() {
		return ti;
	}
	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getTx() {
		return tx;
	}
	public void setTx(String tx) {
		this.tx = tx;
	}

	public ArrayList<String> getTl() {
		return tl;
	}
	public void setTl(ArrayList<String> tl) {
		this.tl = tl;
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ti);
		dest.writeString(tx);
		// Read back by readStringList in the constructor, which relies on ti and tx having been
		// read first.
		dest.writeStringList(tl);
	}

	public static final Creator<PostContent> CREATOR = new Creator<PostContent>() {
		public PostContent createFromParcel(Parcel in) { return new PostContent(in); }
		public PostContent[] newArray(int size) { return new PostContent[size]; }
	};

	public PostContent() {}
	
	public PostContent(Parcel in) {
		ti = in.readString();
		tx = in.readString();
		// readStringList fills an existing list, so one is created first; after unparcelling, tl
		// is therefore always a list object rather than null.
		tl = new ArrayList<String>();
		in.readStringList(tl);
	}
}
