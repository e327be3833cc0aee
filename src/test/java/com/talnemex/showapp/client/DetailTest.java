/*
 * Opens the show and product details, the "want to see" request and the map picker, and checks
 * what they show and which screens their buttons start. Requests run as AsyncTasks, so settle()
 * queues a marker on the serial executor and waits for it; open() calls it once the name appears
 * so the queries started afterwards have answered too. signIn here goes through LoginActivity's
 * form, and signedOut() resets UserBean.userBean before each test so no sign-in carries over.
 * started() takes the application's next started intent and checks its class, and next() also
 * builds that activity.
 */
package com.talnemex.showapp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talnemex.showapp.client.activity.CultureDetailActivity;
import com.talnemex.showapp.client.activity.HomeActivity;
import com.talnemex.showapp.client.activity.LoginActivity;
import com.talnemex.showapp.client.activity.MapActivity;
import com.talnemex.showapp.client.activity.OrderApplyActivity;
import com.talnemex.showapp.client.activity.PersonalDetailActivity;
import com.talnemex.showapp.client.activity.ProDetailActivity;
import com.talnemex.showapp.client.activity.SendToActivity;
import com.talnemex.showapp.client.activity.TeamDetailActivity;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.bean.UserBean;

/**
 * The show detail (like, follow, rate, share, dial, map), the product detail, "want to see" and
 * booking, and the map picker. Anonymous likes and ratings count per device; Robolectric gives each test a
 * fresh one.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	@BeforeClass
	public static void server() {
		TestServer.base();
	}

	@Before
	public void signedOut() {
		// UserBean.userBean is static, so without this a sign-in from an earlier test would still
		// apply.
		UserBean.userBean = new UserBean();
	}

	/** Waits until every request issued so far has answered (AsyncTask runs them one at a time). */
	static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// The marker is queued after every task already waiting, so it flips only once those have
		// run.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		TestServer.waitFor(done::get);
	}

	/** Signs in through LoginActivity with a seeded account, and waits for its user info. */
	static void signIn(String login) {
		signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), login);
	}

	static void signIn(LoginActivity screen, String login) {
		((TextView) screen.findViewById(R.id.username)).setText(login);
		((TextView) screen.findViewById(R.id.user_pwd)).setText("123456");
		screen.findViewById(R.id.login).performClick();
		// The screen finishes when the login answers; settle() then waits for the requests queued
		// after it.
		TestServer.waitFor(screen::isFinishing);
		settle();
	}

	/** The activity the screen started last, checked to be of the given class, created and resumed. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = started(type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent started(Class<?> type) {
		// Read at the application level, so it finds the intent whichever activity started it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens a show or product detail and waits for it and its state queries to answer. */
	static <T extends Activity> T open(Class<T> type, String id) {
		T screen = Robolectric.buildActivity(type, new Intent().putExtra("id", id)).setup().get();
		// A filled name means the main detail has arrived.
		TestServer.waitFor(() -> text(screen, R.id.name).length() > 0);
		settle();
		return screen;
	}

	static CultureDetailActivity show(String id) {
		return open(CultureDetailActivity.class, id);
	}

	static ProDetailActivity product(String id) {
		return open(ProDetailActivity.class, id);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void toast(String expected) {
		// The toast comes after the request answers, so this waits for the expected text.
		TestServer.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showDetailFromAHomeRowShowsTheShowAndOpensItsProviderAndProduct() {
		HomeActivity home = StartupTest.startHome();
		ListView list = (ListView) home.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int row = 0;
		// Scans the home list for show 3001; running past the end fails the test.
		while (!"3001".equals(((ShowBean) list.getAdapter().getItem(row)).getId())) {
			row++;
		}
		// Passes the row index as both position and id, with no row view.
		list.performItemClick(null, row, row);
		CultureDetailActivity screen = Robolectric.buildActivity(CultureDetailActivity.class,
				started(CultureDetailActivity.class)).setup().get();
		TestServer.waitFor(() -> text(screen, R.id.name).length() > 0);
		assertEquals("民乐专场音乐会", text(screen, R.id.name));
		assertEquals("解放碑街道文化服务中心", text(screen, R.id.serve_center));
		assertEquals("13900000001", text(screen, R.id.tel));
		assertEquals("解放碑步行街广场", text(screen, R.id.address));
		assertTrue(text(screen, R.id.type).length() > 0 && text(screen, R.id.time).length() > 0);
		ExpandableListView elist = (ExpandableListView) screen.findViewById(R.id.elist);
		ExpandableListAdapter adapter = elist.getExpandableListAdapter();
		// Group 1 lists two entries; the first child of group 0 opens provider 1001.
		assertEquals(2, adapter.getChildrenCount(1));
		adapter.getChildView(0, 0, true, null, elist).performClick();
		assertEquals("1001", started(TeamDetailActivity.class).getStringExtra("id"));
		// Tapping the show's name opens its product, 2001.
		screen.findViewById(R.id.name).performClick();
		assertEquals("2001", started(ProDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void likeAndUnlikeAShowAndTheStateComesBack() {
		CultureDetailActivity screen = show("3002");
		assertEquals("点赞", text(screen, R.id.zan));
		screen.findViewById(R.id.dianzan).performClick();
		toast("点赞成功");
		assertEquals("取消点赞", text(screen, R.id.zan));
		// Reopening the show proves the like state comes back from the server, not just from the
		// screen.
		screen = show("3002");
		assertEquals("取消点赞", text(screen, R.id.zan));
		screen.findViewById(R.id.dianzan).performClick();
		toast("已取消点赞");
		assertEquals("点赞", text(show("3002"), R.id.zan));
	}

	@Test
	public void followAndUnfollowTheOrganiserSignedIn() {
		signIn("provider2");
		CultureDetailActivity screen = show("3002");
		// Other tests share the server, so the test toggles from whatever state it finds and back
		// again.
		String before = text(screen, R.id.guanzhu);
		String after = before.equals("关注") ? "取消关注" : "关注";
		screen.findViewById(R.id.guanzhu).performClick();
		TestServer.waitFor(() -> after.equals(text(screen, R.id.guanzhu)));
		CultureDetailActivity again = show("3002");
		assertEquals(after, text(again, R.id.guanzhu));
		again.findViewById(R.id.guanzhu).performClick();
		TestServer.waitFor(() -> before.equals(text(again, R.id.guanzhu)));
	}

	@Test
	public void followSignedOutSignsInFirstAndThenShowsTheFollowState() {
		CultureDetailActivity screen = show("3001");
		assertEquals("关注", text(screen, R.id.guanzhu));
		screen.findViewById(R.id.guanzhu).performClick();
		Intent login = started(LoginActivity.class);
		// The login is started for result with request code 3, which the result below is delivered
		// for.
		assertEquals(3, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		signIn(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), "user");
		// After a successful login the page queries the follow state again and shows 取消关注.
		shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> "取消关注".equals(text(screen, R.id.guanzhu)));
	}

	@Test
	public void rateTheShowOnceAndThePageSaysSo() {
		CultureDetailActivity screen = show("3004");
		assertEquals("评分", text(screen, R.id.ping));
		screen.findViewById(R.id.score).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.xingxing)).setRating(4);
		dialog.findViewById(R.id.pingfen).performClick();
		toast("评价成功");
		assertEquals("已评价", text(screen, R.id.ping));
		screen = show("3004");
		assertEquals("已评价", text(screen, R.id.ping));
		// Once rated, the button stays disabled when the show is reopened.
		assertFalse(screen.findViewById(R.id.score).isEnabled());
	}

	@Test
	public void shareTheShowThroughTheSharePanel() {
		CultureDetailActivity screen = show("3001");
		screen.findViewById(R.id.share).performClick();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		ListView panel = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Picks the panel's first entry.
		panel.performItemClick(null, 0, 0);
		toast("分享成功");
	}

	@Test
	public void dialThePhoneAndSeeTheVenueOnTheMap() {
		CultureDetailActivity screen = show("3001");
		screen.findViewById(R.id.tel).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the show's phone as a tel: URI.
		assertEquals("tel:13900000001", dial.getDataString());
		screen.findViewById(R.id.address).performClick();
		Intent look = started(MapActivity.class);
		// The venue map receives the show's latitude.
		assertEquals(29.5586, look.getDoubleExtra("latitude", 0), 1e-6);
		MapActivity map = Robolectric.buildActivity(MapActivity.class, look).setup().get();
		// When only viewing a place, the map hides its confirm button.
		assertEquals(View.GONE, map.findViewById(R.id.ok).getVisibility());
		TestServer.waitFor(() -> "重庆市渝中区解放碑".equals(text(map, R.id.address)));
	}

	@Test
	public void productDetailTabsAndTheProviderCard() {
		ProDetailActivity screen = product("2001");
		assertEquals("联系电话: 13800000001", text(screen, R.id.tel));
		assertEquals("注册区域: 渝中区", text(screen, R.id.area));
		assertEquals("志愿服务", text(screen, R.id.date));
		TestServer.waitFor(() -> screen.findViewById(R.id.list) != null);
		// The product's list shows two rows before any tab is chosen.
		assertEquals(2, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
		screen.findViewById(R.id.intro).performClick();
		View content = screen.findViewById(R.id.content);
		TestServer.waitFor(() -> content.findViewById(R.id.intro) != null);
		assertTrue(((TextView) content.findViewById(R.id.intro)).getText().toString().startsWith("古筝"));
		screen.findViewById(R.id.album).performClick();
		TestServer.waitFor(() -> screen.findViewById(R.id.albums) != null);
		// Each tab swaps the content, so every check waits for that tab's view to appear.
		assertEquals(1, ((GridView) screen.findViewById(R.id.albums)).getAdapter().getCount());
		screen.findViewById(R.id.provider).performClick();
		TestServer.waitFor(() -> screen.findViewById(R.id.pro_name) != null);
		assertEquals("山城民乐团", text(screen, R.id.pro_name));
		screen.findViewById(R.id.provider_p).performClick();
		assertEquals("1001", started(TeamDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void wantToSeeSendsTheRequestForTheChosenStreet() {
		StartupTest.startHome();
		// An empty user area leaves the request screen with no street chosen yet.
		UserBean.userArea = new AreaBean();
		// Touch mode is set for the list taps that follow.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		product("2001").findViewById(R.id.want_to_look).performClick();
		SendToActivity screen = next(SendToActivity.class);
		screen.findViewById(R.id.submit).performClick();
		// Submitting before choosing an area is refused with this toast.
		assertEquals("请先选择要配送的区域", ShadowToast.getTextOfLatestToast());
		ListView areas = (ListView) screen.findViewById(R.id.areas);
		int row = 0;
		while (!"500105".equals(((AreaBean) areas.getAdapter().getItem(row)).getId())) {
			row++;
		}
		areas.performItemClick(null, row, row);
		ListView streets = (ListView) screen.findViewById(R.id.streets);
		TestServer.waitFor(() -> streets.getAdapter() != null && streets.getAdapter().getCount() > 1);
		// Picks the second row, so the wait above needs more than one street.
		streets.performItemClick(null, 1, 1);
		screen.findViewById(R.id.submit).performClick();
		toast("成功");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aProductRowsWantToSeeButtonOpensTheRequestScreen() {
		PersonalDetailActivity screen = Robolectric
				.buildActivity(PersonalDetailActivity.class, new Intent().putExtra("id", "1003")).setup().get();
		TestServer.waitFor(() -> screen.findViewById(R.id.list) != null
				&& ((ListView) screen.findViewById(R.id.list)).getAdapter() != null);
		ListView list = (ListView) screen.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("我想看", ((TextView) row.findViewById(R.id.order)).getText().toString());
		row.findViewById(R.id.order).performClick();
		assertEquals("2004", started(SendToActivity.class).getStringExtra("id"));
	}

	@Test
	public void bookingAsAnApplyingUnitOpensTheBookingForm() {
		StartupTest.startHome();
		signIn("unit");
		ProDetailActivity screen = product("2002");
		screen.findViewById(R.id.yuyue).performClick();
		settle();
		OrderApplyActivity form = next(OrderApplyActivity.class);
		assertEquals("川剧变脸折子戏", text(form, R.id.cultural_product));
	}

	@Test
	public void bookingOnAProductPageOpenedOfflineDoesNothing() {
		StartupTest.startHome();
		signIn("unit");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Offline only while the page is created, then the network is restored, so only the page's
		// first load runs offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		ProDetailActivity screen = Robolectric.buildActivity(ProDetailActivity.class, new Intent().putExtra("id", "2002")).setup().get();
		shadowOf(cm).setActiveNetworkInfo(network);
		screen.findViewById(R.id.yuyue).performClick();
		settle();
		// The tap after reconnecting starts no screen.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void bookingIsRefusedToOtherAccounts() {
		signIn("user");
		product("2001").findViewById(R.id.yuyue).performClick();
		// Any account other than the applying unit gets this toast instead of the form.
		assertEquals("您没有权限预约", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickAPlaceOnTheMapAndReturnIt() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class,
				new Intent().putExtra("latitude", 29.5578).putExtra("longitude", 106.5772)).setup().get();
		TestServer.waitFor(() -> "重庆市渝中区解放碑".equals(text(map, R.id.address)));
		View view = map.findViewById(R.id.bmapView);
		// Starts the drag four pixels above the map view's centre.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 4;
		// 256·2^15/360 ≈ 23301.7 pixels per degree; the drag of −0.0444° longitude is about
		// −1034.6 px in x, and +0.0175° latitude about 407.8 px up.
		double perDegree = 256 * Math.pow(2, 15) / 360;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + (float) ((106.5328 - 106.5772) * perDegree),
				y - (float) ((29.5753 - 29.5578) * perDegree));
		// The drag ends with an up event at the origin.
		touch(view, MotionEvent.ACTION_UP, 0, 0);
		TestServer.waitFor(() -> "重庆市江北区观音桥".equals(text(map, R.id.address)));
		map.findViewById(R.id.ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// Allows 0.001 because whole-pixel moves cannot land exactly on the target.
		assertEquals(29.5753, shadowOf(map).getResultIntent().getDoubleExtra("latitude", 0), 0.001);
		assertTrue(map.isFinishing());
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are the same moment, with no modifier keys.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
