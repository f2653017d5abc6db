/*
 * Models one video entry as a row of the ActiveAndroid table Umzzals, with key as the unique
 * column, and also as a Parcelable. An entry can be a file on the device, a ZOOP post, or an
 * in-memory video-ad placeholder, and each kind has its own constructor that fills the fields
 * differently. isValid checks the key, the mime type and the dimensions, and for DEVICE entries it
 * also checks the video uri. The static queries count or load rows by their flags.
 * addDefaultUmzzal hands two bundled raw videos to UmzzalService.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.MediaUriUtil;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.io.Serializable;
import java.util.List;

@Table(name = "Umzzals")
public class Umzzal extends Model implements Parcelable, Serializable {

    private static final long serialVersionUID = 5379459820569392827L;

    public enum OutSource {
        ZOOP, DEVICE
    }

    public enum MimeType {
        GIF, VIDEO
    }

    public enum VideoAdType {
        ADLIB, MEZZO
    }

    private static final String TAG = Umzzal.class.getSimpleName();

    /*
     * must be unique
     */
    @Column(name = "Key", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
    public String key;

    /**
     * Only device entries set this field; post entries leave it null.
     */
    @Column(name = "VideoUri")
    public String videoUri;

    @Column(name = "ThumbnailUri")
    public String thumbnailUri;

    @Column(name = "DateCreated", index = true)
    public long dateCreated;

    /**
     * Both data constructors set this to 0.
     */
    @Column(name = "DateAdded", index = true)
    public long dateAdded;

    @Column(name = "DateModified", index = true)
    public long dateModified;

    /**
     * This is for local file... Not ZOOP
     */
    @Column(name = "IsInDevice", index = true)
    public boolean isInDevice;

    @Column(name = "IsInZoop", index = true)
    public boolean isInZoop;

    @Column(name = "IsUserSelected", index = true)
    public boolean isUserSelected;

    @Column(name = "IsMediaCached", index = true)
    public boolean isMediaCached;

    @Column(name = "IsTemporary", index = true)
    public boolean isTemporary;

    /**
     * Decides which rule isValid applies: DEVICE entries also need a videoUri.
     */
    @Column(name = "OutSource", index = true)
    public OutSource outSource;

    @Column(name = "Author", index = true)
    public String author;

    /**
     * Tag texts separated by spaces; the Post constructor leaves a trailing space after the last
     * one.
     */
    @Column(name = "Tags", index = true)
    public String tags;

    @Column(name = "Width")
    public int width;

    @Column(name = "Height")
    public int height;

    @Column(name = "Size", index = true)
    public long size;

    @Column(name = "MimeType", index = true)
    public MimeType mimeType;

    /**
     * A foreign key to the Post row; deleting or updating that row cascades to this one.
     */
    @Column(name = "Post", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    public Post post;

    @Column(name = "IsLocked", index = true)
    public boolean isLocked;

    public boolean isVideoAd = false;

    public VideoAdType videoAdType;

    public Umzzal copyThumbnail;

    public Umzzal() {
        super();
        // Used when ActiveAndroid loads rows. Apart from isLocked, every field keeps its Java
        // default.
        isLocked = false;
    }

    public String getLog(){
        StringBuilder sb = new StringBuilder(500);

        sb.append(", key : ").append(key);
        sb.append(", videoUri : ").append(videoUri);
        sb.append(", thumbnailUri : ").append(thumbnailUri);
        sb.append(", dateCreated : ").append(dateCreated);
        sb.append(", dateAdded : ").append(dateAdded);
        sb.append(", dateModified : ").append(dateModified);
        sb.append(", isInDevice : ").append(isInDevice);
        sb.append(", isInZoop : ").append(isInZoop);
        sb.append(", isUserSelected : ").append(isUserSelected);
        sb.append(", isMediaCached : ").append(isMediaCached);
        sb.append(", isTemporary : ").append(isTemporary);
        sb.append(", outSource : ").append(outSource);
        sb.append(", author : ").append(author);
        sb.append(", tags : ").append(tags);
        sb.append(", width : ").append(width);
        sb.append(", height: ").append(height);
        sb.append(", size : ").append(size);
        sb.append(", mimeType : ").append(mimeType);

        String strPost = null;

        try {
            strPost = new Gson().toJson(post);
        } catch (Exception ex) {
        }

        sb.append(", post : ").append(strPost);

        return sb.toString();
    }

    /**
     * Creates an Umzzal for a video stored on the device; the uri is used as key.
     */
    public Umzzal(String uriStr, int width, int height, long size, String tags, String author) {
        // One timestamp feeds both dateCreated and dateModified, so the two are equal when the
        // entry is created.
        final long createdDate = System.currentTimeMillis();

        // The uri acts as both key and videoUri, so a non-empty uri and valid dimensions are
        // enough to pass isValid.
        key = uriStr;
        videoUri = key;
        dateCreated = createdDate;

        this.width = width;
        this.height = height;
        this.size = size;
        this.tags = tags;
        this.thumbnailUri = null;
        this.author = author;

        mimeType = MimeType.VIDEO;
        outSource = OutSource.DEVICE;
        post = null;
        isInDevice = true;
        isInZoop = false;
        isUserSelected = false;
        isMediaCached = false;
        isTemporary = false;
        isLocked = false;

        dateModified = createdDate;
        dateAdded = 0;
    }

    /**
     * Creates an Umzzal from a ZOOP post.
     */
    public Umzzal(Post post, long dateModified) throws Exception {

        PostMetaData metaData = post.getMd();
        PostContent content = post.getCo();

        key = post.getPostId();

        if (key == null) {
            // A null post id throws an Error, which catch blocks for Exception do not catch.
            throw new ExceptionInInitializerError("key may not be null.");
        }

        videoUri = null;
        // Post entries have no videoUri; only a thumbnail URL built from the post id.
        thumbnailUri = ImageUtils.buildThumbnailUrl(post.getPostId());
        author = metaData.getAu().getUn();
        dateCreated = metaData.getCa().get$date();
        this.dateAdded = 0;
        this.dateModified = dateModified;

        height = metaData.getHt();
        width = metaData.getWd();

        isInDevice = false;
        isInZoop = true;
        isMediaCached = false;
        isUserSelected = false;
        isTemporary = false;

        mimeType = MimeType.VIDEO;
        outSource = OutSource.ZOOP;
        this.post = post;
        size = metaData.getVd();

        final int tagBuilderBuffer = 200;
        StringBuilder sb = new StringBuilder(tagBuilderBuffer);

        // Skips null and empty tags and adds a space after each kept tag; for example, ["cat", "",
        // "dog"] becomes "cat dog ".
        for (String tag : content.getTl()) {
            if (tag != null && !tag.isEmpty()) {
                sb.append(tag).append(" ");
            }
        }

        tags = sb.toString();
        isLocked = false;
    }

    public Umzzal(VideoAdType videoAdType, int index, Umzzal thumbnail) {
        // Placeholder for an ad. The key is the enum name followed by the index, so MEZZO with 3
        // gives "MEZZO3". mimeType stays null, so isValid is false for this object.
        isVideoAd = true;
        this.videoAdType = videoAdType;
        this.key = new StringBuilder(50).append(videoAdType.name()).append(index).toString();

        // An invalid or null thumbnail leaves copyThumbnail null.
        if (Umzzal.isValid(thumbnail)) {
            this.copyThumbnail = thumbnail;
        }
    }

    /**
     * Selects the bundled default videos.
     *
     * @return true if both default videos were handed to the service
     */
    public static boolean addDefaultUmzzal(Context context) {
        // Stays false when context is null, when either resource uri is null, when either entry is
        // invalid, or when anything throws. If the second startAction throws, the first video has
        // already been sent but the method still returns false.
        boolean isUmzzalAdded = false;

        try {
            if (context != null) {
                Uri cat = MediaUriUtil.getResourceUri(context, R.raw.cat);
                Uri earth = MediaUriUtil.getResourceUri(context, R.raw.earth);

                if (cat != null && earth != null) {

                    String author = context.getString(R.string.view_umzzal_author_divice);
                    Umzzal catUmzzal = new Umzzal(cat.toString(), 1280, 720, 1125119, "cat", author);
                    Umzzal earthUmzzal = new Umzzal(earth.toString(), 1920, 1080, 1064844, "earth", author);

                    if (Umzzal.isValid(catUmzzal) && Umzzal.isValid(earthUmzzal)) {
                        // Each video is sent as a separate UMZZAL_SELECT action; the null and
                        // false arguments are passed the same way both times.
                        UmzzalService.startAction(context, UmzzalService.UmzzalAction.UMZZAL_SELECT, catUmzzal, null, false);
                        UmzzalService.startAction(context, UmzzalService.UmzzalAction.UMZZAL_SELECT, earthUmzzal, null, false);

                        isUmzzalAdded = true;
                    }
                }
            }
        } catch (Throwable ex) {
        }

        return isUmzzalAdded;
    }

    public double getHeightRatio() {
        // Returns -1 unless both dimensions are at least 1. For example, height 720 and width 1280
        // give 0.5625.
        double ratio = -1;

        if (height >= 1 && width >= 1) {
            ratio = ((double) height) / ((double) width);
        }

        return ratio;
    }

    /**
     * Returns false for null instead of throwing.
     */
    public static boolean isValid(Umzzal umzzal) {
        boolean isValid = false;

        if (umzzal != null) {
            isValid = umzzal.isValid();
        }

        return isValid;
    }

    public boolean isValid() {
        boolean isValid = false;

        // A ratio of at least 0 means that both width and height are at least 1.
        if (key != null
                && !key.isEmpty()
                && mimeType != null
                && getHeightRatio() >= 0) {

            switch (outSource) {
                case DEVICE:
                    if (videoUri == null || videoUri.isEmpty()) {
                        isValid = false;
                    } else {
                        isValid = true;
                    }
                    break;

                // Every other source, such as ZOOP, passes once the common checks hold.
                default:
                    isValid = true;
                    break;
            }
        } else {
            isValid = false;
        }

        return isValid;
    }

    public static Umzzal loadFromDB(String key) {
        Umzzal umzzal = null;

        if (key == null || key.isEmpty()) {
            // Unlike Tag.loadFromDB, a null or empty key throws here instead of returning null.
            throw new IllegalArgumentException("key may not be null or empty.");
        }

        umzzal = new Select().from(Umzzal.class).where("Key = ?", key).executeSingle();

        return umzzal;
    }

    public static List<Umzzal> loadLockUmzzalList() {
        // Returns rows that are user-selected or temporary. SQLite's RANDOM() ordering can give a
        // different order on each call.
        return new Select().from(Umzzal.class).where("IsUserSelected = ?", true).or("IsTemporary = ?", true).orderBy("RANDOM()").execute();
    }

    /**
     * Counts the non-temporary Umzzals.
     */
    public static int countUserSetUmzzal() {
        // Counts every non-temporary row, whether or not it is selected.
        return new Select().from(Umzzal.class).where("IsTemporary = ?", false).count();
    }

    public static int countLockedUmzzal() {
        return new Select().from(Umzzal.class).where("IsLocked = ?", true).count();
    }

    /**
     * (Except for temporary Umzzal)
     */
    public static int countUserSelectedUmzzal() {
        // A row counts only if it is selected and also not temporary.
        return new Select().from(Umzzal.class).where("IsUserSelected = ?", true).and("IsTemporary = ?", false).count();
    }

    public static String getUmzzalStatus(LockPreferences pref) {
        // Returns null when pref is null or when any reward lookup or count query throws.
        String log = null;

        try {
            if (pref != null) {
                final int tagBuilderBuffer = 200;

                StringBuilder sb = new StringBuilder(tagBuilderBuffer);

                sb.append("available slot : ").append(AdRewards.getRewardLimit(pref));
                sb.append(", rewarded slot : ").append(AdRewards.getRewardedCount(pref));
                sb.append(", set umzzal : ").append(countUserSetUmzzal());
                sb.append(", selected umzzal : ").append(countUserSelectedUmzzal());
                sb.append(", locked umzzal : ").append(countLockedUmzzal());

                log = sb.toString();
            }
        } catch (Throwable ex) {
        }

        return log;
    }

    public void saveCascade() {
        // Writes this row only, through Model.save().
        save();
    }

    public boolean isSameThumbnail(Umzzal thatUmzzal) {
        boolean isSameThumbnail = false;

        if (Umzzal.isValid(thatUmzzal)) {
            // When copyThumbnail is set, that copy stands in for the entry on both sides; this
            // entry itself is not validated.
            Umzzal thisUmzzal = (this.copyThumbnail == null) ? this : this.copyThumbnail;
            thatUmzzal = (thatUmzzal.copyThumbnail == null) ? thatUmzzal : thatUmzzal.copyThumbnail;

            String thisSrc = ImageUtils.getThumbnailSource(thisUmzzal);
            String thatSrc = ImageUtils.getThumbnailSource(thatUmzzal);

            // Returns false if either thumbnail source is empty, even when both are empty.
            if (!TextUtils.isEmpty(thisSrc) && !TextUtils.isEmpty(thatSrc)) {
                return thisSrc.equals(thatSrc);
            } else {
                return isSameThumbnail;
            }
        }

        return isSameThumbnail;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj != null && obj instanceof Umzzal) {
            Umzzal umzzal = (Umzzal) obj;

            // Entries with a null or empty key are never equal, not even to themselves.
            if (this.key != null && !this.key.isEmpty() && umzzal.key != null && !umzzal.key.isEmpty()) {
                isEqual = this.key.equals(umzzal.key);
            }
        }

        return isEqual;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Umzzal(Parcel). The enums go through
        // writeSerializable, and post and copyThumbnail are written as nested parcels.
        dest.writeString(key);
        dest.writeString(videoUri);
        dest.writeString(thumbnailUri);
        dest.writeLong(dateCreated);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);

        dest.writeByte((byte) (isInDevice ? 1 : 0));
        dest.writeByte((byte) (isInZoop ? 1 : 0));
        dest.writeByte((byte) (isUserSelected ? 1 : 0));
        dest.writeByte((byte) (isMediaCached ? 1 : 0));
        dest.writeByte((byte) (isTemporary ? 1 : 0));
        dest.writeSerializable(outSource);

        dest.writeString(author);
        dest.writeString(tags);

        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);

        dest.writeSerializable(mimeType);
        dest.writeParcelable(post, flags);

        dest.writeByte((byte) (isVideoAd ? 1 : 0));
        dest.writeSerializable(videoAdType);

        dest.writeByte((byte) (isLocked ? 1 : 0));
        // A non-null copyThumbnail writes all of its own fields recursively.
        dest.writeParcelable(copyThumbnail, flags);
    }

    public Umzzal(Parcel in) {
        key = in.readString();
        videoUri = in.readString();
        thumbnailUri = in.readString();
        dateCreated = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();

        isInDevice = in.readByte() != 0;
        isInZoop = in.readByte() != 0;
        isUserSelected = in.readByte() != 0;
        isMediaCached = in.readByte() != 0;
        isTemporary = in.readByte() != 0;
        // A null enum written with writeSerializable reads back as null.
        outSource = (OutSource) in.readSerializable();

        author = in.readString();
        tags = in.readString();

        width = in.readInt();
        height = in.readInt();
        size = in.readLong();

        mimeType = (MimeType) in.readSerializable();
        // The class loaders let Android find the CREATOR of Post and of Umzzal for the nested
        // parcels.
        post = (Post) in.readParcelable(Post.class.getClassLoader());

        isVideoAd = in.readByte() != 0;
        videoAdType = (VideoAdType) in.readSerializable();

        isLocked = in.readByte() != 0;
        copyThumbnail = (Umzzal) in.readParcelable(Umzzal.class.getClassLoader());
    }

    public static final Creator<Umzzal> CREATOR = new Creator<Umzzal>() {
        public Umzzal createFromParcel(Parcel in) {
            return new Umzzal(in);
        }

        public Umzzal[] newArray(int size) {
            return new Umzzal[size];
        }
    };
}
