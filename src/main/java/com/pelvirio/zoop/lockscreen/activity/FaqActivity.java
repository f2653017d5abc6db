/*
 * Shows FAQ entries in a ListView wrapped in an alpha fade-in adapter. onResume runs the FAQ
 * request through spiceManager only while the list is empty, and shows a loading dialog that the
 * callback closes when the request finishes. The result's question list replaces the adapter's
 * contents, and the adapter is created on demand if the list has none. listView must be assigned
 * before onResume, since it is dereferenced there without a check.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.pelvirio.zoop.lockscreen.adapter.FaqAdapter;
import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.model.Faq;
import com.pelvirio.zoop.lockscreen.model.FaqList;
import com.pelvirio.zoop.lockscreen.network.callback.BaseRequestListener;
import com.pelvirio.zoop.lockscreen.network.request.FaqListRequest;
import com.pelvirio.zoop.lockscreen.util.Analytics;

import java.util.ArrayList;

public class FaqActivity extends BaseActivity {
    ListView listView;

    @Override
    final String getActivityName() {
        return FaqActivity.class.getSimpleName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackCurrentScreen(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows already present mean the FAQ was loaded, so resuming does not request it again.
        if (listView.getCount() > 0) {
            return;
        }

        DialogHelper.showLoadingDialog(FaqActivity.this);
        // Request cache for 1 day
        spiceManager.execute(new FaqListRequest(), FaqListRequest.class.getName()
                , DateUtils.DAY_IN_MILLIS, new FaqListCallback());
    }

    // adapter wrapped by the list's animation adapter, created when missing
    private FaqAdapter getFaqAdapter() {
        if (listView == null) {
            return null;
        }

        // The cast assumes the adapter was set by createAdapter. Any other adapter type throws
        // here.
        final com.nhaarman.listviewanimations.BaseAdapterDecorator animationAdapter
                = (com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter) listView.getAdapter();
        if (animationAdapter == null) {
            return createAdapter();
        }
        FaqAdapter adapter = (FaqAdapter) animationAdapter.getDecoratedBaseAdapter();
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    final FaqAdapter createAdapter() {
        if (listView == null) {
            return null;
        }

        final FaqAdapter adapter = new FaqAdapter(FaqActivity.this);
        final com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter
                = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        // Replaces any adapter the list held. The fade-in adapter is given the list so it can
        // animate that list's rows.
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);
        return adapter;
    }

    private class FaqListCallback extends BaseRequestListener {

        public FaqListCallback() {
            super(FaqList.class, FaqListCallback.class.getSimpleName());
        }

        @Override
        public void onRequestFinished() {
            // The finally block closes the loading dialog even when the parent's onRequestFinished
            // throws.
            try {
                super.onRequestFinished();
            } finally {
                DialogHelper.hideLoadingDialog(FaqActivity.this);
            }
        }

        @Override
        public void onResult(Object resultObject) {
            final FaqList result = (FaqList) resultObject;
            final ArrayList<Faq> faqList = result.getQna();
            // A null or empty list leaves the current rows untouched.
            if (faqList == null || faqList.size() == 0) {
                return;
            }

            // Returns null only while listView is unset, and then the result is dropped.
            FaqAdapter adapter = getFaqAdapter();
            if (adapter == null) {
                return;
            }

            adapter.setQuestions(faqList);
        }
    }
}
