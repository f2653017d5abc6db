/*
 * Manages Umzzal items and adds new ones from several sources. The options menu toggles between a
 * NORMAL and an EDIT mode and broadcasts each change as a MenuModeEvent on the default EventBus.
 * onReady checks the reward preference, then shows a four-item dialog whose listener opens another
 * screen or a system file chooser. A picked GIF or video comes back in onActivityResult, is
 * checked to be an existing file and is given to UmzzalFileLoader while a loading dialog shows. A
 * UriEntry event then drives selectUmzzal, which builds the Umzzal and starts UmzzalService.
 * currentMimeType carries the picked kind from the activity result to that later event.
 */
package com.pelvirio.zoop.lockscreen.activity;

import de.greenrobot.event.EventBus;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.MenuModeEvent;
import com.pelvirio.zoop.lockscreen.events.UriEntry;
import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.ErrorReporter;
import com.pelvirio.zoop.lockscreen.util.MediaLoader;
import com.pelvirio.zoop.lockscreen.util.MediaUriUtil;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.util.UmzzalFileLoader;
import com.pelvirio.zoop.lockscreen.view.lock.UmzzalView;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingUmzzalActivity extends BaseActivity {

    private static final String TAG = SettingUmzzalActivity.class.getSimpleName();
    /**
     * Fragment tag under which the add dialog is both shown and looked up, so onReady can tell
     * whether one is already on screen.
     */
    private static final String ADD_DIALOG_TAG = SettingUmzzalActivity.class.getSimpleName() + "DIALOG_ADD";

    /**
     * Set in onCreateOptionsMenu and null until the menu exists; updateMode ignores a null item,
     * so a mode change requested before then does nothing.
     */
    MenuItem menuDelete;
    FloatingActionButton giftButton;

    /**
     * Absolute path of the last valid file returned by a chooser; SettingUmzzalActivity_ saves and
     * restores it with the instance state.
     */
    String currentFilePath;
    /**
     * Kind of media picked last, set from the request code in onActivityResult; selectUmzzal
     * builds nothing while it is null.
     */
    Umzzal.MimeType currentMimeType;
    /**
     * Current delete-menu mode; it starts as NORMAL and only updateMode changes it.
     */
    UmzzalView.Mode mode = UmzzalView.Mode.NORMAL;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        menuDelete = menu.findItem(R.id.MenuDelete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.MenuDelete:
                // The delete item toggles. EDIT goes back to NORMAL with reset true, so a
                // DELETE_SELECTED event follows the NORMAL one. NORMAL goes to EDIT without reset.
                switch (mode) {
                    case EDIT:
                        updateMode(item, UmzzalView.Mode.NORMAL, true);
                        break;
                    case NORMAL:
                        updateMode(item, UmzzalView.Mode.EDIT, false);
                        break;
                }
                Analytics.trackEventForCurrentScreen(this, "onOptionsItemSelected_MENU_DELETE", "CLICK");
                break;
            case R.id.MenuSetting:
                SettingUmzzalUpdateActivity_.intent(this).start();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    final String getActivityName() {
        return TAG;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackCurrentScreen(this);
        // Re-applies the current mode so the icon and the MenuModeEvent subscribers match it after
        // the screen returns. Reset is false, so no DELETE_SELECTED is posted. If menuDelete is
        // still null, this changes nothing.
        updateMode(menuDelete, mode, false);
    }

    @Override
    protected void onActivityResult(int req, int res, Intent intent) {
        super.onActivityResult(req, res, intent);

        // Only the two request codes sent by startFileChooser are handled: 4758 for a GIF and 4759
        // for a video. A cancelled pick or any other code is ignored.
        if (res == RESULT_OK && (req == 4758 || req == 4759)) {
            final File file = resolveFile(intent);
            // When resolveFile returns null it has already shown a toast and reported the error,
            // so nothing more is done here.
            if (file != null) {
                currentFilePath = file.getAbsolutePath();
                switch (req) {
                    case 4758:
                        currentMimeType = Umzzal.MimeType.GIF;
                        break;
                    case 4759:
                        currentMimeType = Umzzal.MimeType.VIDEO;
                        break;
                }
                // The loading dialog stays up until hideDialog runs; onEvent and selectUmzzal call
                // it to close the dialog.
                DialogHelper.showLoadingDialog(this);
                new UmzzalFileLoader(this, file);
            }
        }
    }

    /**
     * Turns the chooser result into a usable File. It returns null, after a toast and an error
     * report, when the URI cannot be resolved, the file does not exist or it is a directory. An
     * exception from FileUtils.getFile is reported and then handled the same way as a null result.
     */
    private File resolveFile(Intent intent) {
        File file = null;
        try {
            file = FileUtils.getFile(this, intent.getData());
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
        if (file == null || !file.exists() || file.isDirectory()) {
            showToast(R.string.toast_device_file_chooser_file_uri_not_valid);
            ErrorReporter.reportException(new IllegalStateException("SettingUmzzalActivity, onActivityResult(), file is invalid. fileUri : " + file));
            file = null;
        }
        return file;
    }

    /**
     * A null event only closes the loading dialog. A URI that fails MediaUriUtil.isValidUri shows
     * the scan-failed toast, is reported, and also closes the dialog.
     */
    public void onEvent(UriEntry event) {
        if (event == null) {
            hideDialog();
        } else {
            if (!MediaUriUtil.isValidUri(event.uri)) {
                showToast(R.string.toast_device_file_chooser_media_scan_failed);
                ErrorReporter.reportException(new IllegalStateException("SettingUmzzalActivity, onEvent(EventFileScanComplete), media scan fail. event.mPath : " + event.name + ", event.mUri : " + event.uri));
                hideDialog();
            } else {
                selectUmzzal(event.uri);
            }
        }
    }

    /**
     * Builds an Umzzal from the URI, choosing MediaLoader.loadImage for GIF and loadVideo for
     * VIDEO according to currentMimeType. It then asks UmzzalService to select the item with the
     * UMZZAL_SELECT action. SettingUmzzalActivity_ runs this on a background executor, which is
     * why its showToast and hideDialog post to the main thread.
     */
    void selectUmzzal(Uri uri) {
        if (currentMimeType == null) {
            showToast(R.string.toast_device_file_chooser_generate_umzzal_failed);
        } else {
            Umzzal umzzal = null;
            switch (currentMimeType) {
                case GIF:
                    umzzal = new MediaLoader().loadImage(this, uri);
                    break;
                case VIDEO:
                    umzzal = new MediaLoader().loadVideo(this, uri);
                    break;
            }
            // A null result from either loader ends in the failure toast and an error report
            // instead of a service call.
            if (umzzal == null) {
                showToast(R.string.toast_device_file_chooser_generate_umzzal_failed);
                ErrorReporter.reportException(new IllegalStateException("SettingUmzzalActivity, selectUmzzalInBackground(), umzzal == null."));
            } else {
                UmzzalService.startAction(this, UmzzalService.UmzzalAction.UMZZAL_SELECT, umzzal, null);
            }
            // Closes the loading dialog opened in onActivityResult, whether or not an item was
            // built.
            hideDialog();
        }
    }

    void showToast(int id) {
        ToastHelper.show(LockApp.instance, id);
    }

    void hideDialog() {
        DialogHelper.hideLoadingDialog(this);
    }

    /**
     * Sets the delete icon (white for NORMAL, black for EDIT) and posts the matching
     * MenuModeEvent. For NORMAL with reset true, a DELETE_SELECTED event follows. When item or
     * mode is null nothing happens, and this.mode keeps its old value.
     */
    private void updateMode(MenuItem item, UmzzalView.Mode mode, boolean reset) {
        if (item != null && mode != null) {
            switch (mode) {
                case NORMAL:
                    item.setIcon(R.drawable.ic_delete_white_24dp);
                    EventBus.getDefault().post(new MenuModeEvent(MenuModeEvent.Type.NORMAL, null));
                    if (reset) {
                        EventBus.getDefault().post(new MenuModeEvent(MenuModeEvent.Type.DELETE_SELECTED, null));
                    }
                    break;
                case EDIT:
                    item.setIcon(R.drawable.ic_delete_black_24dp);
                    EventBus.getDefault().post(new MenuModeEvent(MenuModeEvent.Type.EDIT, null));
                    break;
            }
            // The parameter shadows the field, so this.mode is needed to store the new mode; it is
            // written only after the events are posted.
            this.mode = mode;
        }
    }

    @Override
    protected final void onReady() {
        // The add flow is gated: without an available reward, RewardedGifActivity is launched
        // instead and no dialog appears.
        if (!AdRewards.isRewardAvailable(getPreferences())) {
            RewardedGifActivity.launchSafely(this);
        } else {
            Analytics.trackEventForCurrentScreen(this, "onClickAddBtn", "CLICK");
            String tag = ADD_DIALOG_TAG;
            AddDialogClickListener listener = new AddDialogClickListener(this);
            // Looks for a dialog already shown under the tag. A new one is built only when none is
            // found or the one found is not an AlertDialog, so repeated calls do not stack
            // dialogs.
            Dialog dialog = DialogHelper.findLoadingDialog(this, tag);
            if (dialog == null || !(dialog instanceof AlertDialog)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.activity_setting_umzzal_add_dialog_title)
                        .setItems(R.array.activity_setting_umzzal_add_dialog_list_items, listener);
                DialogHelper.showWrappedDialog(this, builder.setCancelable(true).create(), tag);
            }
        }
    }

    /**
     * Click handler for the add dialog. It holds the activity through a WeakReference, so a click
     * that arrives after the activity has been collected does nothing.
     */
    static final class AddDialogClickListener implements DialogInterface.OnClickListener {
        private final WeakReference<SettingUmzzalActivity> activityRef;

        public AddDialogClickListener(final SettingUmzzalActivity activity) {
            activityRef = new WeakReference<SettingUmzzalActivity>(activity);
        }

        @Override
        public final void onClick(DialogInterface dialog, int idx) {
            SettingUmzzalActivity activity = activityRef.get();
            if (activity != null) {
                // The indices follow the order of activity_setting_umzzal_add_dialog_list_items;
                // any index outside 0 to 3 is ignored.
                switch (idx) {
                    case 0: // zoop
                        Analytics.trackEventForCurrentScreen(activity, "onClickAddBtn", "ZOOP");
                        SettingUmzzalZoopActivity_.intent(activity).start();
                        break;
                    case 1: //device
                        Analytics.trackEventForCurrentScreen(activity, "onClickAddBtn", "DEVICE");
                        SettingUmzzalDeviceActivity_.intent(activity).start();
                        break;
                    case 2: // gif
                        // The chooser event is logged only when startFileChooser actually launched
                        // the chooser.
                        if (startFileChooser(activity, 4758, "image/gif", activity.getString(R.string.dialog_file_chooser_title_gif))) {
                            Analytics.trackEventForCurrentScreen(activity, "onClickAddBtn", "FILE_CHOOSER_GIF");
                        }
                        break;
                    case 3: // video
                        if (startFileChooser(activity, 4759, "video/*", activity.getString(R.string.dialog_file_chooser_title_video))) {
                            Analytics.trackEventForCurrentScreen(activity, "onClickAddBtn", "FILE_CHOOSER_VIDEO");
                        }
                        break;
                }
            }
        }

        /**
         * Returns true only when the system chooser was started for a result with requestCode. The
         * reward check is repeated here: if it fails, RewardedGifActivity opens and false is
         * returned. A null activity also returns false.
         */
        private static boolean startFileChooser(final SettingUmzzalActivity activity, int requestCode, String mimeType, String title) {
            boolean result = false;
            if (activity == null) {
                return false;
            }
            if (!AdRewards.isRewardAvailable(activity.getPreferences())) {
                RewardedGifActivity.launchSafely(activity);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(mimeType);
                // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // onActivityResult switches on this request code to set currentMimeType.
                activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
                result = true;
            }
            return result;
        }
    }

}
