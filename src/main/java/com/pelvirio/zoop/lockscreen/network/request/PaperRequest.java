package com.pelvirio.zoop.lockscreen.network.request;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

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

        return client.newCall(request).execute().body().string();
    }

    @Override
    public final String buildCacheKey() {
        return PaperRequest.class.getSimpleName();
    }
}
