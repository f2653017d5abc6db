/*
 * Metadata for a post: an author, several int counts, a list of strings, width and height, a long,
 * two flags, a string, an int and a GlobalDate. Besides the accessors, it derives a
 * height-to-width ratio and an optional width-height pair. It moves through a Parcel with a fixed
 * field order shared by writeToParcel and the Parcel constructor.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PostMetaData implements Parcelable, Serializable {
	private static final long serialVersionUID = -7273437575002895648L;
	
	/**
	 * Public int codes numbered 0 through 4; the class itself stores vu as a list of strings.
	 */
	public static final int VU_UNRELESED_MP4 = 0;
	public static final int VU_UNRELESED_GIF = 1;
	public static final int VU_S3_MP4 = 2;
	public static final int VU_GFY_GIF = 3;
	public static final int VU_GFY_MP4 = 4;
	
	private GlobalMetaDataAuthor au;
	private int lc;
	private int fc;
	private int cc;
	private int rc;
	private ArrayList<String> vu;
	private boolean sf;
	private int wd;
	private int ht;
	private long vd;
	private boolean pr;
	private String cg;
	private int ra;
	private GlobalDate ca;
	
	public GlobalMetaDataAuthor getAu() {
		return au;
	}
	public void setAu(GlobalMetaDataAuthor au) {
		this.au = au;
	}

	public int getLc() {
		return lc;
	}
	public void setLc(int lc) {
		this.lc = lc;
	}

	public int getCc() {
		return cc;
	}
	public void setCc(int cc) {
		this.cc = cc;
	}

	public ArrayList<String> getVu() {
		return vu;
	}
	public void setVu(ArrayList<String> vu) {
		this.vu = vu;
	}

	public boolean isSf() {
		return sf;
	}
	public void setSf(boolean sf) {
		this.sf = sf;
	}

	public int getWd() {
		return wd;
	}
	public void setWd(int wd) {
		this.wd = wd;
	}

	public int getHt() {
		return ht;
	}
	public void setHt(int ht) {
		this.ht = ht;
	}

	public long getVd() {
		return vd;
	}
	public void setVd(long vd) {
		this.vd = vd;
	}

	public boolean isPr() {
		return pr;
	}
	public void setPr(boolean pr) {
		this.pr = pr;
	}

	public String getCg() {
		return cg;
	}
	public void setCg(String cg) {
		this.cg = cg;
	}
	
	public float getRat() {
		// Height over width as a float: wd 640 and ht 360 give 0.5625. Float division does not
		// throw, so wd 0 gives Infinity when ht is positive and NaN when ht is also 0.
		return (float)ht / wd;
	}
	
	public int getFc() {
		return fc;
	}
	public void setFc(int fc) {
		this.fc = fc;
	}
	
	public int getRc() {
		return rc;
	}
	public void setRc(int rc) {
		this.rc = rc;
	}

	public int getRa() {
		return ra;
	}
	public void setRa(int ra) {
		this.ra = ra;
	}
	
	public GlobalDate getCa() {
		return ca;
	}
	public void setCa(GlobalDate ca) {
		this.ca = ca;
	}
	
	public int[] getWidthAndHeight(){
		int[] widthAndHeight = null;
		// Returns null unless both sides are positive; for example, wd 640 and ht 0 yield null.
		if(wd > 0 && ht > 0){
			widthAndHeight = new int[] {wd, ht};
		}
		return widthAndHeight;
	}

	public void saveCascade() {

	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order au, lc, fc, cc, rc, vu, sf, wd, ht, vd, pr, cg, ra, ca must match the
		// constructor exactly; booleans travel as a byte 1 or 0.
		dest.writeParcelable(au, flags);
		dest.writeInt(lc);
		dest.writeInt(fc);
		dest.writeInt(cc);
		dest.writeInt(rc);
		dest.writeStringList(vu);
		dest.writeByte((byte) (sf ? 1 : 0));
		dest.writeInt(wd);
		dest.writeInt(ht);
		dest.writeLong(vd);
		dest.writeByte((byte) (pr ? 1 : 0));
		dest.writeString(cg);
		dest.writeInt(ra);
		dest.writeParcelable(ca, flags);
	}

	public static final Creator<PostMetaData> CREATOR = new Creator<PostMetaData>() {
		public PostMetaData createFromParcel(Parcel in) { return new PostMetaData(in); }
		public PostMetaData[] newArray(int size) { return new PostMetaData[size]; }
	};

	public PostMetaData() {}
	
	public PostMetaData(Parcel in) {
		au = in.readParcelable(GlobalMetaDataAuthor.class.getClassLoader());
		lc = in.readInt();
		fc = in.readInt();
		cc = in.readInt();
		rc = in.readInt();
		// readStringList fills an existing list, so vu is a fresh list and never null after
		// unparcelling.
		vu = new ArrayList<String>();
		in.readStringList(vu);
		// Any nonzero byte reads as true, matching the 1 or 0 written for sf.
		sf = (in.readByte() != 0);
		wd = in.readInt();
		ht = in.readInt();
		vd = in.readLong();
		pr = (in.readByte() != 0);
		cg = in.readString();
		ra = in.readInt();
		// Read last, mirroring writeToParcel, with GlobalDate's class loader used to locate its
		// CREATOR.
		ca = in.readParcelable(GlobalDate.class.getClassLoader());
	}
}
