/*
 * Requests a video ad over HTTP on a worker thread and checks the JSON reply and its
 * engine-version header. It then hands the parsed ad to a ManVideoPlayer_new child player, which
 * is built through the handler. The host sets ids with initalize, plus optional targeting fields
 * and listeners, then calls showAd. Results and failures arrive as integer codes through
 * VideoPlayerListener.onProgress, and parse failures are also reported to the ad's error URL by
 * SendInfotoAdServer. showAdFromVideoInfo skips the request and restores the same state from a
 * stored MezzoVideoInfo. Volume, screen-on and mode are cached so they reach a player created
 * later.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dorretec.android.advertising.AdIdentifier;
import com.dorretec.android.advertising.AdRequestParams;
import com.dorretec.android.listener.ListenerMarker;
import com.dorretec.android.listener.MediaPlayerListener;
import com.dorretec.android.listener.VideoPlayerListener;
import com.dorretec.android.location.ContextHolder;
import com.dorretec.android.location.LocationHelper;
import com.dorretec.android.util.Logger;
import com.dorretec.android.util.MezzoVideoInfo;
import com.dorretec.android.view_new.ManVideoPlayer_new;
import com.dorretec.android.view_new.ManVideoPlayer_new_;
import com.dorretec.android.vast.VastParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

/**
 * View that requests a video ad and plays it.
 */
public class ManVideoPlayer extends RelativeLayout {

	/**
	 * Codes passed to VideoPlayerListener.onProgress; m_nResonCode holds one of these and onResume
	 * reports it.
	 */
	public final static int MAN_PLAYER_SUCCESS = 0;
	public final static int MAN_PLAYER_COMPLETE = 1;
	public final static int MAN_PLAYER_SKIP = 2;
	public final static int MAN_PLAYER_ADCLICK = 3;
	public final static int MAN_PLAYER_INCOMING_CALL = 4;
	public final static int MAN_PLAYER_DESTORY = 5;
	public final static int MAN_PLAYER_AD_START = 7;
	public final static int MAN_PLAYER_FINISH_OTHER_REASON = -1;

	/**
	 * Failure codes; the request path reports NETWORK_ERROR, MAN_SERVER_ERROR, MAN_ID_NO_AD,
	 * MAN_ETC_ERROR and MAN_VERSION_1_ERROR through onProgress.
	 */
	public final static int NETWORK_ERROR = -100;
	public final static int MAN_SERVER_ERROR = -200;
	public final static int MAN_API_TYPE_ERROR = -300;
	public final static int MAN_APP_ID_ERROR = -400;
	public final static int MAN_WINDOW_ID_ERROR = -500;
	public final static int MAN_ID_BAD = -600;
	public final static int MAN_ID_NO_AD = -700;
	public final static int MAN_ETC_ERROR = -800;
	public final static int MAN_CREATIVE_ERROR = -900;
	public final static int MAN_VERSION_1_ERROR = -2140;

	/**
	 * Placeholder inside the ad's error URL, replaced with a numeric code before that URL is
	 * requested.
	 */
	public final static String MAN_ERRCODE = "[ERRORCODE]";

	public final static int TYPE_HTML = 0;
	public final static int TYPE_IMAGE = 1;

	public static final int MODE_NORMAL = 0;
	public static final int MODE_WIDE = 1; // default mode.
	public static final int MODE_STRETCH = 2;
	public static final int MODE_ORIGNAL = 3;

	// vast error

	public final static int MAN_VAST_ERR_PARSER = 100;
	/**
	 * These statuses are compared with adbean.status after a failed parseAd, and the matching one
	 * is both sent to the listener and written into the error URL.
	 */
	public final static int MAN_VAST_NOAD = 101;

	public final static int MAN_VAST_ERR_MEDIA_LOCATION = 401;
	public final static int MAN_VAST_TIMEOUT = 402;

	/**
	 * Cached so a player created after setVolume still gets the values; both start at zero.
	 */
	private float mLeftVolume = 0.0f;
	private float mRightVolume = 0.0f;
	private boolean keepScreenOn = false;

	/**
	 * Base endpoint; SendRequestVideoInfo appends the id path and query string built per request.
	 */
	private final String URL_VIDEO = AdRequestParams.baseUrl + "/movie.mezzo";

	/**
	 * Only its context is used, to reach the connectivity service in showAd.
	 */
	private ContextHolder network = null;
	private String mVideoURI = "";
	private String mClickURI = "";
	private String mQsec_api = "";
	private String mCsec_api = "";

	private String m_vcode = "";
	/**
	 * Fresh random UUID per non-zero-type request, sent as i_request_id.
	 */
	private String uudi_key = "";
	/**
	 * Becomes "2" only when the reply header says so; the delegating methods below forward to
	 * m_media2 only in that case.
	 */
	private String m_e_version = "";

	/**
	 * Bound to the thread that constructed the view, so runnables posted from the worker thread
	 * run there.
	 */
	private Handler handler = new Handler();

	/**
	 * Last parsed ad; the error paths read its errorUrl, so after a failed request it can still
	 * hold an earlier ad.
	 */
	private VastParser adbean;

	private int mScreenMode = MODE_WIDE;

	/**
	 * Set to this before the worker starts so the posted runnable can pass the view to the child
	 * player.
	 */
	private ManVideoPlayer mMainView;

	private Context mContext;

	/**
	 * Sent as both os and d_os_index in the query.
	 */
	private final String m_strOS = "3";

	private String m_Cate = "";
	private String m_Cate_content = "";
	private String a_publisher = "";
	private String a_media = "";
	private String a_section = "";
	private String mUserAccount = "";
	private String mUserMail = "";
	private String mUserAge = "";

	private String mUserGender = "";
	private String mdeviceVersion = "";

	private String mdeviceModel = "";

	private String mdeviceOS = "Android OS";

	private String mWindowID = "";

	private String mAppID = "";
	private VideoPlayerListener mManPlayerListner = null;

	private MediaPlayerListener mManPlayerErrorListner = null;

	private ListenerMarker mManPlayerStartListner = null;
	private TelephonyManager telephonyManager = null;
	private CallStateListener phoneStateListener = null;



	public int m_nlimtSec = 0;
	public int m_nRemainCount = -1;
	public int m_nFiveMultiple = 0;
	/**
	 * Reported by onResume; CallStateListener switches it to MAN_PLAYER_INCOMING_CALL when the
	 * phone rings.
	 */
	public int m_nResonCode = MAN_PLAYER_FINISH_OTHER_REASON; // MAN_PLAYER_FINISH_OTHER_REASON

	/**
	 * Child player; stays null until a posted runnable creates it, so each method that delegates
	 * to it checks for null first.
	 */
	private ManVideoPlayer_new m_media2 = null;
	private String m_category = "";
	private String m_bjID = "";

	String ns_model = "SHW-M110S";



	/**
	 * Stops location tracking when the stored "Loaction" preference is "1"; onDestory restarts it.
	 */
	public ManVideoPlayer(Context context) {
		super(context);

		mContext = context;

		network = new ContextHolder(mContext);

		String pref = AdRequestParams.getPreference(mContext, "Loaction",
				"Loaction");
		if ((pref != null) && "1".equals(pref)) {
			LocationHelper.stopTracking();
		}

	}

	/**
	 * Same setup as the one-argument constructor, for inflation from layout XML.
	 */
	public ManVideoPlayer(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;

		network = new ContextHolder(mContext);

		String pref = AdRequestParams.getPreference(mContext, "Loaction",
				"Loaction");
		if ((pref != null) && "1".equals(pref)) {
			LocationHelper.stopTracking();
		}
	}

	/**
	 * Must run before showAd, since both ids start empty and are only placed into the request
	 * path.
	 */
	public void initalize(String appId, String windowId) {
		mWindowID = windowId;
		mAppID = appId;
	}

	/**
	 * Make ManVideoPlayer show video response from specified appId and windowId.
	 */
	public void showAd() {

		// Counts the network as up if either the mobile or the Wi-Fi network is connected; for
		// example, no mobile info and a connected Wi-Fi gives true.
		ConnectivityManager connectivityManager = (ConnectivityManager) network.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isNetworkAvailable = false;

		// Devices without a mobile network return null here, so only Wi-Fi decides.
		if (mobNetInfo == null) {
			isNetworkAvailable = activeNetInfo != null && activeNetInfo.isConnected();
		} else {
			isNetworkAvailable = mobNetInfo.isConnected()
					|| activeNetInfo != null && activeNetInfo.isConnected();
		}

		if (isNetworkAvailable == true) {
			SendRequestVideoInfo(mAppID, mWindowID,
					AdRequestParams.requestType);
		} else {
			// With no network the request is never sent and the listener gets NETWORK_ERROR
			// immediately.
			if (mManPlayerListner != null) {
				mManPlayerListner.onProgress(ManVideoPlayer.this,
						NETWORK_ERROR);
			}
		}

	}

	@Override
	protected void finalize() {
		// Unregisters the call listener only when both it and the telephony manager exist;
		// onDetachedFromWindow also calls this directly.
		if (telephonyManager != null) {
			if (phoneStateListener != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
		}
	}

	/* Method for Video Player Callback */
	public void setManVideoPlayerListner(
			VideoPlayerListener VideoPlayerListner) {
		// Null is ignored, so a listener once set cannot be cleared through this setter.
		if (VideoPlayerListner != null) {
			this.mManPlayerListner = VideoPlayerListner;
		}
	}

	public VideoPlayerListener gettManVideoPlayerListner() {
		return mManPlayerListner;
	}

	public void setManVideoPlayerErrorListner(
			MediaPlayerListener VideoPlayerListner) {
		if (VideoPlayerListner != null) {
			this.mManPlayerErrorListner = VideoPlayerListner;
		}
	}

	public MediaPlayerListener getManVideoPlayerErrorListner() {
		return mManPlayerErrorListner;
	}

	public void setManVideoPlayerStartListner(
			ListenerMarker VideoPlayerListner) {
		// Unlike the other two setters, this one accepts null.
		this.mManPlayerStartListner = VideoPlayerListner;

	}

	public ListenerMarker getManVideoPlayerStartListner() {
		return mManPlayerStartListner;
	}

	/**
	 * Only stored; it reaches the child player when that player is created, not one already
	 * playing.
	 */
	public void setVideoMode(int mode) {
		mScreenMode = mode;
	}

	/**
	 * Builds the request URL, fetches the reply and dispatches on it, all on a new thread; most
	 * onProgress calls therefore happen on that worker thread. showAd passes mAppID as the first
	 * argument, so that id fills the windowID parameter here.
	 */
	private void SendRequestVideoInfo(String windowID, String appID, int pType) {
		mMainView = this; // handler post use.
		new Thread() {
			@Override
			public final void run() {
				try {
					String api_url = "";
					String sUserAgent = "";

					StringBuilder responseMessage = new StringBuilder();

					String param_cate_api_v2 = "";
					// Example: m_Cate "cat" and content "a b" give "&cat=a+b", since URLEncoder
					// turns a space into a plus.
					if (!m_Cate.equals("")) {
						param_cate_api_v2 = "&" + m_Cate + "=" + URLEncoder.encode(m_Cate_content, "UTF-8");
					}
					String Version_API = "";

					// A blank first argument, after trimming, sends e_version=2; otherwise
					// e_version is left empty.
					if ("".equals(windowID.trim())) {
						Version_API = "2";
					}

					// Type 0 builds the shorter query with device and common params and tags the
					// User-Agent with SDK version 1.0.
					if (pType == 0) {
						// previous request command
						api_url = "/" +
								windowID +
								appID +"?" +
								AdRequestParams.getDeviceParam(mContext) +
								"&os=" + m_strOS  +
								AdRequestParams.getCommonParam(mContext, "4") + "&bj=" + m_bjID + param_cate_api_v2;

						sUserAgent = mdeviceModel + " " + mdeviceVersion
								+ " " + mdeviceOS + " " + "MezzoSDKVer=1.0";
					} else {
						// Every other type builds the long targeting query with a new request id
						// and tags the User-Agent with 2.0.
						uudi_key = getUUIDKey();

						final String ad_data = AdIdentifier.buildAdParam(mContext);

						api_url = "/"
							+ windowID + appID + "?" + ad_data + "&a_publisher=" + a_publisher
							+ "&a_media=" + a_media + "&a_section=" + a_section
							+ "&m2_ml_email=" + URLEncoder.encode(mUserMail, "UTF-8") + "&u_ml_id="
							+ URLEncoder.encode(mUserAccount, "UTF-8") + "&d_os_index=" + m_strOS
							+ "&u_age=" + mUserAge + "&u_gender=" + mUserGender
							+ "&d_geo_lat=" + LocationHelper.latitude
							+ "&d_geo_lon=" + LocationHelper.longitude
							+ "&i_video_category=" + URLEncoder.encode(m_Cate_content, "UTF-8") + param_cate_api_v2
							+ "&i_request_id=" + uudi_key
							+ AdRequestParams.getExtraParam(mContext, "4")
							+ "&m_vcode=" + m_vcode
							+ "&e_version=" + Version_API;

						// also append the version 1 parameters when an id is given
						if (!"".equals(windowID)) {
							// When the first argument is non-empty, the type-0 style parameters
							// are also appended, so both name sets are sent.
							api_url += "&" + AdRequestParams.getDeviceParam(mContext)
									+ AdRequestParams.getCommonParam(mContext, "4") +
									"&os=" + m_strOS + "&age=" + mUserAge +
									"&gender=" + mUserGender + param_cate_api_v2 + "&bj=" + m_bjID +
									"&ratitude=" + LocationHelper.latitude + "&longitude=" + LocationHelper.longitude;
						}

						sUserAgent = mdeviceModel + " " + mdeviceVersion
								+ " " + mdeviceOS + " " + "MezzoSDKVer=2.0";
					}

					Logger.log(Log.INFO, URL_VIDEO + api_url);
					HttpURLConnection con;
					URL url = new URL(URL_VIDEO + api_url.trim());

					con = (HttpURLConnection) url.openConnection();
					if (con != null) {
						con.setRequestProperty("User-Agent", sUserAgent);
						// Connect and read each time out after 5000 ms; the outer catch then
						// reports MAN_SERVER_ERROR.
						con.setConnectTimeout(5000);
						con.setReadTimeout(5000);

						// response header extract.
						int responseCode = con.getResponseCode();
						// Any status other than 200 ends with MAN_SERVER_ERROR and no error-URL
						// report.
						if (responseCode == HttpURLConnection.HTTP_OK) {

							// This header alone picks the parsing path; the body is only checked
							// to be JSON.
							String s_mezver = con
									.getHeaderField("MEZZO_ENGINE_VERSION");

							InputStreamReader isReader = new InputStreamReader(
									con.getInputStream());
							BufferedReader bfReader = new BufferedReader(
									isReader);
							String line = "";
							// readLine drops line breaks, so each line gets "\n" back before the
							// body is parsed.
							while ((line = bfReader.readLine()) != null) {
								responseMessage.append(line + "\n");
							}

							bfReader.close();

							String strBuilder = responseMessage.toString();
							responseMessage.delete(0, responseMessage.length());

							try {
								// An empty body goes to the else branch and is reported as
								// MAN_SERVER_ERROR.
								if (strBuilder.length() > 0) {
									// throws if the response is not valid JSON
									new JSONObject(strBuilder);

									// Only engine version "2" is parsed; any other or missing
									// header yields MAN_VERSION_1_ERROR.
									if ("2".equals(s_mezver)) {
										m_e_version = "2";
										// check version.
										Logger.log(Log.INFO,
												"man_ver : v2.0");

										adbean = JsonAdParser
												.parse(strBuilder);
										// A result of -1 means no ad; any other non-zero result is
										// classified by adbean.status.
										int nParseResult = adbean.parseAd(0);

										// check data
										if (nParseResult == -1) {
											if (mManPlayerListner != null) {
												mManPlayerListner.onProgress(
														ManVideoPlayer.this,
														MAN_ID_NO_AD);
											}
											return;
										}

										if (nParseResult != 0) // vast parser
										// error
										{
											// Each status branch sends its own code to the
											// listener and substitutes the same code into the
											// error URL.
											if (adbean.status == MAN_VAST_ERR_PARSER) {
												if (mManPlayerListner != null) {
													mManPlayerListner
															.onProgress(
																	ManVideoPlayer.this,
																	MAN_VAST_ERR_PARSER);
												}

												if (adbean != null
														&& adbean.errorUrl
														.length() > 0) {
													SendInfotoAdServer(
															adbean.errorUrl
																	.replace(
																			MAN_ERRCODE,
																			String.valueOf(MAN_VAST_ERR_PARSER)),
															true);
												}
											} else if (adbean.status == MAN_VAST_NOAD) {
												if (mManPlayerListner != null) {
													mManPlayerListner
															.onProgress(
																	ManVideoPlayer.this,
																	MAN_VAST_NOAD);
												}

												if (adbean != null
														&& adbean.errorUrl
														.length() > 0) {
													SendInfotoAdServer(
															adbean.errorUrl
																	.replace(
																			MAN_ERRCODE,
																			String.valueOf(MAN_VAST_NOAD)),
															true);
												}
											} else if (adbean.status == MAN_VAST_ERR_MEDIA_LOCATION) {
												if (mManPlayerListner != null) {
													mManPlayerListner
															.onProgress(
																	ManVideoPlayer.this,
																	MAN_VAST_ERR_MEDIA_LOCATION);
												}

												if (adbean != null
														&& adbean.errorUrl
														.length() > 0) {
													SendInfotoAdServer(
															adbean.errorUrl
																	.replace(
																			MAN_ERRCODE,
																			String.valueOf(MAN_VAST_ERR_MEDIA_LOCATION)),
															true);
												}
											} else {
												// For an unlisted status the listener gets
												// MAN_ETC_ERROR, while the error URL gets a fixed
												// literal code.
												if (mManPlayerListner != null) {
													mManPlayerListner
															.onProgress(
																	ManVideoPlayer.this,
																	MAN_ETC_ERROR);
												}

												if (adbean != null
														&& adbean.errorUrl
														.length() > 0) {
													SendInfotoAdServer(
															adbean.errorUrl
																	.replace(
																			MAN_ERRCODE,
																			"900"),
															true);
												}
											}

											// A parse failure stops here, so no player is created.
											return;
										}

										// Throws when mediafile or mediafile_src is absent; the
										// inner catch then reports MAN_SERVER_ERROR.
										mVideoURI = adbean.mediaFiles
												.getJSONObject("mediafile")
												.getString("mediafile_src");

										// An empty media URI ends the request with no callback at
										// all.
										if (mVideoURI != null
												&& mVideoURI.length() > 0) {
											if ((mManPlayerListner != null)
													&& (ManVideoPlayer.this != null)) {
												// Success is reported on the worker thread before
												// the player exists, so it means a playable ad
												// arrived, not that playback started.
												mManPlayerListner.onProgress(
														ManVideoPlayer.this,
														MAN_PLAYER_SUCCESS);

											}

											// Player creation is posted to the handler so it runs
											// on the view's creating thread rather than this
											// worker.
											handler.post(new Runnable() {
												public void run() {
													try {

														m_media2 = ManVideoPlayer_new_
																.newInstance(
																		mContext,
																		mMainView,
																		adbean);
														// Cached settings are applied before play so the
														// first frames already use them.
														m_media2.setScreenOnWhilePlaying(keepScreenOn);
														m_media2.setVolume(
																mLeftVolume,
																mRightVolume);
														m_media2.setVideoMode(mScreenMode);
														m_media2.play();
													} catch (Exception e) {
														// A creation or play failure is only logged and
														// reported as MAN_ETC_ERROR; nothing goes to the
														// error URL.
														if (mManPlayerListner != null
																&& ManVideoPlayer.this != null) {
															mManPlayerListner
																	.onProgress(
																			ManVideoPlayer.this,
																			MAN_ETC_ERROR);
														}
														Logger.log(Log.ERROR,
																"SendRequestVideoInfo(), exception while instantiate ManVideoPlayer_new.");

													}
												}

											});

										}

									} else {

										// show message..
										if (mManPlayerListner != null) {
											if (ManVideoPlayer.this != null) {
												mManPlayerListner
														.onProgress(
																ManVideoPlayer.this,
																MAN_VERSION_1_ERROR);
											}
										}

									}

								} else {
									if (mManPlayerListner != null) {
										mManPlayerListner.onProgress(
												ManVideoPlayer.this,
												MAN_SERVER_ERROR);
									}

									// adbean can still hold an ad from an earlier request here,
									// whose error URL is then requested unchanged.
									if (adbean != null
											&& adbean.errorUrl.length() > 0) {
										SendInfotoAdServer(adbean.errorUrl,
												true);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								if (mManPlayerListner != null) {
									mManPlayerListner.onProgress(
											ManVideoPlayer.this,
											MAN_SERVER_ERROR);
								}

								if (adbean != null
										&& adbean.errorUrl.length() > 0) {
									SendInfotoAdServer(adbean.errorUrl, true);
								}

								Logger.log(Log.ERROR,
										"SendRequestVideoInfo(), exception.");

							}

						} else {
							if (mManPlayerListner != null) {
								mManPlayerListner.onProgress(
										ManVideoPlayer.this, MAN_SERVER_ERROR);

							}

						}

					}
					// Reached only when nothing above threw; the catch paths skip it.
					con.disconnect();

				} catch (Exception e) {
					// Catches failures from URL building, connecting and reading, and reports them
					// as MAN_SERVER_ERROR.
					e.printStackTrace();
					if (mManPlayerListner != null) {
						mManPlayerListner.onProgress(ManVideoPlayer.this,
								MAN_SERVER_ERROR);
					}

					if (adbean != null && (adbean.errorUrl.length() > 0)) {
						SendInfotoAdServer(adbean.errorUrl, true);
					}

					Logger.log(Log.ERROR, "SendRequestVideoInfo(), exception.");

				}

			}

		}.start();
	}


	@Override
	protected void onDetachedFromWindow() {

		// Drops the call listener, then releases the child player before the view leaves its
		// window.
		finalize();

		if(m_media2 != null) {
			m_media2.release();

		}


		super.onDetachedFromWindow();
	}

	/**
	 * Fire-and-forget GET on its own thread; failures are only logged, and the second argument is
	 * not read.
	 */
	public void SendInfotoAdServer(final String url, boolean activity_state) {
		new Thread() {

			public final void run() {
				try {
					Logger.log(Log.INFO, url);
					HttpURLConnection con;
					URL error_url = new URL(url.trim());

					con = (HttpURLConnection) error_url.openConnection();
					if (con != null) {

						String sUserAgent = mdeviceModel + " " + mdeviceVersion
								+ " " + mdeviceOS + " " + "MezzoSDKVer=2.0";
						con.setRequestProperty("User-Agent", sUserAgent);
						con.setConnectTimeout(5000);
						con.setReadTimeout(5000);

						// Reading the response code makes the request actually go out; the body is
						// never read.
						con.getResponseCode();

						con.disconnect();
					}
				}

				catch (Exception e) {
					Logger.log(Log.ERROR, "SendInfotoAdServer(), exception.");

				}
			}

		}.start();
	}


	/**
	 * Removes and destroys the child player; the view's own parent only decides whether removeView
	 * is called.
	 */
	private void selfDestoryPlayer() {

		if(this.getParent() != null && m_media2 != null) {
			m_media2.removeView(m_media2);
		}

		if (m_media2 != null) {
			m_media2.destroy();
		}

	}

	/**
	 * Reports the stored finish reason, which stays MAN_PLAYER_FINISH_OTHER_REASON unless a
	 * ringing call changed it.
	 */
	public void onResume() {
		if (mManPlayerListner != null) {
			mManPlayerListner.onProgress(ManVideoPlayer.this, m_nResonCode);
		}

	}

	public void onPause() {

		selfDestoryPlayer();

	}



	/**
	 * Besides destroying the player, it drops the parsed ad and turns location tracking back on.
	 */
	public void onDestory() {

		selfDestoryPlayer();
		adbean = null;
		LocationHelper.startTracking();

	}

	public void onBackPressed() {

		selfDestoryPlayer();

	}

	/**
	 * Unlike getUUIDKey, the result already carries the "&s_key=" prefix for appending to a query.
	 */
	public String getUniqueKey() {
		UUID uuid = UUID.randomUUID();

		String uudi_key = "&s_key=" + uuid.toString();
		return uudi_key;

	}

	/**
	 * Example: getQsec(30) returns mQsec_api followed by "&sec=30".
	 */
	public String getQsec(int i) {

		String ret_url = "&sec=" + Integer.toString(i);
		return mQsec_api + ret_url;

	}

	public String getCsec(int i) {

		String ret_url = "&sec=" + Integer.toString(i);
		return mCsec_api + ret_url;

	}

	public String getSec(int i) {

		String ret_url = "&sec=" + Integer.toString(i);
		return mClickURI + ret_url;

	}

	/**
	 * False when there is no player, the engine version is not "2", or the inner media player is
	 * null.
	 */
	public boolean isPlaying() {
		boolean ret = false;
		if (m_media2 != null) {
			if (this.m_e_version.equals("2")) {
				ManVideoPlayer_new media = m_media2;
				if (media.player != null) {
					ret = media.player.isPlaying();
				}
			}
		}

		return ret;
	}

	public void setCateContent(String Cate, String Cateconent) {
		m_Cate = Cate;
		m_Cate_content = Cateconent;
	}

	public String getA_publisher() {
		return a_publisher;
	}

	public String getA_media() {
		return a_media;
	}

	public String getA_section() {
		return a_section;
	}

	public void setAD_Infomation(String a_publisher, String a_media,
								 String a_section) {

		this.a_publisher = a_publisher;
		this.a_media = a_media;
		this.a_section = a_section;

		// Also pushed into AdRequestParams, so other requests built there see the same publisher
		// and media.
		AdRequestParams.setAdInfo(this.a_publisher, this.a_media);
	}

	public String getUUIDKey() {

		UUID uuid = UUID.randomUUID();

		return uuid.toString();

	}

	public String getUserAge() {
		return mUserAge;
	}

	public void setUserAge(String age) {
		this.mUserAge = age;
	}

	public String getUserGender() {
		return mUserGender;
	}

	public void setUserGender(String user_gender) {
		mUserGender = user_gender;
	}

	public void setAccount(String account) {
		mUserAccount = account;
	}

	public void setEmail(String mail) {
		mUserMail = mail;
	}

	public String getAccount() {
		return mUserAccount;
	}

	public String getMail() {
		return mUserMail;
	}

	/**
	 * Null or empty values are ignored and the previous code is kept.
	 */
	public void setVcode(String value) {
		if (value != null) {
			if (value.length() > 0) {
				this.m_vcode = value;
			}
		}
	}

	/**
	 * Persisted as "1" or "0" under the "Loaction" key, and read back by the constructors on the
	 * next creation.
	 */
	public void setLoaction(boolean isAllow) {

		String value = "0";
		if (isAllow == true) {
			value = "1";
		} else {
			value = "0";
		}

		AdRequestParams.setPreference(mContext, "Loaction", "Loaction", value);
	}

	public void setBJID(String value) {
		if (value != null) {
			if (value.length() > 0) {
				this.m_bjID = value;
			}
		}
	}

	/**
	 * Returns -1 when there is no version-2 player to ask.
	 */
	public int getVideoCurrentDuration() {
		int currentPosition = -1;
		if (m_media2 != null) {
			if (this.m_e_version.equals("2")) {
				currentPosition = m_media2.getVideoCurrentDuration();
			}
		}

		return currentPosition;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (m_media2 != null) {
			if (this.m_e_version.equals("2")) {
				m_media2.onConfigurationChanged(newConfig);
			}
		}

	}

	/**
	 * Cached for later players and forwarded right away to a current version-2 player.
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		mLeftVolume = leftVolume;
		mRightVolume = rightVolume;

		if (m_media2 != null) {
			if (this.m_e_version.equals("2")) {
				m_media2.setVolume(mLeftVolume, mRightVolume);
			}
		}

	}

	/**
	 * Same caching rule as setVolume.
	 */
	public void setScreenOnWhilePlaying(boolean screenOn) {
		keepScreenOn = screenOn;

		if (m_media2 != null) {
			if (this.m_e_version.equals("2")) {
				m_media2.setScreenOnWhilePlaying(screenOn);
			}
		}
	}

	/**
	 * Only a ringing state matters: it records MAN_PLAYER_INCOMING_CALL on player for onResume to
	 * report.
	 */
	public final class CallStateListener extends PhoneStateListener {

		ManVideoPlayer player = null;

		@Override
		public final void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				player.m_nResonCode = MAN_PLAYER_INCOMING_CALL;
			}
		}
	}

	/**
	 * Shows the video ad stored in a MezzoVideoInfo instead of sending a new
	 * request. The stored info is removed afterwards.
	 *
	 * @return true if playback of the ad has been scheduled.
	 */
	public boolean showAdFromVideoInfo(MezzoVideoInfo mezzoVideoInfo) {
		// variable for return value.
		boolean retValue = false;

		// Returns false without changing any state when the stored info is invalid or offline.
		if (MezzoVideoInfo.isValid(mezzoVideoInfo) != true)
			return retValue;

		// add check network connected.
		if (mezzoVideoInfo.isNetWorkConnected(getContext()) != true)
			return retValue;

		m_Cate = mezzoVideoInfo.getM_Cate();
		m_Cate_content = mezzoVideoInfo.getM_Cate_content();
		mWindowID = mezzoVideoInfo.getmWindowID();
		mAppID = mezzoVideoInfo.getmAppID();
		m_bjID = mezzoVideoInfo.getM_bjID();

		mdeviceVersion = mezzoVideoInfo.getMdeviceVersion();
		mdeviceModel = mezzoVideoInfo.getMdeviceModel();
		mdeviceOS = mezzoVideoInfo.getMdeviceOS();
		m_e_version = mezzoVideoInfo.getM_e_version();
		uudi_key = mezzoVideoInfo.getUudi_key();

		// update a_publisher, a_media, a_section.
		a_publisher = mezzoVideoInfo.getA_publisher();
		a_media = mezzoVideoInfo.getA_media();
		a_section = mezzoVideoInfo.getA_section();
		mUserMail = mezzoVideoInfo.getmUserMail();
		mUserAccount = mezzoVideoInfo.getmUserAccount();
		mUserAge = mezzoVideoInfo.getmUserAge();
		mUserGender = mezzoVideoInfo.getmUserGender();
		m_vcode = mezzoVideoInfo.getM_vcode();
		mVideoURI = mezzoVideoInfo.getmVideoURI();

		// The parse result is not checked here, unlike the request path; a null adbean would throw
		// on the next line.
		adbean = JsonAdParser.parse(mezzoVideoInfo.getResult());
		adbean.parseAd(0);

		mScreenMode = mezzoVideoInfo.getmScreenMode();

		// The stored info is removed before the media checks, so it cannot be used again even when
		// false is returned below.
		MezzoVideoInfo.remove(getContext());

		// check spot data for showing Ad.
		if (adbean == null) {
			Logger.log(Log.ERROR, "showAdFromVideoAd(), adbean is null.");
			return retValue;
		}
		if (adbean.mediaFiles == null) {
			Logger.log(Log.ERROR,
					"showAdFromVideoAd(), adbean.getMediafiles() is null.");
			return retValue;
		}

		// Playback is posted the same way as after a live request, with the same cached settings.
		handler.post(new Runnable() {
			public void run() {
				try {

					m_media2 = ManVideoPlayer_new_.newInstance(mContext,
							ManVideoPlayer.this, adbean);
					m_media2.setScreenOnWhilePlaying(keepScreenOn);
					m_media2.setVolume(mLeftVolume, mRightVolume);
					m_media2.setVideoMode(mScreenMode);
					m_media2.play();
				} catch (Exception e) {
					if (mManPlayerListner != null
							&& ManVideoPlayer.this != null) {
						mManPlayerListner.onProgress(ManVideoPlayer.this,
								MAN_ETC_ERROR);
					}
					Logger.log(Log.ERROR,
							"showAdFromVideoInfo(), exception while instantiate ManVideoPlayer_new.");

				}
			}

		});

		// True means only that creation was scheduled; a failure inside the runnable comes later
		// as MAN_ETC_ERROR.
		retValue = true;

		return retValue;
	}

}
