/*
 * Holds a list of Post objects plus an int count, and moves both through a Parcel. The typed list
 * is written first and the int second, and the Parcel constructor reads them in that order, using
 * Post.CREATOR for the elements.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PostList implements Parcelable, Serializable {
	private static final long serialVersionUID = -1506749501263265961L;
	
	private ArrayList<Post> pl;
	private int ct;
	
	public ArrayList<Post> getPl() {
		return pl;
	}
	public void setPl(ArrayList<Post> pl) {
		this.pl = pl;
	}
	public int getCt() {
		return ct;
	}
	public void setCt(int ct) {
		this.ct = ct;
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the list before ct; the constructor relies on this order.
		dest.writeTypedList(pl);
		dest.writeInt(ct);
	}

	public static final Creator<PostList> CREATOR = new Creator<PostList>() {
		public PostList createFromParcel(Parcel in) { return new PostList(in); }
		public PostList[] newArray(int size) { return new PostList[size]; }
	};

	public PostList() {}
	
	public PostList(Parcel in) {
		// readTypedList appends into the given list, so an empty one is created first and pl is
		// always non-null after unparcelling.
		pl = new ArrayList<Post>();
		in.readTypedList(pl, Post.CREATOR);
		ct = in.readInt();
	}
}
