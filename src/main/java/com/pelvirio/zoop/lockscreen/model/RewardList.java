/*
 * Keeps a list of timestamped rewards, stored as one JSON string in a preference, and counts the
 * rewards of one type that are younger than seven days. Each static operation first reloads the
 * list from preferences, then counts or changes it, and writes it back through save. Adding a
 * reward also posts a REWARD_ADDED event on the default EventBus.
 */
package com.pelvirio.zoop.lockscreen.model;

import de.greenrobot.event.EventBus;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvirio.zoop.lockscreen.events.LockStateEvent;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;

import java.util.ArrayList;

/**
 * List of rewards, stored as JSON in the preferences.
 */
public class RewardList extends ArrayList<Reward> {

    private static final String TAG = RewardList.class.getSimpleName();

    private static final long MIN_IN_MILLIS = 60 * 1000;
    /**
     * 7 days × 24 hours × 60 minutes × 60,000 ms comes to 604,800,000 ms.
     */
    private static final long SEVEN_DAYS_IN_MILLIS = 7 * 24 * 60 * MIN_IN_MILLIS;
    private static final long EXPIRE_LIMIT_IN_MILLIS = SEVEN_DAYS_IN_MILLIS;

    /**
     * There are three outcomes: null when prefs is null or the stored JSON can't be parsed, an
     * empty list when nothing is stored yet, and otherwise the parsed list.
     */
    public static RewardList load(LockPreferences prefs) {
        if (prefs == null) {
            return null;
        }
        String raw = prefs.getMoreGifRewardDates().get();
        if (TextUtils.isEmpty(raw)) {
            return new RewardList();
        }
        try {
            return new Gson().fromJson(raw, RewardList.class);
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean addNewReward(LockPreferences prefs, Reward.Type rewardType) {
        if (prefs == null) {
            return false;
        }
        RewardList rewards = load(prefs);
        // If parsing fails, the method stops here, so stored data is never replaced by a list that
        // holds only the new reward.
        if (rewards == null) {
            return false;
        }
        Reward reward = new Reward();
        reward.dateCreated = System.currentTimeMillis();
        reward.type = rewardType;
        rewards.add(reward);
        rewards.save(prefs, rewards);

        EventBus.getDefault().post(new LockStateEvent(LockStateEvent.Type.REWARD_ADDED));
        return true;
    }

    boolean save(LockPreferences prefs, RewardList rewards) {
        if (prefs == null) {
            return false;
        }
        // A null or empty list leaves the stored JSON unchanged and returns false.
        if (rewards == null || rewards.isEmpty()) {
            return false;
        }
        try {
            String str = new Gson().toJson(rewards);
            prefs.getMoreGifRewardDates().put(str);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static int getRewardedGifCount(LockPreferences prefs) {
        // This overload only counts and never rewrites storage.
        return getRewardedGifCount(prefs, false);
    }

    public static int getRewardedGifCount(LockPreferences prefs, boolean removeExpired) {
        RewardList rewards = load(prefs);
        if (rewards != null && !rewards.isEmpty()) {
            return rewards.getValidRewardCount(prefs, Reward.Type.MORE_GIF, removeExpired);
        }
        return 0;
    }

    public int getValidRewardCount(LockPreferences prefs, Reward.Type type, boolean removeExpired) {
        int count = 0;
        if (!isEmpty()) {
            long now = System.currentTimeMillis();
            // When removing expired rewards, only the still valid ones are saved back
            RewardList validRewards = null;
            for (Reward r : this) {
                // Null entries, which parsed JSON can contain, are skipped.
                if (r == null) {
                    continue;
                }
                // For example, a reward 6 days old (518,400,000 ms) is counted, but one exactly
                // 604,800,000 ms old is not, because the test is strict.
                if (r.type == type && now - r.dateCreated < EXPIRE_LIMIT_IN_MILLIS) {
                    count++;
                    if (removeExpired) {
                        if (validRewards == null) {
                            validRewards = new RewardList();
                        }
                        validRewards.add(r);
                    }
                }
            }
            // Only the rewards counted above are written back. If none were counted, validRewards
            // is still null and save leaves storage as it was.
            if (removeExpired) {
                save(prefs, validRewards);
            }
        }
        return count;
    }

}
