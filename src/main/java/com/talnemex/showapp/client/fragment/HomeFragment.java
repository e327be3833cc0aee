/*
 * Shows a paged list of shows on the home screen and lets the user narrow it by area or nearby
 * radius, by date range and by type, each picked from a drop-down PopupWindow under the filter
 * bar. The filter state lives in fields (radius, location, startDate, endDate, areaBeanChoose,
 * typebean) that each picker writes before calling getShowList, which sends them to
 * v1/apply/search and rebuilds the ListView from the shared beans list. A filter change or
 * pull-down resets PAGE to 1 and empties beans, while pull-up increments PAGE and appends. getbase
 * and get_pro_type fill the radius choices and the type tree that the area and type popups read,
 * so those popups show data only once those requests have completed. initUI must run first because
 * the pickers and request callbacks use the views it binds.
 */
package com.talnemex.showapp.client.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.CultureDetailActivity;
import com.talnemex.showapp.client.activity.HomeActivity;
import com.talnemex.showapp.client.activity.HomeSearchActivity;
import com.talnemex.showapp.client.activity.LoginActivity;
import com.talnemex.showapp.client.activity.ScanActivity;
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
import com.talnemex.showapp.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.PinyinComparator;
import com.talnemex.showapp.client.view.CircleImageView;
import com.talnemex.showapp.client.view.ExpandListView;
import com.talnemex.showapp.client.view.MyRadioGroup;
import com.talnemex.showapp.client.view.datetimepicker.SlideDateTimeListener;
import com.talnemex.showapp.client.view.datetimepicker.SlideDateTimePicker;
import com.squareup.picasso.Picasso;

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
 * Acts as the click listener for the header controls; onClick decides which screen or popup a tap
 * opens.
 */
public class HomeFragment extends Fragment implements OnClickListener {

	private View mView;
	private EditText mSearch;
	private LinearLayout mScan;
	private TextView mHint;
	private LinearLayout mArea_item, mDate_item, mType_item;
	private TextView mArea, mDate, mType;
	private PullToRefreshScrollView mRefreshScrollView;
	private ExpandListView mListView;
	private ShowAdapter adapter;
	/**
	 * Shows collected so far across loaded pages; getShowList appends to it and the item click
	 * indexes into it, so positions in mListView line up with it.
	 */
	private List<ShowBean> beans = new ArrayList<ShowBean>();

	/**
	 * Page number of the latest request; getShowList's callback reads this field, not its own page
	 * argument, when deciding whether to clear beans.
	 */
	private int PAGE = 1;
	/**
	 * Filter values are sent as they are, and an empty string sends the parameter with no value.
	 * radius and location are set together by the nearby choice and cleared together by any area
	 * choice.
	 */
	private String radius = "";
	/**
	 * startDate and endDate hold a yyyy-MM-dd day plus " 00:00" and " 23:59" respectively, or both
	 * are empty for no date filter.
	 */
	private String startDate = "";
	private String endDate = "";
	private String location = "";
	/**
	 * Static so other code can reach the avatar view; reassigned each time initUI runs.
	 */
	public static CircleImageView mUser;

	/**
	 * The three popups are created once in initUI and reused; each show method sets a freshly
	 * inflated content view, so nothing from an earlier opening stays attached.
	 */
	private PopupWindow popupType;
	private PopupWindow popupDate;
	private PopupWindow popupArea;
	/**
	 * Chosen area; null means no area was chosen or the nearby radius mode is active, and requests
	 * then send an empty areaid.
	 */
	private AreaBean areaBeanChoose;
	private NearAdapter nearAdapter;
	/**
	 * Used to sort the shared AreaBean.areas in place before the area popup shows it.
	 */
	private PinyinComparator pinyinComparator = new PinyinComparator();
	/**
	 * Radius options filled by getbase; nearAdapter wraps this same list.
	 */
	private List<BaseBean> nears = new ArrayList<BaseBean>();
	/**
	 * Formats the day part of every date filter.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Type tree; once loaded it is the same list object as UserBean.proType, whose first entry is
	 * the no-limit type with an empty id when filled by get_pro_type.
	 */
	private List<ProTypeBean> types = new ArrayList<ProTypeBean>();
	/**
	 * Current type filter; its id goes out as restype.
	 */
	private ProTypeBean typebean;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.home_content_layout, null);
		initUI();
		// If the type list was already loaded, reuse it and start at its first entry, which
		// get_pro_type always makes the no-limit entry.
		if (UserBean.proType.size() > 0) {
			types = UserBean.proType;
			typebean = types.get(0);
			mType.setText("分类不限");
		} else {
			// Until the types arrive, requests send no type filter.
			typebean = new ProTypeBean();
			typebean.setId("");
			if (LecoUtils.isNetworkAvailable(getActivity())) {
				get_pro_type();
			}
		}
		if (LecoUtils.isNetworkAvailable(getActivity())) {
			// Loads the radius choices that the nearby list in the area popup shows.
			getbase("99");
			PAGE = 1;
			beans.clear();
			// First load asks for page 1 of 20 with an empty type parameter, plus whatever the
			// filter fields currently hold.
			getShowList("", "" + startDate, "", "" + endDate, "" + radius, "",
					PAGE, 20, "", location);
		} else {
			// Without network the list stays empty; the pull-to-refresh wired below still lets the
			// user retry later.
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
		initRefreshView();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the avatar on each resume so a photo changed on another screen shows up; with no
		// photo URL the view keeps its current image.
		if (!TextUtils.isEmpty(UserBean.userBean.getPhoto())) {
			Picasso.with(getActivity()).load(UserBean.userBean.getPhoto())
					.placeholder(R.drawable.user_default).resize(50, 50)
					.centerCrop().into(mUser);
		}
	}

	private void initUI() {
		popupType = new PopupWindow(getActivity());
		popupDate = new PopupWindow(getActivity());
		popupArea = new PopupWindow(getActivity());
		mUser = (CircleImageView) mView.findViewById(R.id.user);
		mSearch = (EditText) mView.findViewById(R.id.search);
		mScan = (LinearLayout) mView.findViewById(R.id.scan);
		mHint = (TextView) mView.findViewById(R.id.hint);
		mListView = (ExpandListView) mView.findViewById(R.id.list);
		mRefreshScrollView = (PullToRefreshScrollView) mView
				.findViewById(R.id.refresh_view);
		mArea_item = (LinearLayout) mView.findViewById(R.id.area_item);
		mDate_item = (LinearLayout) mView.findViewById(R.id.date_item);
		mType_item = (LinearLayout) mView.findViewById(R.id.type_item);
		mArea = (TextView) mView.findViewById(R.id.area);
		mDate = (TextView) mView.findViewById(R.id.date);
		mType = (TextView) mView.findViewById(R.id.type);

		// The hint stays visible until a getShowList response hides it.
		mHint.setVisibility(View.VISIBLE);
		mUser.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mScan.setOnClickListener(this);
		mArea_item.setOnClickListener(this);
		mDate_item.setOnClickListener(this);
		mType_item.setOnClickListener(this);
		// Positions map straight to beans because this list gets no header views.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						CultureDetailActivity.class);
				intent.putExtra("id", beans.get(position).getId());
				startActivity(intent);
			}
		});
	}

	private void showAreaPoup() {
		popupArea.setBackgroundDrawable(new BitmapDrawable());
		popupArea.setWidth(LayoutParams.MATCH_PARENT);
		popupArea.setHeight(LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.serve_area_poup, null);
		popupArea.setContentView(view);
		popupArea.setFocusable(true);
		popupArea.showAsDropDown(mArea);
		// Sorting the shared list each time the popup opens keeps the index position - 2 below in
		// the same order the SortAdapter shows.
		Collections.sort(AreaBean.areas, pinyinComparator);
		final ListView sortListView = (ListView) view
				.findViewById(R.id.country_lvcountry);
		final ListView nearlist = (ListView) view.findViewById(R.id.near_w);
		View near = LayoutInflater.from(getActivity()).inflate(
				R.layout.near_layout, null);
		View buxian = LayoutInflater.from(getActivity()).inflate(
				R.layout.buxian_layout, null);
		// The two headers shift the rows: position 0 is nearby, 1 is no limit, and area rows start
		// at 2.
		sortListView.addHeaderView(near, null, true);
		sortListView.addHeaderView(buxian, null, true);
		SortAdapter adapter = new SortAdapter(getActivity(), AreaBean.areas);
		sortListView.setAdapter(adapter);
		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Nearby does not close the popup; it reveals a second list of radii, and the
				// filter changes only when a radius is tapped.
				if (position == 0) {
					nearlist.setVisibility(View.VISIBLE);
					nearlist.setAdapter(nearAdapter);
					nearlist.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Nearby search sends the device position as "longitude,latitude" with
							// the chosen codevalue as radius; for example a value of 500 labels
							// the bar 附近500米.
							location = UserBean.longitude + ","
									+ UserBean.latitude;
							// Cleared so the request below takes the branch with an empty areaid.
							areaBeanChoose = null;
							radius = nears.get(position).getValue();
							mArea.setText("附近" + radius + "米");
							if (popupArea.isShowing()) {
								popupArea.dismiss();
							}
							if (LecoUtils.isNetworkAvailable(getActivity())) {
								mHint.setVisibility(View.VISIBLE);
								beans.clear();
								PAGE = 1;
								if (areaBeanChoose == null) {
									getShowList("", "" + startDate, "", ""
											+ endDate, "" + radius, "", PAGE,
											20, "" + typebean.getId(), location);
								} else {
									getShowList("", "" + startDate, "", ""
											+ endDate, "" + radius,
											areaBeanChoose.getId(), PAGE, 20,
											"" + typebean.getId(), location);
								}
							} else {
								Toast.makeText(getActivity(), "网络不可用",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else if (position == 1) {
					// No limit uses an area with an empty id rather than null; either way the
					// request sends an empty areaid, and clearing radius and location drops the
					// nearby filter too.
					areaBeanChoose = new AreaBean();
					areaBeanChoose.setId("");
					mArea.setText("区域不限");
					radius = "";
					location = "";
					if (popupArea.isShowing()) {
						popupArea.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getActivity())) {
						mHint.setVisibility(View.VISIBLE);
						beans.clear();
						PAGE = 1;
						if (areaBeanChoose == null) {
							getShowList("", "" + startDate, "", "" + endDate,
									"" + radius, "", PAGE, 20, ""
											+ typebean.getId(), location);
						} else {
							getShowList("", "" + startDate, "", "" + endDate,
									"" + radius, areaBeanChoose.getId(), PAGE,
									20, "" + typebean.getId(), location);
						}
					} else {
						Toast.makeText(getActivity(), "网络不可用",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Example: tapping position 5 picks AreaBean.areas.get(3). Choosing a named
					// area also drops the nearby filter.
					areaBeanChoose = AreaBean.areas.get(position - 2);
					mArea.setText(areaBeanChoose.getName());
					radius = "";
					location = "";
					if (popupArea.isShowing()) {
						popupArea.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getActivity())) {
						mHint.setVisibility(View.VISIBLE);
						beans.clear();
						PAGE = 1;
						if (areaBeanChoose == null) {
							getShowList("", "" + startDate, "", "" + endDate,
									"" + radius, "", PAGE, 20, ""
											+ typebean.getId(), location);
						} else {
							getShowList("", "" + startDate, "", "" + endDate,
									"" + radius, areaBeanChoose.getId(), PAGE,
									20, "" + typebean.getId(), location);
						}
					} else {
						Toast.makeText(getActivity(), "网络不可用",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		sortListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state in the area list hides the radius list again; only
				// tapping the nearby header shows it.
				nearlist.setVisibility(View.GONE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Receives the day picked through the custom date option; only the date part of the picked
	 * value is used.
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			mDate.setText(mFormatter.format(date));
			// Clearing the flag lets the custom option open a picker again.
			datedialog = false;
			// The value has the form yyyy-MM-dd 00:00. The picked day is covered from 00:00 to
			// 23:59.
			startDate = mFormatter.format(date)
					+ " 00:00";
			endDate = mFormatter.format(date) + " 23:59";
			// Same reload as every filter change: show the hint, drop loaded shows and restart at
			// page 1 with the current filters.
			if (LecoUtils.isNetworkAvailable(getActivity())) {
				mHint.setVisibility(View.VISIBLE);
				beans.clear();
				PAGE = 1;
				if (areaBeanChoose == null) {
					getShowList("", "" + startDate, "", "" + endDate, ""
							+ radius, "", PAGE, 20, "" + typebean.getId(),
							location);
				} else {
					getShowList("", "" + startDate, "", "" + endDate, ""
							+ radius, areaBeanChoose.getId(), PAGE, 20, ""
							+ typebean.getId(), location);
				}
			} else {
				Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onDateTimeCancel() {
			// Cancelling only re-enables opening the picker; the dates keep their previous values.
			datedialog = false;
		}
	};
	/**
	 * Id of the last checked radio button; 0 until one is chosen, which makes the popup start on
	 * unlimited.
	 */
	int dateId = 0;

	private void showDatePoup() {
		popupDate.setBackgroundDrawable(new BitmapDrawable());
		popupDate.setWidth(LayoutParams.MATCH_PARENT);
		popupDate.setHeight(LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_date, null);
		popupDate.setContentView(view);
		popupDate.setFocusable(true);
		popupDate.showAsDropDown(mDate);
		final MyRadioGroup dateGroup = (MyRadioGroup) view
				.findViewById(R.id.date);
		final RadioButton unlimited = (RadioButton) view
				.findViewById(R.id.unlimited);
		final RadioButton today = (RadioButton) view.findViewById(R.id.today);
		final RadioButton tomorrow = (RadioButton) view
				.findViewById(R.id.tomorrow);
		final RadioButton tomorrow_af = (RadioButton) view
				.findViewById(R.id.tomorrow_af);
		final RadioButton weekend = (RadioButton) view
				.findViewById(R.id.weekend);
		final RadioButton button = (RadioButton) view
				.findViewById(R.id.choice_date);
		// The popup's view is new on each opening, so the earlier choice is restored from dateId.
		if (dateId == 0) {
			dateGroup.check(R.id.unlimited);
		} else {
			dateGroup.check(dateId);
		}
		dateGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Stored before any branch so the next opening shows this choice, including the
				// custom date option.
				dateId = checkedId;
				dateGroup.check(checkedId);
				// Each option writes both ends of a whole-day range; unlimited empties them so no
				// time filter is sent.
				if (checkedId == R.id.unlimited) {
					mDate.setText(unlimited.getText().toString());
					startDate = "";
					endDate = "";
				}
				if (checkedId == R.id.today) {
					mDate.setText(today.getText().toString());
					startDate = mFormatter.format(new Date())
							+ " 00:00";
					endDate = mFormatter.format(new Date())
							+ " 23:59";
				}
				if (checkedId == R.id.tomorrow) {
					mDate.setText(tomorrow.getText().toString());
					// LecoUtils supplies the date strings for tomorrow and the day after, which
					// get the same start and end times as today.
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
					// Calendar numbers Sunday 1 through Saturday 7, so from a Wednesday (4) the
					// shift is 7 - 4 = 3 days forward, and on a Saturday it is 0.
					if (weekendDay.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
						weekendDay.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY
								- weekendDay.get(Calendar.DAY_OF_WEEK));
					}
					startDate = mFormatter.format(weekendDay.getTime())
							+ " 00:00";
					// From Saturday the end moves one day on to Sunday; when today is Sunday,
					// start and end fall on the same day.
					if (weekendDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
						weekendDay.add(Calendar.DAY_OF_MONTH, 1);
					}
					endDate = mFormatter.format(weekendDay.getTime())
							+ " 23:59";
				}
				if (checkedId == R.id.choice_date) {
					// The flag keeps a second picker from opening while one is up. The code below
					// still closes the popup and reloads with the current dates; the listener
					// reloads again once a day is set.
					if (!datedialog) {
						new SlideDateTimePicker.Builder(getActivity()
								.getSupportFragmentManager())
								.setListener(listener)
								.setInitialDate(new Date()).setIs24HourTime(true)
								.build().show();
						datedialog = true;
					}

				}
				if (popupDate.isShowing()) {
					popupDate.dismiss();
				}
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					mHint.setVisibility(View.VISIBLE);
					beans.clear();
					PAGE = 1;
					if (areaBeanChoose == null) {
						getShowList("", "" + startDate, "", "" + endDate, ""
								+ radius, "", PAGE, 20, "" + typebean.getId(),
								location);
					} else {
						getShowList("", "" + startDate, "", "" + endDate, ""
								+ radius, areaBeanChoose.getId(), PAGE, 20, ""
								+ typebean.getId(), location);
					}
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * True while a picker from the custom date option is open; set when it opens and cleared by
	 * either listener method.
	 */
	boolean datedialog = false;

	/**
	 * 无限分类的选择
	 */
	private void showTypePoupwindow() {
		popupType.setBackgroundDrawable(new BitmapDrawable());
		popupType.setWidth(LayoutParams.MATCH_PARENT);
		popupType.setHeight(LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.serve_type_poup, null);
		popupType.setContentView(view);
		popupType.setFocusable(true);
		popupType.showAsDropDown(mType);
		// Two-level picker: glist shows top-level types, and clist shows the group under the
		// tapped one.
		ListView glist = (ListView) view.findViewById(R.id.glist);
		final ListView clist = (ListView) view.findViewById(R.id.clist);
		final List<ProTypeBean> type_g = new ArrayList<ProTypeBean>();
		final List<ProTypeBean> type_c = new ArrayList<ProTypeBean>();
		// Top-level types are those whose upid is empty.
		for (int i = 0; i < types.size(); i++) {
			if (TextUtils.isEmpty(types.get(i).getUpid())) {
				type_g.add(types.get(i));
			}
		}
		final ServeProTypeAdapter adapter1 = new ServeProTypeAdapter(
				getActivity(), type_g);
		final ServeProTypeAdapter adapter2 = new ServeProTypeAdapter(
				getActivity(), type_c);
		glist.setAdapter(adapter1);
		clist.setAdapter(adapter2);
		glist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// type_c is rebuilt on every tap; apart from position 0, its first element is the
				// tapped parent itself, so picking that row in clist filters by the whole group.
				type_c.clear();
				adapter1.changeSelected(position);
				type_c.add(type_g.get(position));
				for (int i = 0; i < types.size(); i++) {
					// Position 0, the no-limit entry when loaded by get_pro_type, empties type_c
					// so it is chosen directly below.
					if (position == 0) {
						type_c.clear();
					} else if (type_g.get(position).getId()
							.equals(types.get(i).getUpid())) {
						type_c.add(types.get(i));
					}
				}
				adapter2.notifyDataSetChanged();
				clist.setAdapter(adapter2);
				// With no children (size 1) or at position 0 (size 0), the parent itself becomes
				// the filter and the popup closes.
				if (type_c.size() <= 1) {
					typebean = type_g.get(position);
					mType.setText(typebean.getTypename());
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getActivity())) {
						mHint.setVisibility(View.VISIBLE);
						beans.clear();
						PAGE = 1;
						if (areaBeanChoose == null) {
							getShowList("", "" + startDate, "", "" + endDate,
									"" + radius, "", PAGE, 20,
									"" + typebean.getId(), location);
						} else {
							getShowList("", "" + startDate, "", "" + endDate,
									"" + radius, areaBeanChoose.getId(), PAGE,
									20, "" + typebean.getId(), location);
						}
					} else {
						Toast.makeText(getActivity(), "网络不可用",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Same logic for key-driven selection, but without the position-0 shortcut.
		glist.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				type_c.clear();
				adapter1.changeSelected(position);
				type_c.add(type_g.get(position));
				for (int i = 0; i < types.size(); i++) {
					if (type_g.get(position).getId()
							.equals(types.get(i).getUpid())) {
						type_c.add(types.get(i));
					}
				}
				adapter2.notifyDataSetChanged();
				clist.setAdapter(adapter2);
				if (type_c.size() <= 1) {
					typebean = type_g.get(position);
					mType.setText(typebean.getTypename());
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getActivity())) {
						mHint.setVisibility(View.VISIBLE);
						beans.clear();
						PAGE = 1;
						if (areaBeanChoose == null) {
							getShowList("", "" + startDate, "", "" + endDate,
									"" + radius, "", PAGE, 20,
									"" + typebean.getId(), location);
						} else {
							getShowList("", "" + startDate, "", "" + endDate,
									"" + radius, areaBeanChoose.getId(), PAGE,
									20, "" + typebean.getId(), location);
						}
					} else {
						Toast.makeText(getActivity(), "网络不可用",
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index type_c directly; position 0 is the parent itself.
				typebean = type_c.get(position);
				mType.setText(typebean.getTypename());
				if (popupType.isShowing()) {
					popupType.dismiss();
				}
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					mHint.setVisibility(View.VISIBLE);
					beans.clear();
					PAGE = 1;
					if (areaBeanChoose == null) {
						getShowList("", "" + startDate, "", "" + endDate, ""
								+ radius, "", PAGE, 20, "" + typebean.getId(),
								location);
					} else {
						getShowList("", "" + startDate, "", "" + endDate, ""
								+ radius, areaBeanChoose.getId(), PAGE, 20, ""
								+ typebean.getId(), location);
					}
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user:
			// A non-empty uid counts as logged in and opens HomeActivity's side menu; otherwise
			// the login screen starts.
			if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
				HomeActivity.slidingMenu.showMenu();
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.search:
			Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.scan:
			Intent intent_scan = new Intent(getActivity(), ScanActivity.class);
			startActivity(intent_scan);
			break;
		case R.id.area_item:
			// Filter taps first close whichever popup is open, checked in a fixed order, and open
			// their own only when none is showing; with the area popup open, one tap on date only
			// closes it and a second tap opens the date popup.
			if (popupType.isShowing()) {
				popupType.dismiss();
			} else if (popupDate.isShowing()) {
				popupDate.dismiss();
			} else if (popupArea.isShowing()) {
				popupArea.dismiss();
			} else {
				showAreaPoup();
			}
			break;
		case R.id.date_item:
			if (popupDate.isShowing()) {
				popupDate.dismiss();
			} else if (popupType.isShowing()) {
				popupType.dismiss();
			} else if (popupArea.isShowing()) {
				popupArea.dismiss();
			} else {
				showDatePoup();
			}
			break;
		case R.id.type_item:
			if (popupArea.isShowing()) {
				popupArea.dismiss();
			} else if (popupDate.isShowing()) {
				popupDate.dismiss();
			} else if (popupType.isShowing()) {
				popupType.dismiss();
			} else {
				showTypePoupwindow();
			}
			break;
		default:
			break;
		}
	}

	private void initRefreshView() {
		// Starts with both directions enabled; getShowList narrows it to pull-down once a response
		// shows the last page was short.
		mRefreshScrollView.setMode(Mode.BOTH);
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (LecoUtils.isNetworkAvailable(getActivity())) {
							// Pull-down repeats the current filters from page 1.
							PAGE = 1;
							beans.clear();
							if (areaBeanChoose == null) {
								getShowList("", "" + startDate, "", ""
										+ endDate, "" + radius, "", PAGE, 20,
										"" + typebean.getId(), location);
							} else {
								getShowList("", "" + startDate, "", ""
										+ endDate, "" + radius,
										areaBeanChoose.getId(), PAGE, 20, ""
												+ typebean.getId(), location);
							}
						} else {
							// With no request sent, the refresh indicator has to be stopped here,
							// since getShowList's callback is what stops it otherwise.
							mRefreshScrollView.onRefreshComplete();
							Toast.makeText(getActivity(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (LecoUtils.isNetworkAvailable(getActivity())) {
							// Pull-up keeps the loaded shows and asks for the next page with the
							// same filters; the response appends to beans.
							PAGE++;
							if (areaBeanChoose == null) {
								getShowList("", "" + startDate, "", ""
										+ endDate, "" + radius, "", PAGE, 20,
										"" + typebean.getId(), location);
							} else {
								getShowList("", "" + startDate, "", ""
										+ endDate, "" + radius,
										areaBeanChoose.getId(), PAGE, 20, ""
												+ typebean.getId(), location);
							}
						} else {
							mRefreshScrollView.onRefreshComplete();
							Toast.makeText(getActivity(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取展演列表数据
	 * 
	 * @param orgid
	 * @param starttime
	 * @param keyword
	 * @param endtime
	 * @param radius
	 * @param areaid
	 * @param page
	 * @param per_page
	 * @param venuetype
	 * @param location
	 */
	private void getShowList(final String orgid, final String starttime,
			final String keyword, final String endtime, final String radius,
			final String areaid, final int page, final int per_page,
			final String venuetype, final String location) {
		// Sends the filters as parameters of an asynchronous GET to v1/apply/search; the callback
		// runs later and reads the PAGE and beans fields as they are then.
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
		// The type filter goes out under the name restype.
		httpParms.add("restype", venuetype);
		httpParms.add("location", location);
		MLog.e("获取活动列表url:" + UrlConstant.SERVER_URL + "v1/apply/search");
		mTask.asyncHttpGetTask(
				UrlConstant.SERVER_URL + "v1/apply/search",
				httpParms,
				new HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						// Stops the pull indicator and hides the hint on every response, including
						// error codes and text that fails to parse.
						mRefreshScrollView.onRefreshComplete();
						mHint.setVisibility(View.GONE);
						MLog.e("获取活动列表result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// Code 0 is success; any other code shows the server's msg text and
							// leaves the list as it was.
							if (code == 0) {
								// Keyed on the shared PAGE, so a page-1 response replaces what is
								// loaded instead of adding to it.
								if (PAGE == 1) {
									beans.clear();
								}
								JSONArray shows = jsonObject
										.getJSONArray("shows");
								// Each show becomes one ShowBean. A missing key makes getString
								// throw; the catch below then ends parsing, keeping the shows
								// added so far without rebuilding the adapter.
								for (int i = 0; i < shows.length(); i++) {
									JSONObject object = shows.getJSONObject(i);
									String id = object.getString("id");
									String itemname = object
											.getString("itemname");
									String itemoid = object
											.getString("itemoid");
									String itemimg = object
											.getString("itemimg");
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
								// A total below page times 20 means the last page came back short,
								// so pull-up is turned off. Page 2 with 35 shows in total gives 35
								// < 40; exactly 40 keeps pull-up, and an empty third page then
								// turns it off.
								if (beans.size() < page * 20) {
									mRefreshScrollView
											.setMode(Mode.PULL_DOWN_TO_REFRESH);
								} else {
									mRefreshScrollView.setMode(Mode.BOTH);
								}
								// A new adapter over the same beans list is set on each successful
								// response.
								adapter = new ShowAdapter(getActivity(), beans);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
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
	 * 请求产品类型
	 */
	private void get_pro_type() {
		// Parameterless GET to v1/res/all; on success the shared UserBean.proType list is rebuilt.
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取产品类型url:" + UrlConstant.SERVER_URL + "v1/res/all");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/res/all",
				httpParms, new HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("获取产品类型result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// The rebuilt list starts with a no-limit entry with an empty id,
								// which the type popup handles as position 0 and onCreateView
								// selects by default.
								UserBean.proType.clear();
								ProTypeBean typeBean = new ProTypeBean();
								typeBean.setId("");
								typeBean.setTypename("分类不限");
								UserBean.proType.add(typeBean);
								JSONArray res = jsonObject.getJSONArray("res");
								for (int i = 0; i < res.length() - 1; i++) {
									JSONObject object = res.getJSONObject(i);
									String id = object.getString("id");
									String ord = object.getString("ord");
									String providerType = object
											.getString("providerType");
									String typename = object
											.getString("typename");
									String upid = object.getString("upid");
									ProTypeBean bean = new ProTypeBean();
									bean.setId(id);
									// ord arrives as a string and is stored as an int.
									bean.setOrd(Integer.parseInt(ord));
									bean.setProviderType(providerType);
									bean.setTypename(typename);
									bean.setUpid(upid);
									UserBean.proType.add(bean);
								}
								// types becomes the shared list itself, and the filter resets to
								// its first entry, no limit.
								types = UserBean.proType;
								typebean = types.get(0);
								mType.setText("" + typebean.getTypename());
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fetches a code list from v1/base/{id}; called with 99 from onCreateView, it provides the
	 * radius choices.
	 */
	private void getbase(final String id) {
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/base/" + id,
				httpParms, new HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("半径result:" + result);
						try {
							// No code check here: the response must hold baselist, or the
							// JSONException is caught and nothing changes.
							JSONArray baselist = new JSONObject(result)
									.getJSONArray("baselist");
							for (int i = 0; i < baselist.length(); i++) {
								JSONObject object = baselist.getJSONObject(i);
								// codename becomes the label and codevalue the radius value sent
								// to the server.
								String name = object.getString("codename");
								String value = object.getString("codevalue");
								BaseBean bean = new BaseBean();
								bean.setName(name);
								bean.setValue(value);
								nears.add(bean);
							}
							// nearAdapter is created only after the list is filled, so until this
							// response arrives the nearby list has no adapter.
							nearAdapter = new NearAdapter(getActivity(), nears);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
