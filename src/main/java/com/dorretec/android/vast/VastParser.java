/*
 * Reads one ad from a JSON form of a VAST response held in ads and copies its parts into public
 * fields. These are the error and impression URLs, the linear creative's duration, skip offset,
 * media files, icon and video clicks, and one URL per tracking event. Callers fill ads, call
 * parseAd with an index, then read the fields. Fields are never reset, so values from an earlier
 * call remain when a later ad lacks them.
 */
package com.dorretec.android.vast;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VastParser {

    public JSONObject mediaFiles;
    public JSONObject videoClicks;
    public JSONArray ads;

    private JSONObject icons;
    private JSONObject icon;
    private JSONObject iconClicks;

    private String reservedText = "";
    private String reservedValue = "";

    public String errorUrl = "";
    public String impressionUrl = "";
    public String startTrackingUrl = "";
    public String firstQuartileUrl = "";
    public String midpointUrl = "";
    public String thirdQuartileUrl = "";
    public String completeUrl = "";
    public String skipUrl = "";
    public ArrayList<String> progressUrls = null;


    public String duration = "";
    public String skipOffset = "";

    public ArrayList<String> progressOffsets = null;

    /**
     * parseAd stores only 101 and 401 here; a value of 100 set from outside makes parseAd return
     * at once.
     */
    public int status = 0;

    /**
     * Returns -1 when ads is null, 100 on any JSON error or out-of-range index, 101 without a
     * clickthrough or impression URL, 401 without a media file source, else 0. For example, rand 5
     * on a three-element ads array throws and gives 100.
     */
    public final int parseAd(int rand) {
        if(this.status == 100) {
            return 100;
        } else if(this.ads == null)
            return -1;

        JSONObject inline;
        try {
            inline = ads.getJSONObject(rand).getJSONObject("inline");

            // Keys are scanned rather than read directly, so a missing error or impression entry
            // leaves that field as it was.
            Iterator<String> keys = inline.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                if( key.equals("error") ) errorUrl = inline.getString("error");
                if( key.equals("impression") ) impressionUrl = inline.getString("impression");
            }

            // creatives, creative and linear must all be objects; a missing level throws and
            // parsing ends with 100.
            JSONObject creatives =
                    inline.getJSONObject("creatives")
                            .getJSONObject("creative")
                            .getJSONObject("linear");

            keys = creatives.keys();
            while(keys.hasNext()) {
                String key =  keys.next();

                if( key.equals("duration") ) this.duration = creatives.getString("duration");
                if( key.equals("skipoffset") ) this.skipOffset = creatives.getString("skipoffset");
                if( key.equals("mediafiles") ) this.mediaFiles = creatives.getJSONObject("mediafiles");

                if(key.equals("icons")) {
                    this.icons = creatives.getJSONObject("icons");
                    // Icon lookups have their own catch, so a missing icon only logs; icon can be
                    // set while iconClicks fails, since iconclicks is read under staticresource.
                    try {
                        this.icon =
                                this.icons.getJSONObject("icon")
                                        .getJSONObject("staticresource");

                        this.iconClicks =
                                this.icons.getJSONObject("icon")
                                        .getJSONObject("staticresource")
                                        .getJSONObject("iconclicks");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( key.equals("videoclicks") ) this.videoClicks = creatives.getJSONObject("videoclicks");
            }

            JSONObject trackingEvents =
                    creatives.getJSONObject("trackingevents");

            // tracking must be a JSON array; getJSONArray throws when it is a single object.
            JSONArray tracking = trackingEvents.getJSONArray("tracking");
            JSONObject trackingJSON;
            for(int i = 0; i < tracking.length(); i++) {
                trackingJSON = tracking.getJSONObject(i);

                keys = trackingJSON.keys();
                while(keys.hasNext()) {
                    String key =  keys.next();

                    // Each entry's event name picks the field and its URL comes from
                    // event_traking; a later entry with the same event overwrites an earlier one.
                    if(key.equals("event")) {
                        if(trackingJSON.getString(key).equals("start")) {
                            this.startTrackingUrl = trackingJSON.getString("event_traking");
                        }

                        if(trackingJSON.getString(key).equals("firstQuartile")) {
                            this.firstQuartileUrl = trackingJSON.getString("event_traking");
                        }

                        if(trackingJSON.getString(key).equals("midpoint")) {
                            this.midpointUrl = trackingJSON.getString("event_traking");
                        }

                        if(trackingJSON.getString(key).equals("thirdQuartile")) {
                            this.thirdQuartileUrl = trackingJSON.getString("event_traking");
                        }

                        if(trackingJSON.getString(key).equals("complete")) {
                            this.completeUrl = trackingJSON.getString("event_traking");
                        }

                        if(trackingJSON.getString(key).equals("skip")) {
                            this.skipUrl = trackingJSON.getString("event_traking");
                        }

                        // Progress events can repeat, so URLs and offsets go into lists created on
                        // first use and never cleared between calls.
                        if(trackingJSON.getString(key).equals("progress")) {
                            String strProgressUrls = trackingJSON.getString("event_traking");

                            if( this.progressUrls == null )
                                this.progressUrls = new ArrayList<>();
                            this.progressUrls.add(strProgressUrls);

                            String strProgressOffsets = trackingJSON.getString("offset");

                            if( this.progressOffsets == null )
                                this.progressOffsets = new ArrayList<>();
                            this.progressOffsets.add(strProgressOffsets);
                        }
                    }
                }
            }

            // A null videoClicks gives an empty clickthrough and so 101, while a videoClicks
            // lacking clickthrough throws and gives 100.
            String clickThrouth = this.videoClicks == null ? "" : this.videoClicks.getString("clickthrough");

            // "".endsWith(impressionUrl) is true only when impressionUrl is empty.
            if("".equals(clickThrouth) || "".endsWith(impressionUrl)) {
                this.status = 101;
                return 101;
            }

            String tempMediaFileSrc = this.mediaFiles == null ? "" : this.mediaFiles.getJSONObject("mediafile").getString("mediafile_src");

            if("".equals(tempMediaFileSrc)) {
                status = 401;
                return 401;
            }

            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            // status is left unchanged here, so a later call parses again.
            return 100;
        }
    }
}
