/*
 * Tests the side-menu likes and follows screens. Each test starts signed out; most then make and
 * sign in a fresh account through AccountTest helpers and add likes or follows with direct POSTs
 * to the server. The tests open each screen from the menu, take its controller from next(), and
 * poll its list with TestServer.waitFor. Finishing, pausing and resuming screens drives the
 * reloads under test.
 */
package com.talnemex.showapp.client;

import static com.talnemex.showapp.client.AccountTest.click;
import static com.talnemex.showapp.client.AccountTest.fetch;
import static com.talnemex.showapp.client.AccountTest.home;
import static com.talnemex.showapp.client.AccountTest.login;
import static com.talnemex.showapp.client.AccountTest.menu;
import static com.talnemex.showapp.client.AccountTest.newUser;
import static com.talnemex.showapp.client.AccountTest.next;
import static com.talnemex.showapp.client.AccountTest.post;
import static com.talnemex.showapp.client.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.activity.CultureDetailActivity;
import com.talnemex.showapp.client.activity.HomeActivity;
import com.talnemex.showapp.client.activity.LoginActivity;
import com.talnemex.showapp.client.activity.MyDianzanActivity;
import com.talnemex.showapp.client.activity.MyGuanzhuActivity;
import com.talnemex.showapp.client.activity.MyGuanzhuListActivity;
import com.talnemex.showapp.client.bean.Dianzan;
import com.talnemex.showapp.client.bean.Guanzhu;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.bean.UserBean;

/** My likes and my follows, from the side menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LikesFollowsTest {
	@BeforeClass
	public static void server() {
		TestServer.base();
	}

	@Before
	public void signedOut() {
		// Resetting the static user before each test keeps one test's sign-in out of the next.
		UserBean.userBean = new UserBean();
	}

	/** A new account, signed in, that likes the given shows; returns the home screen. */
	private static HomeActivity signedInLiking(String... shows) throws Exception {
		// newUser returns the phone used to log in; login returning null is taken as success, and
		// each POST then likes a show for the new uid.
		String phone = newUser("喜欢", "abc123");
		assertNull(login(phone, "abc123"));
		for (String show : shows) {
			post("v1/users/praise/add", "applyid", show, "userid", UserBean.userBean.getUid(), "clientid", "", "type", "0");
		}
		return home().get();
	}

	private static int count(ListView list) {
		// -1 means no adapter yet, so the waits can tell a list that has not loaded from an empty
		// one.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void signedOutLikesOpenLogin() {
		HomeActivity home = home().get();
		menu(home, R.id.dianzan).performClick();
		next(home, LoginActivity.class);
	}

	@Test
	public void myLikesListTheLikedShowsAndDropAnUnlikedOne() throws Exception {
		HomeActivity home = signedInLiking("3001", "3002");
		menu(home, R.id.dianzan).performClick();
		ActivityController<MyDianzanActivity> likes = next(home, MyDianzanActivity.class);
		ListView list = (ListView) likes.get().findViewById(R.id.list);
		TestServer.waitFor(() -> count(list) == 2);
		assertEquals(View.GONE, likes.get().findViewById(R.id.hint).getVisibility());
		// The server's order is not assumed: the row holding 3001 is the one tapped.
		int row = "3001".equals(((Dianzan) list.getAdapter().getItem(0)).getId()) ? 0 : 1;
		list.performItemClick(null, row, row);
		CultureDetailActivity detail = next(likes.get(), CultureDetailActivity.class).get();
		// 取消点赞 means the detail screen knows the show is liked; the click below toggles it off.
		TestServer.waitFor(() -> "取消点赞".equals(text(detail, R.id.zan)));
		click(detail, R.id.dianzan);
		TestServer.waitFor(() -> "点赞".equals(text(detail, R.id.zan)));
		detail.finish();
		// Pausing and resuming makes the likes screen load again, now without 3001.
		likes.pause().resume();
		TestServer.waitFor(() -> count(list) == 1);
		assertEquals("3002", ((Dianzan) list.getAdapter().getItem(0)).getId());
		// a show liked meanwhile comes in with a pull down
		post("v1/users/praise/add", "applyid", "3004", "userid", UserBean.userBean.getUid(), "clientid", "", "type", "0");
		TestServer.pull((PullToRefreshScrollView) likes.get().findViewById(R.id.refresh_view), true);
		TestServer.waitFor(() -> count(list) == 2);
	}

	@Test
	public void noLikesSayNoData() throws Exception {
		HomeActivity home = signedInLiking();
		menu(home, R.id.dianzan).performClick();
		MyDianzanActivity likes = next(home, MyDianzanActivity.class).get();
		TestServer.waitFor(() -> "无数据".equals(text(likes, R.id.hint)));
		assertEquals(View.VISIBLE, likes.findViewById(R.id.hint).getVisibility());
		// 0 rather than -1: the empty reply still sets an adapter.
		assertEquals(0, count((ListView) likes.findViewById(R.id.list)));
	}

	@Test
	public void myFollowsOpenTheOrganisationsShowsWhichPage() throws Exception {
		HomeActivity home = signedInLiking();
		// Follows organisation 502 directly on the server before the follows screen opens.
		post("v1/users/follows/add", "id", UserBean.userBean.getUid(), "orgid", "502", "clientid", "", "type", "0");
		menu(home, R.id.guanzhu).performClick();
		MyGuanzhuActivity follows = next(home, MyGuanzhuActivity.class).get();
		ListView orgs = (ListView) follows.findViewById(R.id.list);
		TestServer.waitFor(() -> count(orgs) == 1);
		assertEquals("观音桥街道文化站", ((Guanzhu) orgs.getAdapter().getItem(0)).getOrgname());
		orgs.performItemClick(null, 0, 0);
		ActivityController<MyGuanzhuListActivity> shows = next(follows, MyGuanzhuListActivity.class);
		// The tapped organisation's id reaches the shows screen as the orgid extra.
		assertEquals("502", shows.get().getIntent().getStringExtra("orgid"));
		ListView list = (ListView) shows.get().findViewById(R.id.list);
		// the organisation has more public shows than a page of 20: pulling up brings the rest
		TestServer.waitFor(() -> count(list) == 20);
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) shows.get().findViewById(R.id.refresh_view);
		assertEquals(PullToRefreshBase.Mode.BOTH, refresh.getMode());
		TestServer.pull(refresh, false);
		TestServer.waitFor(() -> !refresh.isRefreshing() && count(list) > 20);
		TestServer.pull(refresh, true);
		// Right after the pull down starts the view is still refreshing; the wait lets it finish
		// with one page of 20.
		assertTrue(refresh.isRefreshing());
		TestServer.waitFor(() -> !refresh.isRefreshing() && count(list) == 20);
		list.performItemClick(null, 0, 0);
		CultureDetailActivity detail = next(shows.get(), CultureDetailActivity.class).get();
		// Row 0 of the reloaded first page must open the detail with that show's id.
		assertEquals(((ShowBean) list.getAdapter().getItem(0)).getId(), detail.getIntent().getStringExtra("id"));
	}
}
