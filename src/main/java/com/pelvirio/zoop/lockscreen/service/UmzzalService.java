/*
 * Carries out one queued lockscreen media action per intent on the IntentService worker thread.
 * startAction checks the request, packs the action, the Umzzal or Tag and a toast flag into intent
 * extras, and starts UmzzalService_. onHandleIntent unpacks them and checks them again. It then
 * changes the database models and cached files for that action, and ends by posting an
 * UmzzalServiceEvent and an analytics record. Selecting a device-sourced item first copies its
 * media and a thumbnail into a per-item storage folder through cacheMedia, so the stored URIs
 * point to app-owned files.
 */
package com.pelvirio.zoop.lockscreen.service;

import de.greenrobot.event.EventBus;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.HandlerLogger;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.MediaUriUtil;
import com.pelvirio.zoop.lockscreen.util.PostVideoCache;
import com.pelvirio.zoop.lockscreen.util.StorageUtils;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Works through intents one at a time on the IntentService background thread. Callers start
 * UmzzalService_ rather than this class directly.
 */
public class UmzzalService extends IntentService {

    private static final String LOG_TAG = UmzzalService.class.getSimpleName();

    // intent extra
    private static final String EXTRA_EVENT = UmzzalService.class.getSimpleName() + "UMZZAL_EVENT";
    /**
     * Every extra key begins with the class's simple name, so it cannot clash with plain keys from
     * other senders.
     */
    private static final String EXTRA_UMZZAL = UmzzalService.class.getSimpleName() + "UMZZAL";
    private static final String EXTRA_TAG = UmzzalService.class.getSimpleName() + "TAG";
    private static final String EXTRA_SHOW_TOAST = UmzzalService.class.getSimpleName() + "SHOW_TOAST";

    // log status helper
    LockPreferences prefs;

    public UmzzalService() {
        super(UmzzalService.class.getSimpleName());
    }

    /**
     * The extras are read back with the same keys startAction wrote. Every action that passes
     * validation and is not rejected by the switch reaches postEvent and logStatus, whether it
     * succeeded or failed.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // get info
        UmzzalAction event = (UmzzalAction) intent.getSerializableExtra(EXTRA_EVENT);
        Umzzal umzzal = intent.getParcelableExtra(EXTRA_UMZZAL);
        Tag tag = intent.getParcelableExtra(EXTRA_TAG);
        // When the caller sent no flag, toasts are shown.
        boolean showToast = intent.getBooleanExtra(EXTRA_SHOW_TOAST, true);

        // check valid request
        if (!isValidRequest(this, event, umzzal, tag)) {
            // The unpacked extras are checked again, so an intent that lacks the Umzzal or Tag its
            // action needs stops here and posts no event.
            return;
        }

        // do action
        boolean isSuccess = false;

        // handle umzzal event
        switch (event) {
            case DELETE_ALL :
                isSuccess = deleteAll();
                break;
            case UMZZAL_SELECT :
                isSuccess = selectUmzzal(umzzal, showToast);
                break;
            case UMZZAL_UNSELECT :
                if (umzzal != null) {
                    // Unselecting writes the change through saveCascade with a fresh modified
                    // time. The toast is shown here regardless of the showToast extra.
                    umzzal.isUserSelected = false;
                    umzzal.dateModified = System.currentTimeMillis();
                    umzzal.saveCascade();
                    isSuccess = true;
                    showToast(R.string.toast_umzzal_unselect);
                }
                break;
            case UMZZAL_DELETE :
                if (umzzal != null) {
                    // Only device-sourced items whose media were copied own a cache folder, so
                    // only those have files removed.
                    if (umzzal.outSource == Umzzal.OutSource.DEVICE && umzzal.isMediaCached) {
                        // delete umzzal cache folder
                        File cacheDir = StorageUtils.getMediaDir(LockApp.instance, umzzal);
                        StorageUtils.deleteFile(cacheDir, true);
                        StorageUtils.deleteMediaFiles(LockApp.instance, umzzal);
                    }
                    Umzzal targetUmzzal = Umzzal.loadFromDB(umzzal.key); // already removed check
                    if (targetUmzzal != null) {
                        targetUmzzal.delete();
                        showToast(R.string.toast_umzzal_delete);
                    }
                    // The result counts as success even when the row was already gone, because the
                    // item no longer exists either way.
                    isSuccess = true;
                }
                break;
            case UMZZAL_LOCK :
                if (umzzal != null) {
                    // Locking also clears the selection, so a locked item cannot stay selected.
                    umzzal.isLocked = true;
                    umzzal.isUserSelected = false;
                    umzzal.dateModified = System.currentTimeMillis();
                    umzzal.saveCascade();
                    isSuccess = true;
                }
                break;

            // isValidRequest has already rejected a null tag for every tag action, so tag is safe
            // to dereference here.
            case TAG_SELECT :
                tag.isUserSelected = true;
                tag.save();
                isSuccess = true;
                break;
            case TAG_UNSELECT :
                tag.isUserSelected = false;
                tag.save();
                isSuccess = true;
                break;
            case TAG_DELETE :
                // The row is looked up again by its tag value before deletion, and a row that is
                // already missing still counts as success.
                Tag targetTag = Tag.loadFromDB(tag.tag);
                if (targetTag != null) {
                    targetTag.delete();
                }
                isSuccess = true;
                break;
            // No work is done, so the posted event carries isSuccess false.
            case MIGRATION_V1 :
                break;
            default :
                return;
        }

        // send event and logging
        postEvent(event, umzzal, tag, isSuccess);
        // In UmzzalService_ both calls are queued on the main thread, so the event is delivered
        // before the status is logged.
        logStatus(event, isSuccess);
    }

    /**
     * Each action has its own payload rule. DELETE_ALL and MIGRATION_V1 need none, UMZZAL_*
     * actions need an Umzzal, and TAG_* actions need a Tag.
     */
    private static boolean isValidRequest(Context context, UmzzalAction event, Umzzal umzzal, Tag tag) {
        if (context == null || event == null) {
            return false;
        }

        switch (event) {
            case DELETE_ALL :
            case MIGRATION_V1 :
                return true;

            case UMZZAL_SELECT :
            case UMZZAL_UNSELECT :
            case UMZZAL_DELETE :
            case UMZZAL_LOCK :
                if (umzzal == null) {
                    return false;
                }
                return true;

            case TAG_SELECT :
            case TAG_UNSELECT :
            case TAG_DELETE :
                if (tag == null) {
                    return false;
                }
                return true;
        }

        // LOAD_NEW and DELETE_NEW have no case above, so they always end up here and are rejected.
        return false;
    }

    void postEvent(UmzzalAction event, Umzzal umzzal, Tag tag, boolean isSuccess) {
        if (event != null) {
            EventBus.getDefault().post(new UmzzalServiceEvent(event, umzzal, tag, isSuccess));
        }
    }

    /**
     * Builds a line such as "isSuccess : true, " followed by the preferences status and sends it
     * as an analytics event. It catches any Throwable, so a logging failure never disturbs the
     * action.
     */
    void logStatus(UmzzalAction event, boolean isSuccess) {
        try {
            StringBuilder sb = new StringBuilder(300);
            sb.append("isSuccess : ").append(isSuccess).append(", ");

            // UmzzalService_ sets prefs in onCreate, so this lazy creation only runs when prefs
            // was never set.
            if (prefs == null) {
                prefs = new LockPreferences(this);
            }

            sb.append(Umzzal.getUmzzalStatus(prefs));

            Analytics.trackEvent(getApplicationContext(), UmzzalService.class.getSimpleName(),
                    event.name(), sb.toString());
        } catch (Throwable e) {
            // ignore error
        }
    }

    /**
     * Same as the five-argument form, with toasts turned on.
     */
    public static boolean startAction(Context context, UmzzalAction event, Umzzal umzzal, Tag tag) {
        return startAction(context, event, umzzal, tag, true);
    }

    /**
     * Validation runs on the caller's side first, so an invalid request is never queued. The
     * intent uses the application context.
     */
    public static boolean startAction(Context context, UmzzalAction event, Umzzal umzzal, Tag tag, boolean showToast) {
        if (!isValidRequest(context, event, umzzal, tag)) {
            return false;
        }

        // call UmzzalService
        UmzzalService_.UmzzalServiceBuilder builder = UmzzalService_.intent(context.getApplicationContext()).extra(EXTRA_EVENT, event);
        // The Parcelable cast picks the parcelable overload of extra, which matches the
        // getParcelableExtra call in onHandleIntent.
        if (umzzal != null) {
            builder.extra(EXTRA_UMZZAL, (Parcelable) umzzal);
        }
        if (tag != null) {
            builder.extra(EXTRA_TAG, (Parcelable) tag);
        }
        builder.extra(EXTRA_SHOW_TOAST, showToast);
        builder.start();

        // True only means the intent was started. The outcome arrives later as an
        // UmzzalServiceEvent.
        return true;
    }

    /**
     * Makes the media ready first and saves the selection only if that works. A failure leaves the
     * stored row unchanged.
     */
    private boolean selectUmzzal(Umzzal umzzal, boolean showToast) {
        if (umzzal == null || umzzal.outSource == null) {
            return false;
        }

        // set videoURI, thumbnailURI
        boolean isMediaCached = false; // default false
        // An outSource matching neither case leaves isMediaCached false, so the item is refused.
        switch (umzzal.outSource) {
            case ZOOP :
                try {
                    // prepare Post video and image
                    PostVideoCache.getInstance().getVideoFile(umzzal.post, null, false);
                    ImageUtils.downloadPostImage(this, umzzal.post);
                } catch (Throwable t) {
                    logException("selectUmzzal(), ZOOP Exception.", t);
                }
                // treated as cached even when the download fails
                isMediaCached = true;
                break;

            // A thrown exception leaves isMediaCached false, and the problem toast follows.
            case DEVICE :
                try {
                    isMediaCached = cacheMedia(umzzal);
                } catch (FileNotFoundException e) {
                    logException("selectUmzzal(), DEVICE FileNotFoundException.", e);
                } catch (Exception e) {
                    logException("selectUmzzal(), DEVICE Exception.", e);
                }
                break;
        }

        // check media cache
        if (!isMediaCached) {
            // can't prepare media
            if (showToast) showToast(R.string.toast_umzzal_problem);
            // Returning here skips saveCascade, so any in-memory URI changes made by cacheMedia
            // are not stored.
            return false;
        }

        long now = System.currentTimeMillis();
        // A dateAdded of 0 or 1 is taken as unset. For example, 0 becomes the current time, while
        // an existing timestamp is kept.
        if (umzzal.dateAdded <= 1) {
            umzzal.dateAdded = now;
        }
        umzzal.isUserSelected = true;
        umzzal.dateModified = now;
        umzzal.isTemporary = false;
        umzzal.isLocked = false;
        // A selected item is made permanent and unlocked, and the save cascades to related models.
        umzzal.saveCascade();

        if (showToast) showToast(R.string.toast_umzzal_select);
        return true;
    }

    /**
     * Copies the source video and a thumbnail into a unique media folder and points the model's
     * URIs at those copies. It returns false at the first step that fails. It does not save the
     * model; selectUmzzal does that after a true result.
     */
    private boolean cacheMedia(Umzzal umzzal) throws FileNotFoundException {
        if (umzzal == null) {
            return false;
        }

        // A cached item returns early, so a repeat selection does not copy its files again.
        if (umzzal.isMediaCached) {
            return true;
        }

        // create Umzzal directory
        File umzzalCacheDir = StorageUtils.createUniqueMediaDir(this, umzzal);
        if (umzzalCacheDir == null) {
            logException("umzzalCacheDir is null.", null);
            return false;
        }

        // save selected video file
        File mediaFile = new File(umzzalCacheDir, umzzal.mimeType.name());
        // The media file is named after the mime type enum constant, for example VIDEO, and is
        // made world-readable.
        mediaFile.setReadable(true, false);

        Uri newVideoUri;
        // A file left by an earlier attempt is reused instead of being copied again.
        if (mediaFile.exists() && !mediaFile.isDirectory()) {
            newVideoUri = Uri.fromFile(mediaFile);
        } else {
            newVideoUri = MediaUriUtil.copyUriToFile(this, MediaUriUtil.toUri(umzzal.videoUri), mediaFile);
        }
        if (newVideoUri == null) {
            logException("newVideoUri is null.", null);
            return false;
        }
        // The model's video URI is changed in memory before the thumbnail step, so a later failure
        // leaves this object already changed.
        umzzal.videoUri = newVideoUri.toString();
        logDebug("saveUmzzalMedia(), newVideoUri : " + newVideoUri);

        // save thumbnail
        File mediaThumbfile = new File(umzzalCacheDir, "THUMBNAIL");

        Uri newThumbUri;
        // A thumbnail file that already exists is reused, just like the media file.
        if (mediaThumbfile.exists() && !mediaThumbfile.isDirectory()) {
            newThumbUri = Uri.fromFile(mediaThumbfile);
        } else {
            Bitmap bitmap;

            // Every mime type uses the same thumbnail loader.
            switch (umzzal.mimeType) {
                case GIF :
                case VIDEO :
                default :
                    try {
                        bitmap = ImageUtils.loadThumbnailInBackground(LockApp.instance, umzzal);
                    } catch (Exception e) {
                        logException("Exception", e);
                        // ImageUtils.prepare is called whenever loading fails, and also after
                        // every write attempt in the finally block below.
                        ImageUtils.prepare();
                        bitmap = null;
                    }
                    break;
            }

            if (bitmap == null) {
                logMessage("bitmap is null.");
                return false;
            }

            // store on mediaThumbfile
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mediaThumbfile);
                // The thumbnail is stored as JPEG at the highest quality setting, 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                mediaThumbfile.setReadable(true, false);
                newThumbUri = Uri.fromFile(mediaThumbfile);
            } finally {
                org.apache.commons.io.IOUtils.closeQuietly(out);
                ImageUtils.prepare();
            }
        }
        if (newThumbUri == null) {
            logMessage("newThumbnailUri is null.");
            return false;
        }

        // update to model
        umzzal.videoUri = newVideoUri.toString();
        umzzal.thumbnailUri = newThumbUri.toString();
        umzzal.isMediaCached = true;

        return true;
    }

    /**
     * Reads every Umzzal and Tag row first, then deletes them one by one inside a single
     * transaction.
     */
    private boolean deleteAll() {
        List<Umzzal> allUmzzals = new Select().from(Umzzal.class).execute();
        List<Tag> allTags = new Select().from(Tag.class).execute();

        // start transaction
        ActiveAndroid.beginTransaction();
        try {

            // delete model
            if (allUmzzals != null && allUmzzals.size() > 0) {
                // A row that fails to delete is logged and skipped, so the loop and the
                // transaction go on.
                for (Umzzal umzzal : allUmzzals) {
                    if (umzzal != null) {
                        try {
                            umzzal.delete();
                        } catch (Exception e) {
                            logException("deleteAll(), delete umzzal Exception occured.", e);
                        }
                    }
                }
            }
            if (allTags != null && allTags.size() > 0) {
                for (Tag tag : allTags) {
                    if (tag != null) {
                        try {
                            tag.delete();
                        } catch (Exception e) {
                            logException("deleteAll(), delete tag Exception occured.", e);
                        }
                    }
                }
            }

            // The transaction is marked successful before the files are removed, so the row
            // deletions commit even if a file step throws.
            ActiveAndroid.setTransactionSuccessful();

            // delete file
            File extCache = StorageUtils.getExternalFilesDir(LockApp.instance);
            // The files are cleared in three places: the external files folder, the internal files
            // folder, and the image loader's cache folder.
            StorageUtils.deleteFile(extCache, false);
            extCache = LockApp.instance.getFilesDir();
            StorageUtils.deleteFile(extCache, false);
            extCache = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(LockApp.instance, true);
            StorageUtils.deleteFile(extCache, true);
        } finally {
            // The transaction is always ended, whether the block finished normally or threw.
            ActiveAndroid.endTransaction();
        }

        showToast(R.string.toast_umzzal_delete_all);
        return true;
    }

    /**
     * Uses the application instance so the toast does not depend on this short-lived service.
     */
    void showToast(int resId) {
        ToastHelper.show(LockApp.instance, resId);
    }

    // ##### log #####

    void logDebug(String message) {
    }

    /**
     * Info and error logs go through the shared HandlerLogger under this class's tag.
     */
    void logMessage(String message) {
        HandlerLogger.getInstance(LockApp.instance).logInfo(LOG_TAG, message);
    }

    void logException(String message, Throwable e) {
        HandlerLogger.getInstance(LockApp.instance).logError(LOG_TAG, message, e);
    }

    // ##### inner class #####

    public enum UmzzalAction {
        /**
         * LOAD_NEW and DELETE_NEW are declared but have no case in isValidRequest, so startAction
         * refuses them.
         */
        LOAD_NEW,
        DELETE_NEW,
        UMZZAL_SELECT,
        UMZZAL_UNSELECT,
        UMZZAL_DELETE,
        UMZZAL_LOCK,
        TAG_SELECT,
        TAG_UNSELECT,
        TAG_DELETE,
        DELETE_ALL,
        MIGRATION_V1,
    }
}
