package com.renritra.billexpert.ui.menu;

import static com.renritra.billexpert.TestApp.PASSWORD;
import static com.renritra.billexpert.TestApp.PHONE;
import static com.renritra.billexpert.TestApp.click;
import static com.renritra.billexpert.TestApp.follow;
import static com.renritra.billexpert.TestApp.started;
import static com.renritra.billexpert.TestApp.toast;
import static com.renritra.billexpert.TestApp.type;
import static com.renritra.billexpert.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The account jobs from the screens the app opens: log in, register and reset, About's check, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The main screen with nobody logged in opens the login screen. */
	private static LoginActivity loginScreen() {
		TestApp.launch(MainNewFragmentActivity.class);
		return follow(LoginActivity.class);
	}

	private static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.phone_num, phone);
		type(login, R.id.password, password);
		click(login, R.id.user_login_btn);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** BillPreferences keeps its SharedPreferences across tests: each starts from none stored. */
	@Before
	public void freshPreferences() {
		BillPreferences.getPreferences().edit().clear().commit();
	}

	@Test
	public void loginStoresTheSessionRefreshesTheProfileAndOpensTheMainScreen() throws Exception {
		TestApp.start();
		LoginActivity login = loginScreen();
		logIn(login, PHONE, PASSWORD);
		assertNotNull(started(MainNewFragmentActivity.class));
		assertTrue(login.isFinishing());
		JSONObject user = StubServer.user(PHONE);
		assertEquals(user.getString("userid"), BillPreferences.getUserId());
		assertEquals(user.getString("userid"), StubServer.state().getJSONObject("sessions").optString(BillPreferences.getSessionId()));
		assertEquals(StubServer.state().getString("payment"), BillPreferences.getPaymentMethod());
		assertEquals(PHONE, BillPreferences.getLogInUserMobile());
		until(() -> BillPreferences.getUserName() != null);
		assertEquals("小嘉", BillPreferences.getUserName());
		assertEquals(user.getString("portrait"), BillPreferences.getPortrait());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndWrongLengthsSendNothing() {
		TestApp.start();
		LoginActivity login = loginScreen();
		login.findViewById(R.id.phone_num).requestFocus();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_delete).getVisibility());
		click(login, R.id.login_delete);
		assertEquals("", text(login, R.id.phone_num));
		logIn(login, "1380013800", PASSWORD);
		assertEquals("您输入的号码有误！", toast());
		logIn(login, PHONE, "12345");
		assertEquals(login.getString(R.string.password_error), toast());
		assertNull(ShadowDialog.getLatestDialog());

		logIn(login, PHONE, "654321");
		until(() -> "密码错误，请重新输入".equals(toast()));
		assertEquals("密码错误，请重新输入", toast());
		assertEquals("", BillPreferences.getUserId());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerRefusesAWrongCodeThenSetsThePassword() throws Exception {
		TestApp.start();
		LoginActivity login = loginScreen();
		click(login, R.id.user_reg_btn);
		RegistActivity reg = follow(RegistActivity.class);
		assertEquals("注册", text(reg, R.id.action_bar_title));
		String phone = "13900139000";
		type(reg, R.id.phone_num, phone);
		click(reg, R.id.get_verification_code);
		until(() -> reg.findViewById(R.id.set_password_ok).getVisibility() == View.VISIBLE);
		String code = StubServer.lastCode(phone);
		assertNotNull(code);
		assertEquals("返回", text(reg, R.id.action_bar_back));
		TextView reget = reg.findViewById(R.id.reget_valicode_btn);
		assertFalse(reget.isEnabled());
		String first = reget.getText().toString();
		TestApp.run(1000);
		assertEquals("60秒后重新获取 59秒后重新获取", first + " " + reget.getText());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(reget.isEnabled());
		assertEquals("重新获取验证码", reget.getText().toString());

		type(reg, R.id.password_input, "abc123");
		type(reg, R.id.code_num, "12345");
		click(reg, R.id.regist_ok_btn);
		assertEquals("验证码长度为6位", toast());
		type(reg, R.id.code_num, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.regist_ok_btn);
		until(() -> "验证码不正确！".equals(toast()));
		assertNull(StubServer.user(phone));

		type(reg, R.id.code_num, code);
		click(reg, R.id.regist_ok_btn);
		until(reg::isFinishing);
		assertEquals("注册成功！", toast());
		assertEquals("abc123", StubServer.user(phone).getString("password"));
		assertFalse(StubServer.lastRequest("mobr04").contains("password"));
	}

	@Test
	public void afterAResetTheNewPasswordLogsInAndTheOldOneDoesNot() {
		TestApp.start();
		LoginActivity login = loginScreen();
		click(login, R.id.forgot_password_btn);
		RegistActivity reg = follow(RegistActivity.class);
		assertEquals("忘记密码", text(reg, R.id.action_bar_title));
		type(reg, R.id.phone_num, PHONE);
		click(reg, R.id.get_verification_code);
		until(() -> reg.findViewById(R.id.set_password_ok).getVisibility() == View.VISIBLE);
		assertEquals("找回密码", text(reg, R.id.action_bar_title));
		click(reg, R.id.action_bar_back);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.get_code).getVisibility());
		assertEquals("取消", text(reg, R.id.action_bar_back));
		click(reg, R.id.get_verification_code);
		until(() -> reg.findViewById(R.id.set_password_ok).getVisibility() == View.VISIBLE);
		type(reg, R.id.code_num, StubServer.lastCode(PHONE));
		type(reg, R.id.password_input, "654321");
		click(reg, R.id.regist_ok_btn);
		until(reg::isFinishing);

		logIn(login, PHONE, PASSWORD);
		until(() -> "密码错误，请重新输入".equals(toast()));
		assertEquals("密码错误，请重新输入", toast());
		logIn(login, PHONE, "654321");
		assertNotNull(started(MainNewFragmentActivity.class));
	}

	@Test
	public void aboutShowsTheServersMessageWhenNoNewerVersion() {
		TestApp.loggedIn();
		BillPreferences.setAppUpdateTime(System.currentTimeMillis());
		menu(R.id.about_app_layout);
		AboutActivity about = follow(AboutActivity.class);
		click(about, R.id.update_app_layout);
		until(() -> "已是最新版本".equals(toast()));
		assertEquals("已是最新版本", toast());
	}

	/** Opens the main screen's "我的" tab and clicks the item; returns the main screen. */
	private static MainNewFragmentActivity menu(int item) {
		MainNewFragmentActivity main = TestApp.launch(MainNewFragmentActivity.class);
		((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(3).findViewById(R.id.item_name).performClick();
		TestApp.run(300);
		main.findViewById(item).performClick();
		return main;
	}

	@Test
	public void logoutFromUserInfoReturnsToLoginWithTheSessionCleared() {
		TestApp.loggedIn();
		BillPreferences.setAppUpdateTime(System.currentTimeMillis());
		MainNewFragmentActivity main = menu(R.id.my_info_layout);
		UserInfoActivity info = follow(UserInfoActivity.class);
		click(info, R.id.change_password);
		RegistActivity change = follow(RegistActivity.class);
		assertEquals("修改密码", text(change, R.id.action_bar_title));
		click(change, R.id.action_bar_back);
		assertTrue(change.isFinishing());
		click(info, R.id.login_out_btn);
		CustomDialog dialog = (CustomDialog) TestApp.dialog();
		assertEquals("退出登录", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.run(100);
		assertTrue(main.isFinishing());
		assertTrue(info.isFinishing());
		follow(LoginActivity.class);
		assertEquals("", BillPreferences.getUserId());
		assertEquals("", BillPreferences.getSessionId());
	}
}
