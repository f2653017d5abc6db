/*
 * Shows Event items as expandable list rows. Each row has a title part with the event title
 * rendered from HTML, and a content part with an image and an HTML body. The parent
 * ExpandableListItemAdapter wraps both parts in view_event, and this class supplies them through
 * getTitleView and getContentView. Views are reused through holders stored in their tags, and
 * setEvents replaces the whole list.
 */
package com.pelvirio.zoop.lockscreen.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.model.Event;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvirio.zoop.lockscreen.util.ImageUtils;
import com.pelvirio.zoop.lockscreen.wine.R;

/**
 * 
 * adapter for event view. 이벤트 정보를 가져와 리스트로 보여준다.
 *
 */
public final class EventAdapter extends com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter<Event> {

	/**
	 * Caches the subject TextView so recycled title views skip findViewById.
	 */
	static final class EventTitleHolder {

		public final TextView subject;

		public EventTitleHolder(View view) {
			subject = (TextView) view.findViewById(R.id.EventTitleSubject);
		}
	}

	static final class EventContentHolder {
		public final ImageView image;
		public final TextView text;

		public EventContentHolder(View view) {
			image = (ImageView) view
					.findViewById(R.id.EventContentImageView);
			text = (TextView) view.findViewById(R.id.EventContentTextView);
		}
	}

	private final Context context;

	/**
	 * Holds Long ids for callers; nothing in this adapter adds to or reads from it.
	 */
	public final java.util.Set<Long> shownIds = new java.util.HashSet<Long>();

	public EventAdapter(Context context) {
		super(context, R.layout.view_event, R.id.EventTitleContainer,
				R.id.EventContentContainer);

		this.context = context;
	}

	/**
	 * Clearing first makes this a replacement of the list, not an append.
	 */
	public final void setEvents(java.util.ArrayList<Event> events) {
		clear();
		addAll(events);
	}

	/**
	 * Delegates to the parent adapter's single-argument getTitleView.
	 */
	public final View getViewAt(int position) {
		return getTitleView(position);
	}

	/**
	 * Plays the platform fade_in animation on the given view, loaded with this adapter's context.
	 */
	public final void animateView(View view) {
		view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
	}

	// title view
	@Override
	public final View getTitleView(int position, View convertView, ViewGroup parent) {

		View eventView = null;
		EventTitleHolder eventTitleHolder;

		// A new view gets a holder stored in its tag, and a recycled view must already carry that
		// holder, because the tag is cast back.
		if (convertView == null) {
			eventView = LayoutInflater.from(context).inflate(
					R.layout.view_event_title, parent, false);
			eventTitleHolder = new EventTitleHolder(eventView);
			eventView.setTag(eventTitleHolder);
		} else {
			eventView = convertView;
			eventTitleHolder = (EventTitleHolder) eventView.getTag();
		}

		// Any exception while binding, such as a bad position, is swallowed, and the view is
		// returned as it stands.
		try {
			Event event = getItem(position);

			// A null event leaves the recycled view's old text in place.
			if (event != null) {
				String title = event.getEt();

				// A null or empty title clears the text, so a reused view shows no stale subject.
				if (title != null && !title.isEmpty()) {
					eventTitleHolder.subject.setText(Html.fromHtml(title));
				} else {
					eventTitleHolder.subject.setText(null);
				}
			}
		} catch (Exception e) {
			return eventView;
		}

		return eventView;
	}

	// content view
	@Override
	public final View getContentView(int position, View convertView, ViewGroup parent) {

		View eventView = null;
		EventContentHolder eventContentHolder;

		if (convertView == null) {
			eventView = LayoutInflater.from(context).inflate(
					R.layout.view_event_content, parent, false);
			eventContentHolder = new EventContentHolder(eventView);
			eventView.setTag(eventContentHolder);
		} else {
			eventView = convertView;
			eventContentHolder = (EventContentHolder) eventView.getTag();
		}

		try {
			Event event = getItem(position);
			if (event != null) {
				String image = event.getEu();
				if (image != null && !image.isEmpty()) {
					ImageUtils.displayImage(eventContentHolder.image,
							event.getEu());
				} else {
					// Cancelling the pending load stops an earlier image request from landing in
					// this reused view after it is cleared.
					ImageLoader.getInstance().cancelDisplayTask(eventContentHolder.image);
					eventContentHolder.image.setImageDrawable(null);
				}

				String text = event.getEb();
				if (text != null && !text.isEmpty()) {
					eventContentHolder.text.setText(Html.fromHtml(text));
				} else {
					eventContentHolder.text.setText(null);
				}
			}
		} catch (Exception e) {
			return eventView;
		}

		return eventView;
	}

}
