/*
 * Wraps a single long value and moves it through a Parcel or Java serialization. writeToParcel
 * writes only that long, and the Parcel constructor reads it back, so the two must stay symmetric.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GlobalDate implements Parcelable, Serializable {
	private static final long serialVersionUID = 4835620230419925398L;
	
	private long $date;

	public long get$date() {return $date;}

    public void set$date(long date) {this.$date = date;}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This is the only value written; the Parcel constructor must read exactly one long to
		// stay aligned.
		dest.writeLong($date);
	}

	public static final Creator<GlobalDate> CREATOR = new Creator<GlobalDate>() {
    	public GlobalDate createFromParcel(Parcel in) {
        	return new GlobalDate(in);
        }

    	public GlobalDate[] newArray(int size) {
        	return new GlobalDate[size];
        }
    };
    
    public GlobalDate() { }
    
    public GlobalDate(Parcel in) {
    	// Reads the single long written by writeToParcel.
    	$date = in.readLong();
    }
}
