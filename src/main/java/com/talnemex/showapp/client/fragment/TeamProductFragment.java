/*
 * Shows the "prolist" List of ShowBean from its arguments in a custom expandable list, with rows
 * as ProExpandableAdapter builds them. getInstance attaches the Bundle; onCreateView inflates the
 * layout, binds the list in initUI and then sets the adapter in initData. The order matters
 * because initData uses the view that initUI found.
 */
package com.talnemex.showapp.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.adapter.ProExpandableAdapter;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.view.CustomExpandableListView;

import java.util.List;

public class TeamProductFragment extends Fragment {
    private CustomExpandableListView mExpandableListView;
    private View mView;
    private ProExpandableAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.team_product_layout, null);

        initUI();
        initData();
        return mView;
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mExpandableListView = (CustomExpandableListView) mView.findViewById(R.id.elist);
    }

    /**
     * Use this factory rather than the constructor: initData reads getArguments() and has no
     * fallback when no Bundle was set.
     */
    public static TeamProductFragment getInstance(Bundle bundle) {
        TeamProductFragment fragment = new TeamProductFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Bundle bundle = getArguments();
        // Uses the same "prolist" key as PersonalProductFragment, so one Bundle can feed either
        // fragment.
        List<ShowBean> list = (List<ShowBean>) bundle.getSerializable("prolist");
        adapter = new ProExpandableAdapter(getActivity(), list);
        mExpandableListView.setAdapter(adapter);

    }
}
