/*
 * Lists the current user's apply records for the "status" passed in the arguments, 20 per page,
 * inside a pull-to-refresh scroll view backed by OrderPeisongAdapter. Resuming the fragment or
 * pulling down restarts at page 1 on an empty list. Pulling up requests PAGE + 1 and appends the
 * result. Each response from "v1/apply/wait" is parsed into ApplyListBean items, and their total
 * decides whether pulling up stays allowed.
 */
package com.talnemex.showapp.client.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.OrderPeisongAdapter;
import com.talnemex.showapp.client.bean.ApplyListBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.ExpandListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPeisongFragment extends Fragment {
	/**
	 * Set from the "status" argument each time initData runs.
	 */
	private String STATUS;
	private View mView;
	private PullToRefreshScrollView mRefreshScrollView;
	private ExpandListView mListView;
	private OrderPeisongAdapter adapter;
	private TextView mHint;

	/**
	 * Shared by the refresh handlers and the response callback: the handlers clear it, and the
	 * callback appends each page to it.
	 */
	private List<ApplyListBean> applyListBeans = new ArrayList<ApplyListBean>();
	/**
	 * The page last requested, starting at 1 and raised by each pull-up.
	 */
	private int PAGE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.refresh_layout, null);
		initUI();
		initRefreshView();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears even when initData finds no network and skips the request.
		applyListBeans.clear();
		initData();
	}

	/**
	 * The argument Bundle is required, because initData reads "status" from it without a null
	 * check.
	 */
	public static OrderPeisongFragment getInstance(Bundle arg) {
		OrderPeisongFragment fragment = new OrderPeisongFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	private void initUI() {
		mHint = (TextView) mView.findViewById(R.id.hint);
		mListView = (ExpandListView) mView.findViewById(R.id.list);
		mRefreshScrollView = (PullToRefreshScrollView) mView
				.findViewById(R.id.refresh_view);
		// Visible until the first response with code 0 arrives.
		mHint.setVisibility(View.VISIBLE);
	}

	private void initData() {
		Bundle mBundle = getArguments();
		STATUS = mBundle.getString("status");

		// 请求网络就预约配送列表数据
		if (LecoUtils.isNetworkAvailable(getActivity())) {
			// PAGE and the list are reset together, so the first response fills page 1 into an
			// empty list.
			PAGE = 1;
			applyListBeans.clear();
			my_order_peisong(UserBean.userBean.getUid(), STATUS, PAGE, 20);
		} else {
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private void initRefreshView() {
		// Starts with both directions; the response handler switches to pull-down only when fewer
		// items than PAGE * 20 have arrived.
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (LecoUtils.isNetworkAvailable(getActivity())) {
							PAGE = 1;
							applyListBeans.clear();
							my_order_peisong(UserBean.userBean.getUid(),
									STATUS, PAGE, 20);
						} else {
							// Ends the refresh gesture here because no callback will do it on this
							// path.
							mRefreshScrollView.onRefreshComplete();
							Toast.makeText(getActivity(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (LecoUtils.isNetworkAvailable(getActivity())) {
							// The list is kept, and the next page is added to its end.
							PAGE = PAGE + 1;
							my_order_peisong(UserBean.userBean.getUid(),
									STATUS, PAGE, 20);
						} else {
							mRefreshScrollView.onRefreshComplete();
							Toast.makeText(getActivity(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/**
	 * 预约配送列表
	 */
	private void my_order_peisong(String uid, String status, int page,
			int per_page) {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A spinner is shown for every request and dismissed when the response arrives.
		dialog.show();
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("id", uid);
		httpParms.add("status", status);
		httpParms.add("page", page);
		httpParms.add("per_page", per_page);
		MLog.e(status + " 我的预约配送 url:" + UrlConstant.SERVER_URL + "v1/apply/wait"
				+ " status = " + status);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/apply/wait",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						// The spinner and the refresh gesture end before parsing, so a JSON error
						// cannot leave them running.
						dialog.dismiss();
						mRefreshScrollView.onRefreshComplete();
						MLog.e("我的预约配送result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// Any code other than 0 is treated as an error, and its "msg" is shown
							// as a toast.
							if (code == 0) {
								mHint.setVisibility(View.GONE);
								JSONArray array = jsonObject
										.getJSONArray("applylist");
								// A missing field makes getString throw, which ends the loop early
								// and skips the adapter rebuild for this response.
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									String applydate = json
											.getString("applydate");
									String applyunit = json
											.getString("applyunit");
									String id = json.getString("id");
									String itemname = json.getString("itemname");
									String restypeidname = json
											.getString("restypeidname");
									String showtime = json.getString("showtime");
									String showunit = json.getString("showunit");
									String status = json.getString("status");
									String statusname = json
											.getString("statusname");

									ApplyListBean bean = new ApplyListBean();
									bean.setId(id);
									bean.setApplydate(applydate);
									bean.setApplyunit(applyunit);
									bean.setItemname(itemname);
									bean.setRestypeidname(restypeidname);
									bean.setShowtime(showtime);
									bean.setShowunit(showunit);
									bean.setStatus(status);
									bean.setStatusname(statusname);
									applyListBeans.add(bean);
								}
								// For example, on page 3 with 47 items in total, 47 < 60, so
								// pulling up is disabled. A page that fills to exactly 60 keeps it
								// enabled.
								if (applyListBeans.size() < PAGE * 20) {
									mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
								}

								// The adapter is recreated over the whole accumulated list on each
								// response.
								adapter = new OrderPeisongAdapter(
										getActivity(), applyListBeans);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();

							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getActivity(), msg + "",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// JSON errors are only printed, so the list simply stays as it was.
							e.printStackTrace();
						}
					}
				});
	}

}
