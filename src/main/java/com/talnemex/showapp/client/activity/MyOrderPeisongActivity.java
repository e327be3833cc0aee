/*
 * Shows the current user's delivery appointments, with one tab per appointment category. The
 * activity fetches per-category counts from the server, rebuilds the RadioGroup with a button for
 * each category, and puts a fragment for the chosen category into the content area. Checking a tab
 * replaces that fragment with one built from a bundle whose "status" is the checked id. Id 9 gets
 * the all-orders fragment; any other id gets the per-category fragment. The fields ch and bundle_m
 * remember the last tab, so that onResume can refresh the counts and restore that same tab.
 */
package com.talnemex.showapp.client.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.fragment.OrderPeisongAllFragment;
import com.talnemex.showapp.client.fragment.OrderPeisongFragment;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderPeisongActivity extends FragmentActivity {

	private Button mBack;
	private RadioGroup mGroup;
	/**
	 * Holds the bundle of the last selected tab. It stays null until a tab is checked or a mode-0
	 * reply is handled, and onResume uses that null to skip its refresh.
	 */
	private Bundle bundle_m;
	/**
	 * Holds the id of the last checked tab, which is also the server's category id for that tab.
	 */
	private int ch;
	
	private Fragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_peisong_layout);
		initUI();
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			// Mode 0 rebuilds the tabs and then selects the first category the server returns.
			applycount(UserBean.userBean.getUid(), 0);
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
		ShowApp.getInstance().addActivity(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(bundle_m!=null){
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				// Mode 1 rebuilds the tabs with fresh counts but keeps the category saved in ch.
				applycount(UserBean.userBean.getUid(), 1);
			} else {
				Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
			}
		}	
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initUI() {
		mBack = (Button) findViewById(R.id.back);
		mGroup = (RadioGroup) findViewById(R.id.group_order);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderPeisongActivity.this.finish();
			}
		});

		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Bundle bundle = new Bundle();
				// Each button's id was set to its category id, so "status" carries that id as
				// text. For example, checking category 3 puts the string "3" in the bundle.
				bundle.putString("status", checkedId+"");
				bundle_m=bundle;
				ch=checkedId;
				if(checkedId==9){
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content, OrderPeisongAllFragment.getInstance(bundle)).commit();
				}else{
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content, OrderPeisongFragment.getInstance(bundle)).commit();
				}
				
			}
		});

	}

	private void switchContent(Fragment from, Fragment to) {
		if (mFragment != to) {
			mFragment = to;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!to.isAdded()) {
			transaction.hide(from).add(R.id.content, to).commit();
		} else {
			transaction.hide(from).show(to).commit();
		}
	}
	
	/**
	 * Shows a spinner, then posts to applycount/<id>. A reply with code 0 rebuilds the tabs and
	 * the fragment. Any other code only toasts the server's msg. A JSONException is just printed,
	 * which leaves whatever buttons were already added.
	 */
	private void applycount(String id,final int mode) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取我的预约配送总数url:" + UrlConstant.SERVER_URL
				+ "v1/apply/applycount/" + id);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/apply/applycount/"
				+ id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				// The dialog is dismissed before parsing starts, so it closes even when the reply
				// cannot be parsed.
				dialog.dismiss();
				MLog.e("获取我的预约配送总数result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// Clearing the group first keeps repeated calls, such as each onResume,
						// from stacking duplicate tabs.
						mGroup.removeAllViews();
						JSONArray res = jsonObject.getJSONArray("result");
						int count;// 数量
						int ord;// 排序
						int typdid;// 预约分类ID
						String typename;// 预约分类名称
						int total = 0;
						// An empty result array leaves the group empty and does not touch the
						// current fragment.
						if (res.length() > 0) {
							for (int i = 0; i < res.length(); i++) {
								JSONObject object = res.getJSONObject(i);
								count = object.getInt("count");
								ord=object.getInt("ord");
								typdid=object.getInt("typdid");
								typename=object.getString("typename");
								// Sums the counts over all categories. For example, counts of 2, 0
								// and 5 give 7.
								total +=count;
								RadioButton radioButton = (RadioButton) LayoutInflater
										.from(getBaseContext()).inflate(
												R.layout.radiobtn, null);
								radioButton.setId(typdid);
								radioButton.setChecked(mode == 1 && typdid == ch);
								// Zero counts show the bare name, while a count of 3 shows as
								// "name(3)".
								if(count==0){
									radioButton.setText(typename);
								}else{
									radioButton.setText(typename + "(" + count
											+ ")");
								}
								mGroup.addView(radioButton);
							}
							if (mode == 0) {

								int firstTypeId = res.getJSONObject(0)
										.getInt("typdid");
								// check() also fires the change listener, which itself sets ch and
								// bundle_m and replaces the fragment; category 9 keeps the all-orders
								// fragment here too.
								mGroup.check(firstTypeId);
								ch=firstTypeId;
								MLog.e("000 ch = "+ch);
								Bundle bundle = new Bundle();
								bundle.putString("status", firstTypeId
										+ "");
								bundle_m = bundle;
								getSupportFragmentManager()
										.beginTransaction()
										.replace(
												R.id.content,
												firstTypeId == 9 ? OrderPeisongAllFragment.getInstance(bundle)
														: OrderPeisongFragment
														.getInstance(bundle))
										.commit();

							} else {
								MLog.e("ch = "+ch);
								// Mode 1 keeps the category saved in ch: its rebuilt button is added
								// checked, since check() ignores the id the group already holds.
								mGroup.check(ch); 
								if(ch==9){
									getSupportFragmentManager().beginTransaction()
											.replace(R.id.content, OrderPeisongAllFragment.getInstance(bundle_m)).commit();
								}else{
									getSupportFragmentManager().beginTransaction()
											.replace(R.id.content, OrderPeisongFragment.getInstance(bundle_m)).commit();
								}
								
							}

						}
					} else {
						// The tabs are only cleared inside the code-0 branch, so on this path the
						// old tabs and fragment stay in place.
						String msg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), msg + "",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
