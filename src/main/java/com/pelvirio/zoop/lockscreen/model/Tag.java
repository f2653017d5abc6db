/*
 * Stores tags as rows of the ActiveAndroid table Tags, with one unique row per tag text, and lets
 * them cross Android components as Parcelables. Each row carries three boolean flags. The static
 * queries return either the user-selected rows or the single row for a given text. Equality
 * depends only on the tag text, and only when that text is non-empty.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "Tags")
public class Tag extends Model implements Parcelable, Serializable{

    private static final long serialVersionUID = 5496422844025576926L;

    /**
     * The unique constraint uses REPLACE, so saving a Tag whose text already exists replaces the
     * stored row instead of failing.
     */
    @Column(name = "Tag", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
    public String tag;

    @Column(name = "IsUserSelected", index = true)
    public boolean isUserSelected;

    @Column(name = "IsUserCreated", index = true)
    public boolean isUserCreated;

    @Column(name = "IsInZoop", index = true)
    public boolean isInZoop;

    public Tag(String tag, boolean isUserSelected, boolean isUserCreated, boolean isInZoop) {
        super();
        this.tag = tag;
        this.isUserSelected = isUserSelected;
        this.isUserCreated = isUserCreated;
        this.isInZoop = isInZoop;
    }

    public Tag() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        // Two Tags with null or empty text are never equal, and such a Tag is not even equal to
        // itself.
        boolean isEqual = false;
        if(obj != null && obj instanceof Tag){
            Tag tag = (Tag) obj;

            if(isValid() && tag.isValid()){
                isEqual = this.tag.equals(tag.tag);
            }
        }

        return isEqual;
    }

    @Override
    public String toString() {
        // May return null when no text was set.
        return tag;
    }

    public String getLog(){
        StringBuilder sb = new StringBuilder(100);

        // The output starts with a ", " separator so it can be appended after other log text.
        sb.append(", tag : ").append(tag);
        sb.append(", isUserSelected : ").append(isUserSelected);
        sb.append(", isUserCreated : ").append(isUserCreated);
        sb.append(", isInZoop : ").append(isInZoop);

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the text and the three flags are written, each flag as one byte; Tag(Parcel) must
        // read them back in this same order.
        dest.writeString(tag);
        dest.writeByte((byte) (isUserSelected ? 1 : 0));
        dest.writeByte((byte) (isUserCreated ? 1 : 0));
        dest.writeByte((byte) (isInZoop ? 1 : 0));
    }

    public Tag(Parcel in) {
        super();
        this.tag = in.readString();
        // Any non-zero byte reads back as true.
        this.isUserSelected = in.readByte() != 0;
        this.isUserCreated = in.readByte() != 0;
        this.isInZoop = in.readByte() != 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };


    public static List<Tag> getSelectedTags() {
        // Returns every row whose IsUserSelected column is true.
        return new Select().from(Tag.class).where("IsUserSelected = ?", true).execute();
    }

    public boolean isValid(){
        return tag != null && !tag.isEmpty();
    }

    public static Tag loadFromDB(String tagName){

        // Null or empty names return null without querying; otherwise the result is the first
        // exact match, or null if there is none.
        if(tagName == null || tagName.isEmpty()){
            return null;
        }

        return new Select().from(Tag.class).where("Tag = ?", tagName).executeSingle();
    }
}
