/*
 * Shows a product list, passed in through the fragment arguments, inside a pull-to-refresh scroll
 * view. Callers create it with getInstance and a Bundle whose "prolist" entry is a serializable
 * List of ShowBean. onCreateView binds views, builds the adapter from that list, then wires the
 * refresh listener, in that order because each step uses what the one before set up. No network
 * request is made; the list shown is only what was passed in.
 */
package com.talnemex.showapp.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.adapter.ProductAdapter;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.view.ExpandListView;

import java.util.List;

public class PersonalProductFragment extends Fragment {
	private View mView;
	private ExpandListView mListView;
	private ProductAdapter adapter;
	private PullToRefreshScrollView	mRefreshScrollView;

	/**
	 * Arguments set here, before the fragment is attached, are kept by the framework when it
	 * recreates the fragment.
	 */
	public static PersonalProductFragment getInstance(Bundle bundle) {
		PersonalProductFragment fragment = new PersonalProductFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.product_fm_layout, null);
		initUI();
		initData();
		initRefreshView();
		return mView;
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {

		mListView = (ExpandListView) mView.findViewById(R.id.list);
		mRefreshScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.refresh_view);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Bundle bundle = getArguments();
		// Requires arguments with a "prolist" entry; the adapter receives the deserialized list as
		// is, with no copy or filtering here.
		List<ShowBean> list = (List<ShowBean>) bundle.getSerializable("prolist");
		adapter = new ProductAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
	}
	/**
	 * Enables pulling both ways and blocks scrolling during a refresh. A pull redraws the list and
	 * ends the refresh.
	 */
	private void initRefreshView() {
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH); // 允许上拉 下拉
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				adapter.notifyDataSetChanged();
				mRefreshScrollView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mRefreshScrollView.onRefreshComplete();
			}
		});
	}

}
