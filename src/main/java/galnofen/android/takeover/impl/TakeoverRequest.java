/*
 * Bundles one takeover attempt. It holds the feature name, the only field that can change after
 * construction, along with a fixed parameter and the caller's callback. It also creates two
 * objects of its own: an event holding the activity and any collected exceptions, and a response
 * that the callback marks to ask for the built-in view. A plugin reads or fills the request and
 * reports back through the callback, passing it the event and response objects made here.
 */
package galnofen.android.takeover.impl;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.takeover.exception.TakeoverException;

public class TakeoverRequest {

	private String feature;
	private final String param;
	private final TakeoverCallback callback;
	private final TakeoverEvent takeoverEvent;
	private final TakeoverResponse takeoverResponse = new TakeoverResponse();

	public TakeoverRequest(Activity activity, String feature, String param, TakeoverCallback callback) {
		this.feature = feature;
		this.param = param;
		this.callback = callback;
		this.takeoverEvent = new TakeoverEvent(activity);
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getParam() {
		return param;
	}

	public TakeoverCallback getCallback() {
		return callback;
	}

	public TakeoverEvent getTakeoverEvent() {
		return takeoverEvent;
	}

	public TakeoverResponse getTakeoverResponse() {
		return takeoverResponse;
	}

	public static class TakeoverEvent {

		private final Activity activity;
		/**
		 * The live list is returned directly, so callers read from and add to the same exceptions.
		 */
		private final List<Exception> exceptions = new ArrayList<Exception>();

		public TakeoverEvent(Activity activity) {
			this.activity = activity;
		}

		public Activity getActivity() {
			return activity;
		}

		public void addException(Exception e) {
			exceptions.add(e);
		}

		public List<Exception> getExceptions() {
			return exceptions;
		}
	}

	public static class TakeoverResponse {

		/**
		 * Stays false unless the callback calls showBuiltInView, and nothing here can reset it.
		 */
		private boolean showBuiltInView = false;

		public void showBuiltInView() {
			showBuiltInView = true;
		}

		public boolean isShowBuiltInView() {
			return showBuiltInView;
		}
	}

	public interface TakeoverCallback {

		void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response);

		void onTakeoverDismiss(TakeoverEvent event);

		void onTakeoverFail(TakeoverEvent event, TakeoverException e);
	}
}
