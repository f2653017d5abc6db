/*
 * Loads Test data from lockscreen_test.json through JsonService.getTest, cached under the single
 * key "TestRequest".
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.Test;

public class TestRequest extends JsonRequest<Test> {

    public TestRequest() {
        super(Test.class);
    }

    @Override
    public Test loadDataFromNetwork() throws Exception {
        return getService().getTest();
    }

    @Override
    public final String buildCacheKey() {
        return TestRequest.class.getSimpleName();
    }
}
