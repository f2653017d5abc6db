/*
 * A TabHost that shows each tab as a fragment in one container instead of using the tab content
 * views. Each added tab records a TabInfo, and each tab change runs one fragment transaction: it
 * hides the previously shown tab fragment and shows the current one, or creates it and tags it
 * with its class name plus its index. The selection is then posted on the default EventBus as a
 * TabSelection. setupWithFragmentManager supplies the manager and the container id, and no
 * transaction runs until it has. The tab list, the container id and the last shown tab are kept
 * through view state saving, and on restore every tab fragment is hidden before the saved tab is
 * shown again.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.events.TabSelection;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabHost
        extends TabHost
        implements TabHost.OnTabChangeListener {

    private static final String TAG = FragmentTabHost.class.getSimpleName();

    /**
     * Carries the tab list, container id and last shown position through parceling, next to
     * TabHost's own state.
     */
    private static class SavedState
            extends BaseSavedState {

        private final ArrayList<TabInfo> tabInfos;
        private final int containerId;
        private final int previousTab;

        public SavedState(Parcelable superState,
                          ArrayList<TabInfo> tabInfos,
                          int containerId,
                          int previousTab) {
            super(superState);
            this.tabInfos = tabInfos;
            this.containerId = containerId;
            this.previousTab = previousTab;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one order
         * without the other corrupts the restored state.
         */
        public SavedState(Parcel in) {
            super(in);
            tabInfos = new ArrayList<>();
            in.readTypedList(tabInfos, TabInfo.CREATOR);
            containerId = in.readInt();
            previousTab = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeTypedList(tabInfos);
            out.writeInt(containerId);
            out.writeInt(previousTab);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * index is the tab's position when it was added and becomes part of the fragment tag, so two
     * tabs with the same fragment class still get separate fragments. The public constructor
     * always leaves arguments null.
     */
    public static final class TabInfo
            implements Parcelable {

        public final int index;
        public final Class<?> fragmentClass;
        public final Bundle arguments;

        public TabInfo(int index, Class<?> fragmentClass) {
            this.index = index;
            this.fragmentClass = fragmentClass;
            this.arguments = null;
        }

        public TabInfo(Parcel in) {
            index = in.readInt();
            fragmentClass = (Class<?>) in.readSerializable();
            arguments = in.readBundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(index);
            out.writeSerializable(fragmentClass);
            out.writeBundle(arguments);
        }

        public static final Parcelable.Creator<TabInfo> CREATOR
                = new Creator<TabInfo>() {

            @Override
            public TabInfo createFromParcel(Parcel in) {
                return new TabInfo(in);
            }

            @Override
            public TabInfo[] newArray(int size) {
                return new TabInfo[size];
            }
        };
    }

    /**
     * Null before setup and after detach; commitTransaction does nothing while it is null.
     */
    private FragmentManager fragmentManager;
    private ArrayList<TabInfo> tabInfos = new ArrayList<>();
    /**
     * Stays NO_ID until setupWithFragmentManager runs, which also blocks transactions.
     */
    private int containerId = TabHost.NO_ID;
    /**
     * Position of the tab last shown by a committed transaction, or NO_ID before the first one.
     */
    private int previousTab = TabHost.NO_ID;

    public FragmentTabHost(Context context) {
        super(context);
        // Registers itself so that every tab switch drives a fragment transaction.
        setOnTabChangedListener(this);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTabChangedListener(this);
    }

    /**
     * Sets the manager and container before super.setup(), so tab switches that happen while tabs
     * are added can already run transactions. setDividerPadding exists only from API 14, hence the
     * version check.
     */
    public final void setupWithFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
        containerId = R.id.realtabcontent;
        super.setup();
        TabWidget widget = getTabWidget();
        if (widget != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                widget.setDividerPadding(0);
            }
            widget.setDividerDrawable(R.drawable.line);
        }
    }

    /**
     * Example: the first tab added with class X gets index 0, so its fragment tag is X's name
     * followed by 0. The tab's content is an empty placeholder view because the fragment supplies
     * what is really shown. If tabInfos is null, no TabInfo is recorded, but the tab is still
     * added.
     */
    public final <T extends Fragment> void addTabWithFragment(TabSpec tabSpec, Class<T> fragmentClass) {
        if (tabInfos != null) {
            tabInfos.add(new TabInfo(tabInfos.size(), fragmentClass));
        }
        tabSpec.setContent(new EmptyTabContentFactory(getContext()));
        // the tab indicator is a custom TextView showing the tab's tag
        String title = tabSpec.getTag();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        TextView view = (TextView) layoutInflater.inflate(R.layout.view_fragment_tab_host_tabwidget, null, false);
        view.setText(title);
        tabSpec.setIndicator(view);
        super.addTab(tabSpec);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves a reference to the live tab list, not a copy.
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState,
                tabInfos,
                containerId,
                previousTab);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        tabInfos = ss.tabInfos;
        containerId = ss.containerId;
        previousTab = ss.previousTab;

        // Hides every tab-tagged fragment first, so that restored fragments are not visible
        // together. commit throws IllegalStateException once state is saved, so a fresh
        // transaction is retried with commitAllowingStateLoss. Executing pending transactions in
        // finally makes the hides take effect before the current tab is shown.
        if (fragmentManager != null) {
            FragmentTransaction currentTransaction;
            try {
                currentTransaction = hideAllTabFragments(fragmentManager.beginTransaction());
                if (currentTransaction != null) {
                    currentTransaction.commit();
                }
            } catch (IllegalStateException e) {
                currentTransaction = hideAllTabFragments(fragmentManager.beginTransaction());
                if (currentTransaction != null) {
                    currentTransaction.commitAllowingStateLoss();
                }
            } finally {
                fragmentManager.executePendingTransactions();
            }
        }
        // setCurrentTab fires onTabChanged, which commits the show. If the tab already matches, no
        // callback fires, so the transaction is committed directly.
        if (getCurrentTab() != previousTab) {
            setCurrentTab(previousTab);
        } else {
            commitTransaction();
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is frozen, not its children's; SavedState holds what the tabs
        // need.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    public void addTab(TabSpec tabSpec) {
        super.addTab(tabSpec);
    }

    @Override
    public void setup() {
        // Calling this instead of setupWithFragmentManager leaves containerId at NO_ID, so tab
        // switches run no transactions.
        super.setup();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From here on, tab changes skip transactions until setupWithFragmentManager is called
        // again.
        fragmentManager = null;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Runs before the tabId check, so fragments are updated even when no event is posted.
        commitTransaction();

        // tabId 가 없으면, 탭선택이 없을 경우에 대한 처리로 보고 return
        if (tabId == null || tabId.isEmpty()) {
            return;
        }

        /**
         * notifying current tab changed, with TabSelection object
         **/
        int currentPosition = getCurrentTab();

        // Relies on the tab position matching the TabInfo list position, because both grow in the
        // order tabs are added.
        if (currentPosition >= 0 && tabInfos != null && tabInfos.size() != 0) {
            TabInfo tabInfo = tabInfos.get(currentPosition);
            if (tabInfo != null) {
                EventBus.getDefault().post(new TabSelection(TabSelection.Type.TAB_CHANGED, tabInfo));
            }
        }
    }

    /**
     * Returns null when no tab is selected or its fragment has not been created yet.
     */
    public String getCurrentFragmentTag() {
        String tag = null;
        int currentTabPosition = getCurrentTab();
        if (currentTabPosition >= 0) {
            Fragment fragment = getFragmentForTab(currentTabPosition);
            if (fragment != null) {
                tag = fragment.getTag();
            }
        }
        return tag;
    }

    private void commitTransaction() {
        // Returns early without touching previousTab, so the next real transaction still hides the
        // right fragment.
        if (fragmentManager == null) {
            return;
        }
        if (containerId == TabHost.NO_ID) {
            return;
        }
        FragmentTransaction currentTransaction = null;
        // Same pattern as the restore path: commit, and on IllegalStateException retry a new
        // transaction allowing state loss. The finally block also runs after the early returns.
        try {
            currentTransaction = showCurrentTabFragment(fragmentManager.beginTransaction());
            if (currentTransaction == null) {
                return;
            }
            currentTransaction.commit();
        } catch (IllegalStateException e) {
            currentTransaction = showCurrentTabFragment(fragmentManager.beginTransaction());
            if (currentTransaction == null) {
                return;
            }
            currentTransaction.commitAllowingStateLoss();
        } finally {
            fragmentManager.executePendingTransactions();
        }
        // Reached only after a commit, so previousTab always names a tab whose fragment was shown.
        previousTab = getCurrentTab();
    }

    public Fragment getCurrentTabFragment() {
        return getFragmentForTab(getCurrentTab());
    }

    private Fragment getFragmentForTab(int index) {
        // An out-of-range index, including previousTab's NO_ID of -1, yields null, so the first
        // show hides nothing.
        if (fragmentManager == null || tabInfos == null || tabInfos.size() == 0 || index < 0 || index > tabInfos.size() - 1) {
            return null;
        }
        TabInfo tabInfo = tabInfos.get(index);
        if (tabInfo == null) {
            return null;
        }
        String tag = getTabTag(tabInfo);
        return fragmentManager.findFragmentByTag(tag);
    }

    private static String getTabTag(TabInfo tabInfo) {
        if (tabInfo == null) {
            return null;
        }
        // Example: class com.a.Home at index 2 gives the tag "com.a.Home2". The capacity of 500 is
        // only the builder's starting size.
        return new StringBuilder(500)
                .append(tabInfo.fragmentClass.getName())
                .append(tabInfo.index)
                .toString();
    }

    private FragmentTransaction showCurrentTabFragment(FragmentTransaction transaction) {
        if (transaction == null) {
            return null;
        }

        int currentTabPosition = getCurrentTab();
        if (currentTabPosition < 0) {
            return null;
        }
        TabInfo tabInfo = tabInfos.get(currentTabPosition);
        if (tabInfo == null) {
            return null;
        }

        // Hides the old fragment only when the tab really changed; if the same tab is shown again,
        // it is just shown.
        Fragment previousFragment = getFragmentForTab(previousTab);

        if (previousFragment != null) {
            if (currentTabPosition != previousTab) {

                transaction.hide(previousFragment);
            }
        }

        Fragment currentFragment = getFragmentForTab(currentTabPosition);
        if (currentFragment == null) {
            // New fragments get the tab's arguments and its tag, so later lookups find this
            // instance instead of creating another.
            currentFragment = Fragment.instantiate(getContext(), tabInfo.fragmentClass.getName(), tabInfo.arguments);
            String tag = getTabTag(tabInfo);
            transaction.add(containerId, currentFragment, tag);
        } else {
            transaction.show(currentFragment);
        }

        return transaction;
    }

    /**
     * Returns null when there is nothing to hide, so the caller commits nothing.
     */
    private FragmentTransaction hideAllTabFragments(FragmentTransaction transaction) {
        if (transaction == null || tabInfos == null || tabInfos.size() == 0) {
            return null;
        }

        List<Fragment> supportFragments = fragmentManager.getFragments();
        if (supportFragments == null || supportFragments.size() == 0) {
            return null;
        }

        // Hides only fragments whose tag equals some tab's tag; other fragments in the manager are
        // left as they are.
        for (Fragment fragment : supportFragments) {
            boolean validateFragment = false;

            if (tabInfos != null && tabInfos.size() != 0 && fragment != null) {
                String fragmentTag = fragment.getTag();
                if (fragmentTag != null && !fragmentTag.isEmpty()) {
                    for (TabInfo tabInfo : tabInfos) {
                        if (tabInfo == null) {
                            continue;
                        }

                        String tag = getTabTag(tabInfo);
                        if (tag == null || tag.isEmpty()) {
                            continue;
                        }

                        if (tag.equals(fragmentTag)) {
                            validateFragment = true;
                            break;
                        }
                    }
                }
            }

            if (validateFragment) {
                transaction.hide(fragment);
            }
        }

        return transaction;
    }

    /**
     * Supplies the zero-size placeholder view TabHost needs as tab content, since the fragments
     * draw the real content.
     */
    private static final class EmptyTabContentFactory
            implements TabHost.TabContentFactory {

        private final Context context;

        public EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }
}
