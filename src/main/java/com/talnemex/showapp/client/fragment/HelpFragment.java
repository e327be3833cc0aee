/*
 * Shows a help list fetched from the server. When the view is created, the fragment binds its
 * widgets, then requests the base entries for code type "101". When the response arrives, each
 * JSON entry becomes a name/value bean and the list goes to an adapter on the list view. The
 * request is asynchronous, so onCreateView returns before the list is filled.
 */
package com.talnemex.showapp.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.ShowBaseAdapter;
import com.talnemex.showapp.client.bean.BaseBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.ExpandListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept so initUI can look up child views in it and the response callback can later fill the
     * list it contains.
     */
    private View mView;
    private ExpandListView mlistView;
    private RelativeLayout line, chuanzhen;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.help_fm_layout, null);

        // initUI runs before the request so that mlistView is assigned by the time the callback
        // sets its adapter.
        initUI();
        getbase("101");
        return mView;
    }

    private void initUI() {
        mView.findViewById(R.id.back).setVisibility(View.GONE);
        mlistView = (ExpandListView) mView.findViewById(R.id.list);
        line = (RelativeLayout) mView.findViewById(R.id.line);
        chuanzhen = (RelativeLayout) mView.findViewById(R.id.chuanzhen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 得到帮助列表
     */
    private void getbase(String codetype) {
        AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
        final HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
        MLog.e("帮助列表url:" + UrlConstant.SERVER_URL + "v1/base/" + codetype);
        // For code type "101" the URL is SERVER_URL followed by "v1/base/101"; httpParms stays
        // empty, so no extra parameters are added.
        mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/base/" + codetype,
                httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
                    @Override
                    public void onComplete(String result) {
                        MLog.e("帮助列表result:" + result);
                        JSONArray baselist = null;
                        try {
                            JSONObject mJsonObject = new JSONObject(result);
                            // The response must be an object holding a "baselist" array; otherwise
                            // a JSONException skips straight to the catch and no adapter is set.
                            baselist = mJsonObject.getJSONArray("baselist");
                            List<BaseBean> beans = new ArrayList<BaseBean>();
                            // Each entry needs both "codename" and "codevalue"; one missing key
                            // throws and discards the whole list, while an empty array yields an
                            // adapter with no rows.
                            for (int i = 0; i < baselist.length(); i++) {
                                JSONObject object = baselist.getJSONObject(i);
                                String name = object.getString("codename");
                                String value = object.getString("codevalue");
                                BaseBean bean = new BaseBean();
                                bean.setName(name);
                                bean.setValue(value);
                                beans.add(bean);
                            }
                            // A new adapter is built on every response, replacing any earlier one.
                            ShowBaseAdapter adapter = new ShowBaseAdapter(
                                    getActivity(), beans);
                            mlistView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
