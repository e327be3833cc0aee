/*
 * Shows a list passed in by the caller: getInstance stores the Bundle, and onCreateView binds the
 * ListView, then builds a QingdanAdapter from the serializable List of ShowList under the
 * "qingdan" key. initUI must run before initData, which sets the adapter on the view initUI found.
 */
package com.talnemex.showapp.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.adapter.QingdanAdapter;
import com.talnemex.showapp.client.bean.ShowList;

import java.util.List;

public class QingdanFragment extends Fragment {
	private View mView;
	private ListView mListView;
	private QingdanAdapter adapter;

	public static QingdanFragment getInstance(Bundle bundle) {
		QingdanFragment fragment = new QingdanFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.qingdan_list, null);

		initUI();
		initData();
		return mView;
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		mListView = (ListView) mView.findViewById(R.id.list);
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		Bundle bundle = getArguments();
		// The list goes to the adapter as received; nothing here fetches or changes it.
		List<ShowList> list = (List<ShowList>) bundle.getSerializable("qingdan");
		adapter = new QingdanAdapter(getActivity(), list);
		mListView.setAdapter(adapter);

	}

}
