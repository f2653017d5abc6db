/*
 * Shows Faq entries as expandable rows, with the question as the title and the answer as the
 * content, each rendered from HTML into a single TextView. The root of each inflated layout must
 * be a TextView, because new and recycled views are cast to one directly.
 */
package com.pelvirio.zoop.lockscreen.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.model.Faq;
import com.pelvirio.zoop.lockscreen.wine.R;

/**
 * 
 * adapter for faq view
 *
 */
public final class FaqAdapter extends com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter<Faq> {

	private final Context context;

	public FaqAdapter(Context context) {
		super(context, R.layout.view_faq, R.id.FaqTitleContainer,
				R.id.FaqContentContainer);

		this.context = context;
	}

	public final void setQuestions(java.util.ArrayList<Faq> questions) {
		clear();
		addAll(questions);
	}

	// title view
	@Override
	public final View getTitleView(int position, View convertView, ViewGroup parent) {
		
		TextView text;
		if (convertView == null) {
			text = (TextView) LayoutInflater.from(context).inflate(
					R.layout.view_faq_title, parent, false);
		} else {
			text = (TextView) convertView;
		}
		
		// If fetching or rendering the item fails, the exception is swallowed and the view keeps
		// whatever text it had.
		try {
			Faq faq = getItem(position);
			text.setText(Html.fromHtml(faq.getQu()));				
		} catch (Exception e) {
			return text;
		}
		
		return text;
	}

	// content view
	@Override
	public final View getContentView(int position, View convertView, ViewGroup parent) {
		
		TextView text;
		if (convertView == null) {
			text = (TextView) LayoutInflater.from(context).inflate(
					R.layout.view_faq_content, parent, false);
		} else {
			text = (TextView) convertView;
		}
		
		try {
			Faq faq = getItem(position);
			text.setText(Html.fromHtml(faq.getAn()));				
		} catch (Exception e) {
			return text;
		}
		
		return text;
	}

}
