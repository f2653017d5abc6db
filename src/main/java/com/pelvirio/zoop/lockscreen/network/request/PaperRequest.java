/*
 * Downloads one HTML page with a plain OkHttp call rather than the Retrofit service and returns
 * its body as a String, under a fixed cache key.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PaperRequest extends JsonRequest<String> {

    public PaperRequest() {
        super(String.class);
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(com.pelvirio.zoop.lockscreen.util.ServerConfig.url("http://files.example/paper_zoop_lockscreen.html"))
                .build();

        Response response = client.newCall(request).execute();
        // A non-2xx status becomes an IOException, so the error page goes down the failure path
        // instead of being returned as a result.
        if (!response.isSuccessful()) throw new IOException("paper: HTTP " + response.code());
        return response.body().string();
    }

    @Override
    public final String buildCacheKey() {
        // The key is constant, so every instance shares one cache entry.
        return PaperRequest.class.getSimpleName();
    }
}
