/*
 * Tracks how many user-selected Umzzal items the user may keep. The limit is a base of 10 plus the
 * rewarded count, remaining is that limit minus the number selected, and the status text clamps
 * remaining at zero. When the selection goes over the limit, lockExcessUmzzals marks the oldest
 * surplus items as locked. A null preferences object counts as having nothing left.
 */
package com.pelvirio.zoop.lockscreen.ad;

import android.content.Context;

import com.activeandroid.query.Select;
import com.pelvirio.zoop.lockscreen.model.RewardList;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.ArrayList;
import java.util.List;

public class AdRewards {
	private static final String TAG = AdRewards.class.getSimpleName();
	
	private AdRewards() {}
	
	public static int getRewardedCount(LockPreferences pref) {
		if (pref == null) {
			return 0;
		}
		return RewardList.getRewardedGifCount(pref);
	}
	
	/**
	 * With 3 rewarded items the limit is 10 + 3 = 13.
	 */
	public static int getRewardLimit(LockPreferences pref) {
		if (pref == null) {
			return 10;
		}
		
		int rewarded = getRewardedCount(pref);
		return 10 + rewarded;
	}

	/**
	 * Can go negative: a limit of 13 with 15 selected gives -2, which lockExcessUmzzals reads as
	 * two items over.
	 */
	public static int getRemainingRewards(LockPreferences pref) {
		if (pref == null) {
			return 0;
		}
		
		int limit = getRewardLimit(pref);
		int selected = Umzzal.countUserSelectedUmzzal();
		return limit - selected;
	}
	
	public static String getRewardStatus(Context context, LockPreferences pref) {
		String msg = null; 
		try {
			if (context != null) {
				if (pref == null) {
					pref = new LockPreferences(context);
				}
				// A negative remainder is shown as 0; any error yields null instead of a message.
				int rest = Math.max(getRemainingRewards(pref), 0);
				msg = context.getString(R.string.reward_gif_status, rest);
			}
		} catch (Throwable th) {
			msg = null;
		}
		return msg;
	}
	
	public static List<Umzzal> lockExcessUmzzals(LockPreferences pref) {
		List<Umzzal> list = null;
		try {
			Select select = new Select();
			// Newest first, so walking from the end of the list reaches the oldest items first.
			List<Umzzal> umzzals = select.from(Umzzal.class).where("IsUserSelected = ?", true)
					.orderBy("DateAdded DESC").execute();
			
			if (umzzals != null && umzzals.size() > 0) {
				int rest = getRemainingRewards(pref);
				// Example: rest -2 over five items looks at indexes 4, 3, and so on, skipping null
				// or temporary entries, until two are locked.
				if (rest < 0) {
					rest = Math.abs(rest);
					int N = umzzals.size();
					for (int i = N - 1; i >= 0; i--) {
						if (rest <= 0) {
							break; // <--- 잠가야할 list 가 설정되었음.
						}
						
						Umzzal umzzal = umzzals.get(i);
						if (umzzal == null ||
								umzzal.isTemporary) {
							continue;
						}
						
						// The flag is set on the in-memory objects that are returned; the result
						// is null when nothing is locked or the query fails.
						umzzal.isLocked = true;
						if (list == null) {
							list = new ArrayList<Umzzal>();
						}
						list.add(umzzal);
						rest--;
					}
				}
			}
		} catch (Throwable th) {
			list = null;
		}
		return list;
	}

	public static boolean isRewardAvailable(LockPreferences pref) {
		if (pref == null) {
			return false;
		}
		// Same test as getRemainingRewards(pref) > 0.
		return AdRewards.getRewardLimit(pref) > Umzzal.countUserSelectedUmzzal();
	}
}
