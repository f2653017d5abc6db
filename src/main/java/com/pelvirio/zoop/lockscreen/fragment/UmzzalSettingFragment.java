/*
 * Settings fragment that shows the selected tags, the daily-update hint and a notification count.
 * loadTagSummary runs on each resume and after a successful TAG_SELECT, TAG_UNSELECT or TAG_DELETE
 * service event. It joins the valid selected tag names and hands the text to showTagSummary, which
 * switches between the tag text and the empty placeholder and sets the hint. The view fields are
 * not assigned in this class, and each display method returns early while its main view is null.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.UmzzalServiceEvent;
import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.util.LocaleUtils;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.List;
import java.util.Locale;

public class UmzzalSettingFragment extends BaseFragment {

	View emptyTagView;
	
	TextView tagsText;

	SwitchCompat autoUpdateSwitch;

	View updateHintView;
	
	TextView notiCountText;

	LinearLayout paperLayout;
	
	Button actionButton;
	
	CheckBox paperCheckBox;
	
	EditText numberInput;

	LockPreferences preferences;
	
	@Override
	public void onResume(){
		super.onResume();
		loadTagSummary(); 
	}
	

	public void onEvent(UmzzalServiceEvent e)
	{
		// Null events, events without an action and failed events are ignored, as are actions
		// other than the three tag ones.
		if (e != null && e.action != null)
		{
			if (e.success)
			{
				switch (e.action)
				{
				case TAG_SELECT:
				case TAG_UNSELECT:
				case TAG_DELETE:
					loadTagSummary();
					break;
				}
			}
		}
	}
	
	final void onUpdateEveryDayChanged(boolean updateEveryDay)
	{
		if (updateHintView != null)
		{
			// The hint shows only when daily update is off.
			updateHintView.setVisibility(updateEveryDay ? View.GONE : View.VISIBLE);
		}
	}
	
	final void showNotiCount(int notiCount)
	{
		if (notiCountText != null)
		{
			Locale locale = LocaleUtils.getLocale(getActivity());
			// With no locale from LocaleUtils the default-locale format is used; otherwise the
			// count is formatted for the given locale.
			final String strNotiCount = locale == null ?
					String.format(getString(R.string.fragment_umzzal_setting_num_noti), notiCount)
					: String.format(locale, getString(R.string.fragment_umzzal_setting_num_noti), notiCount);
			notiCountText.setText(strNotiCount);
		}
	}

	void loadTagSummary()
	{	
		List<Tag> tags = Tag.getSelectedTags();
		if (tags != null && tags.size() > 0)
		{
			StringBuilder tagNames = new StringBuilder(100);
			
			for (Tag tag : tags)					
			{
				// Null or invalid tags are skipped, and the separator goes in only after the first
				// name, so "a", an invalid tag, then "b" give "a, b".
				if (tag != null && tag.isValid())
					tagNames.append(tagNames.length() > 0 ? ", " : "").append(tag.tag);
			}				
			// If every tag was skipped the string is empty, which showTagSummary treats the same
			// as having no tags.
			showTagSummary(tagNames.toString());
		}
		else
		{
			showTagSummary(null);
		}
	}

	void showTagSummary(String tagNames)
	{
		if (tagsText != null)
		{		
			if (tagNames != null && !tagNames.isEmpty())
			{
				tagsText.setVisibility(View.VISIBLE);
				tagsText.setText(tagNames);
				emptyTagView.setVisibility(View.GONE);
				
				// Preferences are created on first use from LockApp.instance; updateUmzzalEveryDay
				// defaults to true, so the hint stays hidden unless that flag is false.
				if (preferences==null) {preferences = new LockPreferences(LockApp.instance);};
				updateHintView.setVisibility(preferences.booleanField("updateUmzzalEveryDay", true).get() ? View.GONE : View.VISIBLE);
			}
			else
			{
				tagsText.setVisibility(View.GONE);
				tagsText.setText("");
				emptyTagView.setVisibility(View.VISIBLE);
				// With no tags the hint is shown whatever the daily-update setting is.
				updateHintView.setVisibility(View.VISIBLE);
			}
		}
	}	
}
