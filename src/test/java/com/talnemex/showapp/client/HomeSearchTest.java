/*
 * Drives the home and search screens under Robolectric against the seeded test server and checks
 * what the screens list and which activities they start. Most tests begin at
 * StartupTest.startHome(). They reach the search screen through open(), which takes the intent the
 * home screen started and builds HomeSearchActivity from it. Because results arrive
 * asynchronously, the tests poll with TestServer.waitFor. shows() narrows each list to the seed's
 * 30NN ids so that assertShows can compare exact order. Some tests change shared static state
 * (UserBean fields, the connectivity shadow) and put back only part of it themselves.
 */
package com.talnemex.showapp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.activity.CultureDetailActivity;
import com.talnemex.showapp.client.activity.HomeActivity;
import com.talnemex.showapp.client.activity.HomeSearchActivity;
import com.talnemex.showapp.client.activity.LoginActivity;
import com.talnemex.showapp.client.activity.ScanActivity;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.util.SharedPreUtil;

/** The home screen (show list, category tiles, avatar, scan) and the search screen with its history and filters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeSearchTest {
	/**
	 * Runs once before any test, so every test reads the same seed data.
	 */
	@BeforeClass
	public static void server() {
		TestServer.base();
	}

	@Test
	public void homeListPagesOnPullUpRefreshesOnPullDownAndOpensTheTappedShow() {
		HomeActivity home = StartupTest.startHome();
		ListView list = (ListView) home.findViewById(R.id.list);
		// The list fills asynchronously, so reading the count before this wait would find a null
		// adapter.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) home.findViewById(R.id.refresh_view);
		// the seed's public shows fill more than a page of 20: pulling up brings the next page
		assertEquals(20, list.getAdapter().getCount());
		// BOTH lets the scroll view take a pull down (refresh) and a pull up (next page).
		assertEquals(PullToRefreshBase.Mode.BOTH, refresh.getMode());
		// the user pulls once the screen has settled
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The false flag is the pull up; the wait below expects more than 20 rows, meaning page
		// two was appended to page one.
		TestServer.pull(refresh, false);
		TestServer.waitFor(() -> list.getAdapter().getCount() > 20);
		assertTrue(shows(home).containsAll(Arrays.asList("3010", "3003", "3009", "3001", "3002", "3004")));
		// Keeps the current adapter so the wait can tell a rebuilt list, which a pull down
		// produces, from the old one shrinking back to one page of 20.
		ListAdapter before = list.getAdapter();
		TestServer.pull(refresh, true);
		TestServer.waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == 20);
		// Read before the click so its id can be compared with the extra that the detail intent
		// carries.
		ShowBean show = (ShowBean) list.getAdapter().getItem(0);
		// performItemClick needs a row view, so the adapter builds one; position and id are both
		// 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(CultureDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(show.getId(), detail.getStringExtra("id"));
	}

	@Test
	public void homeWithoutNetworkShowsTheCachedListAndReloadsOnceItIsBack() {
		HomeActivity home = StartupTest.startHome();
		TestServer.waitFor(() -> shows(home).size() > 0);
		// Keeps the live network info so it can be restored later; nulling it makes the next
		// screen start offline.
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Built fresh so its startup sees no network; its rows must come from the list the online
		// screen above loaded.
		HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertEquals("网络不可用", ((TextView) offline.findViewById(R.id.hint)).getText().toString());
		assertEquals(shows(home), shows(offline));

		// Restoring the network and broadcasting CONNECTIVITY_ACTION reaches the screen's
		// connectivity receiver, which reloads, hides the hint and re-enables search and scan.
		shadowOf(cm).setActiveNetworkInfo(network);
		offline.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestServer.waitFor(() -> offline.findViewById(R.id.hint).getVisibility() == View.GONE);
		assertTrue(offline.findViewById(R.id.search).isEnabled() && offline.findViewById(R.id.scan).isEnabled());
		// the reloaded types rebuild the category page once: three types and 分类不限
		int tiles = ((ViewGroup) offline.findViewById(R.id.type1)).getChildCount()
				+ ((ViewGroup) offline.findViewById(R.id.type2)).getChildCount();
		assertEquals(4, tiles);
	}

	@Test
	public void categoryTilesOpenTheSearchFilteredByTheirType() {
		HomeActivity home = StartupTest.startHome();
		// Waits for the tile icon's drawable so the image has loaded before the tap.
		TestServer.waitFor(() -> home.findViewById(R.id.type1) != null);
		View tile = tile(home, "文艺演出");
		ImageView icon = (ImageView) ((ViewGroup) tile).getChildAt(0);
		TestServer.waitFor(() -> icon.getDrawable() != null);
		// The tapped tile's type reaches the search screen only through the started intent that
		// open() builds it from.
		HomeSearchActivity search = open(home, tile);
		assertEquals("文艺演出", ((TextView) search.findViewById(R.id.type)).getText().toString());
		assertShows(search, "3003", "3001", "3002");
		// assertShows compares with equals, so these ids must also come back in this order.
		assertShows(open(home, tile(home, "分类不限")), "3010", "3003", "3009", "3001", "3002", "3004");
	}

	@Test
	public void keywordSearchKeepsItsHistoryAcrossARestart() {
		HomeActivity home = StartupTest.startHome();
		HomeSearchActivity search = open(home, home.findViewById(R.id.search));
		EditText box = (EditText) search.findViewById(R.id.search_text);
		TextView hint = (TextView) search.findViewById(R.id.hint);
		box.setText("没有这个节目");
		search.findViewById(R.id.search).performClick();
		// A keyword with no match switches the hint to the no-results text, which is what the wait
		// polls for.
		TestServer.waitFor(() -> hint.getText().toString().equals("抱歉，没有找到符合条件的相关内容"));
		box.setText("川剧");
		search.findViewById(R.id.search).performClick();
		assertShows(search, "3003");

		// a restart: the history is gone from memory and loaded again as the app starts
		UserBean.keywordhome = new LinkedHashSet<String>();
		((ShowApp) RuntimeEnvironment.getApplication()).onCreate();
		// The search screen opened after the reset reads whatever history startup loaded into
		// keywordhome.
		search = open(home, home.findViewById(R.id.search));
		ListView history = (ListView) search.findViewById(R.id.keywordlist);
		// Keeps the last row equal to 川剧; at stays -1 if the adapter is null or the word is
		// absent, and the assert reports that.
		int at = -1;
		for (int i = 0; history.getAdapter() != null && i < history.getAdapter().getCount(); i++) {
			at = "川剧".equals(history.getAdapter().getItem(i)) ? i : at;
		}
		assertTrue("川剧 is in the history", at >= 0);
		// Tapping a history row runs that keyword again, so the results must match the first 川剧
		// search.
		click(history, at);
		assertShows(search, "3003");
	}

	@Test
	public void nearbyListsTheShowsAroundTheLocationWhateverTheAreaPickedBefore() {
		HomeActivity home = StartupTest.startHome();
		HomeSearchActivity search = open(home, home.findViewById(R.id.search));
		search.findViewById(R.id.area_item).performClick();
		// Finds 沙坪坝区's index in the static area list; the popup shows two rows before the areas,
		// so area i is row 2 + i, and row 0 opens the nearby choices.
		int shapingba = 0;
		while (!AreaBean.areas.get(shapingba).getName().equals("沙坪坝区")) {
			shapingba++;
		}
		click((ListView) popup().findViewById(R.id.country_lvcountry), 2 + shapingba);
		assertShows(search, "3010", "3004");
		// nearby: 1000 m around the located position (解放碑, 渝中区)
		search.findViewById(R.id.area_item).performClick();
		click((ListView) popup().findViewById(R.id.country_lvcountry), 0);
		// Row 1 of near_w is the radius whose label is asserted next.
		click((ListView) popup().findViewById(R.id.near_w), 1);
		assertEquals("附近1000米", ((TextView) search.findViewById(R.id.area)).getText().toString());
		// The nearby choice replaces the district picked before: 3010 and 3004 are gone and only
		// 3001 is in range.
		assertShows(search, "3001");
	}

	@Test
	public void weekendListsTheShowsOfTheComingSaturdayAndSunday() {
		// the seed's public shows today, tomorrow and the day after: those on a Saturday or Sunday are the coming weekend's
		String[][] seeded = { { "3009", "3001" }, { "3002" }, { "3004" } };
		// seeded[day] holds the shows dated today plus day. For example, if today is Friday, days
		// 1 and 2 fall on Saturday and Sunday, so weekend becomes 3002, 3004; on a Wednesday it
		// stays empty and no seeded show is expected.
		List<String> weekend = new ArrayList<String>();
		for (int day = 0; day < seeded.length; day++) {
			DayOfWeek name = LocalDate.now().plusDays(day).getDayOfWeek();
			if (name == DayOfWeek.SATURDAY || name == DayOfWeek.SUNDAY) {
				weekend.addAll(Arrays.asList(seeded[day]));
			}
		}
		HomeActivity home = StartupTest.startHome();
		HomeSearchActivity search = open(home, home.findViewById(R.id.search));
		search.findViewById(R.id.date_item).performClick();
		popup().findViewById(R.id.weekend).performClick();
		assertShows(search, weekend.toArray(new String[0]));
		// Switching to tomorrow_af and back to weekend checks that each date choice replaces the
		// last one rather than adding to it; 3004 is seeded[2].
		search.findViewById(R.id.date_item).performClick();
		popup().findViewById(R.id.tomorrow_af).performClick();
		assertShows(search, "3004");
		search.findViewById(R.id.date_item).performClick();
		popup().findViewById(R.id.weekend).performClick();
		assertEquals("周末", ((TextView) search.findViewById(R.id.date)).getText().toString());
		assertShows(search, weekend.toArray(new String[0]));
	}

	@Test
	public void filtersNarrowTheResults() {
		HomeActivity home = StartupTest.startHome();
		HomeSearchActivity search = open(home, home.findViewById(R.id.search));
		search.findViewById(R.id.date_item).performClick();
		// 3002 is the only show seeded for tomorrow.
		popup().findViewById(R.id.tomorrow).performClick();
		assertShows(search, "3002");
		search.findViewById(R.id.date_item).performClick();
		popup().findViewById(R.id.choice_date).performClick();
		// Runs pending main-looper work so the picker dialog exists before ShadowAlertDialog looks
		// it up.
		shadowOf(Looper.getMainLooper()).idle();
		// the picker opens on today
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming today's date gives today's seeded shows.
		assertShows(search, "3009", "3001");
		// two levels: 展览讲座, then its child 艺术展览
		search.findViewById(R.id.type_item).performClick();
		click((ListView) popup().findViewById(R.id.glist), 1);
		click((ListView) popup().findViewById(R.id.clist), 1);
		assertEquals("艺术展览", ((TextView) search.findViewById(R.id.type)).getText().toString());
		// The type filter stacks on the date chosen before: of today's two shows, only 3009 is
		// 艺术展览.
		assertShows(search, "3009");
	}

	@Test
	public void avatarOpensTheSideMenuOnceLoggedInElseLogin() {
		// A fresh UserBean has no sign-in, so the avatar has to start login.
		UserBean.userBean = new UserBean();
		HomeActivity home = StartupTest.startHome();
		home.findViewById(R.id.user).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// a user who logged in before is signed in as the app starts
		SharedPreUtil.setLongininfo(home, "user", "123456");
		HomeActivity again = StartupTest.startHome();
		TestServer.waitFor(() -> "3".equals(UserBean.userBean.getUid()));
		View menu = again.findViewById(R.id.left_frame);
		assertFalse(menu.isShown());
		again.findViewById(R.id.user).performClick();
		assertTrue(menu.isShown());
		// Null means the avatar only opened the side menu and started no activity.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		// Puts back a signed-out user so later tests do not inherit this sign-in.
		UserBean.userBean = new UserBean();
	}

	@Test
	public void scanShowsTheTextOfAQrCodeInThePhoto() throws Exception {
		HomeActivity home = StartupTest.startHome();
		home.findViewById(R.id.scan).performClick();
		// The scan screen is built from the intent the scan button started; it then asks the
		// camera for a photo, which photo() answers.
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		TextView result = (TextView) scan.findViewById(R.id.result);
		// encode yields a 300 by 300 module matrix, which photo() draws as the picture the camera
		// saved.
		photo(scan, new QRCodeWriter().encode("http://culture.example/show?id=3001", BarcodeFormat.QR_CODE, 300, 300));
		assertEquals("http://culture.example/show?id=3001", result.getText().toString());
		// Tapping paizhao asks for another photo; a new BitMatrix has no modules set, so the
		// picture is all white and carries no code.
		scan.findViewById(R.id.paizhao).performClick();
		photo(scan, new BitMatrix(300));
		assertEquals("未识别到二维码", result.getText().toString());
	}

	/** A keyword with a space or an ampersand reaches the server whole. */
	@Test
	public void keywordWithASpaceOrAnAmpersandIsSearchedWhole() {
		HomeActivity home = StartupTest.startHome();
		HomeSearchActivity search = open(home, home.findViewById(R.id.search));
		EditText box = (EditText) search.findViewById(R.id.search_text);
		TextView hint = (TextView) search.findViewById(R.id.hint);
		// Sent whole, the spaced keyword matches nothing; matching 3003 would mean only 川剧 reached
		// the server.
		box.setText("川剧 变脸");
		search.findViewById(R.id.search).performClick();
		TestServer.waitFor(() -> hint.getText().toString().startsWith("抱歉"));
		box.setText("川剧");
		search.findViewById(R.id.search).performClick();
		assertShows(search, "3003");
		// An unescaped & in a query string would cut the keyword to 民乐, so a whole keyword is
		// expected to find nothing.
		box.setText("民乐&川剧");
		search.findViewById(R.id.search).performClick();
		TestServer.waitFor(() -> hint.getText().toString().startsWith("抱歉"));
		// With no ids given, the screen must list no seeded show.
		assertShows(search);
	}

	@Test
	public void searchOpenedBeforeTheTypesLoadSearchesEveryType() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Emptying the shared type list makes the search screen load the types itself.
		UserBean.proType.clear();
		// opened offline, the types never load: a pull up once back online asks for the next page
		shadowOf(cm).setActiveNetworkInfo(null);
		// Built while offline, then the network is restored before the pull so the pull's request
		// goes out; the wait only needs some adapter to appear.
		HomeSearchActivity offline = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
		shadowOf(cm).setActiveNetworkInfo(network);
		TestServer.pull((PullToRefreshScrollView) offline.findViewById(R.id.refresh_view), false);
		TestServer.waitFor(() -> ((ListView) offline.findViewById(R.id.list)).getAdapter() != null);
		// opened online: the types arrive, then the search runs over every type
		assertShows(Robolectric.buildActivity(HomeSearchActivity.class).setup().get(),
				"3010", "3003", "3009", "3001", "3002", "3004");
		// the types it loaded keep their icons for the home screen's category tiles
		assertTrue(UserBean.proType.get(0).getImgUrl().length() > 0);
	}

	/** Writes the picture where the camera was asked to put its photo, then returns the camera's result. */
	private static void photo(Activity scan, BitMatrix picture) throws Exception {
		// The latest startActivityForResult intent is the capture request; its EXTRA_OUTPUT uri
		// names the file the photo must be written to.
		Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		int size = picture.getWidth();
		int[] pixels = new int[size * size];
		// Pixel i sits at column i % size and row i / size; with size 300, i = 301 is column 1,
		// row 1. Set modules are drawn black.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = picture.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
		}
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			// PNG is written at quality 100, lossless, so the modules reach the decoder unchanged.
			Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		// The data intent is null because the photo is already at the output path.
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * Clicks the button, checks that the started intent targets HomeSearchActivity, then builds
	 * that activity from the intent so its extras reach onCreate.
	 */
	private static HomeSearchActivity open(HomeActivity home, View button) {
		button.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeSearchActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HomeSearchActivity.class, next).setup().get();
	}

	/**
	 * Looks only in row type1; child 0 of each tile is its icon and child 1 its label, and a name
	 * with no tile throws.
	 */
	private static View tile(HomeActivity home, String name) {
		ViewGroup row = (ViewGroup) home.findViewById(R.id.type1);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(1)).getText().toString().equals(name)) {
				return row.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/**
	 * Each filter click opens a new popup, so the latest one is the popup the test just opened.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void click(ListView list, int position) {
		// The position is passed as the row id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The seed's named shows (30NN) that the screen lists; the seed's later series and other tests' shows are left out. */
	private static List<String> shows(Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.list)).getAdapter();
		List<String> ids = new ArrayList<String>();
		// A null adapter yields an empty list, which matches a call with no ids.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			String id = ((ShowBean) adapter.getItem(i)).getId();
			if (id.matches("30\\d\\d")) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** Waits for the search to answer (the hint gone, or telling of no results), then compares its list. */
	private static void assertShows(Activity screen, String... ids) {
		TextView hint = (TextView) screen.findViewById(R.id.hint);
		try {
			// Needs both the hint settled and the ids equal in order; if the wait times out, its
			// AssertionError is replaced by an assertEquals failure that shows both lists.
			TestServer.waitFor(() -> (hint.getVisibility() == View.GONE || hint.getText().toString().startsWith("抱歉"))
					&& shows(screen).equals(Arrays.asList(ids)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(ids), shows(screen));
		}
	}
}
