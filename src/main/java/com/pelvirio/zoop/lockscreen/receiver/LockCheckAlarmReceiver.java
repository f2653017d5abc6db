/*
 * Handles the periodic lock-check alarm broadcast. It first confirms the intent carries the action
 * AlarmScheduler builds for LOCK_CHECK, then starts or stops LockService_ according to the
 * userLock preference. Next it asks AdRewards for expired umzzals and sends each one to
 * UmzzalService with UMZZAL_LOCK. If any were found, it posts a REWARDS_EXPIRED event and a
 * notification with the count. Both of those methods are @UiThread, so through the underscore
 * subclass they run later on the main thread rather than inside onReceive.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import de.greenrobot.event.EventBus;

import com.pelvirio.zoop.lockscreen.activity.RewardedGifActivity_;
import com.pelvirio.zoop.lockscreen.ad.AdRewards;
import com.pelvirio.zoop.lockscreen.events.LockStateEvent;
import com.pelvirio.zoop.lockscreen.model.RewardList;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.service.LockService_;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.util.AlarmScheduler;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.NotificationHelper;
import com.pelvirio.zoop.lockscreen.util.ServiceUtils;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.UiThread;

import java.util.List;

@EReceiver
public class LockCheckAlarmReceiver extends BroadcastReceiver {

    private static final String logTag = LockCheckAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = AlarmScheduler.buildAction(context, AlarmScheduler.AlarmType.LOCK_CHECK);
        // Broadcasts with other actions can arrive here too; only the exact LOCK_CHECK action
        // continues, and a null or empty built action makes every broadcast be ignored.
        if (action == null || action.isEmpty()) return;
        if (!action.equals(intent.getAction())) return;
        // 잠금기능 활성화
        try {
            if (context != null) {
                LockPreferences prefs = new LockPreferences(context);
                // userLock defaults to true, so a device that never stored the setting gets the
                // lock service started.
                if (prefs.booleanField("userLock", true).get()) {
                    // Records whether the service was already running before start is sent, since
                    // start is sent either way.
                    Analytics.trackEvent(context, "LOCK", "LockCheckAlarmReceiver_START",
                            "isLockServiceRunning : " + ServiceUtils.isServiceRunning(context,
                                    LockService_.class.getName()));
                    LockService_.intent(context.getApplicationContext()).start();
                } else {
                    LockService_.intent(context.getApplicationContext()).stop();
                }
            }
        } catch (Throwable e) {
            // NO OP
        }
        // 만료 움짤 처리.
        handleExpiredUmzzals(context);
    }

    /**
     * 만료된 움짤들을 처리한다.
     * 만료된 움짤이 하나라도 있으면 일반푸쉬로 알려준다.
     * @param context 컨텍스트
     */
    private void handleExpiredUmzzals(Context context) {
        try {
            if (context != null) {
                LockPreferences prefs = new LockPreferences(context);
                // 보상 횟수를 미리 업데이트 해준다.
                RewardList.getRewardedGifCount(prefs, true);
                // 만료된 움짤 목록을 가져온다.
                List<Umzzal> lockExpired = AdRewards.lockExcessUmzzals(prefs);
                // Nothing is posted or shown when the list is null or empty.
                if (lockExpired != null && !lockExpired.isEmpty()) {
                    for (int i = 0; i < lockExpired.size(); i++) {
                        Umzzal expiredUmzzal = lockExpired.get(i);
                        if (expiredUmzzal != null) {
                            // Null entries are skipped; each other expired item is handed to
                            // UmzzalService to be locked.
                            UmzzalService.startAction(context, UmzzalService
                                            .UmzzalAction.UMZZAL_LOCK, expiredUmzzal
                                    , null);
                        }
                    }
                    // 만료 이벤트를 알린다.
                    postLockStateEvent();
                    // 일반푸쉬를 보낸다.
                    showRewardExpiredNotification(context, lockExpired.size());
                }
            }
        } catch (Throwable t) {
            // NO OP
        }
    }

    @UiThread
    void showRewardExpiredNotification(Context context, int count) {
        if (context != null) {
            Intent intent = new Intent(context, RewardedGifActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent,
            // updated in place, which opens RewardedGifActivity_ in a new task.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The title is formatted with the count; for example, three expired items pass 3.
            String title = context.getString(R.string.noti_title_reward_gif_expired, count);
            String text = context.getString(R.string.noti_text_reward_gif_expired);
            NotificationCompat.Builder builder = NotificationHelper
                    .create(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            NotificationCompat.Builder notiBuilder = builder.setTicker(title);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // A fixed id means a later expiry notification replaces the one already showing
                // instead of adding another.
                final int NOTIFICATION_ID = 6811;
                Notification noti = notiBuilder.build();
                notificationManager.notify(NOTIFICATION_ID, noti);
            }
        }
    }

    /**
     * 잠금 재설정 액션을 발생시킨다.
     */
    @UiThread
    void postLockStateEvent() {
        // Subscribers on the default EventBus are told that rewards expired.
        EventBus.getDefault().post(new LockStateEvent(LockStateEvent.Type.REWARDS_EXPIRED));
    }

}
