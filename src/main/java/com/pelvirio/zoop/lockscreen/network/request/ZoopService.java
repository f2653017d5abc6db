/*
 * Declares the Retrofit GET calls of the post and tag API. getRequestKey fetches a RequestKey from
 * /grt/ with a fixed client header. The post calls send that key in the X-PELVIRIO-REQUEST header.
 * Post-list calls page with ct, the number of posts, and thpi, a threshold post id.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.Post;
import com.pelvirio.zoop.lockscreen.model.PostList;
import com.pelvirio.zoop.lockscreen.model.RequestKey;
import com.pelvirio.zoop.lockscreen.model.TagList;

import java.util.List;
import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ZoopService {

    @GET("/grt/")
    @Headers({"X-PELVIRIO-CLIENT: CLIENT_ID_PLACEHOLDER"})
    RequestKey getRequestKey();

    /**
     * Fetches a single post, chosen by the pi query parameter.
     */
    @GET("/gc")
    Post getPost(@Header("X-PELVIRIO-REQUEST") final String requestKey, @Query("pi") final String postId);

    @GET("/gcp")
    PostList getRecentPostList(@Header("X-PELVIRIO-REQUEST") final String requestKey, @Query("ct") final int numOfPosts, @Query("thpi") final String thresholdPostId);

    @GET("/gbbp")
    PostList getBestPostList(@Header("X-PELVIRIO-REQUEST") final String requestKey, @Query("ct") final int numOfPosts, @Query("thpi") final String thresholdPostId);

    /**
     * Unlike the post calls, tag search takes no request-key header.
     */
    @GET("/acc")
    TagList getTagList(@Query("tn") final String tagName, @Query("ct") final int numOfPosts);

    /**
     * Sends the whole tag list under the tnl query name together with the usual paging parameters.
     */
    @GET("/grptl")
    PostList getPostListTagListRecent(@Header("X-PELVIRIO-REQUEST") final String requestKey, @Query("tnl") final List<String> tagNameList, @Query("ct") final int numOfPosts, @Query("thpi") final String thresholdPostId);

    @GET("/gbptl")
    PostList getPostListTagListBest(@Header("X-PELVIRIO-REQUEST") final String requestKey, @Query("tnl") final List<String> tagNameList, @Query("ct") final int numOfPosts, @Query("thpi") final String thresholdPostId);

    /**
     * In this generic form, path picks the endpoint and queryMap adds its extra parameters
     * alongside ct and thpi.
     */
    @GET("/{path}")
    PostList getPostList(
            @Header("X-PELVIRIO-REQUEST") final String requestKey,
            @Path("path") final String path,
            @QueryMap final Map<String, String> queryMap,
            @Query("ct") final int numOfPosts,
            @Query("thpi") final String thresholdPostId);
}
