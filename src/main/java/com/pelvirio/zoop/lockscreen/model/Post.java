/*
 * Holds one post as an id, content and metadata, and flattens them into an Android parcel or Java
 * serialization. Its getters reach through the nested objects and return null or -1 when a part is
 * absent instead of throwing. Equality and hashing are keyed on the id string.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Post implements Parcelable, Serializable {
	private static final long serialVersionUID = -8014079377128723224L;
	
	private GlobalId _id;
	private PostContent co;
	private PostMetaData md;
	
	public GlobalId get_id() {
		return _id;
	}
	public void set_id(GlobalId id) {
		this._id = id;
	}
	public PostContent getCo() {
		return co;
	}
	public void setCo(PostContent co) {
		this.co = co;
	}
	public PostMetaData getMd() {
		return md;
	}
	public void setMd(PostMetaData md) {
		this.md = md;
	}
	
	public String getPostId(){
		String postId = null;
		if(_id != null){
			postId = _id.get$oid();
		}
		return postId;
	}
	
	/**
	 * Returns null when there is no metadata; otherwise it passes on whatever the metadata
	 * returns.
	 */
	public int[] getWidthAndHeight(){
		int[] widthAndHeight = null;
		if(md != null){
			widthAndHeight = md.getWidthAndHeight();
		}
		return widthAndHeight;
	}
	
	public long getUploadedTime(){
		// -1 means there is no metadata or no creation value; otherwise it is that value's
		// get$date result.
		long uploadedTime = -1;
		if(md != null){
			if(md.getCa() != null){
				uploadedTime = md.getCa().get$date();
			}
		}
		return uploadedTime;
	}

	public void saveCascade() {
	
	}
	
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(o != null && o instanceof Post){
			Post p = (Post) o;
			GlobalId id = p.get_id();
			if(_id != null && id !=null){
				String oId = _id.get$oid();
				String cId = id.get$oid();
				// A post whose id string is missing or empty is never equal to anything, including
				// itself.
				if(oId != null && !oId.isEmpty() && cId != null && !cId.isEmpty()){
					isEqual = oId.equals(cId);
				}
			}
		}
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		String postId = getPostId();
		// Hashing on the same id string keeps equal posts in one bucket, and posts with no id hash
		// to 0.
		return postId == null ? 0 : postId.hashCode();
	}
	
	@Override
	public int describeContents() { return 0;}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (id, content, metadata) must match the read order in the Parcel
		// constructor.
		dest.writeParcelable(_id, flags);
		dest.writeParcelable(co, flags);
		dest.writeParcelable(md, flags);
	}

	public static final Creator<Post> CREATOR = new Creator<Post>() {
		public Post createFromParcel(Parcel in) { return new Post(in); }
		public Post[] newArray(int size) { return new Post[size]; }
	};

	public Post() {}
	
	public Post(Parcel in) {
		// Each field is read with its own class's loader so the nested Parcelable type can be
		// resolved.
		_id = in.readParcelable(GlobalId.class.getClassLoader());
		co = in.readParcelable(PostContent.class.getClassLoader());
		md = in.readParcelable(PostMetaData.class.getClassLoader());
	}
}
