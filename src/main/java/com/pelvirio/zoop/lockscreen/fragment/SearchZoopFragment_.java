package com.pelvirio.zoop.lockscreen.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;

import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.builder.FragmentBuilder;

/** The ZOOP tag search page (tutorial page 2, SettingUmzzalZoopActivity): a tag input over the tag's post list. */
public final class SearchZoopFragment_ extends TagSearchFragment {

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TagSearchFragment> {
		@Override
		public TagSearchFragment build() {
			SearchZoopFragment_ fragment = new SearchZoopFragment_();
			fragment.setArguments(args);
			return fragment;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		tagInput = new MultiAutoCompleteTextView(getActivity());
		root.addView(tagInput, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout list = new FrameLayout(getActivity());
		list.setId(R.id.SearchZoopFragmentContainer);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		tagInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchTags(s.toString(), true);
			}
		});
		tagInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectTag((Tag) parent.getItemAtPosition(position), true);
			}
		});
		return root;
	}
}
