/*
 * Shows a grid of members that the caller passes in the argument Bundle as a serialized List of
 * MemberBean under "member". onCreateView inflates the layout and finds the GridView, and initData
 * then attaches a MemberAdapter built over that list.
 */
package com.talnemex.showapp.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.adapter.MemberAdapter;
import com.talnemex.showapp.client.bean.MemberBean;

import java.util.List;

public class MemberFragment extends Fragment{

	private View mView;
	private GridView gridView;

	public static final int GET_SUCCESS = 123;
	public static final int GET_FAILTURE = 124;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.member_item, null);
		gridView = (GridView) mView.findViewById(R.id.members);
		// gridView must be assigned before initData runs, since initData sets the adapter on it.
		initData();
		return mView;
	}
	
	public static MemberFragment getInstance(Bundle arg){
		MemberFragment fragment = new MemberFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	private void initData() {
		Bundle bundle = getArguments();
		// The generic cast is unchecked. The caller must store a List of MemberBean under
		// "member": a value that is not a List fails here, while wrong element types only fail
		// when the adapter reads them.
		List<MemberBean> members = (List<MemberBean>) bundle.getSerializable("member");
		MemberAdapter adapter = new MemberAdapter(getActivity(), members);
		gridView.setAdapter(adapter);
	}

}
