/*
 * Lists the items the current user has praised, fetched from the v1/users/praise endpoint for
 * UserBean.userBean's uid. Each fetch runs on every resume or pull-down refresh when the network
 * is available. It clears the beans list, parses the reply's praiselist into Dianzan objects and
 * sets a new DianzanAdapter over the list. The hint view shows while the first reply is pending,
 * every reply hides it, and it reappears with a no-data text when the list comes back empty.
 * Tapping a row opens CultureDetailActivity with that item's id.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.DianzanAdapter;
import com.talnemex.showapp.client.bean.Dianzan;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDianzanActivity extends Activity{
	private Button mBack;
	private ListView mListView;
	private TextView mHint;
	private TextView mTitle;
	private PullToRefreshScrollView mRefreshScrollView;

	private DianzanAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared before each fetch and filled by
	 * onComplete.
	 */
	private List<Dianzan> beans = new ArrayList<Dianzan>();
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_guanzhu_layout);
		initUI();
		initRefreshView();
		ShowApp.getInstance().addActivity(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads each time the screen returns to the foreground; without network the current list
		// stays and a toast is shown.
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			beans.clear();
			my_dianzan(UserBean.userBean.getUid());
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void initUI() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("我喜欢");
		
		mBack = (Button) findViewById(R.id.back);
		mHint = (TextView) findViewById(R.id.hint);
		mListView = (ListView) findViewById(R.id.list);
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_view);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes beans directly, the same list the adapter was built over; a
				// row with an empty id does nothing.
				if (!TextUtils.isEmpty(beans.get(position).getId())) {
					Intent intent = new Intent(getBaseContext(), CultureDetailActivity.class);
					intent.putExtra("id", beans.get(position).getId());
					startActivity(intent);
				}
			}
		});

		// Stays visible until the first reply arrives, and onComplete hides it.
		mHint.setVisibility(View.VISIBLE);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initRefreshView() {

		// Only pull-down is enabled, which is why onPullUpToRefresh is empty; scrolling is blocked
		// while a refresh runs.
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					beans.clear();
					my_dianzan(UserBean.userBean.getUid());
				} else {
					// Without network no reply will arrive to close the refresh indicator, so it
					// is closed here.
					mRefreshScrollView.onRefreshComplete();
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	//获取点赞列表
	private void my_dianzan(String id){
		// POSTs an empty parameter set with the user id in the path; the reply is parsed in
		// onComplete.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取我的点赞url:" + UrlConstant.SERVER_URL + "v1/users/praise/" + id);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/praise/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						// Ends the refresh indicator and hides the loading hint before parsing, so
						// both happen even if parsing fails.
						mRefreshScrollView.onRefreshComplete();
						mHint.setVisibility(View.GONE);
						MLog.e("获取我的点赞result:" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// Each entry must carry all fifteen string fields. A missing key,
								// or a missing praiselist, throws and ends the loop, so entries
								// parsed before it stay in beans but no adapter is set.
								JSONArray praiselist = jsonObject.getJSONArray("praiselist");
								for(int i=0;i<praiselist.length();i++){
									JSONObject object = praiselist.getJSONObject(i);
									String id = object.getString("id");//活动id
									String itemname = object.getString("itemname");//项目名称
									String itemimg = object.getString("itemimg");//项目图片
									String itemoid = object.getString("itemoid");//项目主表id
									String showtime = object.getString("showtime");//演出时间
									String venuecity = object.getString("venuecity");
									String venuecounty = object.getString("venuecounty");
									String venuelatitude = object.getString("venuelatitude");
									String venuelongitude = object.getString("venuelongitude");
									String venueprovince = object.getString("venueprovince");
									String venuespecific = object.getString("venuespecific");//演出场所具体地址
									String venuestreet = object.getString("venuestreet");
									String applyunit = object.getString("applyunit");//承办单位
									String applyunitid = object.getString("applyunitid");//承办单位id
									String praisenums = object.getString("praisenums");//热度
									
									Dianzan bean = new Dianzan();
									bean.setId(id);
									bean.setItemname(itemname);
									bean.setItemimg(itemimg);
									bean.setItemoid(itemoid);
									bean.setShowtime(showtime);
									bean.setVenuecity(venuecity);
									bean.setVenuecounty(venuecounty);
									bean.setVenuelatitude(venuelatitude);
									bean.setVenuelongitude(venuelongitude);
									bean.setVenueprovince(venueprovince);
									bean.setVenuespecific(venuespecific);
									bean.setVenuestreet(venuestreet);
									bean.setApplyunit(applyunit);
									bean.setApplyunitid(applyunitid);
									bean.setPraisenums(praisenums);
									beans.add(bean);
								}
								// Checked after the loop: a praiselist of length 0 leaves beans
								// empty and shows the no-data hint, and the empty adapter is still
								// set below.
								if (beans.size() <= 0) {
									mHint.setText("无数据");
									mHint.setVisibility(View.VISIBLE);
								}
								// Each reply builds a new adapter over the same beans list instead
								// of notifying the old one.
								adapter = new DianzanAdapter(getBaseContext(), beans);
								mListView.setAdapter(adapter);
							} else {
								// A nonzero code shows the server's msg and sets no adapter.
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), msg+"", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
