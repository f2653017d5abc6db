/*
 * Wraps one string identifier so it can travel in Android parcels and Java serialization. Equality
 * and hashing depend on that string alone.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GlobalId implements Parcelable, Serializable {
	private static final long serialVersionUID = 5273352638074477646L;
	
    private String $oid;

	public String get$oid() { return $oid; }
    public void set$oid(String oid) {this.$oid = oid;}
	
    @Override
    public boolean equals(Object o) {
    	// An id whose $oid is null never equals anything, not even another id whose $oid is also
    	// null.
    	if (!(o instanceof GlobalId) || $oid == null) return false;
    	GlobalId globalid = (GlobalId) o; 
    	String id = globalid.get$oid();
    	return $oid.equals(id);
    }
    
    @Override
    public int hashCode() {
    	// A null $oid hashes to 0, which agrees with equals because null ids never match.
    	return $oid == null ? 0 : $oid.hashCode();
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
    	GlobalId g = new GlobalId();
    	g.$oid = $oid;
		return g;
    }
    
	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds only this one string, and the Parcel constructor reads it back, so the
		// two must change together.
		dest.writeString($oid);
	}
    
    public static final Creator<GlobalId> CREATOR = new Creator<GlobalId>() {
    	public GlobalId createFromParcel(Parcel in) {
        	return new GlobalId(in);
        }

    	public GlobalId[] newArray(int size) {
        	return new GlobalId[size];
        }
    };

    public GlobalId() { }
    
	public GlobalId(Parcel in) {
		$oid = in.readString();
	}
}
