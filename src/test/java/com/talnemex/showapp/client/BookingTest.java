/*
 * Drives the app's booking and order screens under Robolectric against the test server, as the
 * seeded unit or provider account, and checks each step both on screen and in the order lists
 * reopened afterwards. Each test reaches its state through the taps a user would make: signIn
 * stores a login and starts home, bookingForm goes from a product page to a prefilled form, and
 * openRow taps a row in my orders under 全部. orders and statusIn sign in again only when
 * UserBean.userBean holds a different username, so one test can check both accounts in turn.
 * accepted builds a status-3 order with direct server calls when a test needs one without the
 * screens.
 */
package com.talnemex.showapp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.activity.ApplyActivity;
import com.talnemex.showapp.client.activity.BackApplyActivity;
import com.talnemex.showapp.client.activity.HomeActivity;
import com.talnemex.showapp.client.activity.MapActivity;
import com.talnemex.showapp.client.activity.MyOrderPeisongActivity;
import com.talnemex.showapp.client.activity.OrderApplyActivity;
import com.talnemex.showapp.client.activity.ProDetailActivity;
import com.talnemex.showapp.client.activity.SelectProActivity;
import com.talnemex.showapp.client.activity.ServeCompleteActivity;
import com.talnemex.showapp.client.bean.ApplyListBean;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.fragment.OrderPeisongAllFragment;
import com.talnemex.showapp.client.util.SharedPreUtil;

/**
 * Booking and order jobs, each done by the seeded account of the type that does it: the unit
 * (type 3) books, resubmits and confirms the service; the provider (type 2) handles what is booked from it.
 * A status move is checked by opening the order lists again.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	/**
	 * Touches TestServer.base() once before any test; call() later prefixes every direct request
	 * with the same value.
	 */
	@BeforeClass
	public static void server() {
		TestServer.base();
	}

	@Test
	public void unitBooksWithMapAndPickerAndBothListsShowIt() {
		// bookingForm leaves the street on 解放碑街道, so choosing 江北区 as the county must reload the
		// streets; the wait holds until the new county's 观音桥街道 is selected.
		OrderApplyActivity form = bookingForm("2001");
		select((Spinner) form.findViewById(R.id.city), "江北区");
		Spinner street = (Spinner) form.findViewById(R.id.street);
		TestServer.waitFor(() -> street.getSelectedItem() != null
				&& ((AreaBean) street.getSelectedItem()).getName().equals("观音桥街道"));
		// 定位: the address is geocoded and the map opens there; its 确定 hands the point back to the form.
		form.findViewById(R.id.location).performClick();
		// The map is started for result only after the form's lookup answers, so this polls for it
		// instead of reading it straight after the click.
		ShadowActivity.IntentForResult toMap = waitForStart(form);
		assertEquals(MapActivity.class.getName(), toMap.intent.getComponent().getClassName());
		// Compared within 1e-6, so only the coordinate the form computed for the chosen street
		// passes.
		assertEquals(29.5753, toMap.intent.getDoubleExtra("latitude", 0), 1e-6);
		// The map is built from the same intent the form sent, and its result is later handed back
		// with that intent so the form can match it to its own request.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap.intent).setup().get();
		map.findViewById(R.id.ok).performClick();
		assertEquals(106.5328, shadowOf(map).getResultIntent().getDoubleExtra("longitude", 0), 1e-6);
		shadowOf(form).receiveResult(toMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		// pickTime returns the text the field shows, which is also what both order lists must
		// report as showtime.
		String time = pickTime(form, 3);
		// The lists keep rows from earlier tests on the same server, so a nanoTime-based organizer
		// name lets row() find exactly this booking.
		String unit = "主办" + System.nanoTime();
		fill(form, "13912345678", unit);
		form.findViewById(R.id.btn_ok).performClick();
		// Submission answers asynchronously; the form finishes only once the server has accepted
		// it.
		TestServer.waitFor(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Both accounts must list the booking as status "1" with the picked time; orders() signs
		// in again when the login switches between the two passes.
		for (String login : new String[] { "unit", "provider" }) {
			ApplyListBean row = row(orders(login), unit);
			assertEquals("1", row.getStatus());
			assertEquals(time, row.getShowtime());
		}
	}

	@Test
	public void aBadPhoneNumberIsRefused() {
		// Only the phone is bad here; fill() supplies the other required fields, so the toast can
		// only come from the phone check.
		OrderApplyActivity form = bookingForm("2001");
		fill(form, "12345", "主办" + System.nanoTime());
		form.findViewById(R.id.btn_ok).performClick();
		// Asserted straight after the click, with no wait in between.
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void governmentPurchaseIsAskedAndSubmittedOnConfirm() {
		// Product 2002 brings up the purchase question before submitting; its landline-style
		// number shows that format passes the phone check.
		OrderApplyActivity form = bookingForm("2002");
		String unit = "主办" + System.nanoTime();
		fill(form, "023-63812345", unit);
		form.findViewById(R.id.btn_ok).performClick();
		AlertDialog ask = dialog();
		assertEquals("该产品是政府购买产品,需自行付费?", shadowOf(ask).getMessage().toString());
		// Only the positive button submits, after which the form finishes like a normal booking.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(form::isFinishing);
		assertEquals("1", row(orders("unit"), unit).getStatus());
	}

	@Test
	public void myOrdersShowCategoriesWithCountsAndRowsOpenTheirScreens() {
		HomeActivity home = signIn("unit");
		home.findViewById(R.id.peisong).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MyOrderPeisongActivity.class.getName(), next.getComponent().getClassName());
		MyOrderPeisongActivity screen = Robolectric.buildActivity(MyOrderPeisongActivity.class, next).setup().get();
		RadioGroup group = (RadioGroup) screen.findViewById(R.id.group_order);
		// The category buttons and the first fragment's list are both built from server answers,
		// so the test waits for both.
		TestServer.waitFor(() -> group.getChildCount() > 0 && list(screen) != null);
		// The first category is checked when the screen opens.
		assertEquals(group.getChildAt(0).getId(), group.getCheckedRadioButtonId());
		int total = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			String label = ((RadioButton) group.getChildAt(i)).getText().toString();
			// Adds the number in brackets at the end of each label, so a label "X(3)" adds 3 and a
			// label with no bracket, such as 全部, adds 0.
			total += label.endsWith(")") ? Integer.parseInt(label.replaceAll(".*\\((\\d+)\\)", "$1")) : 0;
		}
		// Id 9 is the button showAll() taps to reach the full list.
		assertEquals("全部", ((RadioButton) group.findViewById(9)).getText().toString());
		List<ApplyListBean> all = showAll(screen);
		// The counts shown on the other categories must add up to the rows listed under 全部.
		assertEquals(total, all.size());
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) list(screen).getRootView()
				.findViewById(R.id.refresh_view);
		// Only the pull from the top is enabled on this list; pulling reloads it and must give the
		// same count.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh.getMode());
		TestServer.pull(refresh, true);
		TestServer.waitFor(() -> !refresh.isRefreshing());
		assertEquals(total, list(screen).getAdapter().getCount());
		// A row opens the screen its status calls for; the unit edits 0/6, confirms 3 and only views 1, 2 and 4.
		ListView list = list(screen);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String status = ((ApplyListBean) list.getAdapter().getItem(i)).getStatus();
			// getView builds a row directly from the adapter, so the click reaches whatever
			// listener the adapter attached to it.
			list.getAdapter().getView(i, null, list).performClick();
			Intent open = shadowOf(screen).getNextStartedActivity();
			// Status is a one-character string tested against "06" and "12"; for example "3"
			// matches neither and expects ServeCompleteActivity.
			Class<?> want = "06".contains(status) ? BackApplyActivity.class
					: "12".contains(status) ? ApplyActivity.class : ServeCompleteActivity.class;
			// The status is the failure message, so a mismatch names the row's status.
			assertEquals(status, want.getName(), open.getComponent().getClassName());
			assertEquals(status, "124".contains(status), open.getBooleanExtra("look", false));
		}
	}

	@Test
	public void providerOpeningMarksReceivedThenReturnsIt() {
		signIn("provider");
		ApplyActivity apply = openRow("3005", ApplyActivity.class);
		// Waiting for SQ0005 makes sure the first opening's load has finished before the list is
		// read again.
		TestServer.waitFor(() -> text(apply, R.id.order_id).getText().toString().equals("SQ0005"));
		ApplyActivity again = openRow("3005", ApplyActivity.class);
		// openRow passes the row's status along in the intent; "2" here shows the first opening
		// changed it.
		assertEquals("2", again.getIntent().getStringExtra("status"));
		TestServer.waitFor(() -> text(again, R.id.order_id).length() > 0);
		again.findViewById(R.id.back_org).performClick();
		TestServer.waitFor(again::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// The provider is still signed in; the unit check that follows signs in as the unit.
		assertEquals("6", statusIn("provider", "3005"));
		assertEquals("6", statusIn("unit", "3005"));
	}

	@Test
	public void providerConfirmsWithANewShowTime() {
		signIn("provider");
		ApplyActivity apply = openRow("3006", ApplyActivity.class);
		// Order 3006 is seeded so that tiaopei_y ends up checked once loaded, which also shows
		// change_product.
		TestServer.waitFor(() -> ((RadioButton) apply.findViewById(R.id.tiaopei_y)).isChecked());
		assertEquals(View.VISIBLE, apply.findViewById(R.id.change_product).getVisibility());
		// Twelve days ahead keeps this time apart from the booking test's three days.
		String time = pickTime(apply, 12);
		assertEquals(time, text(apply, R.id.dispatch_time).getText().toString());
		apply.findViewById(R.id.complete).performClick();
		TestServer.waitFor(apply::isFinishing);
		// The provider's confirmation moves the order to "3" for both accounts and carries the new
		// time to the unit's row.
		assertEquals("3", statusIn("provider", "3006"));
		ApplyListBean row = row(orders("unit"), "3006");
		assertEquals("3", row.getStatus());
		assertEquals(time, row.getShowtime());
	}

	@Test
	public void changeProgrammeSearchesPagesRefreshesAndPicks() {
		OrderApplyActivity form = bookingForm("2001");
		form.findViewById(R.id.change_product).performClick();
		ShadowActivity.IntentForResult toSelect = waitForStart(form);
		// The selection screen receives the order number shown on the form as its applyid.
		assertEquals(text(form, R.id.order_id).getText().toString(), toSelect.intent.getStringExtra("applyid"));
		SelectProActivity select = Robolectric.buildActivity(SelectProActivity.class, toSelect.intent).setup().get();
		ListView list = (ListView) select.findViewById(R.id.list);
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) select.findViewById(R.id.refresh_view);
		select.findViewById(R.id.search).performClick();
		// The first search fills one page of 20 rows.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		// A pull from the end loads the next page, adding rows beyond 20.
		TestServer.pull(refresh, false);
		TestServer.waitFor(() -> list.getAdapter().getCount() > 20 && !refresh.isRefreshing());
		// Once more rows have loaded, only the pull from the top stays enabled.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh.getMode());
		TestServer.pull(refresh, true);
		// A pull from the top reloads just the first page, back to 20 rows.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 20 && !refresh.isRefreshing());
		text(select, R.id.pro_name).setText("山城");
		select.findViewById(R.id.search).performClick();
		// Searching for 山城 narrows the list to one product, whose select button is tapped next.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.select).performClick();
		TestServer.waitFor(select::isFinishing);
		// The form receives exactly the code and intent the selection screen finished with.
		shadowOf(form).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("群舞《山城印象》", text(form, R.id.cultural_product).getText().toString());
		// The provider name arrives from a further request after the product is set, hence the
		// wait.
		TestServer.waitFor(() -> text(form, R.id.vol_name).getText().toString().equals("嘉陵江舞蹈团"));
	}

	@Test
	public void unitResubmitsAReturnedApplication() {
		signIn("unit");
		BackApplyActivity form = openRow("3007", BackApplyActivity.class);
		Spinner street = (Spinner) form.findViewById(R.id.street);
		// Contact and street both come from the saved application, so the form is ready only when
		// both are filled.
		TestServer.waitFor(() -> text(form, R.id.contatcs).length() > 0 && street.getSelectedItem() != null
				&& ((AreaBean) street.getSelectedItem()).getName().equals("七星岗街道"));
		assertEquals("SQ0007", text(form, R.id.order_id).getText().toString());
		String unit = "主办" + System.nanoTime();
		text(form, R.id.organizer).setText(unit);
		text(form, R.id.address).setText("七星岗社区广场");
		form.findViewById(R.id.btn_ok).performClick();
		TestServer.waitFor(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Resubmitting returns the order to status "1" for the unit; the provider's row also
		// carries the new organizer name.
		assertEquals("1", row(orders("unit"), "3007").getStatus());
		ApplyListBean row = row(orders("provider"), "3007");
		assertEquals("1", row.getStatus());
		assertEquals(unit, row.getShowunit());
	}

	@Test
	public void formsTappedBeforeTheirStreetsHaveComeAskForThemAndStay() {
		signIn("unit");
		// Both forms are opened with the intent extras they normally receive: 3008 as the
		// application id, 2001 as the product id.
		tapBeforeTheStreetsCome(BackApplyActivity.class, new Intent().putExtra("id", "3008"));
		tapBeforeTheStreetsCome(OrderApplyActivity.class, new Intent().putExtra("proid", "2001"));
	}

	/** 定位 and 提交 tapped at once, before the county's street list has come (the controller idles nothing). */
	private static void tapBeforeTheStreetsCome(Class<? extends Activity> type, Intent intent) {
		Activity form = Robolectric.buildActivity(type, intent).create().start().resume().get();
		// A null street shows the county's street list has not been loaded yet.
		assertNull(((Spinner) form.findViewById(R.id.street)).getSelectedItem());
		for (int button : new int[] { R.id.location, R.id.btn_ok }) {
			// Counting toasts proves each tap shows exactly one new one, not a leftover from an
			// earlier tap.
			int shown = ShadowToast.shownToastCount();
			form.findViewById(button).performClick();
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals("*项为必填项", ShadowToast.getTextOfLatestToast());
		}
		// Neither tap may finish the form while required fields are missing.
		assertFalse(form.isFinishing());
	}

	@Test
	public void unitConfirmsTheServiceWithPhotoVideoAndStarsThenItIsReadOnly() throws Exception {
		// accepted() supplies a fresh status-3 order, so this test does not depend on other tests'
		// rows.
		String id = accepted();
		signIn("unit");
		ServeCompleteActivity screen = openRow(id, ServeCompleteActivity.class);
		TestServer.waitFor(() -> text(screen, R.id.order_id).length() > 0);
		// Choice 0 of the button's dialog takes a photo and choice 1 records a video; each writes
		// fake content where the camera was told to.
		shoot(screen, R.id.add_pic, 0, png());
		shoot(screen, R.id.add_video, 1, "video".getBytes(StandardCharsets.UTF_8));
		// With one photo added, the add-photo button is hidden; removedThumbnailsAreNotUploaded
		// checks it comes back.
		assertEquals(View.GONE, screen.findViewById(R.id.add_pic).getVisibility());
		((RatingBar) screen.findViewById(R.id.score)).setRating(4);
		screen.findViewById(R.id.submit).performClick();
		TestServer.waitFor(screen::isFinishing);
		// The uploads and the rating are checked through the app's own log lines under the
		// leco-showapp tag.
		assertTrue(logged("上传图片 result:{\"ok\": true"));
		assertTrue(logged("上传视频 result:{\"ok\": 0"));
		assertTrue(logged("starsnumber = 4"));
		// the video's remark carries the application's content, quote and line break included
		String videos = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("leco-showapp")) {
			// Keeps the last matching line; substring(9) drops the nine characters of "videos = ".
			videos = item.msg.startsWith("videos = ") ? item.msg.substring(9) : videos;
		}
		// new JSONArray fails on the logged text unless the quote and line break in CONTENT were
		// escaped.
		assertEquals(CONTENT, new JSONArray(videos).getJSONObject(0).getString("remark"));
		ServeCompleteActivity done = openRow(id, ServeCompleteActivity.class);
		// Reopening the confirmed order shows it read-only: no submit button and a disabled
		// choice.
		assertEquals(View.GONE, done.findViewById(R.id.submit).getVisibility());
		assertFalse(done.findViewById(R.id.peisong_n).isEnabled());
		assertEquals("4", statusIn("provider", id));
	}

	@Test
	public void unitReportsTheServiceNotDeliveredWithAReason() throws Exception {
		String id = accepted();
		signIn("unit");
		ServeCompleteActivity screen = openRow(id, ServeCompleteActivity.class);
		TestServer.waitFor(() -> text(screen, R.id.order_id).length() > 0);
		((RadioButton) screen.findViewById(R.id.peisong_n)).setChecked(true);
		// Choosing "not delivered" hides the delivery part, so only the reason is sent.
		assertEquals(View.GONE, screen.findViewById(R.id.peisong).getVisibility());
		text(screen, R.id.reason).setText("演出团队未到场");
		screen.findViewById(R.id.submit).performClick();
		TestServer.waitFor(screen::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals("4", statusIn("unit", id));
		assertEquals("4", statusIn("provider", id));
	}

	@Test
	public void removedThumbnailsAreNotUploaded() throws Exception {
		String id = accepted();
		signIn("unit");
		ServeCompleteActivity screen = openRow(id, ServeCompleteActivity.class);
		TestServer.waitFor(() -> text(screen, R.id.order_id).length() > 0);
		shoot(screen, R.id.add_pic, 0, png());
		shoot(screen, R.id.add_video, 1, "video".getBytes(StandardCharsets.UTF_8));
		((ViewGroup) screen.findViewById(R.id.photos)).getChildAt(0).performClick();
		ViewGroup videos = (ViewGroup) screen.findViewById(R.id.videos);
		videos.getChildAt(videos.getChildCount() - 1).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.add_pic).getVisibility());
		screen.findViewById(R.id.submit).performClick();
		TestServer.waitFor(screen::isFinishing);
		// No line containing 上传 at all means neither upload was made.
		assertFalse(logged("上传"));
		assertTrue(logged("imgs = [{}]"));
	}

	// --- helpers: the app's own ways in ---

	/** Starts the app signed in as a seeded account (saved login, as after an earlier sign-in); returns home. */
	static HomeActivity signIn(String login) {
		// Stores the login and password as an earlier sign-in would, so the app signs itself in on
		// start.
		SharedPreUtil.setLongininfo(RuntimeEnvironment.getApplication(), login, "123456");
		SharedPreUtil.setIsExit(RuntimeEnvironment.getApplication(), false);
		HomeActivity home = StartupTest.startHome();
		// Waits until this login's user info and the area list have arrived; the forms' county
		// spinners are filled from AreaBean.areas.
		TestServer.waitFor(() -> login.equals(UserBean.userBean.getUsername()) && !AreaBean.areas.isEmpty());
		return home;
	}

	/** The unit taps 预约 on the product's page; returns the booking form once the server has filled it. */
	private static OrderApplyActivity bookingForm(String itemId) {
		signIn("unit");
		ProDetailActivity detail = Robolectric.buildActivity(ProDetailActivity.class,
				new Intent().putExtra("id", itemId)).setup().get();
		TestServer.waitFor(() -> text(detail, R.id.name).length() > 0);
		detail.findViewById(R.id.yuyue).performClick();
		// The product page starts the form only after its own request answers, so the started
		// intent is polled for.
		Intent next = waitForNext();
		assertEquals(OrderApplyActivity.class.getName(), next.getComponent().getClassName());
		OrderApplyActivity form = Robolectric.buildActivity(OrderApplyActivity.class, next).setup().get();
		Spinner street = (Spinner) form.findViewById(R.id.street);
		// The form is ready only when the server has filled the order number, provider and default
		// street 解放碑街道.
		TestServer.waitFor(() -> text(form, R.id.order_id).length() > 0 && text(form, R.id.vol_name).length() > 0
				&& street.getSelectedItem() != null && ((AreaBean) street.getSelectedItem()).getName().equals("解放碑街道"));
		assertEquals("解放碑街道文化服务中心", text(form, R.id.apply_org).getText().toString());
		return form;
	}

	private static void fill(Activity form, String phone, String unit) {
		text(form, R.id.contatcs).setText("赵丽");
		text(form, R.id.phone).setText(phone);
		text(form, R.id.num).setText("200");
		text(form, R.id.organizer).setText(unit);
		// A time already set, for example by pickTime, is left as it is; otherwise a fixed time
		// fills the required field.
		if (text(form, R.id.dispatch_time).length() == 0) {
			text(form, R.id.dispatch_time).setText("2030-06-01 19:30");
		}
	}

	/** Taps the time field and sets the picker to 19:30 some days ahead; returns the text the field shows. */
	private static String pickTime(Activity form, int days) {
		form.findViewById(R.id.dispatch_time).performClick();
		AlertDialog dialog = dialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// Calendar and DatePicker both count months from 0, so the month passes across unchanged.
		find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
		time.setHour(19);
		time.setMinute(30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> true);
		// Rebuilds the expected text as yyyy-MM-dd plus the fixed 19:30 set on the picker.
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 19:30";
	}

	/** Picks the "拍照"/"拍摄视频" entry under the button, and writes the file where the camera was told to. */
	private static void shoot(Activity screen, int button, int choice, byte[] content) throws IOException {
		screen.findViewById(button).performClick();
		// Item 0 is taking a photo and item 1 recording a video, as the tests call it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		try (FileOutputStream out = new FileOutputStream(
				((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			out.write(content);
		}
		// RESULT_OK with an empty intent: the screen must read the file it chose, not data in the
		// result.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 80×60 PNG made through Bitmap, so the bytes are a real decodable image.
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The status that the account's order list (全部) shows for the application. */
	private static String statusIn(String login, String id) {
		return row(orders(login), id).getStatus();
	}

	/** Opens my orders on 全部 as that account (signing in first if another one is in); returns its rows. */
	private static List<ApplyListBean> orders(String login) {
		// Signing in only on a change of account keeps consecutive checks for the same login fast.
		if (!login.equals(UserBean.userBean.getUsername())) {
			signIn(login);
		}
		// A fresh screen each time, so the rows reflect the server's state at this moment.
		return showAll(Robolectric.buildActivity(MyOrderPeisongActivity.class).setup().get());
	}

	private static List<ApplyListBean> showAll(MyOrderPeisongActivity screen) {
		// Button 9 exists only after the categories have loaded.
		TestServer.waitFor(() -> screen.findViewById(9) != null);
		screen.findViewById(9).performClick();
		// The click swaps the content fragment; rows are read only once the 全部 fragment's list has
		// an adapter.
		TestServer.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.content)
				instanceof OrderPeisongAllFragment && list(screen) != null);
		List<ApplyListBean> rows = new ArrayList<ApplyListBean>();
		for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
			rows.add((ApplyListBean) list(screen).getAdapter().getItem(i));
		}
		return rows;
	}

	/** The shown fragment's list once its rows have come, else null. */
	private static ListView list(MyOrderPeisongActivity screen) {
		Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.content);
		// Null while no fragment is in place, it has no view yet, or the list has no adapter.
		ListView list = shown == null || shown.getView() == null ? null : (ListView) shown.getView().findViewById(R.id.list);
		return list == null || list.getAdapter() == null ? null : list;
	}

	/** The row of that application id, or of that 承办单位. */
	private static ApplyListBean row(List<ApplyListBean> rows, String idOrUnit) {
		for (ApplyListBean row : rows) {
			// Callers pass either an order id such as "3006" or a nanoTime-based organizer name;
			// the first match wins.
			if (row.getId().equals(idOrUnit) || row.getShowunit().equals(idOrUnit)) {
				return row;
			}
		}
		// Fails the test outright instead of returning null.
		throw new AssertionError("not in the order list: " + idOrUnit);
	}

	/** Taps the application's row in the signed-in account's order list and starts the screen it opens. */
	private static <T extends Activity> T openRow(String id, Class<T> type) {
		MyOrderPeisongActivity screen = Robolectric.buildActivity(MyOrderPeisongActivity.class).setup().get();
		List<ApplyListBean> rows = showAll(screen);
		ListAdapter adapter = list(screen).getAdapter();
		// showAll read the rows from this adapter in order, so a row's index in the list is its
		// adapter position.
		adapter.getView(rows.indexOf(row(rows, id)), null, list(screen)).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(type, open).setup().get();
	}

	/**
	 * Holds a quote and a line break, so the video remark's JSON has to escape both.
	 */
	private static final String CONTENT = "广场\"演出\"\n两场";

	/** A new application of the unit that the provider has accepted (status 3), made with the server's calls. */
	private static String accepted() throws Exception {
		String unit = "主办" + System.nanoTime();
		// The init call supplies the new application's number and applying unit, which the save
		// below needs.
		JSONObject init = new JSONObject(call("v1/apply/init/2", null)).getJSONArray("apply").getJSONObject(0);
		JSONObject apply = new JSONObject().put("applyno", init.getString("applyno")).put("applyUnitId", "501")
				.put("applyUnit", init.getString("applyunit")).put("itemOid", "2001").put("adminAreaId", "500103")
				.put("venueCounty", "渝中区").put("venueStreet", "解放碑街道").put("showTime", "2030-06-01 19:30")
				.put("showUnit", unit).put("linkMan", "赵丽").put("telphone", "13900000001").put("pcount", "100")
				.put("content", CONTENT).put("hasupdate", "1").put("id", "");
		call("v1/apply/save", "isinit=0&userid=2&apply=" + URLEncoder.encode(apply.toString(), "UTF-8"));
		// The new order is found by its unique organizer name among the first page of status-1
		// rows.
		JSONArray rows = new JSONObject(call("v1/apply/wait", "id=2&status=1&page=1&per_page=20"))
				.getJSONArray("applylist");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("showunit").equals(unit)) {
				String id = rows.getJSONObject(i).getString("id");
				// Confirming it through the server moves it to status 3, the state the
				// service-confirmation tests start from.
				call("v1/apply/complete", "userid=1&itemoid=&showtime=&applyid=" + id);
				return id;
			}
		}
		throw new AssertionError("not saved");
	}

	private static String call(String path, String form) throws Exception {
		// Decodes AccountTest.fetch's bytes as UTF-8; a null form is passed as is for the init
		// call.
		return new String(AccountTest.fetch(TestServer.base() + path, form), StandardCharsets.UTF_8);
	}

	// --- helpers: waiting and finding ---

	private static Intent waitForNext() {
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the intent it polled.
		TestServer.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static ShadowActivity.IntentForResult waitForStart(Activity from) {
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		TestServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		return next[0];
	}

	/** The dialog now showing, once it shows. */
	private static AlertDialog dialog() {
		// Returns only once a dialog is actually showing, not just created.
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static boolean logged(String part) {
		// Searches every line logged under leco-showapp so far for the given part.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("leco-showapp")) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	private static void select(Spinner spinner, String name) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (((AreaBean) spinner.getItemAtPosition(i)).getName().equals(name)) {
				spinner.setSelection(i);
				return;
			}
		}
		// Fails with the missing name instead of leaving the spinner unchanged.
		throw new AssertionError("no " + name);
	}

	private static TextView text(Activity screen, int id) {
		return (TextView) screen.findViewById(id);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first: returns the view itself if it matches, else the first match among its
		// children in order, else null.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
