/*
 * Drives the app's provider screens under Robolectric against the backend that TestServer.base
 * starts once, checking paging, district and type filters, provider search with its keyword
 * history, team and person detail pages, product-row actions, rotation and a return of the
 * network. Each test starts signed out and reaches a screen in one of two ways: through
 * StartupTest.startHome and a bottom-bar tab, or by building a detail activity directly with "id"
 * and "type" extras. The static helpers find the visible tab view inside R.id.content, tap list
 * rows by their label, count adapter rows and read the intents a screen started. Replies arrive
 * asynchronously, so every check on loaded data goes through TestServer.waitFor, which idles the
 * main looper between polls.
 */
package com.talnemex.showapp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.activity.HomeActivity;
import com.talnemex.showapp.client.activity.OrderApplyActivity;
import com.talnemex.showapp.client.activity.PersonalDetailActivity;
import com.talnemex.showapp.client.activity.ProDetailActivity;
import com.talnemex.showapp.client.activity.SendToActivity;
import com.talnemex.showapp.client.activity.ServeProSearchActivity;
import com.talnemex.showapp.client.activity.TeamDetailActivity;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ProTypeBean;
import com.talnemex.showapp.client.bean.ServeProBean;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.bean.Volunteer_Team;
import com.talnemex.showapp.client.util.PinyinComparator;

/** The two provider tabs, provider search, team and person pages, product rows, back online. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
	/**
	 * Runs before any test so that the backend address is known before any activity sends a
	 * request; base starts the server process only when the cultureserver system property is not
	 * yet set.
	 */
	@BeforeClass
	public static void server() {
		TestServer.base();
	}

	/**
	 * UserBean.userBean is static and outlives a single test in this JVM, so a fresh instance
	 * clears any sign-in an earlier test made through DetailTest.signIn.
	 */
	@Before
	public void loggedOut() {
		UserBean.userBean = new UserBean();
	}

	@Test
	public void wantToSeeTabPagesFiltersAndOpensAPerson() {
		HomeActivity home = StartupTest.startHome();
		tab(home, R.id.serve_product);
		View tab = shown(home, R.id.refresh_view);
		AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.list);
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) tab.findViewById(R.id.refresh_view);
		// The first page holds 20 rows and the tab keeps both pull directions (Mode.BOTH); a pull
		// from the bottom appends the next page, giving 21 rows, after which the mode drops to
		// PULL_FROM_START, so no further page can be pulled.
		TestServer.waitFor(() -> rows(list) == 20);
		assertEquals(Mode.BOTH, refresh.getMode());
		TestServer.pull(refresh, false);
		TestServer.waitFor(() -> rows(list) == 21);
		assertEquals(Mode.PULL_FROM_START, refresh.getMode());
		// a district after the second page starts again from page 1
		tab.findViewById(R.id.area_item).performClick();
		// Filter choices open as popup windows; the district list is read from the latest popup
		// and one district is tapped, which narrows the list to a single provider.
		pick(popup(R.id.country_lvcountry), "沙坪坝区");
		TestServer.waitFor(() -> names(list).equals(Arrays.asList("李明")));
		// a change of network once the list is there keeps what the user chose
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// waitFor with a condition that is always true returns after one idle of the main looper,
		// so any reload the broadcast queued has run before the list is compared.
		DetailTest.settle();
		TestServer.waitFor(() -> true);
		assertEquals(Arrays.asList("李明"), names(list));
		tab.findViewById(R.id.area_item).performClick();
		// A null label picks the header row, whose adapter item is null; this clears the district,
		// and the list returns to a first page of 20 rows.
		pick(popup(R.id.country_lvcountry), null);
		TestServer.waitFor(() -> rows(list) == 20);
		tab.findViewById(R.id.type_item).performClick();
		// The type filter is two-level: a group in glist first, then a type inside it in clist,
		// and only the second pick reloads the list.
		pick(popup(R.id.glist), "培训辅导");
		pick(popup(R.id.clist), "艺术培训");
		TestServer.waitFor(() -> names(list).equals(Arrays.asList("李明")));
		pick(list, "李明");
		// Tapping a provider opens its person page, carrying the provider's id and this tab's own
		// label as "type"; the booking tab passes "预约" instead.
		Intent next = started(home, PersonalDetailActivity.class);
		assertEquals("1003", next.getStringExtra("id"));
		assertEquals("我想看", next.getStringExtra("type"));
	}

	@Test
	public void bookingTabListsAllTypesAndOpensATeamForBooking() {
		HomeActivity home = StartupTest.startHome();
		tab(home, R.id.help);
		View tab = shown(home, R.id.refresh_view);
		assertEquals("我要预约-服务产品", ((TextView) tab.findViewById(R.id.title)).getText().toString());
		AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.list);
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) tab.findViewById(R.id.refresh_view);
		TestServer.waitFor(() -> rows(list) == 20);
		// the pull reloads with the tab's type, "分类不限"
		TestServer.pull(refresh, true);
		TestServer.waitFor(() -> !refresh.isRefreshing());
		assertEquals(20, rows(list));
		pick(list, "山城民乐团");
		Intent next = started(home, TeamDetailActivity.class);
		assertEquals("1001", next.getStringExtra("id"));
		assertEquals("预约", next.getStringExtra("type"));
	}

	@Test
	public void providerSearchPagesFiltersAndKeepsItsHistoryOverARestart() {
		HomeActivity home = StartupTest.startHome();
		tab(home, R.id.serve_product);
		shown(home, R.id.refresh_view).findViewById(R.id.search).performClick();
		Intent opened = started(home, ServeProSearchActivity.class);
		// Robolectric records the started intent without launching it, so the search screen is
		// built by hand from the intent the home tab produced.
		ServeProSearchActivity search = Robolectric.buildActivity(ServeProSearchActivity.class, opened).setup().get();
		AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.list);
		// Searching with an empty keyword lists every provider, paged like the tab: 20 rows first,
		// then 21 after a bottom pull.
		search.findViewById(R.id.search).performClick();
		TestServer.waitFor(() -> rows(list) == 20);
		TestServer.pull((PullToRefreshScrollView) search.findViewById(R.id.refresh_view), false);
		TestServer.waitFor(() -> rows(list) == 21);
		// a new keyword starts again from page 1
		((EditText) search.findViewById(R.id.search_text)).setText("书法");
		search.findViewById(R.id.search).performClick();
		TestServer.waitFor(() -> names(list).equals(Arrays.asList("李明")));

		// Emptying the in-memory history and rerunning ShowApp.onCreate means the "书法" entry
		// tapped below can only come from what onCreate loads, so this checks that the history
		// outlives a restart of the app.
		UserBean.keywordpro = new LinkedHashSet<String>();
		((ShowApp) RuntimeEnvironment.getApplication()).onCreate();
		search = Robolectric.buildActivity(ServeProSearchActivity.class).setup().get();
		AdapterView<?> again = (AdapterView<?>) search.findViewById(R.id.list);
		// Tapping a history entry searches for it again without the keyword being typed.
		pick((AdapterView<?>) search.findViewById(R.id.keywordlist), "书法");
		TestServer.waitFor(() -> names(again).equals(Arrays.asList("李明")));
		search.findViewById(R.id.area_item).performClick();
		pick(popup(R.id.country_lvcountry), "沙坪坝区");
		TextView hint = (TextView) search.findViewById(R.id.hint);
		// The hint is hidden while results are shown, so its disappearance marks the end of the
		// district-filtered reload.
		TestServer.waitFor(() -> hint.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("李明"), names(again));
		search.findViewById(R.id.type_item).performClick();
		pick(popup(R.id.glist), "展览讲座");
		pick(popup(R.id.clist), "艺术展览");
		// A type with no matching provider leaves the list empty and shows the no-results text in
		// the hint.
		TestServer.waitFor(() -> "抱歉，没有找到符合条件的相关内容".equals(hint.getText().toString()));
		assertEquals(0, rows(again));
	}

	@Test
	public void teamPageShowsProductsWithProgrammesAlbumMembersAndIntro() {
		TeamDetailActivity team = open(TeamDetailActivity.class, "1001", "我想看");
		TestServer.waitFor(() -> "山城民乐团".equals(((TextView) team.findViewById(R.id.name)).getText().toString()));
		assertEquals("联系电话: 023-63001001", ((TextView) team.findViewById(R.id.tel)).getText().toString());
		ExpandableListView products = (ExpandableListView) team.findViewById(R.id.elist);
		// The team's two products appear as two group rows of the expandable list.
		TestServer.waitFor(() -> products.getChildCount() == 2);
		assertTrue(text(products), text(products).contains("川剧变脸折子戏"));
		// Tapping the expand control of the first product loads its programmes, which then appear
		// in the row's text.
		products.getChildAt(0).findViewById(R.id.is_expand).performClick();
		TestServer.waitFor(() -> text(products).contains("《春江花月夜》"));
		// Album, member and intro are separate tabs in R.id.content; count returns -1 until the
		// tab holding the grid is shown, so each wait ends only once the grid is shown and holds
		// its exact row count.
		team.findViewById(R.id.album).performClick();
		TestServer.waitFor(() -> count(team, R.id.albums) == 2);
		team.findViewById(R.id.member).performClick();
		TestServer.waitFor(() -> count(team, R.id.members) == 3);
		team.findViewById(R.id.intro).performClick();
		// shown returns null until the intro tab has been added and made visible, so the text is
		// read only after this wait.
		TestServer.waitFor(() -> shown(team, R.id.jigou) != null);
		String intro = text(shown(team, R.id.jigou));
		assertTrue(intro, intro.contains("常年深入社区演出") && intro.contains("张华"));
	}

	@Test
	public void personPageShowsProductsAlbumAndIntroAndItsPullEnds() {
		PersonalDetailActivity person = open(PersonalDetailActivity.class, "1003", "我想看");
		TestServer.waitFor(() -> shown(person, R.id.list) != null);
		View products = shown(person, R.id.list);
		// The person page's products sit in a list nested in its own pull-to-refresh view, both
		// under R.id.list; the inner list holds this provider's two products.
		assertEquals(2, rows((AdapterView<?>) products.findViewById(R.id.list)));
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) products.findViewById(R.id.refresh_view);
		assertEquals(Mode.BOTH, refresh.getMode());
		// A top pull reloads the products; the page must still show them once the refresh has
		// ended.
		TestServer.pull(refresh, true);
		TestServer.waitFor(() -> !refresh.isRefreshing());
		assertTrue(text(products), text(products).contains("少儿书法培训"));
		person.findViewById(R.id.album).performClick();
		TestServer.waitFor(() -> count(person, R.id.albums) == 1);
		person.findViewById(R.id.intro).performClick();
		TestServer.waitFor(() -> shown(person, R.id.jigou) != null);
		String intro = text(shown(person, R.id.jigou));
		assertTrue(intro, intro.contains("一级美术师") && intro.contains("书法创作"));
	}

	@Test
	public void personPageOutlivesARotationOrALeaveBeforeItsReply() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDetailActivity.class)
				.putExtra("id", "1003").putExtra("type", "我想看");
		ActivityController<PersonalDetailActivity> page = Robolectric.buildActivity(PersonalDetailActivity.class, intent)
				.create().start().resume();
		// rotated before the reply: the old screen drops it, the new one loads
		page.recreate();
		TestServer.waitFor(() -> "李明".equals(((TextView) page.get().findViewById(R.id.name)).getText().toString()));
		// rotated, then left (state saved) before the reply: on return its tab stands in place of the restored one
		page.recreate().pause().stop().saveInstanceState(new Bundle());
		TestServer.waitFor(() -> "李明".equals(((TextView) page.get().findViewById(R.id.name)).getText().toString()));
		// Returning after the saved state must leave one tab in R.id.content, holding the two
		// products, and no second copy restored from the bundle.
		page.restart().resume().visible();
		TestServer.waitFor(() -> shown(page.get(), R.id.list) != null);
		assertEquals(2, rows((AdapterView<?>) shown(page.get(), R.id.list).findViewById(R.id.list)));
		assertEquals(1, ((ViewGroup) page.get().findViewById(R.id.content)).getChildCount());
	}

	@Test
	public void productRowRatesOnceSendsTheContactAndOpensTheDetail() {
		PersonalDetailActivity person = open(PersonalDetailActivity.class, "1005", "我想看");
		View row = row(person);
		row.findViewById(R.id.score).performClick();
		// Tapping the score control opens the rating dialog; the test waits for it because the
		// dialog appears only after the main looper has run.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.xingxing)).setRating(4);
		dialog.findViewById(R.id.pingfen).performClick();
		TestServer.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second tap on the same row gives the "已评价" toast instead of a new dialog, so each
		// product can be rated only once.
		row.findViewById(R.id.score).performClick();
		TestServer.waitFor(() -> "已评价".equals(ShadowToast.getTextOfLatestToast()));

		// On a "我想看" page the order button starts SendToActivity with the provider's name and
		// phone number rather than a booking.
		row.findViewById(R.id.order).performClick();
		Intent sendTo = started(person, SendToActivity.class);
		assertEquals("九龙坡文化志愿者1号", sendTo.getStringExtra("name"));
		assertEquals("13800001005", sendTo.getStringExtra("tel"));
		// Tapping the row itself opens the product detail, keyed by the product id.
		row.performClick();
		assertEquals("2007", started(person, ProDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void onlyAUnitMayBookAProduct() {
		DetailTest.signIn("user");
		View row = row(open(PersonalDetailActivity.class, "1003", "预约"));
		row.findViewById(R.id.order).performClick();
		// For a plain user the refusal toast is checked at once with no wait, so the check happens
		// on the tap itself.
		assertEquals("您没有权限预约", ShadowToast.getTextOfLatestToast());

		DetailTest.signIn("unit");
		PersonalDetailActivity person = open(PersonalDetailActivity.class, "1003", "预约");
		row(person).findViewById(R.id.order).performClick();
		// For a unit the start of OrderApplyActivity is polled for rather than read at once, and
		// it carries the product id as "proid".
		assertEquals("2004", waitStarted(person, OrderApplyActivity.class).getStringExtra("proid"));
		// a government purchase on the team page may be booked too (code -2)
		TeamDetailActivity team = open(TeamDetailActivity.class, "1001", "预约");
		ExpandableListView products = (ExpandableListView) team.findViewById(R.id.elist);
		TestServer.waitFor(() -> products.getChildCount() == 2);
		// The second group row of this team is the government-purchase product, found through the
		// text of the row.
		assertTrue(text(products.getChildAt(1)).contains("政府购买"));
		products.getChildAt(1).findViewById(R.id.order).performClick();
		assertEquals("2002", waitStarted(team, OrderApplyActivity.class).getStringExtra("proid"));
	}

	@Test
	public void providerTabsOpenedOfflineLoadWhenTheNetworkReturns() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network reported at start is kept so that it can be restored after each simulated
		// drop.
		NetworkInfo network = cm.getActiveNetworkInfo();
		HomeActivity home = StartupTest.startHome();
		// each tab is tapped online and the network drops before it is built
		tab(home, R.id.serve_product);
		// The tab was tapped while online, but shown first runs the pending fragment transaction,
		// so the tab is built while offline and shows "网络不可用" both as a toast and in its hint.
		shadowOf(cm).setActiveNetworkInfo(null);
		View wxk = shown(home, R.id.refresh_view);
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertEquals("网络不可用", ((TextView) wxk.findViewById(R.id.hint)).getText().toString());
		shadowOf(cm).setActiveNetworkInfo(network);
		tab(home, R.id.help);
		shadowOf(cm).setActiveNetworkInfo(null);
		View wyyy = shown(home, R.id.refresh_view);
		assertEquals("我要预约-服务产品", ((TextView) wyyy.findViewById(R.id.title)).getText().toString());
		assertEquals("网络不可用", ((TextView) wyyy.findViewById(R.id.hint)).getText().toString());
		AdapterView<?> wxkList = (AdapterView<?>) wxk.findViewById(R.id.list);
		AdapterView<?> wyyyList = (AdapterView<?>) wyyy.findViewById(R.id.list);
		// While offline the tab never gets an adapter, so rows reports 0 for it.
		assertNull(wxkList.getAdapter());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The connectivity broadcast after restoring the network makes both tabs load their first
		// page of 20 rows.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestServer.waitFor(() -> rows(wxkList) == 20 && rows(wyyyList) == 20);
		// the filters, off while offline, work again
		assertTrue(wxk.findViewById(R.id.area_item).isEnabled() && wyyy.findViewById(R.id.search).isEnabled());
	}

	// --- helpers ---

	private static <T extends Activity> T open(Class<T> screen, String id, String type) {
		// setup runs create, start, resume and visible, so the returned screen is laid out and has
		// sent its first request.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("type", type);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A product row shows its own stars: none for an unrated product, also in a row that showed a rated one. */
	@Test
	public void productRowsShowTheStarsOfTheirOwnRating() {
		TeamDetailActivity team = open(TeamDetailActivity.class, "1001", "我想看");
		ExpandableListView products = (ExpandableListView) team.findViewById(R.id.elist);
		TestServer.waitFor(() -> products.getChildCount() == 2);
		ExpandableListAdapter adapter = products.getExpandableListAdapter();
		// The rated product is found by name rather than by position, so the check holds whatever
		// order the groups arrive in.
		int rated = "民乐专场音乐会".equals(((ShowBean) adapter.getGroup(0)).getItemname()) ? 0 : 1;
		View row = adapter.getGroupView(rated, false, null, products);
		// The rated product shows four filled stars out of five.
		assertEquals(Arrays.asList(true, true, true, true, false), stars(row));
		// The unrated product must show no filled star, both in a newly made row and in the row
		// view that has just shown four stars, so reusing a view must clear its earlier stars.
		assertEquals(Arrays.asList(false, false, false, false, false), stars(adapter.getGroupView(1 - rated, false, null, products)));
		assertEquals(Arrays.asList(false, false, false, false, false), stars(adapter.getGroupView(1 - rated, false, row, products)));
	}

	/** A provider row reused for a provider without programmes shows no programme. */
	@Test
	public void providerRowOfAProviderWithoutProgrammesShowsNone() {
		HomeActivity home = StartupTest.startHome();
		tab(home, R.id.serve_product);
		AdapterView<?> list = (AdapterView<?>) shown(home, R.id.refresh_view).findViewById(R.id.list);
		TestServer.waitFor(() -> rows(list) == 20);
		// A row made for the first provider shows its programme text, so the reused view starts
		// out with text in volunteer_h.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.volunteer_h)).getText().length() > 0);
		((Volunteer_Team) list.getAdapter().getItem(1)).setProBeans(new ArrayList<ServeProBean>());
		row = list.getAdapter().getView(1, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.volunteer_h)).getText().toString());
	}

	/** Areas of the same sort letter compare equal, and each pair compares the same both ways. */
	@Test
	public void areaOrderIsTheSameBothWays() {
		PinyinComparator order = new PinyinComparator();
		List<AreaBean> areas = new ArrayList<AreaBean>();
		for (String letter : new String[] { "#", "#", "?", "?", "@", "B", "A" }) {
			AreaBean area = new AreaBean();
			area.setSortLetters(letter);
			areas.add(area);
		}
		for (AreaBean a : areas) {
			for (AreaBean b : areas) {
				// Each ordered pair, including an area paired with itself, must give opposite
				// signs both ways; for a pair with the same letter both calls must return 0.
				assertEquals(a.getSortLetters() + " " + b.getSortLetters(), Integer.signum(order.compare(a, b)), -Integer.signum(order.compare(b, a)));
			}
		}
		Collections.sort(areas, order);
		StringBuilder letters = new StringBuilder();
		for (AreaBean a : areas) {
			letters.append(a.getSortLetters());
		}
		// Sorting puts '@' first, then the letters in order, and then both '#' areas and both '?'
		// areas at the end.
		assertEquals("@AB##??", letters.toString());
	}

	/** Which of a product row's five stars are filled (the empty star is an outline). */
	private static List<Boolean> stars(View row) {
		List<Boolean> filled = new ArrayList<Boolean>();
		for (int id : new int[] { R.id.x11, R.id.x22, R.id.x33, R.id.x44, R.id.x55 }) {
			// A star counts as filled when its GradientDrawable has a fill colour; getColor
			// returns null when only the outline is set.
			filled.add(((GradientDrawable) row.findViewById(id).getBackground()).getColor() != null);
		}
		return filled;
	}

	/** Taps a tab of the home screen's bottom bar (the side menu holds another R.id.help). */
	private static void tab(HomeActivity home, int id) {
		// The lookup is scoped to the bottom bar's group_home view so that the tab button is
		// found, not the id of the same name in the side menu.
		home.findViewById(R.id.group_home).findViewById(id).performClick();
	}

	/** The first product row of a person page, once it is laid out. */
	private static View row(PersonalDetailActivity person) {
		// The page first waits for the products tab to be shown and then for its inner list to lay
		// out a child, since the rows arrive after the reply.
		TestServer.waitFor(() -> shown(person, R.id.list) != null);
		ViewGroup list = (ViewGroup) shown(person, R.id.list).findViewById(R.id.list);
		TestServer.waitFor(() -> list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	/** The shown tab (fragment view) in the screen's R.id.content that holds this id, after pending transactions. */
	private static View shown(Activity activity, int id) {
		// The always-true condition makes waitFor return after one idle of the main looper, which
		// runs pending fragment transactions before the search.
		TestServer.waitFor(() -> true);
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View tab = content.getChildAt(i);
			// Several tabs can hold the same id, such as refresh_view in both home tabs, so hidden
			// tabs are skipped and the first visible match is returned.
			if (tab.getVisibility() == View.VISIBLE && tab.findViewById(id) != null) {
				return tab;
			}
		}
		return null;
	}

	private static int count(Activity activity, int grid) {
		View view = shown(activity, grid);
		// -1 rather than 0 for a tab not yet shown, so a wait for an exact count cannot be met
		// before the grid exists.
		return view == null ? -1 : rows((AdapterView<?>) view.findViewById(grid));
	}

	private static AdapterView<?> popup(int id) {
		// The filter lists live in the latest popup window the application shadow recorded, not in
		// the activity's own view tree.
		return (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Taps the row with this label (null: the "不限" header) as a user does. */
	private static void pick(AdapterView<?> list, String label) {
		for (int i = 0; i < rows(list); i++) {
			Object item = list.getAdapter().getItem(i);
			if (label == null ? item == null : label.equals(label(item))) {
				// The row view is made anew from the adapter and passed to performItemClick with
				// its position as id, so the list's click listener runs as for a real tap.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// No row matched, so the failure names the missing label.
		throw new AssertionError(label + " not listed");
	}

	private static String label(Object item) {
		if (item instanceof AreaBean) {
			return ((AreaBean) item).getName();
		}
		if (item instanceof ProTypeBean) {
			return ((ProTypeBean) item).getTypename();
		}
		// Any other item falls back to String.valueOf, which gives "null" for the null header
		// item.
		return item instanceof Volunteer_Team ? ((Volunteer_Team) item).getName() : String.valueOf(item);
	}

	private static int rows(AdapterView<?> list) {
		// No adapter counts as 0 rows, so a list can be polled before its first reply.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			names.add(label(list.getAdapter().getItem(i)));
		}
		return names;
	}

	private static String text(View view) {
		// Invisible views add nothing, so hidden tabs and collapsed parts stay out of the text.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Each TextView adds its text and a newline, then the children are visited in order,
		// giving the text of the whole subtree depth first.
		StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** The next started screen of that class (others started meanwhile are skipped). */
	private static Intent started(Activity from, Class<?> screen) {
		// Started intents are taken from the shadow in order; each one that is not for this screen
		// is consumed and dropped.
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;) {
			if (next.getComponent().getClassName().equals(screen.getName())) {
				return next;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	private static Intent waitStarted(Activity from, Class<?> screen) {
		// A one-element array carries the match out of the lambda, because a lambda cannot assign
		// a local variable.
		Intent[] next = new Intent[1];
		TestServer.waitFor(() -> {
			Intent i = shadowOf(from).getNextStartedActivity();
			// Each poll consumes the next started intent, so a non-matching one is dropped and the
			// wait moves on to later starts.
			next[0] = i != null && i.getComponent().getClassName().equals(screen.getName()) ? i : null;
			return next[0] != null;
		});
		return next[0];
	}

	@Test
	public void providerTabsThatFetchTheirTypesTakeAKeyPickOfAllTypes() {
		HomeActivity home = StartupTest.startHome();
		for (int id : new int[] { R.id.serve_product, R.id.help }) {
			// Emptying UserBean.proType makes the tab fetch the type list itself instead of using
			// the shared one.
			UserBean.proType = new ArrayList<ProTypeBean>();
			tab(home, id);
			View tab = shown(home, R.id.refresh_view);
			AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.list);
			TestServer.waitFor(() -> rows(list) == 20);
			tab.findViewById(R.id.type_item).performClick();
			// the arrow keys move the group list's selection down to its last group, "分类不限"
			ListView groups = (ListView) popup(R.id.glist);
			// The wait lasts until the group list has laid out a child for every row, so key moves
			// can reach the last one.
			TestServer.waitFor(() -> groups.getChildCount() == rows(groups));
			// At most nine down-arrow presses, each followed by one looper idle, stop as soon as
			// the last group is selected.
			for (int i = 0; i < 9 && groups.getSelectedItemPosition() < rows(groups) - 1; i++) {
				groups.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
				TestServer.waitFor(() -> true);
			}
			assertEquals(rows(groups) - 1, groups.getSelectedItemPosition());
			// Picking the last group with the keys reloads the list with every type: 20 rows and
			// the hint hidden.
			TestServer.waitFor(() -> rows(list) == 20 && tab.findViewById(R.id.hint).getVisibility() == View.GONE);
		}
	}

	@Test
	public void aTeamPageExpandsItsOwnProductsWithAnotherTeamPageOpen() {
		TeamDetailActivity first = open(TeamDetailActivity.class, "1001", "我想看");
		ExpandableListView products = (ExpandableListView) first.findViewById(R.id.elist);
		TestServer.waitFor(() -> products.getChildCount() == 2);
		TeamDetailActivity second = open(TeamDetailActivity.class, "1002", "我想看");
		// The second team has one product; with both pages open, expanding in the first must still
		// load the first team's own programmes.
		TestServer.waitFor(() -> ((ExpandableListView) second.findViewById(R.id.elist)).getChildCount() == 1);
		products.getChildAt(0).findViewById(R.id.is_expand).performClick();
		TestServer.waitFor(() -> text(products).contains("《春江花月夜》"));
	}

	@Test
	public void teamPageOutlivesARotationOrALeaveBeforeItsReply() {
		// No "type" extra is passed here, so the team page must also load without one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamDetailActivity.class).putExtra("id", "1001");
		ActivityController<TeamDetailActivity> team = Robolectric.buildActivity(TeamDetailActivity.class, intent).create().start().resume();
		// rotated before the reply: the old screen drops it, the new one loads
		team.recreate();
		TestServer.waitFor(() -> "山城民乐团".equals(((TextView) team.get().findViewById(R.id.name)).getText().toString()));
		// rotated, then left before the reply: on return its tab stands in place of the restored one
		team.recreate().pause().stop();
		TestServer.waitFor(() -> "山城民乐团".equals(((TextView) team.get().findViewById(R.id.name)).getText().toString()));
		// After the restart exactly one tab stands in R.id.content and it holds the product list,
		// with no tab restored beside it.
		team.restart().resume();
		assertTrue(shown(team.get(), R.id.elist) != null);
		assertEquals(1, ((ViewGroup) team.get().findViewById(R.id.content)).getChildCount());
	}
}
