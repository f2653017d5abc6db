/*
 * Runs background jobs that refill or clear the temporary lock-screen posts. For LOAD_NEW it reads
 * the user's selected tags from the database and asks the server for new posts. It tries four
 * update types in turn until the daily count is met, then downloads each post's video to a temp
 * file. It moves the files into the video cache and saves them as temporary Umzzal rows in one
 * transaction, then shows a notification. For DELETE_NEW it removes all temporary rows. Either way
 * it posts the result on the EventBus and to analytics; preferences carry upload-time watermarks
 * and post-id cursors between runs.
 */
package com.pelvirio.zoop.lockscreen.service;

import de.greenrobot.event.EventBus;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.pelvirio.zoop.lockscreen.activity.LockActivity_;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.PostList;
import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.network.request.ZoopService;
import com.pelvirio.zoop.lockscreen.service.UmzzalService.UmzzalAction;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.HandlerLogger;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.Logger;
import com.pelvirio.zoop.lockscreen.util.NetworkUtils;
import com.pelvirio.zoop.lockscreen.util.NotificationHelper;
import com.pelvirio.zoop.lockscreen.util.PostVideoCache;
import com.pelvirio.zoop.lockscreen.util.ServerConfig;
import com.pelvirio.zoop.lockscreen.util.StorageUtils;
import com.pelvirio.zoop.lockscreen.util.VideoCacheManager;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class UmzzalUpdateService extends IntentService {
	private static final String LOG_TAG = UmzzalUpdateService.class.getSimpleName();

	/**
	 * Key under which start() stores the requested UmzzalAction as a Serializable extra;
	 * onHandleIntent reads it back with the same key.
	 */
	private static final String EXTRA_ACTION_TYPE = UmzzalUpdateService.class.getSimpleName() + "UMZZAL_EVENT";

	/**
	 * Holds {1, 2, 3, 4}, so UPDATE_TYPES[t] is the type after t (types are 1-based, the array is
	 * 0-based); collectPosts relies on this to move to the next type.
	 */
	private static final int[] UPDATE_TYPES = UpdateType.getValues();

	private ZoopService zoopService;

	/**
	 * Returns false without starting anything when the context or action is null or the action is
	 * unsupported. Otherwise it queues the action on the application context, so the caller's
	 * lifetime does not matter.
	 */
	public static boolean start(Context context, UmzzalAction requestAction) {
		if (!isSupportedAction(context, requestAction)) {
			return false;
		} else {
			UmzzalUpdateService_.intent(context.getApplicationContext()).extra(EXTRA_ACTION_TYPE, requestAction).start();
			return true;
		}
	}

	/**
	 * Only LOAD_NEW and DELETE_NEW are accepted; a null context or action yields false.
	 */
	private static boolean isSupportedAction(Context context, UmzzalAction umzzalAction) {
		boolean isSupported = false;

		if (context != null && umzzalAction != null) {
			switch (umzzalAction) {
				case LOAD_NEW:
				case DELETE_NEW:
					isSupported = true;
					break;

				default:
					isSupported = false;
			}
		}

		return isSupported;
	}

	static void onScreenOn() {
	}

	static void onScreenOff() {
	}

	public UmzzalUpdateService() {
		super(UmzzalUpdateService.class.getSimpleName());
	}

	/**
	 * Runs on the IntentService worker thread, so intents are handled one at a time in arrival
	 * order.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			UmzzalAction requestAction = (UmzzalAction) intent.getSerializableExtra(EXTRA_ACTION_TYPE);
			// Checked again because the extra may be missing or carry an unsupported action; this
			// also ensures requestAction is non-null for logResult's name() call.
			if (isSupportedAction(this, requestAction)) {
				boolean result = false;
				switch (requestAction) {
					case DELETE_NEW:
						result = deleteTemporaryUmzzals();
						break;

					case LOAD_NEW:
						// Any exception from loading, including Retrofit errors rethrown by
						// ZoopErrorHandler, is logged here so that a false result is still posted
						// and tracked.
						try {
							result = loadNewPosts();
						} catch (Exception e) {
							logError("loadNew(), Exception occured.", e);
						}
						break;

					default:
						return;
				}

				postUpdateEvent(requestAction, result);
				logResult(requestAction, result);
			}
		}
	}

	/**
	 * Returns true only when at least one post was downloaded and saved. Preference watermarks
	 * advanced during collection stay advanced even if a later step throws.
	 */
	private boolean loadNewPosts() {
		log("loadNew() called.");

		boolean isSuccess = false;
		LockPreferences prefs = new LockPreferences(this);

		// Both switches default to true when never set; turning off either stops the update before
		// any query or network call.
		if (prefs.booleanField("updateUmzzalEveryDay", true).get() == false
				|| prefs.booleanField("userLock", true).get() == false) {
			// User canceled to receive new posts or locking umzzal.
			return isSuccess;
		}

		log("loadNew() section 1.");

		List<Tag> tagList = new Select()
			.from(Tag.class)
			.where("IsUserSelected = ?", true)
			.and("IsInZoop = ?", true)
			.execute();

		log("loadNew() section 2.");

		// With no tag that is both user-selected and in Zoop, there is nothing to request.
		if (tagList == null || tagList.size() <= 0) {
			// Cannot Load New Posts.
			return isSuccess;
		}

		log("loadNew() section 3.");

		// Tags with null or empty text are dropped, so a non-empty tagList can still end in an
		// early return.
		ArrayList<String> zoopTagList = new ArrayList<String>();
		for (Tag tag : tagList) {
			if (tag != null) {
				String tagText = tag.tag;
				if (tagText != null && !tagText.isEmpty()) {
					zoopTagList.add(tagText);
				}
			}
		}

		if (zoopTagList.size() <= 0) {
			// There is no tag list to download posts.
			return isSuccess;
		}

		log("loadNew() section 4. zoopTagList : " + zoopTagList);

		// Collection always starts at BEST_ALL with no prior list; collectPosts moves on to later
		// types by itself.
		ArrayList<Post> postList = collectPosts(null, prefs, UpdateType.BEST_ALL, zoopTagList);
		if (postList != null && postList.size() > 0) {
			log("loadNew() section 5. postList : " + postList);

			ArrayList<Post> downloadedPostList = new ArrayList<Post>();
			ArrayList<File> downloadedPostFileList = new ArrayList<File>();

			// A post and its file are added together only when the file exists and is a regular
			// file, which keeps both lists index-aligned for saveDownloadedPosts. A failed
			// download just skips that post.
			for (Post post : postList) {
				try {
					File videoFile = downloadPostFile(post);
					if (videoFile != null && videoFile.exists() && !videoFile.isDirectory()) {
						downloadedPostFileList.add(videoFile);
						downloadedPostList.add(post);
					}
				} catch (Exception e) {
					logError("loadNew(), VIDEO LOADING FAIL", e);
				}
			}

			log("loadNew() section 6.");

			isSuccess = saveDownloadedPosts(downloadedPostList, downloadedPostFileList);

			log("loadNew() section 7.");

			if (isSuccess) {
				showNotification(zoopTagList);
			}

			log("loadNew() section 8. isSuccess : " + isSuccess);
		}

		return isSuccess;
	}

	/**
	 * Returns true whenever at least one temporary row was found, even if some deletes threw;
	 * those are logged and the transaction is still committed.
	 */
	private boolean deleteTemporaryUmzzals() {
		boolean deleteSuccess = false;
		List<Umzzal> expiredUmzzalList = new Select()
			.from(Umzzal.class)
			.where("IsTemporary = ?", true)
			.execute();

		if (expiredUmzzalList != null && expiredUmzzalList.size() > 0) {
			ActiveAndroid.beginTransaction();
			try {
				for (Umzzal umzzal : expiredUmzzalList) {
					if (umzzal != null) {
						try {
							umzzal.delete();
						} catch (Exception e) {
							logError("convertPostListToUmzzalList(), Exception occured.", e);
						}
					}
				}
				ActiveAndroid.setTransactionSuccessful();
			} finally {
				ActiveAndroid.endTransaction();
			}
			deleteSuccess = true;
		}

		return deleteSuccess;
	}

	/**
	 * The two null arguments leave the event's other fields empty; subscribers get only the action
	 * and the result.
	 */
	void postUpdateEvent(UmzzalAction requestAction, boolean result) {
		if ((requestAction != null)) {
			EventBus.getDefault().post(new UmzzalServiceEvent(requestAction, null, null, result));
		}
	}

	void logResult(UmzzalAction requestAction, boolean result) {
		Analytics.trackEvent(getApplicationContext(), UmzzalUpdateService.class.getSimpleName(), requestAction.name(), "isSuccess : " + result);
	}

	/**
	 * Intentionally empty, so all log() progress messages in this class are discarded.
	 */
	void log(String message) {
	}

	void logError(String errorMessage, Throwable throwable) {
		HandlerLogger.getInstance(LockApp.instance).logError(LOG_TAG, errorMessage, throwable);
	}

	/**
	 * Content text is the tag list's toString, e.g. ["cat", "dog"] shows as "[cat, dog]". Tapping
	 * opens the lock activity in a new task and auto-cancels the notification.
	 */
	void showNotification(ArrayList<String> tagList) {
		if (tagList != null && tagList.size() > 0) {
			Intent resultIntent = new Intent(this, LockActivity_.class);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
			// extras each time.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			String title = getString(R.string.notification_load_new_title);
			String content = tagList.toString();

			NotificationCompat.Builder builder =
				NotificationHelper.create(this)
					.setContentTitle(title)
					.setContentText(content)
					.setAutoCancel(true);
			builder.setContentIntent(resultPendingIntent);

			NotificationCompat.Builder mBuilder = builder.setTicker(title);

			NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Because the ID remains unchanged, the existing notification is updated.
			int NOTIFICATION_ID = 9985;
			if (mNotifyMgr != null) {
				mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
			}
		}
	}

	/**
	 * Adds the Android version header to every request made through getZoopService().
	 */
	static final class ZoopRequestInterceptor implements RequestInterceptor {
		@Override
		public void intercept(RequestFacade request) {
			request.addHeader(NetworkSpiceService.ANDROID_VERSION_HEADER, Integer.toString(NetworkSpiceService.ANDROID_VERSION));
		}
	}

	/**
	 * Only logs the failure by kind and returns the same RetrofitError, so the calling service
	 * method still throws it.
	 */
	static final class ZoopErrorHandler implements ErrorHandler {
		@Override public Throwable handleError(RetrofitError cause) {
			Logger logger = HandlerLogger.getInstance(LockApp.instance);
			if (logger != null) {
				switch (cause.getKind()) {
					case CONVERSION:
						logger.logError(LOG_TAG, "ZoopErrorHandler, CONVERSION Exception.", cause);
						break;

					case HTTP:
						logger.logError(LOG_TAG, "ZoopErrorHandler, HTTP Exception.", cause);
						break;

					case NETWORK:
						logger.logError(LOG_TAG, "ZoopErrorHandler, NETWORK Exception.", cause);
						break;

					case UNEXPECTED:
						logger.logError(LOG_TAG, "ZoopErrorHandler, UNEXPECTED Exception.", cause);
						break;

					default:
						break;
				}
			}

			return cause;
		}
	}

	/**
	 * Recursive: each call fetches one update type, appends posts not yet in the database and
	 * recurses with the next type until the quota is met or RECENT_TAGGED is done. Example with a
	 * quota of 3: BEST_ALL yields 2 new posts, which is not complete, so UPDATE_TYPES[1] = 2
	 * selects RECENT_ALL; it yields 1 more, and the size reaches 3, so the list is returned.
	 */
	private ArrayList<Post> collectPosts(ArrayList<Post> collectedPostList, LockPreferences prefs, int updateType, ArrayList<String> zoopTagList) {
		// Order of collection
		// 1. Best (All) -> 2. Recent (All) -> 3. Best (Tagged) -> 4. Recent (Tagged).
		// Collection stops as soon as enough posts are collected.
		// In case of TAGGED, an empty result clears the stored post id of that type.
		if (updateType == 0) {
			// No type to collect.
			return null;
		}

		// The stored daily count defaults to 3 and is capped at 20 per run; the same value is sent
		// as the server request size.
		int numOfUmzzalPerDay = prefs.intField("updateUmzzalNumPerDay", 3).get();
		if (numOfUmzzalPerDay > 20) {
			numOfUmzzalPerDay = 20;
		}

		// Without a request key, even one fetched on demand, the call returns null and
		// loadNewPosts saves nothing.
		String requestKey = resolveRequestKey(prefs);
		if (requestKey == null || requestKey.isEmpty()) {
			return null;
		}

		if (collectedPostList == null) {
			collectedPostList = new ArrayList<Post>();
		}

		PostList postList = null;

		switch (updateType) {
			case UpdateType.BEST_ALL:
			case UpdateType.BEST_TAGGED: {
				// The ALL types send no cursor and filter by upload time instead, while the TAGGED
				// types page from the last post id saved for their type.
				String prevZoopPostId = null;
				if (updateType == UpdateType.BEST_TAGGED) {
					prevZoopPostId = prefs.getLastUpdatedBestUmzzalPostId().get();
				}
				// A RetrofitError thrown here leaves this method and ends the whole collection.
				postList = getZoopService().getPostListTagListBest(requestKey, zoopTagList, numOfUmzzalPerDay, prevZoopPostId);
				break;
			}

			case UpdateType.RECENT_ALL:
			case UpdateType.RECENT_TAGGED: {
				String prevZoopPostId = null;
				if (updateType == UpdateType.RECENT_TAGGED) {
					prevZoopPostId = prefs.getLastUpdatedUmzzalPostId().get();
				}
				postList = getZoopService().getPostListTagListRecent(requestKey, zoopTagList, numOfUmzzalPerDay, prevZoopPostId);
				break;
			}
		}

		boolean completed = false;

		switch (updateType) {
			case UpdateType.BEST_ALL:
			case UpdateType.RECENT_ALL: {
				if (postList != null && postList.getPl() != null && postList.getPl().size() > 0) {
					// Watermark of the latest upload time seen for this type; 0 on the first run
					// accepts every post.
					long standardTime = 0;
					if (updateType == UpdateType.BEST_ALL) {
						standardTime = prefs.longField("mostRecentBestUmzzalUploadedTime", 0L).get();
					} else {
						standardTime = prefs.longField("mostRecentUmzzalUploadedTime", 0L).get();
					}

					// Posts already in the database are skipped without counting. A new post is
					// collected only if it was uploaded after the watermark, and each collected
					// post overwrites the watermark with its own time, in list order.
					for (Post post : postList.getPl()) {
						if (post != null) {
							Umzzal umzzal = Umzzal.loadFromDB(post.getPostId());
							if (umzzal == null) {
								// Need to download this post.
								long postUploadedTime = post.getUploadedTime();
								if (postUploadedTime > standardTime) {
									// This is the post this app has to download.
									collectedPostList.add(post);
									// Remember the upload time of the collected post.
									if (updateType == UpdateType.BEST_ALL) {
										prefs.longField("mostRecentBestUmzzalUploadedTime", 0L).put(postUploadedTime);
									} else {
										prefs.longField("mostRecentUmzzalUploadedTime", 0L).put(postUploadedTime);
									}
								}

								// Checked after every post not found in the database, so
								// collection stops as soon as the quota is reached, mid-list.
								if (collectedPostList.size() >= numOfUmzzalPerDay) {
									completed = true;
									break;
								}
							}
						}
					}
				}
				break;
			}

			case UpdateType.BEST_TAGGED:
			case UpdateType.RECENT_TAGGED: {
				if (postList != null) {
					// An empty page resets this type's cursor to null so the next run starts from
					// the top. A null postList leaves the cursor unchanged.
					if (postList.getPl() == null || postList.getPl().size() <= 0) {
						if (updateType == UpdateType.BEST_TAGGED) {
							prefs.getLastUpdatedBestUmzzalPostId().put(null);
						} else {
							prefs.getLastUpdatedUmzzalPostId().put(null);
						}
						break;
					}

					// Each collected post becomes the new cursor, so the next run continues after
					// the last post taken.
					for (Post post : postList.getPl()) {
						if (post != null) {
							Umzzal umzzal = Umzzal.loadFromDB(post.getPostId());
							if (umzzal == null) {
								collectedPostList.add(post);

								if (updateType == UpdateType.BEST_TAGGED) {
									prefs.getLastUpdatedBestUmzzalPostId().put(post.getPostId());
								} else {
									prefs.getLastUpdatedUmzzalPostId().put(post.getPostId());
								}

								if (collectedPostList.size() >= numOfUmzzalPerDay) {
									completed = true;
									break;
								}
							}
						}
					}
				}
				break;
			}
		}

		if (completed != true) {
			// Not completed collecting post list. Need to collect more.
			// After the last type, return what has been collected.
			if (UPDATE_TYPES.length - 1 == updateType - 1) {
				return collectedPostList;
			}
			updateType = UPDATE_TYPES[updateType];
			return collectPosts(collectedPostList, prefs, updateType, zoopTagList);
		} else {
			// In this case, all post collection is completed.
			return collectedPostList;
		}
	}

	/**
	 * Uses a temp file named by post id in the ZOOP_LOCK_TEMP cache directory. An existing regular
	 * file is reused without downloading again.
	 */
	private File downloadPostFile(Post post) throws MalformedURLException, IOException {
		if (post == null) {
			return null;
		}

		File outputDir = StorageUtils.getCacheDir(LockApp.instance, StorageUtils.CacheDir.ZOOP_LOCK_TEMP);
		outputDir.mkdirs();
		File tempFile = new File(outputDir, post.getPostId());

		if (!tempFile.exists() || tempFile.isDirectory()) {
			// The preview image is fetched on a best-effort basis; any failure, even an Error, is
			// ignored so the video download still runs.
			try {
				ImageUtils.downloadPostImage(this, post);
			} catch (Throwable t) {
				// Do nothing
			}

			URL videoUrl = new URL(PostVideoCache.buildVideoUrl(post));
			try {
				// On an IOException the partial file is deleted and the exception rethrown, so
				// loadNewPosts skips this post.
				org.apache.commons.io.FileUtils.copyURLToFile(videoUrl, tempFile);
			} catch (IOException e) {
				// a broken-off download must not count as downloaded next time
				tempFile.delete();
				throw e;
			}
		}
		return tempFile;
	}

	/**
	 * Needs two non-empty lists of equal length, matched by index; otherwise nothing is saved. All
	 * inserts share one transaction, which is committed even when single posts fail. Returns true
	 * if at least one row was saved.
	 */
	private boolean saveDownloadedPosts(ArrayList<Post> downloadedPostList, ArrayList<File> downloadedPostFileList) {
		boolean isSuccess = false;
		if (downloadedPostList != null
			&& downloadedPostList.size() > 0
			&& downloadedPostFileList.size() > 0
			&& (downloadedPostList.size() == downloadedPostFileList.size())) {
			ActiveAndroid.beginTransaction();
			try {
				VideoCacheManager videoCacheManager = VideoCacheManager.getInstance();

				// Fallback timestamp for rows whose constructor leaves dateAdded at 1 or less;
				// each such row gets it and then bumps it by 10 ms. For example, three such posts
				// get T, T+10 and T+20, which keeps them in list order.
				final long defaultTimeMillis = System.currentTimeMillis();
				long dateAdded = defaultTimeMillis;

				for (int i = 0; i < downloadedPostList.size(); i++) {
					Post post = downloadedPostList.get(i);
					File tempFile = downloadedPostFileList.get(i);

					if (post != null && tempFile != null && tempFile.exists() && !tempFile.isDirectory()) {
						try {
							// 1. Load Post from DB (use PostId), if exist, continue.
							Umzzal umzzal = Umzzal.loadFromDB(post.getPostId());
							// A post saved since collection is skipped, and its temp file is left
							// in place.
							if (umzzal != null) {
								//  It already exists in DB. Don't insert again.
								continue;
							}

							// 2. Save Temp file to cache
							File cacheFile = null;
							{
								FileInputStream fileInputStream = new FileInputStream(tempFile);
								try {
									cacheFile = PostVideoCache.storeInCache(videoCacheManager, fileInputStream, post);
									// The temp file is deleted only after the cache store
									// succeeds; if storing throws, the file stays and the post is
									// skipped.
									boolean result = tempFile.delete();
									log("convertPostToUmzzalAndSaveToDB(), tempFile.delete() : " + result);
								} catch (Exception e) {
									cacheFile = null;
								} finally {
									org.apache.commons.io.IOUtils.closeQuietly(fileInputStream);
								}
							}

							if (cacheFile == null) {
								// fail to save cache.
								continue;
							}

							// 3. Save Umzzal table of DB
							umzzal = new Umzzal(post, dateAdded);
							if (umzzal.dateAdded <= 1L) {
								umzzal.dateAdded = dateAdded;
								dateAdded += 10;
							}
							// New rows are marked temporary and unlocked, which makes them targets
							// for DELETE_NEW.
							umzzal.isTemporary = true;
							umzzal.isLocked = false;
							umzzal.saveCascade();
							isSuccess = true;
						} catch (Exception e) {
							logError("convertPostListToUmzzalList(), Exception occured.", e);
						}
					}
				}
				ActiveAndroid.setTransactionSuccessful();
			} finally {
				ActiveAndroid.endTransaction();
			}
		}
		return isSuccess;
	}

	/**
	 * Returns the field if it is set; otherwise each call builds a new RestAdapter with the
	 * version header interceptor and the logging error handler.
	 */
	private ZoopService getZoopService() {
		return zoopService != null ? zoopService : new RestAdapter.Builder().setEndpoint(ServerConfig.url("https://data.sample.example")).setRequestInterceptor(new ZoopRequestInterceptor()).setErrorHandler(new ZoopErrorHandler()).build().create(ZoopService.class);
	}

	/**
	 * Uses the stored key if there is one; otherwise it fetches a key from the server and saves
	 * it. Any failure yields null, which makes collectPosts give up.
	 */
	private String resolveRequestKey(LockPreferences prefs) {
		String requestKey = null;
		if (NetworkUtils.hasRequestKey(prefs)) {
			requestKey = prefs.getRequestKey().get();
		} else {
			try {
				requestKey = NetworkUtils.saveRequestKey(prefs, getZoopService().getRequestKey());
			} catch (Exception e) {
			}
		}
		return requestKey;
	}

	/**
	 * Type values are 1-based, and their numeric order is the order in which collectPosts tries
	 * them.
	 */
	public static final class UpdateType {
		public static final int BEST_ALL        = 1;
		public static final int RECENT_ALL      = 2;

		public static final int BEST_TAGGED     = 3;
		public static final int RECENT_TAGGED   = 4;

		private static final int[] ALL_VALUES = {BEST_ALL, RECENT_ALL, BEST_TAGGED, RECENT_TAGGED};

		protected UpdateType() {
		}

		/**
		 * Returns a copy, so callers cannot change the shared ALL_VALUES order that UPDATE_TYPES
		 * is built from.
		 */
		public static int[] getValues() {
			return ALL_VALUES.clone();
		}
	}
}
