/*
 * Lists ProBean rows with the item name and provider name, and lets the user pick one for the
 * application whose id is held in SelectProActivity.applyid. The select button asks the server
 * through valapplyitem whether the item can be added. If the server accepts it, the chosen bean is
 * handed back to the hosting activity as its result and that activity finishes; otherwise the
 * server's message is shown.
 */
package com.talnemex.showapp.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.SelectProActivity;
import com.talnemex.showapp.client.bean.ProBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectProAdapter extends BaseAdapter {
	private Activity mContext;
	private List<ProBean> mList;

	public SelectProAdapter(Activity context, List<ProBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_pro_item, null);
		}
		TextView pro_name = (TextView) convertView.findViewById(R.id.pro_name);
		TextView serve = (TextView) convertView.findViewById(R.id.serve);
		// The listener is replaced on every bind, so it always refers to the current position.
		Button select = (Button) convertView.findViewById(R.id.select);

		pro_name.setText(mList.get(position).getItemname());
		serve.setText(mList.get(position).getVolname());
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LecoUtils.isNetworkAvailable(mContext)) {
					MLog.e("SelectProActivity.applyid = " + SelectProActivity.applyid);
					// applyid is read from a static field of SelectProActivity, so that screen
					// must set it before this button is tapped. The value of getItemoid is sent as
					// the item id.
					valapplyitem(SelectProActivity.applyid, mList.get(position)
							.getItemoid(), UserBean.userBean.getUid(),
							position);
				} else {
					Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	/**
	 * Sends applyid, itemid and userid as a GET request. pn indexes mList when the response
	 * arrives.
	 */
	private void valapplyitem(String applyid ,String itemid, String userid, final int pn) {
		AsyncHttpTask mTask = new AsyncHttpTask(mContext);
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("applyid", applyid);
		httpParms.add("itemid", itemid);
		httpParms.add("userid", userid);
		
		MLog.e("applyid="+applyid+"&itemid="+itemid+"&userid="+userid);
		MLog.e("验证节目是否可以被预约url:" + UrlConstant.SERVER_URL
				+ "v1/apply/valapplyitem");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/apply/valapplyitem",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("验证节目是否可以被预约result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// Only code 0 accepts the choice; ProductAdapter also accepts -2 for
							// the same endpoint.
							if (code == 0) {
								Intent intent = new Intent() ;
								// The bean comes back as the extra "pro" with RESULT_OK. The cast
								// only succeeds if ProBean is Serializable.
								intent.putExtra("pro", (Serializable) mList.get(pn));
								mContext.setResult(Activity.RESULT_OK,intent);
								mContext.finish();
								 
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(mContext, "" + msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
