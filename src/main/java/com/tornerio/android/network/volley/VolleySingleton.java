/*
 * Lazily builds and hands out one process-wide Volley request queue. getInstance creates the
 * single instance under a class-level lock, and the constructor stores the context in a static
 * field before building the queue through getRequestQueue. That method uses an OkHttpStack while
 * mNewHttpClient is true, and otherwise Volley's default stack with the application context.
 * addRequest enqueues through the same lazily built queue.
 */
package com.tornerio.android.network.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {

	private static VolleySingleton instance;
	private static Context mContext;
	private  RequestQueue mRequestQueue;
	private  RequestQueue mRequestQueue2;
	private boolean mNewHttpClient = true;

	private OkHttpStack mOkHttpStack;
	private static final String VOLLEY_NAME = "volley";
	/**
	 * 100 * 1024 * 1024 = 104857600 bytes, passed as the disk cache limit to
	 * Volley.newRequestQueue in both branches.
	 */
	private static final int mMaxDiskCacheBytes = 100 * 1024 * 1024;
	private static final int POOL_SIZE = 2;

	private VolleySingleton(Context context) {
		mContext = context;
		mRequestQueue = getRequestQueue();
	}

	/**
	 * Only the first caller's context is kept; later calls return the existing instance and ignore
	 * the context they pass.
	 */
	public static VolleySingleton getInstance(Context context) {
		synchronized (VolleySingleton.class) {
			if (instance == null) {
				instance = new VolleySingleton(context);
			}
			return instance;
		}
	}

	public RequestQueue getRequestQueue() {
		if (this.mRequestQueue != null) {
			return this.mRequestQueue;
		} else {
			if (mNewHttpClient == true) {
				mOkHttpStack = new OkHttpStack();
				this.mRequestQueue = Volley.newRequestQueue(mContext, mOkHttpStack, mMaxDiskCacheBytes);
			} else {
				this.mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext(), mMaxDiskCacheBytes);
			}
			return this.mRequestQueue;
		}
	}

	public <T> void addRequest(Request<T> request) {
		getRequestQueue().add(request);
	}
}
