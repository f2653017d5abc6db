/*
 * Drives a Mezzo SDK video ad and turns its callbacks into app events and analytics. requestVideo
 * configures a MezzoVideoInfo, registers this object as its listener, and fetches and caches a
 * video. Player callbacks become LockActionEvent posts through postPlayerState and analytics
 * entries through handleReceive; onError posts and tracks directly. The requesting flag, set for
 * the length of requestVideo, silences state and click events while loading. The static helpers
 * share the numScreenOn preference counter and the TestMezzo config: checkFrequency advances the
 * counter, canTry tests it against the frequency and the cache, insertAds places ad entries in a
 * list, and prepareAd starts a background load.
 */
package com.pelvirio.zoop.lockscreen.ad.mezzo;

import android.content.Context;
import android.media.MediaPlayer;

import de.greenrobot.event.EventBus;

import com.dorretec.android.util.MezzoVideoInfo;
import com.dorretec.android.view.ManVideoPlayer;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.LockActionEvent;
import com.pelvirio.zoop.lockscreen.events.LockActionEvent.LockAction;
import com.pelvirio.zoop.lockscreen.events.AdClickEvent;
import com.pelvirio.zoop.lockscreen.model.TestMezzo;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.DeviceState;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;

import java.util.ArrayList;
import java.util.List;

public class MezzoAdController implements com.dorretec.android.listener.VideoPlayerListener, com.dorretec.android.listener.MediaPlayerListener {
	private static final String TAG = MezzoAdController.class.getSimpleName();

	/**
	 * Used as the zone of each LockActionEvent and as the prefix of the analytics action; if it
	 * was never set, string concatenation writes "null".
	 */
	public String zoneId;
	LockPreferences prefs;
	public boolean playing = false;
	/**
	 * True only while requestVideo runs; during that time postPlayerState drops every state and
	 * onMessage skips the click event.
	 */
	boolean requesting = false;
	
	MezzoAdController() {
	}
	
	public final void pauseVideo(ManVideoPlayer player) {
		playing = false;

		if (player != null) {
			player.onPause();
		}
	}

	public static void destroyVideo(ManVideoPlayer player) {
		if (player != null) {
			player.onDestory();
		}
	}

	public static void backPressedVideo(ManVideoPlayer player) {
		if (player != null) {
			player.onBackPressed();
		}
	}
	
	/**
	 * Returns the SDK's result of fetching and caching the video, or false if any step throws;
	 * requesting is reset in finally on either path.
	 */
	public final boolean requestVideo(Context context) {
		boolean result = false;
		try {
	        requesting = true;
	        
			MezzoVideoInfo mezzoVideoInfo = new MezzoVideoInfo();

			// 1. Initialize
			mezzoVideoInfo.initalize("examplecorp/lockapp/",
					"movie");

			// 2. Set the ad IDs.
			mezzoVideoInfo.setAD_Infomation(context, "PUBLISHER_ID", "MEDIA_ID",
					"SECTION_ID");
			// 3. Set the location option
			mezzoVideoInfo.setLoaction(context, false);

			// 4. Set the category content
			mezzoVideoInfo.setCateContent("a_cate", "");
			// 5. Set the vcode
			mezzoVideoInfo.setVcode("");
			// 6. Set MANPlayerListener.
			mezzoVideoInfo.setManPlayerListener(this);
			// 7. Set Player's mode
			mezzoVideoInfo.setVideoMode(ManVideoPlayer.MODE_STRETCH);

			// 8. Request the video info and cache the video
			result = mezzoVideoInfo.requestVideoInfoAndCacheVideo(context);
			
			// Detaches this controller from the info object once the request call has returned.
			mezzoVideoInfo.setManPlayerListener(null);
		} catch (Throwable t) {
			result = false;
		} finally {
			requesting = false;
		}
		return result;
	}

	@Override
	public void onError(MediaPlayer player, int what, int extra) {
		// what and extra are not mapped to states; they only appear in the analytics label, e.g.
		// "what : 1, extra : -5".
		postPlayerState(LockAction.ERROR);
		
		StringBuilder eventLabel = new StringBuilder(100).append("what : ").append(what).append(", extra : ").append(extra);
		Analytics.trackEvent(LockApp.instance, "MEZZO", "_ERROR", eventLabel.toString());
	}

	@Override
	public void onProgress(ManVideoPlayer player, int what) {
		// First pass maps the four player constants that change the visible state; any other code
		// posts nothing here.
		switch(what) {
		case ManVideoPlayer.MAN_PLAYER_SUCCESS:
			postPlayerState(LockAction.STARTED);
			break;
		case ManVideoPlayer.MAN_PLAYER_COMPLETE:
			postPlayerState(LockAction.AD_COMPLETED);
			break;
		case ManVideoPlayer.MAN_PLAYER_SKIP:
			postPlayerState(LockAction.PAUSED);
			break;
		case ManVideoPlayer.MAN_PLAYER_AD_START:
			postPlayerState(LockAction.PLAYING);
			break;
		}
		
		// Second pass labels the code for analytics. Every code routed as "_ERROR", unknown codes
		// included, also posts ERROR through handleReceive. For example, what = -900 posts ERROR
		// and tracks the action zoneId + "_ERROR" with the label MAN_LOADING_TOO_SLOW. Code 3 gets
		// no analytics entry.
		switch (what) {
	    case 0:     handleReceive("_RECEIVE", "MAN_PLAYER_SUCCESS"); break;
	    case 1:     handleReceive("_RECEIVE", "MAN_PLAYER_COMPLETE"); break;
	    case 2:     handleReceive("_RECEIVE", "MAN_PLAYER_SKIP"); break;
	    case 3:     break;
	    case 4:     handleReceive("_RECEIVE", "MAN_PLAYER_INCOMING_CALL"); break;
	    case 5:     handleReceive("_RECEIVE", "MAN_PLAYER_DESTROY"); break;
	    case 7:     handleReceive("_RECEIVE", "MAN_PLAYER_AD_START"); break;
	    case -1:    handleReceive("_RECEIVE", "MAN_PLAYER_FINISH_OTHER_REASON"); break;
	    
	    case 100:   handleReceive("_ERROR", "MAN_VAST_ERR_PARSER"); break;
	    case 101:   handleReceive("_ERROR", "MAN_VAST_NO_AD"); break;
	    
	    case -100:  handleReceive("_ERROR", "NETWORK_ERROR"); break;
	    case -200:  handleReceive("_ERROR", "MAN_SERVER_ERROR"); break;
	    case -300:  handleReceive("_ERROR", "MAN_API_TYPE_ERROR"); break;
	    case -400:  handleReceive("_ERROR", "MAN_APP_ID_ERROR"); break;
	    case -500:  handleReceive("_ERROR", "MAN_WINDOW_ID_ERROR"); break;
	    case -600:  handleReceive("_ERROR", "MAN_ID_BAD"); break;
	    case -700:  handleReceive("_ERROR", "MAN_ID_NO_AD"); break;
	    case -800:  handleReceive("_ERROR", "MAN_ETC_ERROR"); break;
	    case -900:  handleReceive("_ERROR", "MAN_LOADING_TOO_SLOW"); break;
	    
	    case -2140: handleReceive("_ERROR", "MAN_VERSION_1_ERROR"); break;
	    
	    case 401:   handleReceive("_ERROR", "MAN_VAST_ERR_MEDIA_LOCATION"); break;
	    case 402:   handleReceive("_ERROR", "MAN_VAST_TIMEOUT"); break;
	    
	    default:
	    	handleReceive("_ERROR", "UNKOWN_RECEIVE_CODE : " + Integer.toString(what));
	    	break;
	    }
	}

	@Override
	public void onStart(ManVideoPlayer player, int duration) {
		handleReceive("_RECEIVE", "MAN_PLAYER_DURATION : " + Integer.toString(duration));
	}

	@Override
	public void onComplete(ManVideoPlayer player, int sec) {
		handleReceive("_RECEIVE", "MAN_PLAYER_TIME_MEASURE : " + Integer.toString(sec));
		
		// Only a report of exactly 5 seconds marks TIME_MEASURED; any other value is only tracked.
		if (sec == 5) {
			postPlayerState(LockAction.TIME_MEASURED);
		}
	}

	@Override
	public void onMessage(ManVideoPlayer player, String adUrl) {
		// The CLICKED state and its analytics entry are attempted even while requesting, and
		// postPlayerState drops the state then. Only the AdClickEvent carrying the URL is skipped
		// by the check below.
		postPlayerState(LockAction.CLICKED);
		handleReceive("_RECEIVE", "MAN_PLAYER_AD_CLICK");
		
		if (requesting) return;
		
		EventBus.getDefault().post(new AdClickEvent(adUrl));
	}
	
	/**
	 * Single analytics path for player codes; the action is zoneId followed by eventAction, and an
	 * "_ERROR" action also raises the ERROR state.
	 */
	void handleReceive(String eventAction, String eventLabel) {
		if ("_ERROR".equals(eventAction)) {
			postPlayerState(LockAction.ERROR);
		}
		Analytics.trackEvent(LockApp.instance, "MEZZO", zoneId + eventAction, eventLabel);
	}
	
	public void postPlayerState(int state) {
		// 0 stands for no state
		if (state == 0) return;
		// While a video is being requested, states are dropped, not queued.
		if (requesting) return;
		
		// The third constructor argument is false only for STARTED, AD_COMPLETED and IDLE, and
		// true for every other state.
		EventBus.getDefault().post(new LockActionEvent(zoneId, state, 
				state != LockAction.STARTED &&
				state != LockAction.AD_COMPLETED &&
				state != LockAction.IDLE));
	}
	
	/**
	 * Cached means the SDK can load stored video info; a null context counts as not cached.
	 */
	public static boolean isCached(Context context) {
		return
				(context != null &&
				MezzoVideoInfo.load(context) != null);
	}
	
	/**
	 * Inserts Mezzo ad entries into list at the configured positions when canTry allows it.
	 * Positions are applied in order against the list as it grows. With 5 items and positions [2,
	 * 7, 6], an ad goes in at 2 (size becomes 6), 7 is skipped as past the end, and 6 equals the
	 * size, so an ad is appended. Each ad records its index and the entry that sat there, or the
	 * last entry when appending. Any exception is swallowed, leaving the list as far as it got.
	 */
	public static void insertAds(Context context, LockPreferences prefs, List<Umzzal> list) {
		if (context == null) return;
		
		try {
			boolean enabled = canTry(context, prefs);
			if (enabled && list != null && list.size() > 0) {
				
				TestMezzo testMezzo = TestMezzo.
						load(prefs == null ? new LockPreferences(context) : prefs);
				
				if (testMezzo != null) {
					ArrayList<Integer> positions = testMezzo.getPositionList();
					
					if (positions != null && positions.size() > 0) {
						for (int i = 0; i < positions.size(); ++i) {
							Integer src = positions.get(i);
							if (src == null) continue;
							
							int index = src.intValue();
							if (index < 0 || index > list.size()) continue;
							
							if (index < list.size()) {
								Umzzal prev  = list.get(index);
								
								list.add(
										index,
										new Umzzal(Umzzal.VideoAdType.MEZZO,
												index, prev));
							} else if (index == list.size()) {
								Umzzal prev = list.get(index - 1);

								list.add(
										new Umzzal(Umzzal.VideoAdType.MEZZO,
												index, prev));
							}
						}
					}
				}
			}
		} catch (Throwable t) {
		}
	}

	/** Screen off (LockActivity_): pre-loads the next ad (request, parse, cache its video) unless one is cached. */
	public static boolean prepareAd(Context context, LockPreferences prefs) {
		if (prefs == null) return false;
		
		// The played flag is reset on every call before anything else is decided.
		prefs.booleanField("isMezzoPlayed", false).put(false);

		// Returns true for any non-null prefs: when the video is already cached, when a load is
		// already running, or when a new load is started now.
		boolean result = false;
		if (isCached(context)) {
			result = true;
		} else if (MezzoService.isRunning()) {
			result = true;
		} else {
			MezzoService.startVideoLoad(context);
			result = true;
		}
		
		return result;
	}

	/**
	 * 빈번한 동영상 로드를 제한
	 */
	public static boolean checkFrequency(LockPreferences prefs) {
		if (prefs == null) return false;
		
		prefs.booleanField("isMezzoPlayed", false).put(false);

		boolean result = false;
		// numScreenOn cycles from 1 up to the TestMezzo frequency; with frequency 3 a counter of 0
		// becomes 1, then 2, then 3, then back to 1. A counter of 0 or less always restarts at 1
		// and returns true. A positive counter with no config, or with a frequency of 0 or less,
		// is left unchanged and the method returns false.
		int screenOnCount = prefs.intField("numScreenOn", 0).get();

		if (screenOnCount <= 0) {
			prefs.intField("numScreenOn", 0).put(1);
			result = true;
		} else {
			TestMezzo testMezzo = TestMezzo.load(prefs);

			if (testMezzo != null) {
				int repeatCount = testMezzo.getFrequency();

				if (repeatCount > 0) {
					if (screenOnCount < repeatCount) {
						prefs.intField("numScreenOn", 0).put(screenOnCount + 1);
					} else {
						prefs.intField("numScreenOn", 0).put(1);
					}

					result = true;
				}
			}
		}

		return result;
	}
	
	/**
	 * Every condition must hold: a context, a network connection, a positive screen-on count, a
	 * loaded TestMezzo reporting isMezzoNeed, a positive frequency, a count that is a multiple of
	 * it, and a cached video. With frequency 3 and the cycle kept by checkFrequency, only a count
	 * of 3 passes.
	 */
	private static boolean canTry(Context context, LockPreferences source) {
		boolean res = false;
		
		if (context == null) return res;
		if (!DeviceState.isOnline(context, false)) return res;
		
		LockPreferences prefs = source == null ? new LockPreferences(context) : source;
		final int numScreenOn = prefs.intField("numScreenOn", 0).get();
		if (numScreenOn <= 0) return res;
		
		TestMezzo testMezzo = TestMezzo.load(prefs);
		if (testMezzo == null) return res;
		if (!testMezzo.isMezzoNeed()) return res;
		
		int frequency = testMezzo.getFrequency();
		if (frequency <= 0) return res;
		
		if ((numScreenOn % frequency) != 0) return res;
		
		if (!MezzoAdController.isCached(context)) return res;
		
		return true;
	}
}
