/*
 * Runs a tag picker built on a comma-separated MultiAutoCompleteTextView, and places a
 * TagPostListFragment_ as a child in the search container. Suggestions for the last token being
 * typed come from TagListRequest through spiceManager. TagSearchCallback pours the results into a
 * fresh ArrayAdapter and may open the drop-down. Selected tags are kept as Tag objects in
 * selectedTags and their names in selectedTagNames, and rebuildTagText writes the names back into
 * the input. Each selection change posts a SelectedTagEvent naming the most recently added tag, or
 * null when none remain.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import de.greenrobot.event.EventBus;

import com.pelvirio.zoop.lockscreen.events.SelectedTagEvent;
import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.model.TagList;
import com.pelvirio.zoop.lockscreen.network.callback.BaseRequestListener;
import com.pelvirio.zoop.lockscreen.network.request.TagListRequest;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.wine.R;

import java.util.ArrayList;
import java.util.List;

public class TagSearchFragment extends BaseFragment {
	private static final String TAG = TagSearchFragment.class.getSimpleName();
	/**
	 * ArrayAdapter.addAll exists only from Honeycomb on; older devices add items one by one.
	 */
	private static final boolean SUPPORTS_ADD_ALL = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	MultiAutoCompleteTextView tagInput;
	/**
	 * lastSearchResult holds only results of the empty query, so onResume skips the initial search
	 * once it has them.
	 */
	ArrayList<Tag> selectedTags, lastSearchResult;
	ArrayList<String> selectedTagNames;
	/**
	 * Cleared before the input text is rewritten in code; showDropDownIfReady then skips one
	 * drop-down and sets it again.
	 */
	boolean dropDownEnabled = true;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tagInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		// Threshold 1: suggestions filter from the first typed character of a token.
		tagInput.setThreshold(1);
		final ArrayAdapter<Tag> adapter = createTagAdapter();
		tagInput.setAdapter(adapter);

		final android.support.v4.app.FragmentManager childFragmentManager = getChildFragmentManager();
		final TagPostListFragment_ fragment;
		if(childFragmentManager == null) {
			fragment = null;
		}
		else {
			final Fragment found = childFragmentManager.findFragmentById(R.id.SearchZoopFragmentContainer);
			fragment = found instanceof TagPostListFragment_ ? (TagPostListFragment_) found : null;
		}
		// A new child is added only when the container holds no TagPostListFragment_ yet, so an
		// existing child is not replaced.
		if(fragment == null) {
			final android.support.v4.app.FragmentManager manager = getChildFragmentManager();
			if(manager != null) {
				try {
					manager.beginTransaction().replace(R.id.SearchZoopFragmentContainer,
							TagPostListFragment_.builder().build()).commit();
				}
				catch(Exception e) {
					manager.beginTransaction().replace(R.id.SearchZoopFragmentContainer,
							TagPostListFragment_.builder().build()).commitAllowingStateLoss();
				}
				finally {
					// Runs the transaction at once so the child exists before this method returns.
					manager.executePendingTransactions();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshSelectedTags();
		if(lastSearchResult == null) {
			// A null query becomes the empty query: 20 suggestions, no drop-down, and the result
			// is kept in lastSearchResult.
			searchTags((String) null, false);
		}
	}

	static boolean supportsTagSearch() {
		return true;
	}

	/**
	 * shows the selected tags in the input, loading them first if they are not loaded yet
	 */
	void refreshSelectedTags() {
		// Already loaded: only re-render the text and re-post the event.
		if(selectedTags != null) {
			rebuildTagText(null, /*changeText = */false);
			postSelectedTag(null);
		}
		else {
			final List<Tag> selectedTagsTemp = Tag.getSelectedTags();
			// The returned list is used as is when it is an ArrayList and copied otherwise; names
			// are taken only from valid tags.
			if(selectedTagsTemp instanceof ArrayList<?>) {
				selectedTags = (ArrayList<Tag>) selectedTagsTemp;
			}
			else {
				selectedTags = new ArrayList<>();
				selectedTags.addAll(selectedTagsTemp);
			}
			selectedTagNames = new ArrayList<>();
			if(selectedTags.size() > 0) {
				for(Tag tag : selectedTags) {
					if(tag != null && tag.isValid()) {
						selectedTagNames.add(tag.tag);
					}
				}
			}
			// With no valid names, the input and the posted tag are left untouched.
			if(selectedTagNames.size() > 0) {
				rebuildTagText(null, /*changeText = */false);
				postSelectedTag(null);
			}
		}
	}

	/**
	 * unselects the tag with the given name and leaves it out of the input text.
	 *
	 * @param tagInputInput tag name
	 */
	final void addTagFromInput(final String tagInputInput) {
		if(tagInputInput == null || tagInputInput.isEmpty()) {
			return;
		}
		if(tagInputInput != null && !tagInputInput.isEmpty()) {
			Tag correctTag = null;
			// A stored tag wins; otherwise an already selected Tag with the same name is reused,
			// and only then is a new Tag built, so selectTag receives an object that selectedTags
			// holds.
			correctTag = Tag.loadFromDB(tagInputInput);
			if(correctTag == null) {
				if(selectedTagNames == null) {
					correctTag = new Tag(tagInputInput, false, false, true);
				}
				else {
					int indexOfTag = selectedTagNames.indexOf(tagInputInput);
					if(indexOfTag < 0) {
						correctTag = new Tag(tagInputInput, false, false, true);
					}
					else {
						// If several selected tags share the name, the last match is used.
						for(Tag tag : selectedTags) {
							if(tag != null && tagInputInput.equals(tag.tag)) {
								correctTag = tag;
							}
						}
					}
				}
			}
			// selectTag ignores a null or invalid tag, so in that case only the text is rebuilt.
			selectTag(correctTag, false);
		}
		rebuildTagText(tagInputInput, true);
	}

	/**
	 * focuses the input, shows the keyboard and moves the cursor to the end.
	 */
	void focusInput() {
		tagInput.requestFocus();
		// Keyboard errors are ignored so that focus and cursor placement still happen.
		try {
			final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(tagInput, 0);
		}
		catch(Exception e) { }
		int endPosition = 0;
		if(tagInput.getText() != null) {
			endPosition = tagInput.getText().length();
		}
		tagInput.setSelection(endPosition);
	}

	/**
	 * search for the tag that is currently being typed.
	 *
	 * @param searchString the entire string that is in the input
	 */
	final void searchTags(final String searchString, final boolean showDropDown) {
		// Only the last comma-separated token is searched. "cat, dog, ca" splits into cat, dog,
		// ca, so ca is searched for 10 results. "cat, dog, " splits into cat, dog, and because
		// "dog, " appears in the text that token counts as finished, so the empty marker is
		// searched for 20 results.
		String currentTag = "''";
		if(searchString != null && !searchString.isEmpty()) {
			final String[] tagArray = searchString.split(",\\s");
			currentTag = tagArray[tagArray.length - 1];
			if(searchString.contains(currentTag + ", ")) {
				currentTag = "''";
			}
		}
		// The two-quote string marks "no token" and is sent as the query itself.
		final boolean empty = currentTag.equals("''");
		final int numOfPosts = (empty ? 20 : 10);
		// Only empty-query results replace lastSearchResult.
		final TagSearchCallback callback = new TagSearchCallback(empty, showDropDown);
		final TagListRequest request = new TagListRequest(currentTag, numOfPosts);
		// Responses are cached for 300000 ms, five minutes, under the request's cache key.
		spiceManager.execute(request, request.buildCacheKey(), 300000L, callback);
	}

	/**
	 * write the selected tag names into the input field.
	 *
	 * @param finalTag tag name that is left out of the text when doIt is true
	 * @param doIt if true, finalTag must not be empty and is left out of the text
	 */
	void rebuildTagText(final String finalTag, final boolean doIt) {
		if(doIt && (finalTag == null || finalTag.isEmpty())) {
			return;
		}
		if(selectedTagNames != null && selectedTagNames.size() > 0) {
			final StringBuilder textBuilder = new StringBuilder(200);
			for(String tag : selectedTagNames) {
				if(tag != null && !tag.isEmpty()) {
					if(doIt && tag.equals(finalTag)) {
						continue;
					}
					textBuilder.append(tag).append(", ");
				}
			}
			final String s = textBuilder.toString();
			// Example: the names cat and dog give "cat, dog, " with the cursor at 10; with
			// finalTag cat and doIt set, the text is "dog, ".
			dropDownEnabled = false;
			tagInput.setText(s);
			tagInput.setSelection(s.length());
		}
		else {
			// No names: the input is cleared.
			dropDownEnabled = false;
			tagInput.setText("");
			tagInput.setSelection(0);
		}
	}

	@SuppressLint("NewApi") final void addSearchResults(final List<Tag> tagList, final boolean
			showDropDown) {
		// tagList must be non-null. The old adapter is emptied and a fresh one installed rather
		// than reused.
		if(tagInput != null && tagList.size() > 0) {
			((ArrayAdapter<Tag>) tagInput.getAdapter()).clear();
			final ArrayAdapter<Tag> createTagAdapter = createTagAdapter();
			tagInput.setAdapter(createTagAdapter);
			// On Honeycomb and later every tag is added; the older path drops null and invalid
			// tags.
			if(SUPPORTS_ADD_ALL) {
				createTagAdapter.addAll(tagList);
			}
			else {
				for(Tag currentTag : tagList) {
					if(currentTag != null && currentTag.isValid()) {
						createTagAdapter.add(currentTag);
					}
				}
			}

			if(showDropDown) {
				showDropDownIfReady();
			}
		}
	}

	void showDropDownIfReady() {
		// The drop-down opens only when enabled, and a disabled flag is re-armed here, so one
		// programmatic text rewrite suppresses exactly one drop-down.
		if(tagInput != null && dropDownEnabled) {
			try {
				tagInput.showDropDown();
				focusInput();
			}
			catch(Exception e) { }
		}
		if(!dropDownEnabled) {
			dropDownEnabled = true;
		}
	}

	/**
	 * adds the tag to the selected tags or removes it from them, and tells the service and
	 * the listeners about it.
	 *
	 * @param tag      the tag to select or unselect
	 * @param selected true to select the tag, false to unselect it
	 */
	final void selectTag(final Tag tag, final boolean selected) {
		if(tag == null || !tag.isValid()) {
			return;
		}
		// Both lists are created together so they stay paired.
		if(selectedTags == null) {
			selectedTags = new ArrayList<>();
			selectedTagNames = new ArrayList<>();
		}
		String tagName;
		final String fragmentTag = "SearchZoopFragment_";
		if(selected) {
			tagName = fragmentTag + "SELECTED";
			// Selecting a tag already present, by equals, does nothing: no log, no service call
			// and no event.
			if(!selectedTags.contains(tag)) {
				selectedTags.add(tag);
				selectedTagNames.add(tag.tag);
				Analytics.trackEvent(getActivity(), Tag.class.getSimpleName(),
						tagName, tag.getLog());
				UmzzalService.startAction(getActivity(),
						UmzzalService.UmzzalAction.TAG_SELECT, null, tag);
				EventBus.getDefault().post(new SelectedTagEvent(tag.tag));
			}
		}
		else {
			tagName = fragmentTag + "UNSELECTED";
			// Unselecting always logs and notifies UmzzalService, even for a tag that was not
			// selected.
			selectedTags.remove(tag);
			selectedTagNames.remove(tag.tag);
			Analytics.trackEvent(getActivity(), Tag.class.getSimpleName(), tagName, tag.getLog());
			UmzzalService.startAction(getActivity(), UmzzalService.UmzzalAction.TAG_UNSELECT,
					null, tag);
			// The event then names the last remaining selected tag, or null when none remain.
			if(selectedTagNames.size() <= 0) {
				postSelectedTag(/*tag = */null);
			}
			else {
				final String tagTemp = selectedTagNames.get(selectedTagNames.size() - 1);
				EventBus.getDefault().post(new SelectedTagEvent(tagTemp));
			}
		}
	}

	/**
	 * A null or empty tag falls back to the last selected name, or null when none are selected;
	 * any other value is posted as given.
	 */
	void postSelectedTag(final String tag) {
		String t;
		if(tag == null || tag.isEmpty()) {
			if(selectedTagNames == null || selectedTagNames.size() <= 0) {
				t = null;
			}
			else {
				t = selectedTagNames.get(selectedTagNames.size() - 1);
			}
		}
		else {
			t = tag;
		}
		EventBus.getDefault().post(new SelectedTagEvent(t));
	}

	private ArrayAdapter<Tag> createTagAdapter() {
		// The adapter renders each Tag through its toString.
		return new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line);
	}

	/**
	 * replaceResults is true only for empty-query searches.
	 */
	class TagSearchCallback extends BaseRequestListener {
		private final boolean replaceResults, showDropDown;

		public TagSearchCallback(final boolean replaceResults, final boolean showDropDown) {
			super(TagList.class, TagSearchCallback.class.getSimpleName());
			this.replaceResults = replaceResults;
			this.showDropDown = showDropDown;
		}

		@Override public final void onResult(final Object result) {
			// Handles the result without calling onRequestFinished, unlike onRequestSuccess.
			final TagList tagResponse = (TagList) result;
			handleTags(tagResponse);
		}

		@Override
		public final void onRequestSuccess(final Object result) {
			final TagList tagResponse = (TagList) result;
			// A null success is logged as a failure with an empty SpiceException.
			// onRequestFinished runs on both paths, after handleTags via finally.
			if(tagResponse == null) {
				logRequestFailure("REQUEST SUCCESS BUT, RESULT IS NULL.", new com.octo.android.robospice.persistence.exception.SpiceException(""));
				onRequestFinished();
			}
			else {
				try {
					handleTags(tagResponse);
				}
				finally {
					onRequestFinished();
				}
			}
		}

		private void handleTags(final TagList tagResponse) {
			if(tagResponse != null) {
				final ArrayList<String> resultStringList = tagResponse.getTl();
				// Nothing happens for an empty list or when the input or its adapter is missing;
				// empty names are skipped and each other name becomes a new Tag.
				if(resultStringList != null && resultStringList.size() != 0 && tagInput != null &&
						tagInput.getAdapter() != null) {

					final ArrayList<Tag> tagList = new ArrayList<>();
					for(String tagName : resultStringList) {
						if(tagName != null && !tagName.isEmpty()) {
							tagList.add(new Tag(tagName, false, false, true));
						}
					}

					if(replaceResults) {
						lastSearchResult = tagList;
					}
					addSearchResults(tagList, showDropDown);
				}
			}
		}
	}
}
