/*
 * Lists the shows of one followed organization, whose id arrives as the orgid intent extra, in
 * pages of 20 with pull-to-refresh. onResume and a pull down reset page to 1, clear beans and
 * fetch. A pull up increments page and fetches the next page, which the callback appends to beans.
 * After each response the callback binds a new ShowAdapter over all of beans and turns pull-up off
 * once the list holds fewer than page * 20 items. Tapping a row opens CultureDetailActivity with
 * that show's id.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.ShowAdapter;
import com.talnemex.showapp.client.bean.ShowBean;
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

/**
 * 我的关注
 */
public class MyGuanzhuListActivity extends Activity{
	private Button mBack;
	private TextView mHint;
	private ExpandListView mListView;
	private PullToRefreshScrollView mRefreshScrollView;// 下拉刷新ScrollView
	private ShowAdapter adapter;
	/**
	 * Holds every page loaded since the last reset; row positions index straight into it.
	 */
	private List<ShowBean> beans = new ArrayList<ShowBean>();
	
	/**
	 * 1-based number of the most recent page requested, shared by onResume, both refresh handlers
	 * and the end-of-list test in the callback.
	 */
	private int page = 1;
	private String orgid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			// Stays null when the intent carries no orgid extra; the value is passed on unchanged
			// as the orgid parameter.
			orgid = intent.getStringExtra("orgid");
		}
		this.setContentView(R.layout.my_guanzhu_layout);
		initUI();
		initRefreshView();
		ShowApp.getInstance().addActivity(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	MobclickAgent.onResume(this);
    	if(LecoUtils.isNetworkAvailable(getBaseContext())){
    		// Every resume resets to page 1 with an empty list, so returning from the detail
    		// screen reloads only the first 20 shows.
    		page = 1;
    		beans.clear();
    		getGuanzhuDetail(page,20,orgid);
    	}else{
    		Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
    	}
	}
	
	private void initUI(){
		mBack = (Button) findViewById(R.id.back);
		mHint = (TextView) findViewById(R.id.hint);
		mListView = (ExpandListView) findViewById(R.id.list);
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseContext(), CultureDetailActivity.class);
				intent.putExtra("id", beans.get(position).getId());
				MyGuanzhuListActivity.this.startActivity(intent);
			}
		});
		mHint.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initRefreshView(){
		// 设置可以上拉
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// Blocks scrolling while a request is running.
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
			
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(LecoUtils.isNetworkAvailable(getBaseContext())){
					page = 1;
					beans.clear();
					getGuanzhuDetail(page,20,orgid);
				}else{
					// No request is made here, so the refresh indicator has to be ended now or it
					// would keep spinning.
					mRefreshScrollView.onRefreshComplete();// 设置更新完成
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}

			// 上拉更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(LecoUtils.isNetworkAvailable(getBaseContext())){
					// Incremented before the request and the list is not cleared, so the next page
					// is appended to what is shown.
					page ++;
					getGuanzhuDetail(page,20,orgid);
				}else{
					mRefreshScrollView.onRefreshComplete();// 设置更新完成
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
     	});
	}

	/*
	 * 获取关注详情
	 */
	private void getGuanzhuDetail(int page,int per_page,String orgid){
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext()) ;
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("page", page);
		// Callers always pass 20, matching the 20 used in the end-of-list test in the callback.
		httpParms.add("per_page", per_page);
		httpParms.add("orgid", orgid);
		MLog.e("获取关注详情url:" + UrlConstant.SERVER_URL + "v1/apply/search");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/apply/search", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				// Ended first so the indicator stops for any response, even one that fails to
				// parse.
				mRefreshScrollView.onRefreshComplete();// 设置更新完成
				mHint.setVisibility(View.GONE);
				MLog.e("获取关注详情result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if(code == 0){
						JSONArray shows = jsonObject.getJSONArray("shows");
						for(int i = 0;i < shows.length();i++){
							JSONObject object = shows.getJSONObject(i);
							String id = object.getString("id");
							String itemname = object.getString("itemname");
							String itemoid = object.getString("itemoid");
							String itemimg = object.getString("itemimg");
							String praisenums = object.getString("praisenums");
							String showtime = object.getString("showtime");
							String venuecity = object.getString("venuecity");
							String venuecounty = object.getString("venuecounty");
							String venueprovince = object.getString("venueprovince");
							String venuespecific = object.getString("venuespecific");
							String venuestreet = object.getString("venuestreet");
							ShowBean bean = new ShowBean();
							bean.setId(id);
							bean.setItemname(itemname);
							bean.setItemoid(itemoid);
							bean.setItemimg(itemimg);
							// praisenums arrives as a string and is parsed to an int; a
							// non-numeric value raises NumberFormatException, which the
							// JSONException handler does not catch.
							bean.setPraisenums(Integer.parseInt(praisenums));
							bean.setShowtime(showtime);
							bean.setVenuecity(venuecity);
							bean.setVenuecounty(venuecounty);
							bean.setVenueprovince(venueprovince);
							bean.setVenuespecific(venuespecific);
							bean.setVenuestreet(venuestreet);
							beans.add(bean);
						}
						
						// Example: on page 2, a full first page plus 13 new items gives 33 < 40,
						// so pull-up is switched off; 40 items keeps BOTH, and the next pull-up
						// then returns an empty page that switches it off.
						if(beans.size() < page * 20){// 如果下页数量小余界面显示数量
		        			mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		        		}else{
		        			mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		        		}
						
						// Rebuilt over the whole of beans on each page, not only the new items.
						adapter = new ShowAdapter(getBaseContext(), beans);
						mListView.setAdapter(adapter);
					}else{
						// For a nonzero code the message is shown, beans is unchanged, and page
						// keeps any value already incremented by a pull-up.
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
