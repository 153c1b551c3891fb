/*
 * Configures AbstractBaseRecyclerFragment for DemoEntity rows. It supplies the layout and
 * RecyclerView ids, a lazily created adapter and Volley loader, and the refresh view from the
 * layout as the Refresher. One Api object returning DemoRD serves both the first load and
 * load-more. Item clicks show a toast with the position, and shouldCache returns false.
 */
package com.tornerio.android.demo.recyclerfragment;

import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.vondear.rxtools.view.RxToast;
import com.tornerio.android.R;
import com.tornerio.android.demo.entitys.DemoEntity;
import com.tornerio.android.demo.entitys.returndata.DemoRD;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.api.Api;
import com.tornerio.android.network.volley.GsonVolleyLoader;
import com.tornerio.android.ui.fragment.AbstractBaseRecyclerFragment;
import com.tornerio.android.ui.refresher.Refresher;

public class RecyclerFragmentDemo
		extends AbstractBaseRecyclerFragment<DemoEntity, DemoRD, RecyclerFragmentDemoAdapter.MyViewHolder, RecyclerFragmentDemoAdapter, RefreshLayout> {


	/**
	 * Created on the first getAdapter call and reused, so repeated calls return the same adapter.
	 */
	RecyclerFragmentDemoAdapter adapter;


	@Override
	protected boolean shouldCache() {
		return false;
	}


	@Override
	protected RecyclerFragmentDemoAdapter getAdapter() {
		if (adapter == null) {
			adapter = new RecyclerFragmentDemoAdapter(getContext());
		}
		return adapter;
	}

	GsonVolleyLoader gsonVolleyLoader;

	@Override
	public Loader getLoader() {
		if (gsonVolleyLoader == null) {
			// Fetched once from GsonVolleyLoader.getInstance and kept for later calls.
			gsonVolleyLoader = GsonVolleyLoader.getInstance(getContext());
		}
		return gsonVolleyLoader;
	}

	@Override
	public Refresher getRefresher() {
		// The layout's refresh view must be a SmartRefreshLayoutRefresherImpl, or this cast
		// throws.
		return (SmartRefreshLayoutRefresherImpl) findViewById(R.id._ytf_demo_srl_recyclerfragment_refreshlayout);
	}

	@Override
	protected void initView(View rootView) {
		ImageView imageView = (ImageView) findViewById(R.id._ytf_demo_img_recyclerfragment_header);
	}

	@Override
	protected int getRecycleViewId() {
		return R.id._ytf_demo_rv_recyclerfragment_recyclerview;
	}

	@Override
	public int getLayoutId() {
		return R.layout._ytf_demo_fragment_recyclerfragment;
	}

	@Override
	protected void onItemClick(View view, int position) {
		RxToast.error("click position : " + position);
	}


	Api api;

	{
		// Built once per instance in an initializer, so getRequestApi and getLoadMoreApi return
		// the same object.
		api = Api.Builder.newBuilder().setUrl("https://www.baidu.com").setReturnType(DemoRD.class).build();
	}

	@Override
	protected Api getRequestApi() {

		return api;
	}

	@Override
	protected Api getLoadMoreApi() {
		return api;
	}
}
