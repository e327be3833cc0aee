/*
 * Lets the user search shows by keyword, area or nearby radius, date range and product type, and
 * lists the results page by page from the server's search endpoint. The current filters live in
 * fields (keyword, startDate/endDate, radius/location, areaBeanChoose, typebean). Each filter
 * change, keyword tap, search button, pull-down or pull-up resets or advances PAGE and calls
 * getShowList with the current values. getShowList parses the JSON reply into beans, which build
 * up across pages, rebuilds the list adapter and turns pull-up paging off once a page comes back
 * short. Three drop-down popups edit the filters, and onCreate loads radius options through
 * getbase and, when no types are cached, product types through get_pro_type, which then runs the
 * first search.
 */
package com.talnemex.showapp.client.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.KeywordAdapter;
import com.talnemex.showapp.client.adapter.NearAdapter;
import com.talnemex.showapp.client.adapter.ServeProTypeAdapter;
import com.talnemex.showapp.client.adapter.ShowAdapter;
import com.talnemex.showapp.client.adapter.SortAdapter;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.BaseBean;
import com.talnemex.showapp.client.bean.ProTypeBean;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.PinyinComparator;
import com.talnemex.showapp.client.util.SharedPreUtil;
import com.talnemex.showapp.client.view.ExpandListView;
import com.talnemex.showapp.client.view.MyRadioGroup;
import com.talnemex.showapp.client.view.MyRadioGroup.OnCheckedChangeListener;
import com.talnemex.showapp.client.view.datetimepicker.SlideDateTimeListener;
import com.talnemex.showapp.client.view.datetimepicker.SlideDateTimePicker;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own OnClickListener, so onClick handles the back and search buttons and the three
 * filter tabs. The filter fields below belong to each instance, while product types and keyword
 * history are read from and written to static lists on UserBean.
 */
public class HomeSearchActivity extends FragmentActivity implements
		OnClickListener {
	private Button mBack, mSearch;
	private EditText search_text;
	private ExpandListView mListView;
	private ListView mKeywordlist;
	private TextView mArea, mDate, mType, mHint;
	private ImageView mHint_img;
	private LinearLayout mArea_item, mDate_item, mType_item;
	/**
	 * Rows shown in mListView, in list order. Each new search clears it and starts at page 1, and
	 * later pages append to it, so index i is always row i of the list.
	 */
	private List<ShowBean> beans = new ArrayList<ShowBean>();
	private PullToRefreshScrollView mRefreshScrollView;
	private ShowAdapter adapter;

	// 弹出框
	private PopupWindow popupType, popupDate, popupArea;
	/**
	 * Flat list of every product type, top-level and child. Once types are loaded it is the same
	 * list object as UserBean.proType, so clearing one clears the other.
	 */
	private List<ProTypeBean> types = new ArrayList<ProTypeBean>();
	/**
	 * Radius options filled by getbase; each value is sent as the radius and shown in the area tab
	 * as a distance in meters.
	 */
	private List<BaseBean> nears = new ArrayList<BaseBean>();
	/**
	 * Sorts AreaBean.areas in place each time the area popup opens, before positions are mapped to
	 * areas.
	 */
	private PinyinComparator pinyinComparator = new PinyinComparator();
	private NearAdapter nearAdapter;
	/**
	 * Null when no district is chosen, at start and after a nearby radius is picked. The 不限 row
	 * sets a bean with an empty id instead, so in both cases the search sends an empty areaid.
	 */
	private AreaBean areaBeanChoose;
	/**
	 * initUI leaves this set on each of its paths, and its id is sent as restype. The pull-up
	 * handler, the date picker listener and the popups dereference it without a check.
	 */
	private ProTypeBean typebean;// 点击的分类
	// 搜索数据
	private String radius = "", startDate = "", endDate = "", keyword = "",
			location = "";
	private LocationClient mLocationClient;
	/**
	 * One-based page number. A new search resets it to 1, pull-up increments it, and the response
	 * handler reads it to decide whether to clear rows and whether more pages may exist.
	 */
	private int PAGE = 1;
	// 每页条数
	private static final int PAGE_NUM = 20;
	private String longitude, latitude;

	/**
	 * Reads the optional type extra, builds the UI (which may already start a search), then
	 * fetches radius options. initUI must run after setContentView because it looks up views by
	 * id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传递过来的数据
		Intent intent = getIntent();
		if (intent != null) {
			// When the extra is absent this yields null and typebean stays null, so initUI falls
			// back to the last product type ("分类不限", or its like while the types load).
			typebean = (ProTypeBean) intent.getSerializableExtra("type");
		}

		setContentView(R.layout.home_search_layout);
		initUI();
		// When offline, only a toast appears; nears stays empty and nearAdapter stays null.
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			// Loads the nearby-radius choices into nears and builds nearAdapter for the area
			// popup's first row.
			getbase("99");
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT)
					.show();
		}
		// Set up after initUI. Search responses arrive later and set the refresh mode themselves.
		initRefreshView();
		ShowApp.getInstance().addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics SDK can time this page's session.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Finds the views, creates the three empty popups and picks the start-up path. With cached
	 * types and a passed type it searches at once. With cached types and no passed type it shows
	 * keyword history instead. With no cached types it sets an untyped filter and leaves the first
	 * search to get_pro_type.
	 */
	private void initUI() {
		// The popups are created only once, so onClick can always ask isShowing. Their content is
		// inflated again each time one opens.
		popupType = new PopupWindow(getBaseContext());
		popupDate = new PopupWindow(getBaseContext());
		popupArea = new PopupWindow(getBaseContext());
		mBack = (Button) findViewById(R.id.back);
		mKeywordlist = (ListView) findViewById(R.id.keywordlist);
		search_text = (EditText) findViewById(R.id.search_text);
		mSearch = (Button) findViewById(R.id.search);
		mHint = (TextView) findViewById(R.id.hint);
		mHint_img = (ImageView) findViewById(R.id.hint_img);

		mArea_item = (LinearLayout) findViewById(R.id.area_item);
		mDate_item = (LinearLayout) findViewById(R.id.date_item);
		mType_item = (LinearLayout) findViewById(R.id.type_item);
		mArea = (TextView) findViewById(R.id.area);
		mDate = (TextView) findViewById(R.id.date);
		mType = (TextView) findViewById(R.id.type);

		mListView = (ExpandListView) findViewById(R.id.list);

		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_view);
		if (UserBean.proType.size() > 0) {
			// Shares the cached list rather than copying it, so a later get_pro_type clears and
			// refills this same object.
			types = UserBean.proType;
			if (typebean == null) {
				typebean = UserBean.proType.get(UserBean.proType.size() - 1);
				mType.setText("分类不限");
				// No search runs on this path; the screen shows past keywords until the user acts.
				if (UserBean.keywordhome.size() > 0) {
					mHint.setVisibility(View.GONE);
					mKeywordlist.setAdapter(new KeywordAdapter(getBaseContext(),
							UserBean.keywordhome));
				} else {
					mHint.setVisibility(View.VISIBLE);
					mHint.setText("暂无历史搜索记录");
				}
			} else {
				mHint.setText("数据加载中...\n请稍等...");
				mType.setText(typebean.getTypename() + "");
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					// A fresh search drops old rows and starts from page 1. The same two steps
					// come before every search below except pull-up.
					beans.clear();
					PAGE = 1;
					if (areaBeanChoose == null) {
						getShowList("", startDate + "", keyword, endDate + "",
								radius + "", "", PAGE, PAGE_NUM,
								typebean.getId() + "", location);
					} else {
						getShowList("", startDate + "", keyword, endDate + "",
								radius + "", areaBeanChoose.getId(), PAGE,
								PAGE_NUM, typebean.getId() + "", location);
					}
				} else {
					mRefreshScrollView.onRefreshComplete();
					Toast.makeText(getBaseContext(), "网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Until the types arrive (or if they never do) an untyped search is the
			// "分类不限" one, as get_pro_type appends it.
			if (typebean == null) {
				typebean = new ProTypeBean();
				typebean.setId("");
			}
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				// Its response fills types and then runs the first search with the typebean set
				// just above. Offline, nothing runs and the list stays empty.
				get_pro_type();// 获取的产品类型
			}
		}
		// Tapping a history entry searches that keyword with the other filters unchanged.
		mKeywordlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LecoUtils.hideInput(getBaseContext(), view);
				// The entry's text becomes the keyword field. search_text is not updated, so the
				// box can show different text from what was searched.
				keyword = parent.getAdapter().getItem(position).toString();
				MLog.e("mKeywordlist = " + keyword);
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					beans.clear();
					PAGE = 1;
					if (areaBeanChoose == null) {
						if (typebean == null) {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", "", PAGE, PAGE_NUM, "",
									location);
						} else {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", "", PAGE, PAGE_NUM,
									typebean.getId() + "", location);
						}
					} else {
						if (typebean == null) {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", areaBeanChoose.getId(),
									PAGE, PAGE_NUM, "", location);
						} else {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", areaBeanChoose.getId(),
									PAGE, PAGE_NUM, typebean.getId() + "",
									location);
						}
					}
				} else {
					mRefreshScrollView.onRefreshComplete();
					Toast.makeText(getBaseContext(), "网络不可用",
							Toast.LENGTH_SHORT).show();
				}
				mKeywordlist.setVisibility(View.GONE);

			}
		});
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mArea_item.setOnClickListener(this);
		mDate_item.setOnClickListener(this);
		mType_item.setOnClickListener(this);

		// Opens the detail screen for the tapped show's id. The position matches the index in
		// beans because mListView has no header rows.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseContext(),
						CultureDetailActivity.class);
				intent.putExtra("id", beans.get(position).getId());
				startActivity(intent);

			}
		});
	}

	/**
	 * Pull-down reruns the current search from page 1; pull-up asks for the next page and appends
	 * it.
	 */
	private void initRefreshView() {
		mRefreshScrollView.setMode(Mode.BOTH);
		// While a refresh runs the user cannot scroll, so a second pull cannot start until
		// onRefreshComplete is called.
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (LecoUtils.isNetworkAvailable(getBaseContext())) {
							beans.clear();
							PAGE = 1;
							if (areaBeanChoose == null) {
								if (typebean != null) {
									getShowList("", startDate + "", keyword,
											endDate + "", radius + "", "",
											PAGE, PAGE_NUM,
											typebean.getId() + "", location);
								} else {
									getShowList("", startDate + "", keyword,
											endDate + "", radius + "", "",
											PAGE, PAGE_NUM, "", location);
								}
							} else {
								if (typebean != null) {
									getShowList("", startDate + "", keyword,
											endDate + "", radius + "",
											areaBeanChoose.getId(), PAGE,
											PAGE_NUM, typebean.getId() + "",
											location);
								} else {
									getShowList("", startDate + "", keyword,
											endDate + "", radius + "", "",
											PAGE, PAGE_NUM, "", location);
								}
							}
						} else {
							// No request goes out, so the spinner has to be ended here or it would
							// keep turning.
							mRefreshScrollView.onRefreshComplete();
							Toast.makeText(getBaseContext(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (LecoUtils.isNetworkAvailable(getBaseContext())) {
							// Rows are kept and the reply is appended. For example, after a full
							// first page of 20, PAGE goes from 1 to 2 and the new rows follow row
							// 20.
							PAGE++;
							if (areaBeanChoose == null) {
								// Dereferences typebean directly; this holds because initUI has
								// already set it.
								getShowList("", startDate + "", keyword,
										endDate + "", radius + "", "", PAGE,
										PAGE_NUM, typebean.getId() + "",
										location);
							} else {
								getShowList("", startDate + "", keyword,
										endDate + "", radius + "",
										areaBeanChoose.getId(), PAGE, PAGE_NUM,
										typebean.getId() + "", location);
							}
						} else {
							mRefreshScrollView.onRefreshComplete();
							Toast.makeText(getBaseContext(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * @Attribute 地区弹出框
	 */
	private void showAreaPoup() {

		// 设置PopupWindow的背景
		popupArea.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow的宽和高
		popupArea.setWidth(LayoutParams.MATCH_PARENT);
		popupArea.setHeight(LayoutParams.WRAP_CONTENT);
		// The content is inflated fresh on each opening, so the two header rows added below never
		// pile up across openings.
		View view = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.serve_area_poup, null);
		popupArea.setContentView(view);
		// 设置PopupWindow的可触性
		popupArea.setFocusable(true);
		popupArea.showAsDropDown(mArea);

		// Sorting happens before the adapter is built, so the adapter's order and the
		// AreaBean.areas indices agree for the position - 2 lookup below.
		Collections.sort(AreaBean.areas, pinyinComparator);

		final ListView sortListView = (ListView) view
				.findViewById(R.id.country_lvcountry);
		ListView nearlist = (ListView) view.findViewById(R.id.near_w);
		View near = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.near_layout, null);
		View buxian = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.buxian_layout, null);
		// Header order fixes the positions: 0 is the nearby row, 1 is the 不限 row, and areas start
		// at 2.
		sortListView.addHeaderView(near, null, true);
		sortListView.addHeaderView(buxian, null, true);
		SortAdapter sortAdapter = new SortAdapter(getBaseContext(),
				AreaBean.areas);
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LecoUtils.hideInput(getBaseContext(), view);
				mKeywordlist.setVisibility(View.GONE);
				// The nearby row opens the radius list instead of closing the popup. The search
				// runs only once a radius is picked there.
				if (position == 0) {
					nearlist.setVisibility(View.VISIBLE);
					// nearAdapter comes from getbase's reply and holds the same nears list read by
					// position below.
					nearlist.setAdapter(nearAdapter);
					nearlist.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// Sends the position as "longitude,latitude" taken from UserBean, and
							// drops any district so areaid goes out empty.
							location = UserBean.longitude + "," + UserBean.latitude;
							areaBeanChoose = null;

							// The chosen value is both sent and shown; for example, a value of 500
							// labels the tab 附近500米.
							radius = nears.get(position).getValue();
							mArea.setText("附近" + radius + "米");
							// 地点相应
							if (popupArea.isShowing()) {
								popupArea.dismiss();
							}
							if (LecoUtils.isNetworkAvailable(getBaseContext())) {
								mHint.setVisibility(View.VISIBLE);
								beans.clear();
								PAGE = 1;
								mHint.setText("数据加载中...\n请稍等...");
								// areaBeanChoose was just set to null, so this first branch is the
								// one that runs.
								if (areaBeanChoose == null) {
									getShowList("", startDate + "", keyword,
											endDate + "", radius + "", "",
											PAGE, PAGE_NUM,
											typebean.getId() + "", location);
								} else {
									getShowList("", startDate + "", keyword,
											endDate + "", radius + "",
											areaBeanChoose.getId(), PAGE,
											PAGE_NUM, typebean.getId() + "",
											location);
								}
							} else {
								Toast.makeText(getBaseContext(), "网络不可用",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else if (position == 1) {
					// Uses an AreaBean with an empty id rather than null, so the else branch below
					// runs and still sends an empty areaid. Radius and location are cleared so
					// nearby filtering stops.
					areaBeanChoose = new AreaBean();
					areaBeanChoose.setId("");
					mArea.setText("不限");
					radius = "";
					location = "";
					if (popupArea.isShowing()) {
						popupArea.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getBaseContext())) {
						mHint.setVisibility(View.VISIBLE);
						beans.clear();
						PAGE = 1;
						mHint.setText("数据加载中...\n请稍等...");
						if (areaBeanChoose == null) {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", "", PAGE, PAGE_NUM,
									typebean.getId() + "", location);
						} else {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", areaBeanChoose.getId(),
									PAGE, PAGE_NUM, typebean.getId() + "",
									location);
						}
					} else {
						Toast.makeText(getBaseContext(), "网络不可用",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Subtracts the two header rows: position 2 is areas[0], position 3 is
					// areas[1].
					areaBeanChoose = AreaBean.areas.get(position - 2);
					mArea.setText(areaBeanChoose.getName());
					// A district and a nearby radius exclude each other, so picking a district
					// clears radius and location.
					radius = "";
					location = "";
					if (popupArea.isShowing()) {
						popupArea.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getBaseContext())) {
						mHint.setVisibility(View.VISIBLE);
						beans.clear();
						PAGE = 1;
						mHint.setText("数据加载中...\n请稍等...");
						if (areaBeanChoose == null) {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", "", PAGE, PAGE_NUM,
									typebean.getId() + "", location);
						} else {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", areaBeanChoose.getId(),
									PAGE, PAGE_NUM, typebean.getId() + "",
									location);
						}
					} else {
						Toast.makeText(getBaseContext(), "网络不可用",
								Toast.LENGTH_SHORT).show();
					}

				}
			}

		});
		// Any scroll of the area list hides the radius list that the nearby row opened.
		sortListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				nearlist.setVisibility(View.GONE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	// 时间PopupWindow
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Radio id of the last date choice, kept while the activity lives, so the popup reopens with
	 * it checked. 0 means nothing has been chosen yet.
	 */
	int dateId = 0;
	/**
	 * True while the date-time picker is open, so choosing the custom-date radio again does not
	 * open a second picker.
	 */
	boolean datedialog = false;

	private void showDatePoup() {
		// 设置PopupWindow的背景

		popupDate.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow的宽和高
		popupDate.setWidth(LayoutParams.MATCH_PARENT);
		popupDate.setHeight(LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.popupwindow_date, null);
		popupDate.setContentView(view);
		// 设置PopupWindow的可触性
		popupDate.setFocusable(true);
		popupDate.showAsDropDown(mDate);
		final MyRadioGroup dateGroup = (MyRadioGroup) view
				.findViewById(R.id.date);
		RadioButton unlimited = (RadioButton) view.findViewById(R.id.unlimited);
		RadioButton today = (RadioButton) view.findViewById(R.id.today);
		RadioButton tomorrow = (RadioButton) view.findViewById(R.id.tomorrow);
		RadioButton tomorrow_af = (RadioButton) view
				.findViewById(R.id.tomorrow_af);
		RadioButton weekend = (RadioButton) view.findViewById(R.id.weekend);
		RadioButton button = (RadioButton) view.findViewById(R.id.choice_date);
		// The saved choice is checked before the listener is attached, so restoring it never
		// starts a search.
		if (dateId == 0) {
			dateGroup.check(R.id.unlimited);
		} else {
			dateGroup.check(dateId);
		}

		dateGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				mKeywordlist.setVisibility(View.GONE);
				dateId = checkedId;
				dateGroup.check(checkedId);
				if (checkedId == R.id.unlimited) {
					mDate.setText(unlimited.getText().toString());
					// Both bounds become empty, so the request carries empty starttime and
					// endtime.
					startDate = "";
					endDate = "";

				}
				if (checkedId == R.id.today) {
					mDate.setText(today.getText().toString());
					// The value reads "yyyy-MM-dd 00:00"; with the 23:59 end time it covers the whole
					// chosen day.
					startDate = mFormatter.format(new Date())
							+ " 00:00";
					endDate = mFormatter.format(new Date())
							+ " 23:59";

				}
				if (checkedId == R.id.tomorrow) {
					mDate.setText(tomorrow.getText().toString());
					// Uses the date string from the LecoUtils helper for both bounds, from 00:00
					// to 23:59.
					startDate = LecoUtils.getTomoData()
							+ " 00:00";
					endDate = LecoUtils.getTomoData()
							+ " 23:59";

				}
				if (checkedId == R.id.tomorrow_af) {
					mDate.setText(tomorrow_af.getText().toString());
					startDate = LecoUtils.getTheDayData()
							+ " 00:00";
					endDate = LecoUtils.getTheDayData()
							+ " 23:59";

				}
				if (checkedId == R.id.weekend) {
					mDate.setText(weekend.getText().toString());
					// The coming Saturday 00:00 to the Sunday after it 23:59; on a Sunday, that day alone.
					Calendar weekendDay = Calendar.getInstance();
					if (weekendDay.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
						// Moves forward to Saturday. For example, on a Wednesday (4) it adds 7 - 4
						// = 3 days, and the Saturday check below adds one more day for the end.
						weekendDay.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY
								- weekendDay.get(Calendar.DAY_OF_WEEK));
					}
					startDate = mFormatter.format(weekendDay.getTime())
							+ " 00:00";
					if (weekendDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
						weekendDay.add(Calendar.DAY_OF_MONTH, 1);
					}
					endDate = mFormatter.format(weekendDay.getTime())
							+ " 23:59";
				}
				if (checkedId == R.id.choice_date) {

					// This only opens the picker. The search below still runs at once with the
					// dates already held, and the picker's listener searches again once a date is
					// set.
					if (!datedialog) {
						new SlideDateTimePicker.Builder(
								getSupportFragmentManager())
								.setListener(listener).setInitialDate(new Date())
								.setIs24HourTime(true).build().show();
						datedialog = true;
					}
				}

				// Every choice closes the popup and reruns the search from page 1 with the new
				// bounds.
				if (popupDate.isShowing()) {
					popupDate.dismiss();
				}
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					mHint.setVisibility(View.VISIBLE);
					beans.clear();
					PAGE = 1;
					mHint.setText("数据加载中...\n请稍等...");
					if (areaBeanChoose == null) {
						if (typebean == null) {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", "", PAGE, PAGE_NUM, "",
									location);
						} else {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", "", PAGE, PAGE_NUM,
									typebean.getId() + "", location);
						}
					} else {
						if (typebean == null) {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", areaBeanChoose.getId(),
									PAGE, PAGE_NUM, "", location);
						} else {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", areaBeanChoose.getId(),
									PAGE, PAGE_NUM, typebean.getId() + "",
									location);
						}
					}
				} else {
					Toast.makeText(getBaseContext(), "网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * On a set date it fills both bounds for that day, clears datedialog and searches from page 1.
	 * On cancel it only clears the flag, so the custom radio can open the picker again.
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			// mFormatter keeps only yyyy-MM-dd, so the picked time is dropped; a pick of 14:30 on
			// some day still searches that day from 00:00 to 23:59.
			mDate.setText(mFormatter.format(date));
			datedialog = false;

			startDate = mFormatter.format(date)
					+ " 00:00";
			endDate = mFormatter.format(date) + " 23:59";
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				mHint.setVisibility(View.VISIBLE);
				beans.clear();
				PAGE = 1;
				mHint.setText("数据加载中...\n请稍等...");
				if (areaBeanChoose == null) {
					getShowList("", startDate + "", keyword, endDate + "",
							radius + "", "", PAGE, PAGE_NUM,
							typebean.getId() + "", location);
				} else {
					getShowList("", startDate + "", keyword, endDate + "",
							radius + "", areaBeanChoose.getId(), PAGE,
							PAGE_NUM, typebean.getId() + "", location);
				}
			} else {
				Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT)
						.show();
			}

		}

		// Optional cancel listener
		@Override
		public void onDateTimeCancel() {
			datedialog = false;
		}
	};

	/**
	 * @Attribute 类型PopupWindow
	 */
	private void showTypePoupwindow() {

		// 设置PopupWindow的背景

		popupType.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow的宽和高
		popupType.setWidth(LayoutParams.MATCH_PARENT);
		popupType.setHeight(LayoutParams.WRAP_CONTENT);
		// Inflated fresh on each opening. The left list holds top-level types and the right list
		// holds the children of the one tapped.
		View view = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.serve_type_poup, null);
		popupType.setContentView(view);
		// 设置PopupWindow的可触性
		popupType.setFocusable(true);
		popupType.showAsDropDown(mType);

		ListView glist = (ListView) view.findViewById(R.id.glist);
		ListView clist = (ListView) view.findViewById(R.id.clist);

		List<ProTypeBean> type_g = new ArrayList<ProTypeBean>();
		List<ProTypeBean> type_c = new ArrayList<ProTypeBean>();
		// Top-level types are those with an empty upid. Children are matched later where upid
		// equals the parent's id.
		for (int i = 0; i < types.size(); i++) {
			if (TextUtils.isEmpty(types.get(i).getUpid())) {
				type_g.add(types.get(i));
			}
		}
		final ServeProTypeAdapter adapter1 = new ServeProTypeAdapter(
				getBaseContext(), type_g);
		final ServeProTypeAdapter adapter2 = new ServeProTypeAdapter(
				getBaseContext(), type_c);
		glist.setAdapter(adapter1);// 默认
		// The child list starts empty until a top-level row is tapped.
		clist.setAdapter(adapter2);
		glist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				type_c.clear();
				adapter1.changeSelected(position);
				// The parent goes first in type_c, so the child list's row 0 picks the whole
				// category, and a type with no children leaves type_c at size 1.
				type_c.add(type_g.get(position));
				for (int i = 0; i < types.size(); i++) {
					// The last top-level entry is the "分类不限" item appended by get_pro_type. It has
					// no upid, so it lands in type_g, and it has no children, so type_c is emptied
					// and it is chosen directly.
					if (position == type_g.size() - 1) {
						type_c.clear();
					} else if (type_g.get(position).getId()
							.equals(types.get(i).getUpid())) {
						type_c.add(types.get(i));
					}
				}

				adapter2.notifyDataSetChanged();
				// Setting the adapter again redraws the child list with the rebuilt type_c.
				clist.setAdapter(adapter2);
				// 判断有没有下一级
				if (type_c.size() > 1) {
				} else {
					// Reached when type_c has size 1 (no children) or 0 (the 分类不限 entry), and
					// either way the top-level type becomes the filter. With children, the popup
					// stays open so the user can pick in clist.
					typebean = type_g.get(position);
					mType.setText(typebean.getTypename());
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getBaseContext())) {
						mHint.setVisibility(View.VISIBLE);
						beans.clear();
						PAGE = 1;
						mHint.setText("数据加载中...\n请稍等...");
						if (areaBeanChoose == null) {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", "", PAGE, PAGE_NUM,
									typebean.getId() + "", location);
						} else {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", areaBeanChoose.getId(),
									PAGE, PAGE_NUM, typebean.getId() + "",
									location);
						}
					} else {
						Toast.makeText(getBaseContext(), "网络不可用",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		// Same steps as the click handler, run for selection changes, which a ListView reports for
		// keyboard or trackball moves rather than touch.
		glist.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				type_c.clear();
				adapter1.changeSelected(position);
				type_c.add(type_g.get(position));
				for (int i = 0; i < types.size(); i++) {
					if (position == type_g.size() - 1) {
						type_c.clear();
					} else if (type_g.get(position).getId()
							.equals(types.get(i).getUpid())) {
						type_c.add(types.get(i));
					}
				}

				adapter2.notifyDataSetChanged();
				clist.setAdapter(adapter2);
				// 判断有没有下一级
				if (type_c.size() > 1) {
				} else {
					typebean = type_g.get(position);
					mType.setText(typebean.getTypename());
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getBaseContext())) {
						mHint.setVisibility(View.VISIBLE);
						beans.clear();
						PAGE = 1;
						mHint.setText("数据加载中...\n请稍等...");
						if (areaBeanChoose == null) {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", "", PAGE, PAGE_NUM,
									typebean.getId() + "", location);
						} else {
							getShowList("", startDate + "", keyword, endDate
									+ "", radius + "", areaBeanChoose.getId(),
									PAGE, PAGE_NUM, typebean.getId() + "",
									location);
						}
					} else {
						Toast.makeText(getBaseContext(), "网络不可用",
								Toast.LENGTH_SHORT).show();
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
				LecoUtils.hideInput(getBaseContext(), view);
				mKeywordlist.setVisibility(View.GONE);
				// Row 0 is the parent added first, so choosing it filters by the whole category;
				// later rows are its children.
				typebean = type_c.get(position);
				mType.setText(typebean.getTypename());
				if (popupType.isShowing()) {
					popupType.dismiss();
				}
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					mHint.setVisibility(View.VISIBLE);
					beans.clear();
					PAGE = 1;
					mHint.setText("数据加载中...\n请稍等...");
					if (areaBeanChoose == null) {
						getShowList("", startDate + "", keyword, endDate + "",
								radius + "", "", PAGE, PAGE_NUM,
								typebean.getId() + "", location);
					} else {
						getShowList("", startDate + "", keyword, endDate + "",
								radius + "", areaBeanChoose.getId(), PAGE,
								PAGE_NUM, typebean.getId() + "", location);
					}
				} else {
					Toast.makeText(getBaseContext(), "网络不可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Each tab toggles its own popup, but if another popup is open the tap only closes that one.
	 * For example, with the date popup open, a tap on the area tab closes it and a second tap
	 * opens the area list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			LecoUtils.hideInput(getBaseContext(), v);
			mKeywordlist.setVisibility(View.GONE);
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				mHint.setVisibility(View.VISIBLE);
				beans.clear();
				PAGE = 1;
				// Takes the keyword from the box, trimmed. An empty box sends an empty keyword and
				// adds nothing to the history.
				keyword = search_text.getText().toString().trim();
				if (areaBeanChoose == null) {
					if (typebean != null) {
						getShowList("", startDate + "", keyword,
								endDate + "", radius + "", "", PAGE, PAGE_NUM,
								typebean.getId() + "", location);
					} else {
						getShowList("", startDate + "", keyword,
								endDate + "", radius + "", "", PAGE, PAGE_NUM,
								"", location);
					}
				} else {
					if (typebean != null) {
						getShowList("", startDate + "", keyword, endDate
								+ "", radius + "", areaBeanChoose.getId(),
								PAGE, PAGE_NUM, typebean.getId() + "", location);
					} else {
						getShowList("", startDate + "", keyword, endDate
								+ "", radius + "", "", PAGE, PAGE_NUM, "",
								location);
					}
				}
			} else {
				Toast.makeText(getBaseContext(), "网络不可用",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.area_item:
			if (popupType.isShowing()) {
				popupType.dismiss();
			} else {
				if (popupDate.isShowing()) {
					popupDate.dismiss();
				} else {
					if (popupArea.isShowing()) {
						popupArea.dismiss();
					} else {
						showAreaPoup();
					}
				}
			}
			break;
		case R.id.date_item:
			if (popupDate.isShowing()) {
				popupDate.dismiss();
			} else {
				if (popupType.isShowing()) {
					popupType.dismiss();
				} else {
					if (popupArea.isShowing()) {
						popupArea.dismiss();
					} else {
						showDatePoup();
					}
				}
			}
			break;
		case R.id.type_item:
			if (popupArea.isShowing()) {
				popupArea.dismiss();
			} else {
				if (popupDate.isShowing()) {
					popupDate.dismiss();
				} else {
					if (popupType.isShowing()) {
						popupType.dismiss();
					} else {
						showTypePoupwindow();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/** 搜索获取活动列表 */
	private void getShowList(String orgid, String starttime, String keyword,
			String endtime, String radius, String areaid, int page,
			int per_page, String restype, String location) {
		// The parameters shadow the fields of the same names. Callers pass the fields, so the
		// request uses the filters as they stand at call time, and the reply handler reads the
		// keyword parameter, not the later field value.
		mKeywordlist.setVisibility(View.GONE);
		mHint.setVisibility(View.VISIBLE);
		mHint.setText("数据加载中...\n请稍等...");
		mHint_img.setVisibility(View.GONE);
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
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
		MLog.e("搜索获取活动列表url:" + UrlConstant.SERVER_URL + "v1/apply/search" + " areaid=" + areaid + " restype="
				+ restype);
		// Sends a GET with all ten parameters, using empty strings for filters that are not set;
		// the reply arrives later on the listener.
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/apply/search", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						// Ends any pull spinner first, so it stops even when the reply has an
						// error code or fails to parse.
						mRefreshScrollView.onRefreshComplete();
						mHint.setVisibility(View.GONE);
						MLog.e("搜索获取活动列表result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// PAGE is read when the reply arrives. On page 1 the old rows are
								// dropped; on later pages the new rows are appended.
								if (PAGE == 1) {
									beans.clear();
								}
								// 将搜索到的信息存储到本地
								SharedPreUtil.setSearchHistory(getBaseContext(), result);
								// Uses the keyword this request was sent with. A non-empty one is
								// added to the in-memory history that initUI shows, and the whole
								// list is saved after each successful search.
								if (!TextUtils.isEmpty(keyword)) {
									UserBean.keywordhome.add(keyword);
								}
								SharedPreUtil.setSearchKeywordhome(getBaseContext(), UserBean.keywordhome);
								// Each show's fields are read with getString, so a missing key
								// throws JSONException and parsing stops. Rows added before it
								// stay in beans, but the adapter below is not rebuilt.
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
								// A short total means the last page. For example, on PAGE 2 with
								// 35 rows, 35 < 40, so pull-up is turned off; a full 40 keeps both
								// directions.
								if (beans.size() < PAGE * PAGE_NUM) {
									mRefreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
								} else {
									mRefreshScrollView.setMode(Mode.BOTH);
								}
								// With no rows, the no-results text and image are shown in place
								// of the list.
								if (beans.size() == 0) {
									findViewById(R.id.hh).setVisibility(View.VISIBLE);
									mHint.setVisibility(View.VISIBLE);
									mHint.setText("抱歉，没有找到符合条件的相关内容");
									mHint_img.setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.hh).setVisibility(View.GONE);
									mHint_img.setVisibility(View.GONE);
									mHint.setVisibility(View.GONE);
								}
								// The adapter is rebuilt over the whole beans list, so the list
								// shows every page loaded so far.
								adapter = new ShowAdapter(getBaseContext(), beans);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								// A non-zero code shows the server's message, and the rows and
								// refresh mode stay as they were.
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), "" + msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/** 获取产品类型 */
	private void get_pro_type() {
		// Fetches all product types, rebuilds UserBean.proType with a trailing 分类不限 entry and then
		// runs the first search. On a non-zero code nothing changes and no search runs.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取产品类型url:" + UrlConstant.SERVER_URL + "v1/res/all");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/res/all", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						MLog.e("获取产品类型result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// types may already be the same object as UserBean.proType, and
								// then both clears act on one list.
								types.clear();
								UserBean.proType.clear();
								JSONArray res = jsonObject.getJSONArray("res");
								for (int i = 0; i < res.length() - 1; i++) {

									JSONObject object = res.getJSONObject(i);
									String id = object.getString("id");
									String ord = object.getString("ord");
									String providerType = object.getString("providerType");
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
								// initUI and the type popup treat the last entry as "no type
								// filter"; its empty id sends an empty restype.
								ProTypeBean typeBean = new ProTypeBean();
								typeBean.setId("");
								typeBean.setTypename("分类不限");
								UserBean.proType.add(typeBean);

								// From here on, types and UserBean.proType are one shared list.
								types = UserBean.proType;

								if (LecoUtils.isNetworkAvailable(getBaseContext())) {
									beans.clear();
									PAGE = 1;
									if (areaBeanChoose == null) {
										// typebean was set by initUI: it has an empty id unless a
										// type was passed in the intent.
										getShowList("", startDate + "", keyword, endDate + "", radius + "", "", PAGE,
												PAGE_NUM, typebean.getId() + "", location);
									} else {
										getShowList("", startDate + "", keyword, endDate + "", radius + "",
												areaBeanChoose.getId(), PAGE, PAGE_NUM, typebean.getId() + "", location);
									}
								} else {
									Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	private void initLocation() {

		mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置高精度模式
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);

		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					longitude = location.getLongitude() + "";
					latitude = location.getLatitude() + "";
					MLog.e("定位当前位置成功！经度=" + location.getLongitude() + "  纬度" + location.getLatitude());
				}

			}
		});

		mLocationClient.start();

	}

	/**
	 * Fetches the code list for the given id and adds each codename/codevalue pair to nears; the
	 * values become the radius choices of the area popup's nearby row.
	 */
	private void getbase(String id) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/base/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						MLog.e("半径result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray baselist = jsonObject.getJSONArray("baselist");
							for (int i = 0; i < baselist.length(); i++) {
								JSONObject object = baselist.getJSONObject(i);
								String name = object.getString("codename");
								String value = object.getString("codevalue");
								BaseBean bean = new BaseBean();
								bean.setName(name);
								bean.setValue(value);
								// Appends without clearing nears. onCreate is the only caller, so
								// the list is filled once.
								nears.add(bean);
							}

							// The adapter is built only after the whole list parses. Until then
							// nearAdapter is null, and a parse error leaves it null.
							nearAdapter = new NearAdapter(getBaseContext(), nears);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

}
