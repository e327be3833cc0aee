/*
 * Home screen fragment that loads a paged list of shows from the server's search endpoint into a
 * list inside a pull-to-refresh scroll view, with a pager of category pages above it. onCreateView
 * builds the views, fills the static product-type and area lists only when they are empty, and
 * requests page 1; with no network it shows the cached "homeshow" response instead. Pull-down
 * resets PAGE to 1 and clears beans, pull-up increments PAGE, and each response appends to beans
 * and rebuilds the ShowAdapter. A connectivity receiver is registered in onCreateView and
 * unregistered in onDestroy. Until a show-list response has arrived (hasData), it repeats the
 * whole initial load when a network becomes available.
 */
package com.talnemex.showapp.client.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.CultureDetailActivity;
import com.talnemex.showapp.client.activity.HomeActivity;
import com.talnemex.showapp.client.activity.HomeSearchActivity;
import com.talnemex.showapp.client.activity.LoginActivity;
import com.talnemex.showapp.client.activity.ScanActivity;
import com.talnemex.showapp.client.adapter.ShowAdapter;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ProTypeBean;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.ACache;
import com.talnemex.showapp.client.util.CharacterParser;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.CircleImageView;
import com.talnemex.showapp.client.view.ExpandListView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/*
	 * 首页 N显示
	 */
	private View mView;
	private PullToRefreshScrollView mRefreshScrollView;
	private EditText mSearch;
	private LinearLayout mScan;
	private ExpandListView mListView;
	private TextView mHint;
	/**
	 * Rows behind the list, shared by getShowList, parseJson and the item click handler, which
	 * indexes into it by list position. Page-1 loads clear it; later pages append to it.
	 */
	private List<ShowBean> beans = new ArrayList<ShowBean>();
	/**
	 * Static, and reassigned by initUI each time a view is created; onResume loads the user's
	 * photo into whichever instance is current.
	 */
	public static CircleImageView mUser;
	private ViewPager mViewPager;
	private ShowAdapter adapter;
	/**
	 * One-based number of the page last requested. Pull-up raises it before the request, and the
	 * response handlers compare it with 1 to decide whether to clear the rows and scroll back to
	 * the top.
	 */
	private int PAGE = 1;

	/**
	 * These four filters start as empty strings and are only read, never assigned, by these
	 * methods, so each request sends them empty.
	 */
	private String radius = "";
	private String startDate = "";
	private String endDate = "";
	private String location = "";
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	/**
	 * Converts area names to pinyin in getArea so each area gets a sort letter.
	 */
	private CharacterParser characterParser = new CharacterParser();
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

	private RelativeLayout top;
	/**
	 * Set to true by every show-list response, whatever its code. While false, the network
	 * receiver reloads everything and get_pro_type rebuilds the pager adapter.
	 */
	private boolean hasData = false;

	/**
	 * Builds the views and starts loading. The receiver is registered on the activity only after
	 * initUI and initRefreshView, because its handler uses mSearch, mScan and mHint.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.home_fm_layout, null);

		initUI();
		if (LecoUtils.isNetworkAvailable(getActivity())) {

			// Product types and areas live in static lists, so they are fetched only while empty
			// and are then reused by later instances.
			if (UserBean.proType == null || UserBean.proType.size() == 0) {
				get_pro_type();
			}
			if (AreaBean.areas == null || AreaBean.areas.size() == 0) {
				getArea("0");
			}
			// Paging is reset and rows are cleared before the first request, so the response
			// appends to an empty list.
			PAGE = 1;
			beans.clear();
			getShowList("", startDate + "", "", endDate + "", radius + "", "",
					PAGE, 20, "", location);
		} else {
			// Offline, search and scan are disabled; only the network receiver turns them back on.
			mSearch.setEnabled(false);
			mScan.setEnabled(false);
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
			// With no network, the last cached successful response is shown. Search and scan stay
			// disabled until the network returns.
			if (ACache.get(getActivity()).getAsJSONObject("homeshow") != null) {
				parseJson(ACache.get(getActivity()).getAsJSONObject(
						"homeshow"));
			}
			mHint.setText("网络不可用");
		}
		initRefreshView();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(myNetReceiver, mFilter);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a photo set while another screen was in front is loaded into
		// the avatar at 50x50, center-cropped.
		if (!TextUtils.isEmpty(UserBean.userBean.getPhoto())) {
			Picasso.with(getActivity()).load(UrlConstant.IMG_URL + UserBean.userBean.getPhoto())
					.placeholder(R.drawable.user_default).resize(50, 50)
					.centerCrop().into(mUser);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myNetReceiver != null) {
			// The receiver is a field initializer and is never null here; getActivity must still
			// return the host, so this runs before the fragment detaches.
			getActivity().unregisterReceiver(myNetReceiver);
		}
	}

	/**
	 * 初始化ui
	 */
	private void initUI() {
		mUser = (CircleImageView) mView.findViewById(R.id.user);
		mSearch = (EditText) mView.findViewById(R.id.search);
		mScan = (LinearLayout) mView.findViewById(R.id.scan);
		mViewPager = (ViewPager) mView.findViewById(R.id.title_type);
		mHint = (TextView) mView.findViewById(R.id.hint);
		mListView = (ExpandListView) mView.findViewById(R.id.list);
		mRefreshScrollView = (PullToRefreshScrollView) mView
				.findViewById(R.id.refresh_view);
		mHint.setVisibility(View.VISIBLE);
		top = (RelativeLayout) mView.findViewById(R.id.top);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// getDefaultDisplay().getWidth() gives the screen width in pixels. For a 1080-pixel width
		// the header height is (1080 / 8 + 100) * 2 = 470.
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (width / 8 + 100) * 2);
		top.setLayoutParams(params);
		// Created now with a page count taken from whatever UserBean.proType holds; get_pro_type
		// replaces this adapter once types arrive, provided no show list has loaded yet.
		myPagerAdapter = new MyPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setOnPageChangeListener(this);

		mUser.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mScan.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						CultureDetailActivity.class);
				// The position maps straight into beans because the adapter is always built from
				// that same list.
				intent.putExtra("id", beans.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A non-empty uid counts as logged in: the sliding menu owned by HomeActivity opens;
		// otherwise the login screen starts.
		case R.id.user:
			// 用户中心
			if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
				HomeActivity.slidingMenu.showMenu();
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.search:
			// 输入搜索
			Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.scan:
			// 扫一扫
			Intent intent_scan = new Intent(getActivity(), ScanActivity.class);
			startActivity(intent_scan);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// This checks the show list adapter, not the pager adapter. The sliding menu mode is only
		// switched after at least one show has loaded. Page 0 opens the menu from the left by a
		// full-screen swipe; other pages take both sides and no swipe.
		if (adapter != null && adapter.getCount() >= 1) {
			if (position == 0) {
				HomeActivity.slidingMenu.setMode(SlidingMenu.LEFT);
				HomeActivity.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else {
				HomeActivity.slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
				HomeActivity.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
		}

	}

	MyPagerAdapter myPagerAdapter;

	/**
	 * 初始化下拉刷新
	 */
	private void initRefreshView() {
		// Both directions are allowed at first; each show-list response narrows this to pull-down
		// only when the last page came back short.
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// Scrolling is locked while a refresh runs, so the list can't move under the rows being
		// rebuilt.
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Repeats the load done in onCreateView: missing types and areas, then
						// page 1 with rows cleared.
						if (LecoUtils.isNetworkAvailable(getActivity())) {
							if (UserBean.proType == null
									|| UserBean.proType.size() == 0) {
								get_pro_type();
							}
							if (AreaBean.areas == null
									|| AreaBean.areas.size() == 0) {
								getArea("0");
							}
							PAGE = 1;
							beans.clear();
							getShowList("", startDate + "", "", endDate + "",
									radius + "", "", PAGE, 20, "", location);
						} else {
							// The refresh header stays in its refreshing state until
							// onRefreshComplete is called, so the offline branches end it here.
							mRefreshScrollView.onRefreshComplete();
							Toast.makeText(getActivity(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (LecoUtils.isNetworkAvailable(getActivity())) {
							// PAGE advances before the request; the response appends its rows to
							// the existing list because PAGE is no longer 1.
							PAGE += 1;
							getShowList("", startDate + "", "", endDate + "",
									radius + "", "", PAGE, 20, "", location);
						} else {
							mRefreshScrollView.onRefreshComplete();
							Toast.makeText(getActivity(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取列表
	 * 
	 * @param orgid
	 * @param starttime
	 * @param keyword
	 * @param endtime
	 * @param radius
	 * @param areaid
	 * @param page
	 * @param per_page
	 * @param restype
	 * @param location
	 */
	private void getShowList(String orgid, String starttime, String keyword,
			String endtime, String radius, String areaid, final int page,
			int per_page, String restype, String location) {
		// Sends one GET to v1/apply/search with all ten parameters, then parses the reply into
		// ShowBean rows. The hint text only shows until the first response, because onComplete
		// hides the hint for good.
		mHint.setText("数据加载中...\n请稍等...");
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("orgid", orgid);
		httpParms.add("starttime", starttime);
		httpParms.add("keyword", keyword);
		httpParms.add("endtime", endtime);
		httpParms.add("radius", radius);
		httpParms.add("areaid", areaid);
		httpParms.add("page", page);
		httpParms.add("per_page", per_page);
		httpParms.add("restype", restype);
		httpParms.add("location", location);
		MLog.e("获取活动列表url:" + UrlConstant.SERVER_URL + "v1/apply/search");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/apply/search",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						// The refresh ends and hasData is set before the code is checked, so an
						// error reply also counts as data for the receiver and get_pro_type.
						mRefreshScrollView.onRefreshComplete();
						mHint.setVisibility(View.GONE);
						hasData = true;
						MLog.e("获取活动列表result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// Only the latest successful response is cached, overwriting the
								// earlier one. After paging to page 3, an offline start therefore
								// shows only page 3's rows.
								ACache.get(getActivity()).put("homeshow",
										jsonObject);
								// The rows were already cleared before a page-1 request; clearing
								// again here makes the page-1 rows replace whatever the list holds
								// when the reply lands.
								if (PAGE == 1) {
									beans.clear();
								}
								JSONArray shows = jsonObject
										.getJSONArray("shows");

								for (int i = 0; i < shows.length(); i++) {
									JSONObject object = shows.getJSONObject(i);
									// getString throws JSONException when a key is missing, which
									// ends the loop; rows already added stay in beans, but the
									// adapter is not rebuilt. praisenums must hold an integer
									// string, because Integer.parseInt throws
									// NumberFormatException, which the catch below doesn't cover.
									String id = object.getString("id");
									String itemname = object
											.getString("itemname");
									String itemoid = object.getString("itemoid");
									String itemimg = object.getString("itemimg");
									String praisenums = object
											.getString("praisenums");
									String showtime = object
											.getString("showtime");
									String venuecity = object
											.getString("venuecity");
									String venuecounty = object
											.getString("venuecounty");
									String venueprovince = object
											.getString("venueprovince");
									String venuespecific = object
											.getString("venuespecific");
									String venuestreet = object
											.getString("venuestreet");
									ShowBean bean = new ShowBean();
									bean.setId(id);
									bean.setItemname(itemname);
									bean.setItemoid(itemoid);
									bean.setItemimg(itemimg);
									bean.setPraisenums(Integer
											.parseInt(praisenums));
									bean.setShowtime(showtime);
									bean.setVenuecity(venuecity);
									bean.setVenuecounty(venuecounty);
									bean.setVenueprovince(venueprovince);
									bean.setVenuespecific(venuespecific);
									bean.setVenuestreet(venuestreet);
									beans.add(bean);
								}
								// Compares the total rows with page * 20, matching the per_page
								// sent. On page 2, 20 + 13 = 33 rows is below 40, so pull-up
								// stops; exactly 40 rows keeps both directions.
								if (beans.size() < page * 20) {
									mRefreshScrollView
											.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								} else {
									mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								// A new adapter is built over the same list on every response, so
								// setAdapter redraws all rows, not just the new page.
								adapter = new ShowAdapter(getActivity(), beans);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								// Only a page-1 load scrolls back to the top; later pages keep the
								// scroll position.
								if (PAGE == 1) {
									mRefreshScrollView.getRefreshableView()
											.smoothScrollTo(0, 0);
								}
							} else {
								// A non-zero code shows the server's msg as a toast; the rows and
								// the cache stay as they were.
								String msg = jsonObject.getString("msg");
								Toast.makeText(getActivity(), msg + "",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取产品类型
	 */
	private void get_pro_type() {
		// Fetches every product type with no parameters into the static UserBean.proType, which
		// the pager adapter counts.
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();

		MLog.e("获取产品类型url:" + UrlConstant.SERVER_URL + "v1/res/all");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/res/all",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("获取产品类型result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// The shared list is cleared only after a success code, so a failed reply
						// leaves the previous types in place.
						UserBean.proType.clear();
						JSONArray res = jsonObject.getJSONArray("res");

						// The loop stops at res.length() - 1, so it reads every element except the
						// last.
						for (int i = 0; i < res.length() - 1; i++) {
							JSONObject object = res.getJSONObject(i);
							String id = object.getString("id");
							String ord = object.getString("ord");
							String providerType = object
									.getString("providerType");
							String typename = object.getString("typename");
							String upid = object.getString("upid");
							String imgurl = object.getString("imgurl");
							ProTypeBean bean = new ProTypeBean();
							bean.setId(id);
							bean.setOrd(Integer.parseInt(ord));
							bean.setProviderType(providerType);
							bean.setTypename(typename);
							bean.setUpid(upid);
							bean.setImgUrl(imgurl);
							UserBean.proType.add(bean);
						}

						// A catch-all entry with an empty id and the typename 分类不限 is always
						// appended after the server types.
						ProTypeBean typeBean = new ProTypeBean();
						typeBean.setId("");
						typeBean.setTypename("分类不限");
						UserBean.proType.add(typeBean);
						// A FragmentPagerAdapter caches its count, so a new adapter is set here to
						// recount pages from the new types. Once a show list has loaded, the
						// existing adapter is kept.
						if (!hasData) {
							myPagerAdapter = new MyPagerAdapter(
									getFragmentManager());
							mViewPager.setAdapter(myPagerAdapter);
							myPagerAdapter.notifyDataSetChanged();
						}
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取区域
	 */
	private void getArea(String id) {
		// Fetches the child areas of the given id (callers pass "0") into the static
		// AreaBean.areas, then tries to match the user's located address.
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取区域url:" + UrlConstant.SERVER_URL + "v1/org/area/" + id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/org/area/"
				+ id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			@Override
			public void onComplete(String result) {
				MLog.e("获取区域result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						AreaBean.areas.clear();
						JSONArray citys = jsonObject.getJSONArray("citys");
						for (int i = 0; i < citys.length(); i++) {
							JSONObject object = citys.getJSONObject(i);
							String id = object.getString("id");
							int order = object.getInt("order");
							String name = object.getString("name");
							AreaBean bean = new AreaBean();
							bean.setId(id);
							bean.setOrder(order);
							bean.setName(name);
							// 汉字转换成拼音
							String firstLetter = characterParser
									.getSelling(name).substring(0, 1)
									.toUpperCase();
							if (firstLetter.matches("[A-Z]")) {
								bean.setSortLetters(firstLetter.toUpperCase());
							} else {
								bean.setSortLetters("#");
							}
							AreaBean.areas.add(bean);
						}
						// The rebuilt area list is also stored in the cache under the key "area".
						ACache.get(getActivity()).put("area",
								(Serializable) AreaBean.areas);
						// The first area whose name appears in UserBean.addArea becomes
						// UserBean.userArea. For example, an address "Province A City B" matches
						// an area named "City B". The return ends the callback at the first match.
						if (AreaBean.areas.size() > 0
								&& !TextUtils.isEmpty(UserBean.addArea)) {
							for (int i = 0; i < AreaBean.areas.size(); i++) {
								if (UserBean.addArea.contains(AreaBean.areas
										.get(i).getName())) {
									UserBean.userArea = AreaBean.areas.get(i);
									MLog.e("定位的区域>> "
											+ UserBean.userArea.getName());
									return;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Holds the category pages; each page is a TypeFragment whose bundle carries its index under
	 * "page".
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			bundle.putInt("page", position);
			return TypeFragment.getInstance(bundle);
		}

		@Override
		public int getCount() {
			// Counts top-level types, meaning those with an empty upid, at eight per page, with a
			// minimum of one page. Seventeen types gives 17 / 8 = 2 with remainder 1, so 3 pages;
			// sixteen gives 2; eight or fewer, including none, gives 1.
			int count = 1;
			List<ProTypeBean> beans = new ArrayList<ProTypeBean>();
			for (int i = 0; i < UserBean.proType.size(); i++) {
				if (TextUtils.isEmpty(UserBean.proType.get(i).getUpid())) {
					beans.add(UserBean.proType.get(i));
				}
			}
			int n = beans.size();
			if (n > 8) {
				int m = n / 8;
				int k = n % 8;
				if (k > 0) {
					count = m + 1;
				} else {
					count = m;
				}
			}
			return count;
		}
	}

	/**
	 * Reacts to connectivity broadcasts, but does nothing once hasData is true, so it only
	 * recovers a screen that never received a show-list response.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// The network counts as back only when the active network info is non-null and
				// available.
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					if (!hasData) {
						if (LecoUtils.isNetworkAvailable(getActivity())) {
							mSearch.setEnabled(true);
							mScan.setEnabled(true);
							// Unlike onCreateView, this refetches areas and types even when the
							// static lists already hold them.
							getArea("0");
							get_pro_type();
							PAGE = 1;
							beans.clear();
							getShowList("", startDate + "", "", endDate + "",
									radius + "", "", PAGE, 20, "", location);
						} else {

							Toast.makeText(getActivity(), "网络不可用",
									Toast.LENGTH_SHORT).show();
							// When the second availability check fails, this falls back to the
							// cached response, as onCreateView does.
							if (ACache.get(getActivity()).getAsJSONObject(
									"homeshow") != null) {
								parseJson(ACache.get(getActivity())
										.getAsJSONObject("homeshow"));
							}
							mHint.setText("网络不可用");
						}
					}
				}
			}
		}
	};

	/**
	 * 解析取到的本地数据
	 * 
	 * @param jsonObject
	 */
	private void parseJson(JSONObject jsonObject) {

		// Rebuilds the rows from a stored response using the same field mapping as getShowList,
		// but without ending a refresh, setting hasData or scrolling. It writes the same object
		// back under "homeshow", and its short-page check uses the current PAGE.
		try {
			int code = jsonObject.getInt("code");
			if (code == 0) {
				ACache.get(getActivity()).put("homeshow", jsonObject);
				if (PAGE == 1) {
					beans.clear();
				}
				JSONArray shows = jsonObject.getJSONArray("shows");

				for (int i = 0; i < shows.length(); i++) {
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
					bean.setPraisenums(Integer.parseInt(praisenums));
					bean.setShowtime(showtime);
					bean.setVenuecity(venuecity);
					bean.setVenuecounty(venuecounty);
					bean.setVenueprovince(venueprovince);
					bean.setVenuespecific(venuespecific);
					bean.setVenuestreet(venuestreet);
					beans.add(bean);
				}
				// With PAGE at 1, as on an offline start, a cached page of fewer than 20 rows
				// leaves only pull-down enabled.
				if (beans.size() < PAGE * 20) {
					mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				adapter = new ShowAdapter(getActivity(), beans);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
