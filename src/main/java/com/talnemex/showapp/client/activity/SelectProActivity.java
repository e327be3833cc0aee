/*
 * Runs a paged product search for the current user and shows the results in a pull-to-refresh
 * list. The search button and a pull-down both restart at page 1 with an emptied list. A pull-up
 * asks for the next page and keeps what is already shown. Each response appends its items to mList
 * and rebuilds the adapter over the whole list. It then sets the refresh mode so pull-up is
 * offered only while the last page came back full. Pages are always requested 20 at a time.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.SelectProAdapter;
import com.talnemex.showapp.client.bean.ProBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.ExpandListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProActivity extends Activity implements View.OnClickListener{
	/**
	 * Public and static, so it outlives this activity and is shared by every instance; each
	 * onCreate overwrites it with the latest intent's extra.
	 */
	public static String applyid = "";
	private Button mBack;
	private Button mSearch;
	private EditText mProname;
	private EditText mServe;
	private Button mCancel;
	private ExpandListView mListView;
	private PullToRefreshScrollView mRefreshScrollView;
	/**
	 * Accumulates every page loaded so far; only a new search or a pull-down clears it.
	 */
	private List<ProBean> mList = new ArrayList<ProBean>();
	private SelectProAdapter adapter;
	/**
	 * 1-based number of the last page requested; onComplete also uses it to decide whether more
	 * pages may exist.
	 */
	private int PAGE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, so applyid can end up null
			// rather than empty.
			applyid = intent.getStringExtra("applyid");
		}else {
			applyid = "";
		}
		setContentView(R.layout.select_product_layout);
		initUI();
		initRefreshView();
		ShowApp.getInstance().addActivity(this);		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initUI() {
		mBack = (Button) findViewById(R.id.back);
		mProname = (EditText) findViewById(R.id.pro_name);
		mServe = (EditText) findViewById(R.id.serve);
		mSearch = (Button) findViewById(R.id.search);
		mCancel = (Button) findViewById(R.id.cancel);
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_view);
		mListView = (ExpandListView) findViewById(R.id.list);
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				PAGE = 1;
				mList.clear();
				// Clearing before the request makes the response replace the list instead of
				// appending to it; UserBean.userBean must already be set or getUid throws.
				change_pro(mProname.getText().toString(), UserBean.userBean.getUid(), mServe.getText().toString(), PAGE, 20);
			}else {
				Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initRefreshView() {
		// Starts with both pull directions enabled; each successful response may narrow this to
		// pull-down only.
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					PAGE = 1;
					mList.clear();
					change_pro(mProname.getText().toString(), UserBean.userBean.getUid(), mServe.getText().toString(), PAGE, 20);
				} else {
					// No request is sent on this path, so the refresh header has to be dismissed
					// here or it would keep spinning.
					mRefreshScrollView.onRefreshComplete();
					Toast.makeText(getBaseContext(), "网络不可用",
							Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					// PAGE is advanced before the request and mList is kept, so the next page's
					// items are appended after the existing ones.
					PAGE++;
					change_pro(mProname.getText().toString(), UserBean.userBean.getUid(), mServe.getText().toString(), PAGE, 20);
				} else {
					mRefreshScrollView.onRefreshComplete();
					Toast.makeText(getBaseContext(), "网络不可用",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	/**
	 * 获取更换预约活动产品
	 * 
	 * @param itemname
	 */
	private void change_pro(String itemname, String userid, String volname, int page, int per_page) {
		// Posts the search fields plus paging values as form parameters; the callback parses the
		// "items" array into ProBean rows.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("itemname", itemname);
		httpParms.add("userid", userid);
		httpParms.add("volname", volname);
		httpParms.add("page", page);
		httpParms.add("per_page", per_page);

		MLog.e("获取更换预约活动产品url:" + UrlConstant.SERVER_URL
				+ "v1/apply/changeitemlist");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL
				+ "v1/apply/changeitemlist", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(final String result) {
						// Called before parsing, so the spinner stops whatever the outcome,
						// including a non-zero code or malformed JSON.
						mRefreshScrollView.onRefreshComplete();
						MLog.e("获取更换预约活动产品result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// A non-zero code is ignored silently and the list on screen stays as
							// it was.
							if (code == 0) {
								JSONArray array = jsonObject.getJSONArray("items");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String itemoid = object.getString("itemoid");
									String volname = object.getString("volname");
									String itemname = object.getString("itemname");
									
									ProBean bean = new ProBean();
									bean.setItemoid(itemoid);
									bean.setItemname(itemname);
									bean.setVolname(volname);
									mList.add(bean);
								}
								// A short total means the last page was partial. For example, with
								// PAGE 2 and 33 items, 33 < 40, so pull-up is turned off; with 40
								// items, both directions stay on.
								if (mList.size() < PAGE*20) {
									mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								}else {
									mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								// A fresh adapter over the full accumulated list is set each time
								// instead of notifying the old one.
								adapter =new SelectProAdapter(SelectProActivity.this, mList);
								mListView.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}
}
