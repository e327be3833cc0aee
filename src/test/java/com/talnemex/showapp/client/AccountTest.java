/*
 * Robolectric tests that drive the account screens and the side menu of HomeActivity against
 * TestServer, which is started once for the class. Each test resets the shared UserBean.userBean
 * and then works through activities built with Robolectric, checking toasts, started intents and
 * menu texts. Server answers arrive asynchronously, so each check after a request goes through
 * TestServer.waitFor, with a condition that only the answer can make true.
 */
package com.talnemex.showapp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnemex.showapp.client.activity.AlertHeadActivity;
import com.talnemex.showapp.client.activity.AlterPwdActivity;
import com.talnemex.showapp.client.activity.ForgetpwdActivity;
import com.talnemex.showapp.client.activity.HelpActivity;
import com.talnemex.showapp.client.activity.HomeActivity;
import com.talnemex.showapp.client.activity.LoginActivity;
import com.talnemex.showapp.client.activity.MyInfoActivity;
import com.talnemex.showapp.client.activity.RegisterActivity;
import com.talnemex.showapp.client.activity.SettingNickActivity;
import com.talnemex.showapp.client.activity.SettingnewPwdActivity;
import com.talnemex.showapp.client.bean.BaseBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.util.SharedPreUtil;

/** The account jobs of the side menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@BeforeClass
	public static void server() {
		TestServer.base();
	}

	/** Each test starts as a fresh start of the app: nobody signed in. */
	@Before
	public void signedOut() {
		// UserBean.userBean is static, so a signed-in user would otherwise carry over from the
		// previous test. Login data saved through SharedPreUtil is not cleared here.
		UserBean.userBean = new UserBean();
	}

	// --- helpers shared with LikesFollowsTest ---

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the action and returns the text of the toast it shows (at once or after the server's answer). */
	static String toastAfter(Runnable action) {
		// The count is taken before the action, so a toast left over from an earlier step cannot
		// end the wait.
		int shown = ShadowToast.shownToastCount();
		action.run();
		TestServer.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Checks that the screen started the given activity and starts it with that intent. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
		// getNextStartedActivity takes the oldest started intent not yet taken, so successive
		// calls check the screens in the order they were started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Building from the same intent passes on its extras, and setup runs the activity through
		// create, start and resume.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	static ActivityController<HomeActivity> home() {
		return Robolectric.buildActivity(HomeActivity.class).setup();
	}

	/** A view of the side menu (PersonalFragment). */
	static View menu(HomeActivity home, int id) {
		// The side menu is the fragment held in R.id.left_frame, and views are looked up in that
		// fragment's view.
		return home.getSupportFragmentManager().findFragmentById(R.id.left_frame).getView().findViewById(id);
	}

	static String menuText(HomeActivity home, int id) {
		return ((TextView) menu(home, id)).getText().toString();
	}

	/** Logs in through LoginActivity; null when it closes signed in, else the toast it shows. */
	static String login(String name, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, name);
		type(login, R.id.user_pwd, pwd);
		String toast = toastOrClose(login, R.id.login);
		// When the screen has closed, the wait goes on until UserBean.userBean has an adminareaid,
		// so callers see the signed-in user already filled.
		TestServer.waitFor(() -> toast != null || UserBean.userBean.getAdminareaid() != null);
		return toast;
	}

	private static String toastOrClose(Activity a, int button) {
		int shown = ShadowToast.shownToastCount();
		click(a, button);
		// Whichever comes first decides the result: finishing gives null, and a new toast gives
		// its text.
		TestServer.waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > shown);
		return a.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	static String newPhone() {
		// nextInt(90000000) plus 10000000 always has 8 digits, so the number has 11 digits
		// starting with 139 and passes StringUtil.isMobileNO. Being random, a number is rarely
		// reused on the same server.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	/** An account made on the server as another device would make it; returns its phone number. */
	static String newUser(String nick, String pwd) throws Exception {
		String phone = newPhone();
		// Three requests: ask for a code, confirm it with the code that TestServer.sms gives for
		// the number, then register with a nickname and password, which must answer code 0.
		post("v1/users/regist", "username", phone);
		post("v1/users/valshortmsg", "valcode", TestServer.sms(phone), "valphone", phone);
		assertEquals(0, post("v1/users/regist", "nickname", nick, "pwd", pwd, "username", phone).getInt("code"));
		return phone;
	}

	/** POSTs a form to the stand-in server and returns its answer. */
	static JSONObject post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// form holds names and values in turn, and only the values are URL-encoded. The first pair
		// gets no &, so post("p", "k", "a b") sends k=a+b.
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		return new JSONObject(new String(fetch(UrlConstant.SERVER_URL + path, body.toString()), "UTF-8"));
	}

	/** GET when form is null, else a POST of the form. */
	static byte[] fetch(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		// getResponseCode sends the request, and any status other than 200 fails the test before
		// the body is read.
		assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				data.write(buf, 0, n);
			}
			return data.toByteArray();
		}
	}

	private static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (java.io.IOException e) {
			// The checked IOException becomes an AssertionError, so read can be called inside the
			// stream lambda of avatarFromTheAlbumIsUploadedAndSet.
			throw new AssertionError(e);
		}
	}

	// --- jobs ---

	@Test
	public void logInFromTheMenuFillsTheUserAndTheMenu() {
		ActivityController<HomeActivity> home = home();
		menu(home.get(), R.id.user_name).performClick();
		LoginActivity login = next(home.get(), LoginActivity.class).get();
		// The clicks walk through empty fields, a wrong password and then the right password for
		// the account unit.
		assertEquals("用户名或密码为空", toastAfter(() -> click(login, R.id.login)));
		type(login, R.id.username, "unit");
		type(login, R.id.user_pwd, "654321");
		assertEquals("密码错误", toastAfter(() -> click(login, R.id.login)));
		type(login, R.id.user_pwd, "123456");
		click(login, R.id.login);
		// The login is complete once the real name from the server has reached UserBean, and only
		// then is the screen expected to be finishing.
		TestServer.waitFor(() -> "赵丽".equals(UserBean.userBean.getRealname()));
		assertTrue(login.isFinishing());
		assertEquals("2", UserBean.userBean.getUid());
		assertEquals("500103", UserBean.userBean.getAdminareaid());
		home.pause().resume();
		assertEquals("解放碑文化中心", menuText(home.get(), R.id.user_name));
		assertEquals(View.VISIBLE, menu(home.get(), R.id.exit).getVisibility());
	}

	@Test
	public void logOutAsksFirstAndStaysOut() {
		// A login saved before the home screen starts makes it sign in on its own, and the like
		// count filling in shows that it has.
		SharedPreUtil.setLongininfo(RuntimeEnvironment.getApplication(), "user", "123456");
		ActivityController<HomeActivity> home = home();
		TestServer.waitFor(() -> menuText(home.get(), R.id.dianzan_num).length() > 0);
		menu(home.get(), R.id.exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog button, which is expected to start LoginActivity.
		ShadowLooper.idleMainLooper();
		next(home.get(), LoginActivity.class);
		home.pause().resume();
		assertEquals("点击登录", menuText(home.get(), R.id.user_name));
		assertEquals(View.GONE, menu(home.get(), R.id.exit).getVisibility());
		assertEquals("", menuText(home.get(), R.id.dianzan_num));
		// The next start does not sign in with the saved login: its first request is answered before the home list.
		UserBean.userBean = new UserBean();
		ListView list = (ListView) home().get().findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(android.text.TextUtils.isEmpty(UserBean.userBean.getUid()));
	}

	@Test
	public void registerRefusesBadInputAndTheNewAccountLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.register);
		RegisterActivity reg = next(login, RegisterActivity.class).get();
		assertEquals("请输入手机号", toastAfter(() -> click(reg, R.id.getcode)));
		// A 10-digit number fails the phone check.
		type(reg, R.id.phone, "1391234567");
		assertEquals("请输入正确的手机号", toastAfter(() -> click(reg, R.id.getcode)));
		String phone = newPhone();
		type(reg, R.id.phone, phone);
		click(reg, R.id.getcode);
		Button getcode = (Button) reg.findViewById(R.id.getcode);
		TestServer.waitFor(getcode::isEnabled);
		// the code comes by SMS alone: the user types it
		assertEquals("", text(reg, R.id.code));
		type(reg, R.id.code, TestServer.sms(phone));
		// the countdown stops once the code has come
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(getcode.isEnabled());
		assertEquals("获取验证码", getcode.getText().toString());
		// Completing this step closes RegisterActivity and opens SettingNickActivity for the
		// nickname and password.
		click(reg, R.id.complete);
		TestServer.waitFor(reg::isFinishing);
		SettingNickActivity nick = next(reg, SettingNickActivity.class).get();
		type(nick, R.id.nick, "新朋友");
		type(nick, R.id.password, "12345");
		type(nick, R.id.repassword, "12345");
		// Five characters are refused even when both fields match, and six characters with a
		// different repeat are refused next. The matching pair then closes the screen without a
		// toast.
		assertEquals("密码不能低于6位", toastAfter(() -> click(nick, R.id.complete)));
		type(nick, R.id.password, "abc123");
		assertEquals("两次输入的密码不一致", toastAfter(() -> click(nick, R.id.complete)));
		type(nick, R.id.repassword, "abc123");
		assertNull(toastOrClose(nick, R.id.complete));
		// The new account signs in, and its nickname comes back from the server.
		assertNull(login(phone, "abc123"));
		assertEquals("新朋友", UserBean.userBean.getNickname());
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		String phone = newUser("忘记", "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forget_pwd);
		ForgetpwdActivity forget = next(login, ForgetpwdActivity.class).get();
		type(forget, R.id.phone, phone);
		click(forget, R.id.getcode);
		// The screen's log line under the tag leco-showapp shows that the code request has been
		// answered.
		TestServer.waitFor(() -> ShadowLog.getLogsForTag("leco-showapp").stream().anyMatch(l -> l.msg.startsWith("忘记密码result:")));
		// the code comes by SMS alone: the user types it
		assertEquals("", text(forget, R.id.code));
		type(forget, R.id.code, TestServer.sms(phone));
		click(forget, R.id.complete);
		TestServer.waitFor(forget::isFinishing);
		SettingnewPwdActivity set = next(forget, SettingnewPwdActivity.class).get();
		type(set, R.id.new_password, "new123");
		assertEquals("设置新密码成功", toastAfter(() -> click(set, R.id.complete)));
		assertEquals("密码错误", login(phone, "old123"));
		assertNull(login(phone, "new123"));
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		String phone = newUser("改密", "old123");
		assertNull(login(phone, "old123"));
		HomeActivity home = home().get();
		menu(home, R.id.modify_password).performClick();
		AlterPwdActivity alter = next(home, AlterPwdActivity.class).get();
		type(alter, R.id.old_password, "wrong1");
		type(alter, R.id.new_password, "new123");
		assertEquals("旧密码不正确", toastAfter(() -> click(alter, R.id.complete)));
		type(alter, R.id.old_password, "old123");
		assertEquals("修改密码成功", toastAfter(() -> click(alter, R.id.complete)));
		// The new password also replaces the saved login password.
		assertEquals("new123", SharedPreUtil.getLoginPwd(alter));
		assertEquals("密码错误", login(phone, "old123"));
		assertNull(login(phone, "new123"));
	}

	@Test
	public void avatarFromTheAlbumIsUploadedAndSet() throws Exception {
		String phone = newUser("头像", "abc123");
		assertNull(login(phone, "abc123"));
		HomeActivity home = home().get();
		menu(home, R.id.icon_head).performClick();
		AlertHeadActivity head = next(home, AlertHeadActivity.class).get();
		click(head, R.id.xiangce);
		Intent pick = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(LecoConstant.SDCARD_PATH_SOURCE, "album.png");
		// The album picture is a 40×40 all-black PNG, written with the JVM's ImageIO.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", picture);
		// The picture comes back as the result of the ACTION_PICK intent, the way a gallery would
		// return it.
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals("修改头像成功", toastAfter(() -> click(head, R.id.save)));
		String photo = UserBean.userBean.getPhoto();
		// The photo path in UserBean must match the one the server returns on a new login.
		assertEquals(photo, post("v1/users/login", "username", phone, "pwd", "abc123").getString("photo"));
		byte[] served = fetch(UrlConstant.IMG_URL + photo, null);
		File[] saved = new File(LecoConstant.SDCARD_PATH_PHOTO).listFiles((dir, name) -> name.startsWith("leco_"));
		// One of the leco_ files saved on the device must hold exactly the bytes that the server
		// serves for that path.
		assertTrue(Arrays.stream(saved).anyMatch(f -> Arrays.equals(read(f), served)));
	}

	@Test
	public void profileShowsAndSavesTheServersFields() throws Exception {
		String phone = newUser("资料", "abc123");
		assertNull(login(phone, "abc123"));
		HomeActivity home = home().get();
		menu(home, R.id.user_name).performClick();
		MyInfoActivity info = next(home, MyInfoActivity.class).get();
		assertEquals("资料", text(info, R.id.nickname));
		// The real-name field starts disabled, and the first press of edit_save switches the
		// screen to editing with the button reading 保存.
		assertFalse(info.findViewById(R.id.truename).isEnabled());
		click(info, R.id.edit_save);
		assertEquals("保存", text(info, R.id.edit_save));
		type(info, R.id.nickname, "新昵称");
		type(info, R.id.truename, "王五");
		type(info, R.id.address, "南岸区南坪");
		assertEquals("保存成功", toastAfter(() -> click(info, R.id.edit_save)));
		// A new MyInfoActivity must show the saved values once its own load has finished, so the
		// values must have reached the server.
		MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		TestServer.waitFor(() -> "王五".equals(text(again, R.id.truename)));
		assertEquals("南岸区南坪", text(again, R.id.address));
		assertEquals("新昵称", text(again, R.id.nickname));
	}

	@Test
	public void helpListsTheServersEntries() {
		HomeActivity home = home().get();
		menu(home, R.id.help).performClick();
		HelpActivity help = next(home, HelpActivity.class).get();
		ListView list = (ListView) help.findViewById(R.id.list);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("如何预约演出？", ((BaseBean) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void staysSignedInWithTheSavedLogin() {
		assertNull(login("user", "123456"));
		// A new UserBean acts as a fresh start of the app, and the login saved by login() is what
		// signs the home screen in.
		UserBean.userBean = new UserBean();
		HomeActivity home = home().get();
		TestServer.waitFor(() -> "3".equals(UserBean.userBean.getUid()));
		assertEquals("山城市民", menuText(home, R.id.user_name));
		assertEquals(View.VISIBLE, menu(home, R.id.exit).getVisibility());
	}

	@Test
	public void menuShowsLikeFollowAndBookingCounts() throws Exception {
		String phone = newUser("计数", "abc123");
		assertNull(login(phone, "abc123"));
		String uid = UserBean.userBean.getUid();
		// Two likes and, below, one follow of orgid 501 are made directly on the server by the new
		// user.
		for (String show : new String[] { "3001", "3002" }) {
			post("v1/users/praise/add", "applyid", show, "userid", uid, "clientid", "", "type", "0");
		}
		post("v1/users/follows/add", "id", uid, "orgid", "501", "clientid", "", "type", "0");
		ActivityController<HomeActivity> home = home();
		TestServer.waitFor(() -> "2".equals(menuText(home.get(), R.id.dianzan_num)));
		assertEquals("1", menuText(home.get(), R.id.guanzhu_num));
		// bookings: the sum over the unit's categories
		JSONArray result = post("v1/apply/applycount/2").getJSONArray("result");
		int total = 0;
		for (int i = 0; i < result.length(); i++) {
			total += result.getJSONObject(i).getInt("count");
		}
		assertTrue(total > 0);
		assertNull(login("unit", "123456"));
		// After switching to unit, resuming the home screen brings up the booking row with that
		// account's count.
		home.pause().resume();
		String expected = String.valueOf(total);
		TestServer.waitFor(() -> expected.equals(menuText(home.get(), R.id.peisong_num)));
		assertEquals(View.VISIBLE, menu(home.get(), R.id.peisong).getVisibility());
	}
}
