/*
 * Declares the Retrofit GET calls for static files under the service base URL. Each method maps
 * one file to a model type, and the three {json_file} methods take the file name from their
 * argument.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.App;
import com.pelvirio.zoop.lockscreen.model.AppHeader;
import com.pelvirio.zoop.lockscreen.model.AppList;
import com.pelvirio.zoop.lockscreen.model.EventList;
import com.pelvirio.zoop.lockscreen.model.FaqList;
import com.pelvirio.zoop.lockscreen.model.Test;
import com.pelvirio.zoop.lockscreen.model.TestMezzo;

import retrofit.http.GET;
import retrofit.http.Path;

public interface JsonService {

    /**
     * The argument fills {json_file}, so "lockscreen_event_list.json" requests
     * /lockscreen_event_list.json.
     */
    @GET("/{json_file}")
    EventList getEventList(@Path("json_file") String jsonFile);

    @GET("/lockscreen_faq_list.json")
    FaqList getFaqList();

    @GET("/lockscreen_paid_app.json")
    App getPaidAppInfo();

    @GET("/lockscreen_app_header.json")
    AppHeader getAppHeader();

    @GET("/lockscreen_test.json")
    Test getTest();

    @GET("/lockscreen_recommend_apps.json")
    AppList getAppList();

    @GET("/{json_file}")
    App getUpdateAppInfo(@Path("json_file") String jsonFile);

    @GET("/lockscreen_lock_app.json")
    App getLockAppInfo();

    /**
     * Declared with a String result, unlike the model-typed JSON calls.
     */
    @GET("/paper_zoop_lockscreen.html")
    String getPaper();

    @GET("/{json_file}")
    TestMezzo getTestMezzo(@Path("json_file") String jsonFile);
}
