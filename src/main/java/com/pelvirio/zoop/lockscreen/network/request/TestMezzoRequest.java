/*
 * Loads TestMezzo data by passing lockscreen_test_mezzo.json to JsonService's path-based getter.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.TestMezzo;

public class TestMezzoRequest extends JsonRequest<TestMezzo> {

    public TestMezzoRequest() {
        super(TestMezzo.class);
    }

    @Override
    public TestMezzo loadDataFromNetwork() throws Exception {
        return getService().getTestMezzo("lockscreen_test_mezzo.json");
    }

    @Override
    public final String buildCacheKey() {
        // This is a constant true, so the key is always "TestMezzoRequest_true", distinct from any
        // key built with false.
        final boolean monthly = true;
        StringBuilder sb = new StringBuilder(100);
        sb.append(TestMezzoRequest.class.getSimpleName());
        sb.append("_").append(monthly);

        return sb.toString();
    }
}
