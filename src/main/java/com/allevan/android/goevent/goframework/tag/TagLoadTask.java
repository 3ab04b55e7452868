/*
 * Loads the tag list for a filter's table type on a background thread, using the filter's
 * buildQuery, and hands it to a listener on the main thread. The Context is held weakly; if it has
 * been collected, null is delivered. A non-empty list gets a null entry inserted at index 0.
 */
package com.allevan.android.goevent.goframework.tag;

import android.content.Context;
import android.os.AsyncTask;

import com.allevan.android.goevent.goframework.manager.TagManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TagLoadTask extends 
		AsyncTask<Void, Void, ArrayList<TagManager.Tag>>{
	public interface TagsResultListener {
		public void onTagsLoaded(ArrayList<TagManager.Tag> tags);
	}
	private final TagManager dataManager;
	private final TagsResultListener listener;
	/**
	 * Weak, so a pending task does not keep an activity context alive.
	 */
	private final WeakReference<Context> contextRef;
	private final AbstractTagFilter filter;
	

	public TagLoadTask(Context context, AbstractTagFilter filter,
			TagsResultListener listener) {
		// The TagManager is resolved here on the calling thread, while the context is still
		// strongly reachable.
		dataManager = TagManager.getInstance(context);
		this.listener = listener;
		contextRef = new WeakReference<Context>(context);
		this.filter = filter;
	}

	@Override
	protected ArrayList<TagManager.Tag> doInBackground(Void... voids) {
		Context context = contextRef.get();
		if (context != null) {
			ArrayList<TagManager.Tag> tags = dataManager.getTags(
					context, filter.getTableType(), filter.buildQuery());
			if (tags != null && tags.size() > 0) {
				// The leading null fits TaggableFilter's convention that a null tag means no tag
				// selected, giving lists a "no filter" entry first.
				tags.add(0, null);
			}
			return tags;
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<TagManager.Tag> result) {
		super.onPostExecute(result);
		// Also called with null when the context was collected or no tags came back, so listeners
		// must handle a null list.
		listener.onTagsLoaded(result);
	};
}
