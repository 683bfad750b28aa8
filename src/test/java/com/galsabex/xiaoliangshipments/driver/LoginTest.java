/*
 * Checks sign-in from the login screen: what a successful sign-in leaves in DriverData and which
 * service it starts, how bad input is reported, and where the register and forgot-password links
 * lead. The static login helper returns once the screen is closing or a new toast has appeared.
 * Callers tell success from error by isFinishing and by the toast.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.galsabex.xiaoliangshipments.driver.constant.PreferencesKeyConstant;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.service.BindAliasService;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	/** Fills the sign-in form and taps the button, waiting for the screen to close or a toast. */
	static LoginActivity login(String mobile, String password, boolean remember) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.editText_phone, mobile);
		type(login, R.id.editText_pwd, password);
		((CheckBox) login.findViewById(R.id.checkbox_remember_password)).setChecked(remember);
		// The toast count is taken before the click, so the wait notices a new toast and not one
		// left by an earlier attempt in the same test.
		int toasts = ShadowToast.shownToastCount();
		click(login, R.id.button_login);
		// The wait accepts either ending, and the caller checks which one happened.
		waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return login;
	}

	@Test
	public void signInStoresDriverRemembersPasswordAndBindsPushAlias() {
		// A push client id is stored before signing in, and this run expects BindAliasService to
		// be started. The unremembered run, with no id stored, expects no service.
		PreferencesHelper.get(app()).put(PreferencesKeyConstant.PUSH_CLIENTID, "cid-1");
		assertTrue(login(PERSONAL_MOBILE, PASSWORD, true).isFinishing());

		DriverData data = DriverData.getAccountData(app());
		assertEquals(PERSONAL_MOBILE, data.getAccount().getAccount());
		assertEquals("1001", data.getAccountId());
		// With remember checked, the password is kept in DriverData.
		assertEquals(PASSWORD, data.getUserPassword());
		assertEquals(BindAliasService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void wrongInputsAreReportedAndUnrememberedSignInKeepsNoPassword() {
		// 12800000001 fails the phone check, so the screen stays open and shows the phone-format
		// error text.
		assertFalse(login("12800000001", PASSWORD, true).isFinishing());
		assertEquals(app().getString(R.string.reg_exp_error_phone), toast());
		// An empty password is checked after the phone and gets its own prompt.
		login(PERSONAL_MOBILE, "", true);
		assertEquals("请输入密码", toast());
		// A wrong password comes back from the server as its error text, and no account is stored.
		assertFalse(login(PERSONAL_MOBILE, "654321", true).isFinishing());
		assertEquals("账号或密码不正确", toast());
		assertNull(DriverData.getAccountData(app()).getAccount());

		// With remember unchecked the sign-in still succeeds and stores the account, but keeps no
		// password.
		assertTrue(login(COMPANY_MOBILE, PASSWORD, false).isFinishing());
		assertEquals("1002", DriverData.getAccountData(app()).getAccountId());
		assertNull(DriverData.getAccountData(app()).getUserPassword());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void registerAndForgotPasswordLinksOpenTheirScreens() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.button_regist);
		// Each link is checked right after its own click, before the next click starts another
		// screen.
		assertEquals(RegisterPhoneAcitivity.class.getName(), nextStarted().getComponent().getClassName());
		click(login, R.id.textView_forgetPwd);
		assertEquals(ForgetPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
