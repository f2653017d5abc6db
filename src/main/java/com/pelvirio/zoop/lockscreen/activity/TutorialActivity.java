/*
 * Runs a three-page tutorial pager with a toolbar that has back, forward and skip buttons, a
 * title, and three page indicators. Page changes come from button clicks or swipes and reach
 * selectPage through TutorialPageChangeListener. selectPage rewrites the toolbar for that page,
 * remembers the position and posts a stop PlayStateEvent. trackPage reports a per-page screen name
 * to Analytics. SelectionEvent callbacks update a count of selected items, and that count decides
 * whether page 0 shows forward or skip. The view fields are empty until TutorialActivity_ binds
 * them.
 */
package com.pelvirio.zoop.lockscreen.activity;

import de.greenrobot.event.EventBus;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;
import com.pelvirio.zoop.lockscreen.events.SelectionEvent;
import com.pelvirio.zoop.lockscreen.fragment.FragmentTabTracker;
import com.pelvirio.zoop.lockscreen.fragment.TagSearchFragment;
import com.pelvirio.zoop.lockscreen.fragment.UmzzalSettingFragment;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.wine.R;

public class TutorialActivity extends BaseActivity{

    private static final String logTag = TutorialActivity.class.getSimpleName();


    /****************** Tutorial Activity Views **********************/
    View backButton;

    TextView titleView;

    View skipButton;

    ViewPager viewPager;

    View indicator1;

    View indicator2;

    View indicator3;

    View forwardButton;
    /*****************************************************************/

    int selectedDeviceCount = 0;
    /**
     * selectedDeviceCount is never lower than zero. lastPagerPosition is the page last given to
     * selectPage, which onResume uses to restore the toolbar state. TutorialActivity_ saves and
     * restores both.
     */
    int lastPagerPosition = 0;


    @Override
    final String getActivityName() {
        return logTag;
    }

    void onClickSkip(){
        Analytics.trackEventForCurrentScreen(this,"onClickSkipBtn", "");

        // performClick calls the forward button's click listener even while that button is GONE,
        // so skip advances the pager exactly as forward does.
        forwardButton.performClick();
    }

    void onClickBack(){
        if(viewPager != null){
            int position = viewPager.getCurrentItem();
            Analytics.trackEventForCurrentScreen(this,"onClickBackBtn", "position : "+position);
            // Moves back only above page 0. On page 0 the press is still tracked but the pager
            // stays where it is.
            if(position > 0)
                viewPager.setCurrentItem(position - 1);
        }
    }

    void onClickForward(){
        if(viewPager != null){
            PagerAdapter adapter = viewPager.getAdapter();
            if(adapter != null){
                int position = viewPager.getCurrentItem();
                Analytics.trackEventForCurrentScreen(this,"onClickForwardBtn", "position : "+position);
                // Advances only when a next page exists. With 3 pages, position 1 passes (1 <= 1)
                // and goes to 2, while position 2 fails (2 <= 1) and does nothing.
                if(position <= adapter.getCount() -2)
                    viewPager.setCurrentItem(position + 1);
            }
        }
    }


    /*
    * Activity - LifeCycle : onResume()
    */
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackCurrentScreen(this);
        // The toolbar is redrawn from the remembered position rather than from the pager, so its
        // state survives a pause or a restore.
        selectPage(lastPagerPosition);
        if(viewPager !=null)
            trackPage(viewPager.getCurrentItem());
    }

    /**
     * 페이저뷰의 텝 스크린이 전환될때, 해당 화면이 무엇인지 트레킹 해줍니다.
     */
    final class TutorialPageChangeListener extends ViewPager.SimpleOnPageChangeListener{
        @Override
        public void onPageSelected(int position) {
            // Tracking and toolbar updates run in finally, so they still happen if the base
            // listener throws.
            try{
                super.onPageSelected(position);

            }finally {
                trackPage(position);
                selectPage(position);
            }
        }
    }

    final void trackPage(int position){
        try{
            // The name is "TutorialActivity_" plus the simple name of the fragment class for that
            // page. For example, position 1 gives TutorialActivity_TagSearchFragment, and a
            // position beyond 2 reports just the prefix.
            StringBuilder sb = new StringBuilder(100);
            sb.append(TutorialActivity.class.getSimpleName()).append("_");
            switch (position){
                case 0:
                    sb.append(FragmentTabTracker.class.getSimpleName());
                    break;
                case 1:
                    sb.append(TagSearchFragment.class.getSimpleName());
                    break;
                case 2:
                    sb.append(UmzzalSettingFragment.class.getSimpleName());
                    break;
            }
            Analytics.trackScreen(this, sb.toString());
        }catch (Throwable exp){
            //ignored
        }
    }


    final void selectPage(int position){
        // The position is stored first, so positions outside 0 to 2 are still remembered even
        // though they change no views.
        lastPagerPosition = position;
        switch (position){
            case 0:
                backButton.setVisibility(View.GONE);
                titleView.setText(R.string.activity_tutorial_title_1);
                // On page 0 forward appears only once at least one item is selected. Otherwise
                // skip stands in for it.
                if(selectedDeviceCount > 0){
                    forwardButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                }else{
                    forwardButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.VISIBLE);
                }
                indicator1.setSelected(true);
                indicator2.setSelected(false);
                indicator3.setSelected(false);
                break;
            case 1:
                backButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.VISIBLE);
                titleView.setText(R.string.activity_tutorial_title_2);
                skipButton.setVisibility(View.GONE);
                indicator1.setSelected(false);
                indicator2.setSelected(true);
                indicator3.setSelected(false);
                break;
            case 2:
                backButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.GONE);
                titleView.setText(R.string.activity_tutorial_title_3);
                skipButton.setVisibility(View.GONE);
                indicator1.setSelected(false);
                indicator2.setSelected(false);
                indicator3.setSelected(true);
                break;
        }
        // Posted on every call, including repeated calls for the same page, so any playback stops
        // whenever the page state is applied.
        EventBus.getDefault().post(new PlayStateEvent(null, null, PlayStateEvent.State.STOP));
    }

    /**
     * Received through the EventBus onEvent naming convention. Events that are null or have a null
     * type are ignored.
     */
    public void onEvent(SelectionEvent event){
        if(event != null  && event.type != null){
            switch (event.type){
                case INCREASE:
                    selectedDeviceCount++;
                    break;
                case DECREASE:
                case CLEAR:
                    // DECREASE and CLEAR each lower the count by one, never below zero. For
                    // example, a CLEAR with the count at 0 leaves it at 0.
                    if(selectedDeviceCount > 0)
                        selectedDeviceCount--;
                    break;
            }
            // Always redraws the page-0 toolbar, whichever page is showing, so the forward or skip
            // choice follows the new count.
            selectPage(0);
        }
    }
}
