/*
 * Shows a pageable list of volunteers and teams from the server, filtered by area, service type
 * and sort order, and opens a detail screen when an entry is tapped. Each filter change, pull-down
 * or spinner choice resets page to 1, clears volunteer_Teams and calls getServeProList, while
 * pull-up asks for the next page and appends to it. The type filter needs the type list first, so
 * get_pro_type builds it, caches it in UserBean.proType and then loads page 1. A connectivity
 * receiver, registered in onCreateView and removed in onDestroy, repeats that first load if the
 * network returns before any list has arrived.
 */
package com.talnemex.showapp.client.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.PersonalDetailActivity;
import com.talnemex.showapp.client.activity.ServeProSearchActivity;
import com.talnemex.showapp.client.activity.TeamDetailActivity;
import com.talnemex.showapp.client.adapter.ServeProAdapter;
import com.talnemex.showapp.client.adapter.ServeProTypeAdapter;
import com.talnemex.showapp.client.adapter.SortAdapter;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ProTypeBean;
import com.talnemex.showapp.client.bean.ServeProBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.bean.Volunteer_Team;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.PinyinComparator;
import com.talnemex.showapp.client.view.ExpandListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the area, type and search controls, all routed through onClick.
 */
public class WxkFragment extends Fragment implements OnClickListener {

	private View mView;
	private TextView mTitle;
	private TextView mHint;
	private LinearLayout mArea_item;
	private LinearLayout mType_item;
	private TextView mArea;
	private TextView mType;
	private TextView mTotal;
	private Spinner mSort;
	// 搜索
	private ImageView mSearch;

	/**
	 * Sits inside the pull-to-refresh scroll view, which is the part that handles both refresh
	 * gestures.
	 */
	private ExpandListView mListView;
	private PullToRefreshScrollView mRefreshScrollView;
	/**
	 * Created once in initUI and reused; each show call gives it a fresh content view.
	 */
	private PopupWindow popupType;
	private PopupWindow popupArea;
	/**
	 * Starts as an entry with an empty id, which is sent as an empty adminareaId and so means no
	 * area filter.
	 */
	private AreaBean areaBeanChoose;
	/**
	 * Null until the type list is ready, then defaults to the last entry of types, the "分类不限"
	 * entry with an empty id.
	 */
	private ProTypeBean typebean;
	/**
	 * Flat list in which parent types have an empty upid and child types carry their parent's id
	 * as upid; after assignment from UserBean.proType both names refer to the same list object.
	 */
	private List<ProTypeBean> types = new ArrayList<ProTypeBean>();
	private PinyinComparator pinyinComparator = new PinyinComparator();
	// 网络
	private NetworkInfo netInfo;
	private ConnectivityManager mConnectivityManager;
	// 排序方式 1:按服务次数排序; 2:按评分排序; 3:按点赞排序
	private int ord = 1;
	private ServeProAdapter adapter;

	/**
	 * Backs the list adapter and grows page by page; reset to empty whenever page goes back to 1.
	 */
	private List<Volunteer_Team> volunteer_Teams = new ArrayList<Volunteer_Team>();
	/**
	 * Label order must match the ord values, since ord is the index plus one.
	 */
	private String[] sort = { "按服务次数排序", "按评分排序", "按点赞排序" };
	/**
	 * One-based page number sent with each request; only pull-up raises it.
	 */
	private int page = 1;
	/**
	 * Set by the first list that loads; the network receiver then skips its reload.
	 */
	private boolean hasData = false;// 是否有数据

	/**
	 * Builds the view, loads page 1 when online (fetching the type list first if none is cached),
	 * and otherwise disables the filters until the receiver sees the network return.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = getActivity().getLayoutInflater().inflate(R.layout.serve_product_content_layout, null);
		initUI();
		if (LecoUtils.isNetworkAvailable(getActivity())) {
			// A cached type list skips the type request and goes straight to the first page.
			if (UserBean.proType.size() > 0) {
				types = UserBean.proType;
				// The last entry is the "no limit" type, matching the label set on the next line.
				typebean = types.get(types.size() - 1);
				mType.setText("分类不限");
				page = 1;
				volunteer_Teams.clear();
				// Page 1 with 20 rows; the empty strings mean no area, no type and no keyword.
				getServeProList(ord, page, 20, "", "", "");
			} else {
				get_pro_type();
			}
		} else {
			// These stay disabled until myNetReceiver re-enables them after connectivity comes
			// back.
			mArea_item.setEnabled(false);
			mType_item.setEnabled(false);
			mSort.setEnabled(false);
			mSearch.setEnabled(false);
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
			mHint.setText("网络不可用");
		}
		initRefreshView();
		// The receiver is registered on the hosting activity, so it must be unregistered there as
		// well, as onDestroy does.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(myNetReceiver, mFilter);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myNetReceiver);
	}

	/**
	 * Binds the views, sets the default area and sort choices, and wires the list and spinner
	 * listeners that trigger reloads.
	 */
	private void initUI() {
		popupType = new PopupWindow(getActivity());
		popupArea = new PopupWindow(getActivity());
		mTitle = (TextView) mView.findViewById(R.id.title);
		mHint = (TextView) mView.findViewById(R.id.hint);
		mArea_item = (LinearLayout) mView.findViewById(R.id.area_item);
		mType_item = (LinearLayout) mView.findViewById(R.id.type_item);
		mArea = (TextView) mView.findViewById(R.id.area);
		mType = (TextView) mView.findViewById(R.id.type);
		mTotal = (TextView) mView.findViewById(R.id.total);
		mSort = (Spinner) mView.findViewById(R.id.sort);
		mSearch = (ImageView) mView.findViewById(R.id.search);
		mListView = (ExpandListView) mView.findViewById(R.id.list);
		mRefreshScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.refresh_view);
		mTitle.setText("我想看-服务产品");
		// 区域默认不限
		Collections.sort(AreaBean.areas,pinyinComparator);
		areaBeanChoose = new AreaBean();
		areaBeanChoose.setId("");
		mArea.setText("区域不限");
		// 排序
		ArrayAdapter<String> adapter_sort = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, sort);
		mSort.setAdapter(adapter_sort);
		mHint.setVisibility(View.VISIBLE);
		
		mArea_item.setOnClickListener(this);
		mType_item.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes volunteer_Teams directly because the adapter is built over
				// that same list; a vtype of "1" opens the personal page, "2" the team page, and
				// any other value does nothing.
				if(volunteer_Teams.get(position).getVtype().equals("1")){
					Intent intent = new Intent(getActivity(), PersonalDetailActivity.class);
					intent.putExtra("id", volunteer_Teams.get(position).getId());
					intent.putExtra("type", "我想看");
					startActivity(intent);
				}
				if(volunteer_Teams.get(position).getVtype().equals("2")){
					Intent intent = new Intent(getActivity(), TeamDetailActivity.class);
					intent.putExtra("id", volunteer_Teams.get(position).getId());
					intent.putExtra("type", "我想看");
					startActivity(intent);
				}
			}
			
		});

		mSort.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					// Maps the chosen label to the server's sort code, then reloads from page 1
					// with the current area and type.
					ord = position + 1;
					mHint.setVisibility(View.VISIBLE);
					page = 1;
					volunteer_Teams.clear();
					// Picks which filters to send; a null filter is sent as an empty string.
					if(areaBeanChoose==null){
						getServeProList(ord, page, 20, "", typebean.getId()+"", "");
					}else if(typebean != null){
						getServeProList(ord, page, 20, areaBeanChoose.getId()+"", typebean.getId()+"", "");
					}else{
						getServeProList(ord, page, 20, areaBeanChoose.getId()+"","", "");
					}
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * Pull-down reloads page 1 and pull-up asks for the next page, both with the current ord, area
	 * and type.
	 */
	private void initRefreshView() {
		mRefreshScrollView.setMode(Mode.BOTH);
		// Blocks scrolling during a refresh so the list does not move while the response is
		// pending.
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					page = 1;
					volunteer_Teams.clear();
					if (areaBeanChoose!=null) {
						if(typebean!=null){
							getServeProList(ord, page, 20, areaBeanChoose.getId()+"", typebean.getId()+"", "");
						}else{
							getServeProList(ord, page, 20, areaBeanChoose.getId()+"","", "");
						}
					} else {
						if(typebean!=null){
							getServeProList(ord, page, 20, "", typebean.getId()+"", "");
						}else{
							getServeProList(ord, page, 20, "","", "");
						}
					}
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					// Page is raised before the request, and since it is no longer 1 the response
					// appends rows instead of replacing them; with no network the page stays
					// unchanged.
					page++;
					if (areaBeanChoose==null) {
						if(typebean!=null){
							getServeProList(ord, page, 20, "", typebean.getId()+"", "");
						}else{
							getServeProList(ord, page, 20, "","", "");
						}
					} else {
						if(typebean!=null){
							getServeProList(ord, page, 20, areaBeanChoose.getId()+"", typebean.getId()+"", "");
						}else{
							getServeProList(ord, page, 20, areaBeanChoose.getId()+"","", "");
						}
					}
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Shows the area list as a drop-down under the area label; a header row at the top stands for
	 * "no area limit".
	 */
	private void showAreaPoup() {
		// A background drawable lets the focusable popup close on an outside touch.
		popupArea.setBackgroundDrawable(new BitmapDrawable());
		popupArea.setWidth(LayoutParams.MATCH_PARENT);
		popupArea.setHeight(LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.serve_area_poup, null);
		popupArea.setContentView(view);
		popupArea.setFocusable(true);
		popupArea.showAsDropDown(mArea);
		Collections.sort(AreaBean.areas,pinyinComparator);
		ListView sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		SortAdapter sortAdapter = new SortAdapter(getActivity(), AreaBean.areas);
		View near = LayoutInflater.from(getActivity()).inflate(R.layout.buxian_layout, null);
		// 不限listview，要放在adapter之前
		sortListView.addHeaderView(near, null, true);
		sortListView.setAdapter(sortAdapter);

		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; otherwise subtract one, e.g. position 3 selects
				// AreaBean.areas.get(2).
				if (position==0) {
					areaBeanChoose = new AreaBean();
					areaBeanChoose.setId("");
					mArea.setText("区域不限");
				} else {
					areaBeanChoose = AreaBean.areas.get(position-1);
					mArea.setText(areaBeanChoose.getName());
				}
				if (popupArea.isShowing()) {
					popupArea.dismiss();
				}
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					mHint.setVisibility(View.VISIBLE);
					page = 1;
					volunteer_Teams.clear();
					if(areaBeanChoose==null){
						if(typebean==null){
							getServeProList(ord, page, 20, "", "", "");
						}else{
							getServeProList(ord, page, 20, "", typebean.getId()+"", "");
						}
					}else{
						if(typebean==null){
							getServeProList(ord, page, 20, areaBeanChoose.getId()+"","", "");
						}else{
							getServeProList(ord, page, 20, areaBeanChoose.getId()+"", typebean.getId()+"", "");
						}
					}
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Shows a two-column type picker: the left column lists parent types and the right lists the
	 * chosen parent followed by its children.
	 */
	private void showTypePoupwindow() {
		popupType.setBackgroundDrawable(new BitmapDrawable());
		popupType.setWidth(LayoutParams.MATCH_PARENT);
		popupType.setHeight(LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.serve_type_poup, null);
		popupType.setContentView(view);
		popupType.setFocusable(true);
		popupType.showAsDropDown(mType);
		final ListView glist = (ListView) view.findViewById(R.id.glist);
		final ListView clist = (ListView) view.findViewById(R.id.clist);

		// type_g holds the entries with an empty upid, the parents; type_c is refilled on each
		// parent click and shared with adapter2.
		final List<ProTypeBean> type_g = new ArrayList<ProTypeBean>();
		final List<ProTypeBean> type_c = new ArrayList<ProTypeBean>();
		for (int i = 0; i < types.size(); i++) {
			if (TextUtils.isEmpty(types.get(i).getUpid())) {
				type_g.add(types.get(i));
			}
		}
		final ServeProTypeAdapter adapter1 = new ServeProTypeAdapter(getActivity(), type_g);
		final ServeProTypeAdapter adapter2 = new ServeProTypeAdapter(getActivity(), type_c);
		glist.setAdapter(adapter1);
		clist.setAdapter(adapter2);
		
		glist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rebuilds the child column: first the parent itself, then every type whose upid
				// equals the parent's id, e.g. a parent with two children gives type_c three rows.
				type_c.clear();
				adapter1.changeSelected(position);
				//将父类加入到子类中
				type_c.add(type_g.get(position));
				for (int i = 0; i < types.size(); i++) {
					//点击不限的时候
					if(position==type_g.size()-1){
						type_c.clear();
					}else{
						//若所选父类的id与types中某项的upid相等，则加入子类
						if (type_g.get(position).getId().equals(types.get(i).getUpid())) {
							type_c.add(types.get(i));
						}
					}
				}
				// Setting the adapter again makes the right column redraw with the new type_c
				// contents.
				clist.setAdapter(adapter2);
				// One row or fewer means the parent has no children (or is the "no limit" entry),
				// so the parent is chosen at once and the list reloads; otherwise the user picks
				// from the child column.
				if(type_c.size()<=1){
					typebean = type_g.get(position);
					mType.setText(typebean.getTypename());
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getActivity())) {
						mHint.setVisibility(View.VISIBLE);
						page = 1;
						volunteer_Teams.clear();
						if(areaBeanChoose==null){
							getServeProList(ord, page, 20, "", typebean.getId()+"", "");
						}else{
							getServeProList(ord, page, 20, areaBeanChoose.getId()+"", typebean.getId()+"", "");
						}
					} else {
						Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Same rebuild as the click handler, for selection made by keyboard or trackball.
		glist.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				type_c.clear();
				adapter1.changeSelected(position);
				//将父类加入到子类中
				type_c.add(type_g.get(position));
				for (int i = 0; i < types.size(); i++) {
					//点击不限的时候
					if(position==type_g.size()-1){
						type_c.clear();
					}else{
						//若所选父类的id与types中某项的upid相等，则加入子类
						if (type_g.get(position).getId().equals(types.get(i).getUpid())) {
							type_c.add(types.get(i));
						}
					}
				}
				clist.setAdapter(adapter2);
				if(type_c.size()<=1){
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getActivity())) {
						mHint.setVisibility(View.VISIBLE);
						page = 1;
						volunteer_Teams.clear();
						if(areaBeanChoose==null){
							getServeProList(ord, page, 20, "", typebean.getId()+"", "");
						}else{
							getServeProList(ord, page, 20, areaBeanChoose.getId()+"", typebean.getId()+"", "");
						}
					} else {
						Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		clist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row 0 of type_c is the parent itself, so choosing it filters by the parent type.
				typebean = type_c.get(position);
				mType.setText(typebean.getTypename());
				if (popupType.isShowing()) {
					popupType.dismiss();
				}
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					mHint.setVisibility(View.VISIBLE);
					page = 1;
					volunteer_Teams.clear();
					if(areaBeanChoose==null){
						getServeProList(ord, page, 20, "", typebean.getId()+"", "");
					}else{
						getServeProList(ord, page, 20, areaBeanChoose.getId()+"", typebean.getId()+"", "");
					}
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Fetches every service type, builds types from the "res" array, appends the "no limit" entry,
	 * caches the list and then loads page 1.
	 */
	private void get_pro_type() {
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取产品类型url:" + UrlConstant.SERVER_URL + "v1/res/all");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/res/all", httpParms, new HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("获取产品类型result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// A non-zero code leaves types unchanged and shows nothing.
					if (code == 0) {
						// Since types may be the same object as UserBean.proType, this also
						// empties the cached list until it is refilled below.
						types.clear();
						JSONArray res = jsonObject.getJSONArray("res");
						for (int i = 0; i < res.length()-1; i++) {
							JSONObject object = res.getJSONObject(i);
							String id = object.getString("id");
							String ord = object.getString("ord");
							String providerType = object.getString("providerType");
							String typename = object.getString("typename");
							String upid = object.getString("upid");

							ProTypeBean bean = new ProTypeBean();
							bean.setId(id);
							bean.setOrd(Integer.parseInt(ord));
							bean.setProviderType(providerType);
							bean.setTypename(typename);
							bean.setUpid(upid);
							types.add(bean);
						}
						// This entry must stay last: the code elsewhere finds it as types.size()-1
						// and as type_g.size()-1.
						ProTypeBean typeBean = new ProTypeBean();
						typeBean.setId("");
						typeBean.setTypename("分类不限");
						types.add(typeBean);
						UserBean.proType = types;
						typebean = types.get(types.size() - 1);
						if (LecoUtils.isNetworkAvailable(getActivity())) {
							page = 1;
							volunteer_Teams.clear();
							// The ord here is the int field, since the String ord above only
							// exists inside the loop.
							getServeProList(ord, page, 20, "", "", "");
						} else {
							Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests a single type by id and only logs the response, reading its code without acting on
	 * it.
	 */
	private void get_one_type(String id) {
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取单个产品类型url:" + UrlConstant.SERVER_URL + "v1/res/info/" + id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/res/info/" + id, httpParms, new HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("获取单个产品类型result:" + result);
				try {
					new JSONObject(result).getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the list query with every filter as given, an empty string meaning no filter, and on a
	 * zero code fills volunteer_Teams and rebuilds the adapter; the page parameter shadows the
	 * field and is the value the callback reads.
	 */
	private void getServeProList(final int order, final int page, final int per_page, final String adminareaId, final String restype,
			final String keyword) {
		// Sets the loading text; callers make the hint visible, and the response hides it.
		mHint.setText("数据加载中...\n请稍等...");
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("order", order);
		httpParms.add("page", page);
		httpParms.add("per_page", per_page);
		httpParms.add("adminareaId", adminareaId);
		httpParms.add("restype", restype);
		httpParms.add("keyword", keyword);

		MLog.e("获取搜索产品，志愿者(团队)url:" + UrlConstant.SERVER_URL + "v1/volunteer/volsearch adminareaId=" + adminareaId+" restype="+restype);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/volunteer/volsearch", httpParms, new HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				// 停止刷新
				mRefreshScrollView.onRefreshComplete();
				mHint.setVisibility(View.GONE);
				MLog.e(page + "获取搜索产品，志愿者(团队)result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						hasData = true;
						// Makes a page-1 response always replace the list instead of adding to it.
						if(page==1){
							volunteer_Teams.clear();
						}
						int totalcount = jsonObject.getInt("totalcount");
						// The total is rendered as HTML so only the number appears in color.
						Spanned spanned = Html.fromHtml("共有志愿者(团队)(<font color=#cc643f>" + totalcount + "</font>" + ")");
						mTotal.setText(spanned);
						JSONArray vol = jsonObject.getJSONArray("vol");
						for (int i = 0; i < vol.length(); i++) {
							Volunteer_Team bean = new Volunteer_Team();
							JSONObject object = vol.getJSONObject(i);
							String id = object.getString("id");
							String headimg = object.getString("headimg");
							String name = object.getString("name");
							String adminareaid = object.getString("adminareaid");
							String adminareaidname = object.getString("adminareaidname");
							String praisenums = object.getString("praisenums");
							String sendnums = object.getString("sendnums");
							String startnumber = object.getString("startnumber");
							String srestypename = object.getString("srestypename");
							String unit = object.getString("unit");
							String vtype = object.getString("vtype");
							// 产品
							JSONArray item = object.getJSONArray("item");
							List<ServeProBean> proBeans = new ArrayList<ServeProBean>();
							for (int j = 0; j < item.length(); j++) {
								JSONObject object2 = item.getJSONObject(j);
								String idd = object2.getString("id");
								String itemname = object2.getString("itemname");

								ServeProBean proBean = new ServeProBean();
								proBean.setId(idd);
								proBean.setItemname(itemname);
								proBeans.add(proBean);
							}
							bean.setProBeans(proBeans);

							bean.setId(id);
							bean.setHeadimg(headimg);
							bean.setName(name);
							bean.setAdminareaId(adminareaid);
							bean.setAdminareaIdname(adminareaidname);
							bean.setPraisenums(Integer.parseInt(praisenums));
							bean.setSendnums(Integer.parseInt(sendnums));
							bean.setStartnumber(startnumber);
							bean.setSrestypename(srestypename);
							bean.setUnit(unit);
							bean.setVtype(vtype);
							volunteer_Teams.add(bean);
						}
						// Fewer rows than page times 20 means the last page has arrived, so
						// pull-up is turned off; e.g. on page 2 the limit is 40, and 35 rows
						// leaves only pull-down.
						if(volunteer_Teams.size()<page*20){
							mRefreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						}else{
							mRefreshScrollView.setMode(Mode.BOTH);
						}
						// The adapter is rebuilt over the whole accumulated list on every
						// response.
						adapter = new ServeProAdapter(getActivity(), volunteer_Teams);
						mListView.setAdapter(adapter);
					} else {
						// A non-zero code shows the server's msg text instead of changing the
						// list.
						String msg = jsonObject.getString("msg");
						Toast.makeText(getActivity(), msg + "", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Each popup toggle first closes the other popup, so at most one is open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 区域
		case R.id.area_item:
			if(popupType.isShowing()){
				popupType.dismiss();
			}
			if (popupArea.isShowing()) {
				popupArea.dismiss();
			} else {
				showAreaPoup();
			}
			break;
		// 类型
		case R.id.type_item:
			if(popupArea.isShowing()){
				popupArea.dismiss();
			}
			if (popupType.isShowing()) {
				popupType.dismiss();
			} else {
				showTypePoupwindow();
			}
			break;
		case R.id.search:
			Intent intent = new Intent(getActivity(), ServeProSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 网络恢复可用且尚无数据时重新加载
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Rechecks the active network, since the broadcast fires on both loss and return
				// of connectivity.
				mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					// Once any list has loaded, the current filters and rows are kept as they are.
					if(hasData){
						return;
					}
					if (LecoUtils.isNetworkAvailable(getActivity())) {
						// Restores the controls disabled in onCreateView when the fragment started
						// offline.
						mArea_item.setEnabled(true);
						mType_item.setEnabled(true);
						mSort.setEnabled(true);
						mSearch.setEnabled(true);
						// Same start-up path as onCreateView: reuse the cached types or fetch them
						// first.
						if (UserBean.proType.size() > 0) {
							types = UserBean.proType;
							typebean = types.get(types.size() - 1);
							mType.setText("分类不限");
							page = 1;
							volunteer_Teams.clear();
							getServeProList(ord, page, 20, "", "", "");
						} else {
							get_pro_type();
						}
					} else {
						Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
						mHint.setText("网络不可用");
					}
				}
			}
		}
	};
}
