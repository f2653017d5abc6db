/*
 * Holds the settings for one video ad request, fetches the ad description over HTTP, caches the ad
 * video, and stores the object as JSON in preferences so it can be reloaded later. A caller fills
 * in ids, category, targeting and user fields through the setters, then calls
 * requestVideoInfoAndCacheVideo, which checks connectivity and runs SendRequestVideoInfo. That
 * method builds a v1 or v2 query, reads the response, and parses it with JsonAdParser when the
 * response header reports engine version 2. It reports each outcome to the registered
 * VideoPlayerListener, and on success it caches the video and saves the object. Gson writes only
 * @Expose fields, and the Parcelable path writes and reads the same twenty-four values in a fixed
 * order.
 */
package com.dorretec.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

import com.dorretec.android.advertising.AdIdentifier;
import com.dorretec.android.advertising.AdRequestParams;
import com.dorretec.android.listener.ListenerMarker;
import com.dorretec.android.listener.VideoPlayerListener;
import com.dorretec.android.location.LocationHelper;
import com.dorretec.android.view.JsonAdParser;
import com.dorretec.android.view.ManVideoPlayer;
import com.dorretec.android.vast.VastParser;

/**
 * The listener fields and adbean are written neither to the parcel nor to the JSON, so an instance
 * rebuilt by load or by CREATOR has no listener and no parsed ad.
 */
public class MezzoVideoInfo implements Parcelable {

    /**
     * Single preferences key shared by save, load and remove, so at most one saved instance exists
     * at a time.
     */
    private static final String PELVIRIO_SHARED_KEY = "pelvirio_video_info_client";
    private static final String PELVIRIO_TAG = MezzoVideoInfo.class.getSimpleName();

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads values in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<MezzoVideoInfo> CREATOR = new Parcelable.Creator() {

        @Override
        public MezzoVideoInfo createFromParcel(Parcel source) {
            return new MezzoVideoInfo(source);
        }

        @Override
        public MezzoVideoInfo[] newArray(int size) {
            return new MezzoVideoInfo[size];
        }
    };

    /**
     * Parsed ad from the latest v2 response. The error branches of SendRequestVideoInfo read its
     * errorUrl and status.
     */
    private VastParser adbean;

    //gson과 ManVideoPlayerListener가 같이 사용 될 수 없기 때문에 따로 빼놓오 함.
    private VideoPlayerListener mManPlayerListner;
    private ListenerMarker mManPlayerStartListner;

    @Expose
    private String mTag = "ManVideoPlayer";
    @Expose
    private String m_Cate = "";
    @Expose
    private String m_Cate_content = "";
    @Expose
    private String mWindowID = "";
    @Expose
    private String mAppID = "";
    @Expose
    private String m_bjID = "";
    @Expose
    private String mdeviceVersion = "";
    @Expose
    private String mdeviceModel = "";
    @Expose
    private String mdeviceOS = "Android OS";
    @Expose
    private String m_e_version = "";
    @Expose
    private String uudi_key = "";
    @Expose
    private String a_publisher = "";
    @Expose
    private String a_media = "";
    @Expose
    private String a_section = "";
    @Expose
    private String mUserMail = "";
    @Expose
    private String mUserAccount = "";
    @Expose
    private String mUserAge = "";
    @Expose
    private String mUserGender = "";	
    @Expose
    private String m_vcode = "";
    @Expose
    private String mVideoURI = "";
    /**
     * Base endpoint that each request path is appended to; the no-arg constructor sets it from
     * AdRequestParams.baseUrl.
     */
    @Expose
    private String URL_VIDEO; 

    /**
     * Stored, saved and parceled here but not read by any request code in this class.
     */
    @Expose
    private int    mScreenMode  = ManVideoPlayer.MODE_WIDE;

    @Expose
    private String redirectUrl = "";

    /**
     * Reused by SendRequestVideoInfo, first as the holder for each line read and then as the full
     * response body; isValid treats an empty value as not valid.
     */
    @Expose
    private String result;	
    
    /**
     * Gson calls this no-arg constructor when loading, so URL_VIDEO gets the default first and is
     * then replaced by any saved value in the JSON.
     */
    public MezzoVideoInfo(){
    	URL_VIDEO = AdRequestParams.baseUrl + "/movie.mezzo";
    	mVideoURI = "";
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; adding a field means
     * inserting it at the same position in both methods.
     */
    protected MezzoVideoInfo(Parcel source) {
        mTag = source.readString();
        URL_VIDEO = source.readString();
        m_Cate = source.readString();
        m_Cate_content = source.readString();
        mWindowID = source.readString();
        mAppID = source.readString();
        m_bjID = source.readString();
        mdeviceVersion = source.readString();
        mdeviceModel = source.readString();
        mdeviceOS = source.readString();
        m_e_version = source.readString();
        uudi_key = source.readString();
        a_publisher = source.readString();
        a_media = source.readString();
        a_section = source.readString();
        mUserMail = source.readString();
        mUserAccount = source.readString();
        mUserAge = source.readString();
        mUserGender = source.readString();
        m_vcode = source.readString();
        mVideoURI = source.readString();
        result = source.readString();
        mScreenMode = source.readInt();
        redirectUrl = source.readString();
    }
    
    /**
     * Returns false on a null context or on any Throwable; returns true once putString completes
     * without throwing.
     */
    private boolean save(Context context) {
        boolean result = false;
        if (context == null) {
            Logger.log(Log.WARN, "save(), context may not be null.");
            return result;
        }

        try {
            GsonBuilder builder = new GsonBuilder();
            // Restricts output to @Expose fields, which keeps adbean and the two listener fields
            // out of the stored JSON.
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            String jsonString = gson.toJson(this);

            MezzoPreferences prefs = new MezzoPreferences(context);
            prefs.putString(PELVIRIO_SHARED_KEY, jsonString);
            
            result = true;
        } catch (Throwable e) {
            Logger.log(Log.ERROR, "save(), exception.");
        }
        return result;
    }

    /**
     * Returns null for a null context, for an empty stored string, or when parsing throws;
     * otherwise it returns a new instance holding the saved exposed fields.
     */
    public static MezzoVideoInfo load(Context context) {
        MezzoVideoInfo info = null;
        if (context == null) {
            Logger.log(Log.WARN, "load(), context may not be null.");
            return info;
        }

        try {
            MezzoPreferences prefs = new MezzoPreferences(context);
            String jsonString = prefs.getString(PELVIRIO_SHARED_KEY);
            // Covers both "never saved" and "removed"; no parse is attempted.
            if (TextUtils.isEmpty(jsonString)) {
                return info;
            }

            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            info = gson.fromJson(jsonString, MezzoVideoInfo.class);

        } catch (Throwable e) {
            Logger.log(Log.ERROR, "load(), exception.");
        }
        return info;
    }
    
    /**
     * Deletes the key through the raw SharedPreferences editor and commits synchronously. It
     * returns true whenever nothing throws, even when prefs.prefs is null and nothing was removed.
     */
    public static boolean remove(Context context) {
        boolean result = false;
        if (context == null) {
            Logger.log(Log.WARN, "remove(), context may not be null.");
            return result;
        }

        try {
            MezzoPreferences prefs = new MezzoPreferences(context);
            if (prefs.prefs != null) {
                SharedPreferences.Editor edit = prefs.prefs.edit();
                if (edit != null) {
                    edit.remove(PELVIRIO_SHARED_KEY);
                    edit.commit();
                }
            }

            result = true;
        } catch (Throwable e) {
            Logger.log(Log.ERROR, "remove(), exception.");
        }
        return result;
    }
    
    /**
     * True only when load yields an object, that is, when stored JSON exists and parses. It checks
     * neither the cached video file nor isValid.
     */
    public static boolean isCachedVideoAdExist(Context context) {
        if(context == null) {
            return false;
        }
        MezzoVideoInfo ad = load(context);
        return ad != null;
        
    }

    /**
     * Resolves the final URL first and keeps it in redirectUrl, so a later save records it.
     * Caching runs only when that URL ends in ".mp4", so "…/ad.mp4?x=1" is not cached and the
     * method returns false.
     */
    private boolean cacheVideo(Context context, String videoUri) {
    	VideoCacheManager videoCacheManager = VideoCacheManager.getInstance();
        
        redirectUrl = VideoCacheManager.getRedirectUrl(videoUri);
        
        boolean result = false;
        if (!TextUtils.isEmpty(redirectUrl)) {
            if (redirectUrl.endsWith(".mp4")) {
            	result = videoCacheManager.cacheVideo(context, redirectUrl);
            }
        }
        return result;
    }
   
    /**
     * Entry point for a fetch. When offline it returns false and reports NETWORK_ERROR; otherwise
     * it does blocking HTTP on the calling thread through SendRequestVideoInfo.
     */
    public boolean requestVideoInfoAndCacheVideo(Context context) {
        boolean result = false;
        if(isNetWorkConnected(context)){
        	result = SendRequestVideoInfo(context,mAppID,mWindowID,AdRequestParams.requestVersion);    
        }else if (mManPlayerListner != null) {
            mManPlayerListner.onProgress(null,ManVideoPlayer.NETWORK_ERROR);
        }
        return result;
    } 
    
    /**
     * The mAppID and mWindowID parameters shadow the fields of the same name. It returns true only
     * on the v2 path, when parseAd gives 0, the media URL is non-empty, cacheVideo succeeds and
     * save succeeds. Every failure branch sends a code to the listener when one is set.
     */
    public boolean SendRequestVideoInfo(Context context,String mAppID,String mWindowID,int request_version) {
    	
    	boolean success = false;
    	
    	try{
	    	StringBuilder builder = new StringBuilder();
			String ver_request2 = null;
			
			// Optional extra parameter named by m_Cate. For example, m_Cate "cat" and content "a
			// b" give "&cat=a+b", because URLEncoder turns a space into "+". An empty m_Cate adds
			// nothing.
			String ad_cgy_str = m_Cate.equals("") ? "" : "&" + m_Cate + "=" + URLEncoder.encode(m_Cate_content, "UTF-8");
			String requestHttpsUrl = null;
			String result_MEZZO_ENGINE_VERSION = null;
			String User_Agent_Info = null;
			
	        // Sent as e_version on the v2 path: "2" when the app id is blank after trimming,
	        // otherwise empty.
	        if("".equals(mAppID.trim()))
	        	ver_request2 = "2";
	        else
	        	ver_request2 = "";
	        
	        // request_version 0 selects the v1 query; any other value selects v2. The caller
	        // passes AdRequestParams.requestVersion.
	        if(request_version == 0){ //V1.0 Version 요청
				requestHttpsUrl = "/" + mAppID + mWindowID + "?" + AdRequestParams.buildRequestParam(context) + "&os=3" + AdRequestParams.buildAppParam(context, "4")+ "&bj=" + m_bjID+ ad_cgy_str;
				User_Agent_Info = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=1.0";		
	        }else{ //V2.0 Version 요청
		        // A fresh UUID for each v2 request is kept in uudi_key, so equals and isValid work
		        // on the id of the latest v2 request. The v1 path leaves it unchanged.
		        uudi_key = MezzoVideoInfo.getUUIDKey();
		        // App id and window id are joined with no separator, for example "A1" and "W2"
		        // give "/A1W2?…". Only the mail, account and category values are URL-encoded here;
		        // the other values are inserted as they are.
		        requestHttpsUrl =   "/" + mAppID + mWindowID
						        	+ "?" + AdIdentifier.buildAdParam(context) 
						  			+ "&a_publisher=" + a_publisher 
						  			+ "&a_media=" + a_media 
						  			+ "&a_section=" + a_section 
						  			+ "&m2_ml_email=" + URLEncoder.encode(mUserMail, "UTF-8") 
						  			+ "&u_ml_id=" + URLEncoder.encode(mUserAccount, "UTF-8") 
						  			+ "&d_os_index=3&u_age=" + mUserAge 
						  			+ "&u_gender=" + mUserGender 
						  			+ "&d_geo_lat=" + LocationHelper.latitude
						  			+ "&d_geo_lon=" + LocationHelper.longitude 
						  			+ "&i_video_category=" + URLEncoder.encode(m_Cate_content, "UTF-8") + ad_cgy_str
						  			+ "&i_request_id=" +uudi_key 
						  			+ AdRequestParams.buildDeviceParam(context, "4")
						  			+ "&m_vcode=" + m_vcode 					  			
						  			+ "&e_version=" + ver_request2; 
		        
		        // A non-empty app id also appends the v1-style parameters. This test does not
		        // trim, so an id of "  " gives e_version "2" and still takes this branch.
		        if(!"".equals(mAppID)){
		        	requestHttpsUrl = requestHttpsUrl + "&" + AdRequestParams.buildRequestParam(context) + AdRequestParams.buildAppParam(context, "4")
		        				  	+ "&os=3&age=" + mUserAge 
					  				+ "&gender=" + mUserGender + ad_cgy_str
					  				+ "&bj="+ m_bjID
					  				+ "&ratitude=" + LocationHelper.latitude 
				  					+ "&longitude=" + LocationHelper.longitude;
		        }
		        
		        // The User-Agent tells the server which request version produced the query.
		        User_Agent_Info = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=2.0";		        
	        }
	        
	        Logger.log(Log.INFO, URL_VIDEO+requestHttpsUrl);
	        
            // Only the path part is trimmed; URL_VIDEO is used as it stands.
            URL reqURL = new URL(URL_VIDEO + requestHttpsUrl.trim());
	        
	        InputStreamReader isr = null;
	        BufferedReader br = null;
		    HttpURLConnection connection = (HttpURLConnection) reqURL.openConnection();
    		if (connection != null) {
    			connection.setRequestProperty("User-Agent", User_Agent_Info);
    			// Five-second connect and read limits. A timeout throws into the outer catch,
    			// which reports MAN_SERVER_ERROR.
    			connection.setConnectTimeout(5000);
    			connection.setReadTimeout(5000);
                int response = connection.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                	// The engine version comes from this response header, not from the body. Only
                	// the exact value "2" leads to parsing.
                	result_MEZZO_ENGINE_VERSION = connection.getHeaderField("MEZZO_ENGINE_VERSION");
                    isr = new InputStreamReader(connection.getInputStream());
                    br = new BufferedReader(isr);
                    // Reads to end of stream and appends "\n" after each line, so a one-line body
                    // "{…}" becomes "{…}\n".
                    while (true) 
                    {
                	    result = br.readLine();
                	    if (result == null) break;
                	    builder.append(result + "\n");
	                }
                	br.close();
                	result = builder.toString();
                    builder.delete(0, builder.length());
                    
			    	// An empty body skips parsing and goes to the MAN_SERVER_ERROR branch below.
			    	if(result.length() > 0){
			    		// The JSONObject built here only checks the body: malformed JSON throws
			    		// into the catch below, before the version header is looked at.
			    		try {
		    			      // JSON 형식 검증
		    			      new JSONObject(result);

		    			      // The null check comes first, so a missing header takes the
		    			      // version-1 branch instead of throwing.
		    			      if(result_MEZZO_ENGINE_VERSION != null && "2".equals(result_MEZZO_ENGINE_VERSION)){
		    			    	  	m_e_version = "2";
		    			    	  	Logger.log(Log.INFO, "man_ver : v2.0");
											adbean = JsonAdParser.parse(result);
											// parseAd(0) results: -1 means no ad, 0 means a
											// playable ad, and any other value sends the code to
											// the status-based error branches.
											int nParserResult = adbean.parseAd(0);
											
											// Disconnects before this early return; success is
											// still false here.
											if(nParserResult == -1){
												if(mManPlayerListner != null) {
					                                mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_ID_NO_AD);
					                            }
												connection.disconnect();
												return success;
											}else if(nParserResult == 0){				
						    						// The media URL is in
						    						// mediaFiles.mediafile.mediafile_src. A missing key
						    						// throws a JSONException that the inner catch turns
						    						// into MAN_SERVER_ERROR.
						    						JSONObject vast = adbean.mediaFiles;
						    						JSONObject mediafile = vast.getJSONObject("mediafile");		
						    						mVideoURI = mediafile.getString("mediafile_src");
						    						if(mVideoURI != null && mVideoURI.length() > 0){
							    						// The listener hears MAN_PLAYER_SUCCESS before
							    						// caching, so it can get success while the method
							    						// still returns false if caching or saving fails.
							    						if(mManPlayerListner != null){
							    				              mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_PLAYER_SUCCESS);
							    				        }
							    						
				                                        // Saving after caching puts both the redirectUrl set
				                                        // by cacheVideo and the new uudi_key into the stored
				                                        // JSON.
				                                        if(cacheVideo(context, mVideoURI)) {
				                                        	success = save(context);				                                  
				                                        }	
						    						}
											}else{
												// Each status puts its own code into errorUrl's
												// MAN_ERRCODE placeholder: parser error "100", no ad
												// "101", media location "401", anything else "900".
												// SendInfotoAdServer then sends that URL before this
												// method returns.
												if(adbean.status ==ManVideoPlayer.MAN_VAST_ERR_PARSER){
					                            	if(mManPlayerListner != null) {
						                                 mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_VAST_ERR_PARSER);
						                            }
					                            	if(adbean != null){
						                            	if(adbean.errorUrl.length() > 0)
						                            		SendInfotoAdServer(adbean.errorUrl.replace(ManVideoPlayer.MAN_ERRCODE, "100"), true);
					                            	}
				                                }else if(adbean.status ==ManVideoPlayer.MAN_VAST_NOAD){
					                            	if(mManPlayerListner != null) {
						                                mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_VAST_NOAD);
						                            }
					                            	if(adbean != null){
						                            	if(adbean.errorUrl.length() > 0){
						                            		SendInfotoAdServer(adbean.errorUrl.replace(ManVideoPlayer.MAN_ERRCODE, "101"), true);
						                            	}
					                            	}
				                                }else if(adbean.status ==ManVideoPlayer.MAN_VAST_ERR_MEDIA_LOCATION){
					                            	if(mManPlayerListner != null) {
						                                mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_VAST_ERR_MEDIA_LOCATION);
						                            }
					                            	if(adbean != null){
						                            	if(adbean.errorUrl.length() > 0){
						                            		SendInfotoAdServer(adbean.errorUrl.replace(ManVideoPlayer.MAN_ERRCODE, "401"), true);
						                            	}
					                            	}
				                                }else{
					                            	if(mManPlayerListner != null) {
						                                mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_ETC_ERROR);
						                            }
					                            	if(adbean != null){
						                            	if(adbean.errorUrl.length() > 0)
						                            		SendInfotoAdServer(adbean.errorUrl.replace(ManVideoPlayer.MAN_ERRCODE, "900"), true);
					                            	}
				                                }
												// Every non-zero, non-minus-one parse result ends
												// here with success false.
												connection.disconnect();
												return success;
											}
		    			      }
		    			      else{
		    			    	  // Any engine version other than "2" skips parsing and caching
		    			    	  // and reports MAN_VERSION_1_ERROR.
		    			    	  if(mManPlayerListner != null){
		    			    		  mManPlayerListner.onProgress(null, ManVideoPlayer.MAN_VERSION_1_ERROR);
		    			    	  }
		    			    	  success = false;
		    			      }
		    			        
		    		      } catch (Exception e) {
		    			      // Catches failures of JSON checking, key lookups and parsing. If an
		    			      // ad was parsed, its errorUrl is sent with the placeholder left as
		    			      // it is.
		    			      e.printStackTrace();
		    					
		    			      if(mManPlayerListner != null) {
		                              mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_SERVER_ERROR);
		                          }
			            	if(adbean != null){
			            		if(adbean.errorUrl.length() > 0) SendInfotoAdServer(adbean.errorUrl, true);
			            	}
		    			   Logger.log(Log.ERROR, "SendRequestVideoInfo(), exception.");
		    			   success = false;
		    		      }		    		      
		    		}else{
		    			// Reached when the HTTP 200 body is empty.
		    			if(mManPlayerListner != null) {
		                    mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_SERVER_ERROR);
		                }
		    			if(adbean != null){
		    				if(adbean.errorUrl.length() > 0) SendInfotoAdServer(adbean.errorUrl, true);
		    			}
			    		success = false;
		    		}
                }else{
                	// Any status other than 200 ends here; the body is not read.
                	if(mManPlayerListner != null) {
                        mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_SERVER_ERROR);
                    }
		    		success = false;		    			    		
		    	}
            }
            // Disconnect for the paths that did not return early.
            connection.disconnect();
    	 	
		 } catch (Exception e) {
			 // Catches failures of encoding, URL building, connecting and timeouts, and reports
			 // them all as MAN_SERVER_ERROR.
			 e.printStackTrace();
			 if(mManPlayerListner != null) {
	             mManPlayerListner.onProgress(null,ManVideoPlayer.MAN_SERVER_ERROR);
	         }
           	if(adbean != null){
           		if(adbean.errorUrl.length() > 0) SendInfotoAdServer(adbean.errorUrl, true);
           	}
        	 Logger.log(Log.ERROR, "SendRequestVideoInfo(), exception.");
        	
		 }
	 	
	    return success;
	}
    /**
     * Sends a GET to the given URL with the v2 User-Agent and five-second limits, reads only the
     * status code, then disconnects. Exceptions are logged and not rethrown, so callers go on as
     * if it succeeded.
     */
    public void SendInfotoAdServer(String SendInfotoAdServer, boolean useThread) {
    	try {
    		Logger.log(Log.INFO, SendInfotoAdServer);
    		URL reqURL = new URL(SendInfotoAdServer.trim());
    		HttpURLConnection connection = (HttpURLConnection) reqURL.openConnection();

    		if (connection != null) {

    			String User_Agent_Info = mdeviceModel + " " + mdeviceVersion + " " + mdeviceOS + " MezzoSDKVer=2.0";
    			connection.setRequestProperty("User-Agent", User_Agent_Info);
    					    			
    			connection.setConnectTimeout(5000);
    			connection.setReadTimeout(5000);
                int response = connection.getResponseCode();
                connection.disconnect();
            }
    	}
    	catch (Exception e) {
    		Logger.log(Log.ERROR, "SendInfotoAdServer(), exception.");
        }
	}
    
    /**
     * cateName becomes the name of an extra query parameter and cateID its encoded value; on v2,
     * cateID is also sent as i_video_category.
     */
    public void setCateContent(String cateName, String cateID)
    {
    	m_Cate = cateName;
    	m_Cate_content = cateID;
    }    
    public void initalize(String mappID, String mwinID)
    {
    	mWindowID = mwinID;
    	mAppID = mappID;
    }    
    /**
     * Null or empty input keeps the previous id, unlike setM_bjID, which assigns any value.
     */
    public void setBJID(String bjID)
    {
    	if (bjID != null && bjID.length() > 0)
    		m_bjID = bjID; 
    }  
    /**
     * Also pushes publisher and media into AdRequestParams.setAdTarget; section is stored only on
     * this object.
     */
    public void setAD_Infomation(Context context,String apublisher, String amedia, String asection){
    	a_publisher = apublisher;
    	a_media = amedia;
    	a_section = asection;
    	
    	AdRequestParams.setAdTarget(a_publisher, a_media);
    }
    /**
     * Null or empty input keeps the previous vcode, unlike setM_vcode.
     */
    public void setVcode(String vcode){
    	if (vcode != null && vcode.length() > 0)
        	m_vcode = vcode; 
    }
    public void setUserAge(String UserAge){
    	mUserAge = UserAge;
    }
    public String getUserAge(){
    	return mUserAge;
    }
    public String getUserGender(){
    	return mUserGender;
    }
    public void setUserGender(String UserGender){
    	mUserGender = UserGender;
    }
    public void setAccount(String Account){
    	mUserAccount = Account;
    }
    public void setEmail(String Email){
    	mUserMail = Email;
    }
    public String getAccount(){
    	return mUserAccount;
    }
    public String getMail(){
    	return mUserMail;
    }
    public void setVideoMode(int playmode){
    	mScreenMode = playmode;
    }
    
    /**
     * Turns the flag into "1" or "0" and stores it through AdRequestParams.setParam under the key
     * "Loaction"; no field of this object changes.
     */
    public void setLoaction(Context context, boolean location) {
        int isUseLocation = 0;
        if (location) {
            isUseLocation = 1;
        }
        AdRequestParams.setParam(context, "Loaction", "Loaction", String.valueOf(isUseLocation));
    }
	
	/**
	 * Receives every progress and error code. It is not saved or parceled, so it must be set again
	 * after load or unparceling.
	 */
	public void setManPlayerListener(VideoPlayerListener ve) {
        mManPlayerListner = ve;
    }
	public void setManPlayerStartListner(ListenerMarker ve) {
        mManPlayerStartListner = ve;
    }    
	/**
	 * Random UUID string in the standard 36-character form with hyphens.
	 */
	private static String getUUIDKey()
	{
		return UUID.randomUUID().toString();
    }     
    
    /**
     * True when mobile or Wi-Fi reports connected. When the device has no mobile network info
     * (null), only Wi-Fi counts.
     */
    public boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile
                = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile == null) {
            return network != null && network.isConnected();
        } else {
            return mobile.isConnected() || network != null && network.isConnected();
        }
    }

    /**
     * Null-safe form of the instance check.
     */
    public static boolean isValid(MezzoVideoInfo obj) {
        if (obj == null) {
            return false;
        }
        return obj.isValid();
    }
    
    /**
     * Needs both a request id and a response body. After a v2 request that got a body, both are
     * filled; a fresh instance has neither.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(uudi_key) || TextUtils.isEmpty(result)) {
            return false;
        }
        return true;
    }
    
    /**
     * Equality uses only uudi_key: two distinct instances with empty keys are never equal, while
     * two instances holding the same key are equal whatever their other fields.
     */
    @Override
    public boolean equals(Object object) {
    	boolean result = false;
        if (this == object) {
            result = true;
        } else if (object == null) {
        } else if (object instanceof MezzoVideoInfo) {
        	MezzoVideoInfo data = (MezzoVideoInfo)object;
            if (!TextUtils.isEmpty(uudi_key) 
                    && !TextUtils.isEmpty(data.uudi_key)
                    && uudi_key.equals(data.uudi_key)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Prints the whole response body held in result, which can make the output long.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(300);
        builder.append("MezzoVideoInfo ::\n");
        builder.append("     uudi_key : ").append(uudi_key);
        builder.append("\n     mVideoURI : ").append(mVideoURI);
        builder.append("\n     redirectUrl : ").append(redirectUrl);
        builder.append("\n     result : ").append(result);
        return builder.toString();
    }

	public String getmTag() {
		return mTag;
	}

	public void setmTag(String mTag) {
		this.mTag = mTag;
	}

	public String getURL_VIDEO() {
		return URL_VIDEO;
	}

	/**
	 * Changes the base endpoint for later requests; the saved JSON keeps whatever value is set
	 * here.
	 */
	public void setURL_VIDEO(String uRL_VIDEO) {
		URL_VIDEO = uRL_VIDEO;
	}

	public String getM_Cate() {
		return m_Cate;
	}

	public void setM_Cate(String m_Cate) {
		this.m_Cate = m_Cate;
	}

	public String getM_Cate_content() {
		return m_Cate_content;
	}

	public void setM_Cate_content(String m_Cate_content) {
		this.m_Cate_content = m_Cate_content;
	}

	public String getmWindowID() {
		return mWindowID;
	}

	public void setmWindowID(String mWindowID) {
		this.mWindowID = mWindowID;
	}

	public String getmAppID() {
		return mAppID;
	}

	public void setmAppID(String mAppID) {
		this.mAppID = mAppID;
	}

	public String getM_bjID() {
		return m_bjID;
	}

	public void setM_bjID(String m_bjID) {
		this.m_bjID = m_bjID;
	}

	public String getMdeviceVersion() {
		return mdeviceVersion;
	}

	public void setMdeviceVersion(String mdeviceVersion) {
		this.mdeviceVersion = mdeviceVersion;
	}

	public String getMdeviceModel() {
		return mdeviceModel;
	}

	public void setMdeviceModel(String mdeviceModel) {
		this.mdeviceModel = mdeviceModel;
	}

	public String getMdeviceOS() {
		return mdeviceOS;
	}

	public void setMdeviceOS(String mdeviceOS) {
		this.mdeviceOS = mdeviceOS;
	}

	public String getM_e_version() {
		return m_e_version;
	}

	public void setM_e_version(String m_e_version) {
		this.m_e_version = m_e_version;
	}

	public String getUudi_key() {
		return uudi_key;
	}

	/**
	 * The next v2 request replaces this value with a new UUID.
	 */
	public void setUudi_key(String uudi_key) {
		this.uudi_key = uudi_key;
	}

	public String getA_publisher() {
		return a_publisher;
	}

	public void setA_publisher(String a_publisher) {
		this.a_publisher = a_publisher;
	}

	public String getA_media() {
		return a_media;
	}

	public void setA_media(String a_media) {
		this.a_media = a_media;
	}

	public String getA_section() {
		return a_section;
	}

	public void setA_section(String a_section) {
		this.a_section = a_section;
	}

	public String getmUserMail() {
		return mUserMail;
	}

	public void setmUserMail(String mUserMail) {
		this.mUserMail = mUserMail;
	}

	public String getmUserAccount() {
		return mUserAccount;
	}

	public void setmUserAccount(String mUserAccount) {
		this.mUserAccount = mUserAccount;
	}

	public String getmUserAge() {
		return mUserAge;
	}

	public void setmUserAge(String mUserAge) {
		this.mUserAge = mUserAge;
	}

	public String getmUserGender() {
		return mUserGender;
	}

	public void setmUserGender(String mUserGender) {
		this.mUserGender = mUserGender;
	}

	public String getM_vcode() {
		return m_vcode;
	}

	/**
	 * Assigns without the empty check that setVcode applies.
	 */
	public void setM_vcode(String m_vcode) {
		this.m_vcode = m_vcode;
	}

	public String getmVideoURI() {
		return mVideoURI;
	}

	/**
	 * Replaced by the media URL when a v2 response parses successfully.
	 */
	public void setmVideoURI(String mVideoURI) {
		this.mVideoURI = mVideoURI;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getmScreenMode() {
		return mScreenMode;
	}

	public void setmScreenMode(int mScreenMode) {
		this.mScreenMode = mScreenMode;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	
	/**
	 * Returns 0 because only strings and an int are written, with no file descriptors.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

	/**
	 * The write order must match the Parcel constructor; adbean and the listeners are left out, so
	 * the receiving side gets nulls for them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTag);
		dest.writeString(URL_VIDEO);
		dest.writeString(m_Cate);
		dest.writeString(m_Cate_content);
		dest.writeString(mWindowID);
		dest.writeString(mAppID);
		dest.writeString(m_bjID);
		dest.writeString(mdeviceVersion);
		dest.writeString(mdeviceModel);
		dest.writeString(mdeviceOS);
		dest.writeString(m_e_version);
		dest.writeString(uudi_key);
		dest.writeString(a_publisher);
		dest.writeString(a_media);
		dest.writeString(a_section);
		dest.writeString(mUserMail);
		dest.writeString(mUserAccount);
		dest.writeString(mUserAge);
		dest.writeString(mUserGender);
		dest.writeString(m_vcode);
		dest.writeString(mVideoURI);
		dest.writeString(result);
		dest.writeInt(mScreenMode);
		dest.writeString(redirectUrl);
	}
}
