/*
 * Drives the forgotten-password, change-password and payment-password screens end to end against
 * the test server, then proves the outcome by signing in again or withdrawing. Each test opens a
 * screen, types into its fields, presses a button and waits for the exact toast that step should
 * give. The server records every SMS code it sends, so tests can type the real code or one that is
 * sure to be wrong. Button presses run in the order the screen validates its input, so each toast
 * proves one check and that every earlier check passed.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galsabex.xiaoliangshipments.driver.data.DriverData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestCase {

	/**
	 * Clicks the link, checks that the started intent targets the expected screen class, and
	 * launches that screen from the same intent so it gets any extras the caller added.
	 */
	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		click(from, id);
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return launch(screen, next);
	}

	/**
	 * Waits for the toast instead of reading it at once, because some replies come back from the
	 * server after the click returns.
	 */
	private static void submit(Activity screen, int id, String expectedToast) {
		click(screen, id);
		waitFor(() -> expectedToast.equals(toast()));
	}

	/**
	 * Returns a code of the right length that cannot match. For example, if the server last sent
	 * "0000" it gives "1111"; for any other code it gives "0000".
	 */
	private static String wrongCode(String mobile) {
		return "0000".equals(server.lastCode(mobile)) ? "1111" : "0000";
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneSignsIn() {
		ForgetPwdActivity forget = open(launch(LoginActivity.class), R.id.textView_forgetPwd, ForgetPwdActivity.class);
		type(forget, R.id.editText_phone, PERSONAL_MOBILE);
		submit(forget, R.id.button_getCode, "验证码已经发送");
		type(forget, R.id.editText_code, server.lastCode(PERSONAL_MOBILE));
		type(forget, R.id.editText_password, "new789");
		type(forget, R.id.editText_sure_password, "new789");
		submit(forget, R.id.button_findPwd, "密码重置成功，请登录！");
		assertTrue(forget.isFinishing());

		// The login screen finishes only on success, so the old password must now fail and the new
		// one must work.
		assertFalse(LoginTest.login(PERSONAL_MOBILE, PASSWORD, false).isFinishing());
		assertTrue(LoginTest.login(PERSONAL_MOBILE, "new789", false).isFinishing());
	}

	@Test
	public void resetChecksPhoneCodeAndPasswordsBeforeTheServerChecksTheCode() {
		ForgetPwdActivity forget = launch(ForgetPwdActivity.class);
		// Pressing reset on an empty form first asks for a code, before the phone is checked.
		submit(forget, R.id.button_findPwd, "请获取验证码");
		// A ten-digit number fails the phone format check.
		type(forget, R.id.editText_phone, "1380000000");
		submit(forget, R.id.button_getCode, app().getString(R.string.reg_exp_error_phone));
		type(forget, R.id.editText_phone, COMPANY_MOBILE);
		submit(forget, R.id.button_getCode, "验证码已经发送");
		// A five-digit code fails the local format check, so no request is made.
		type(forget, R.id.editText_code, "12345");
		submit(forget, R.id.button_findPwd, app().getString(R.string.reg_exp_error_captcha));
		// This code has the right format but the wrong value, so the local checks go on to the
		// password fields and only the server can reject it.
		type(forget, R.id.editText_code, wrongCode(COMPANY_MOBILE));
		submit(forget, R.id.button_findPwd, "密码不能为空");
		type(forget, R.id.editText_password, "new789");
		type(forget, R.id.editText_sure_password, "new788");
		submit(forget, R.id.button_findPwd, "密码不一致");
		type(forget, R.id.editText_sure_password, "new789");
		submit(forget, R.id.button_findPwd, "验证码不正确");
		assertFalse(forget.isFinishing());
	}

	@Test
	public void passwordChangedFromTheInfoScreenSignsIn() {
		signIn(PERSONAL_MOBILE);
		ModifyPwdActivity modify = open(launch(DriverInfoActivity.class), R.id.textView_pwd, ModifyPwdActivity.class);
		type(modify, R.id.editText_oldPwd, PASSWORD);
		type(modify, R.id.editText_newPwd, "new789");
		submit(modify, R.id.button_modify, "密码修改成功！");
		assertTrue(modify.isFinishing());

		// Clears the stored account so the login below really signs in with the new password.
		DriverData.getAccountData(app()).clear();
		assertTrue(LoginTest.login(PERSONAL_MOBILE, "new789", false).isFinishing());
	}

	@Test
	public void changeNeedsBothPasswordsAndTheRightOldOne() {
		signIn(COMPANY_MOBILE);
		ModifyPwdActivity modify = open(launch(CompanyInfoActivity.class), R.id.textView_pwd, ModifyPwdActivity.class);
		submit(modify, R.id.button_modify, "请输入旧密码");
		type(modify, R.id.editText_oldPwd, "654321");
		submit(modify, R.id.button_modify, "请输入新密码");
		type(modify, R.id.editText_newPwd, "new789");
		submit(modify, R.id.button_modify, "账号或密码不正确");
		assertFalse(modify.isFinishing());
	}

	@Test
	public void paymentPasswordSetFromSettingsIsCheckedOnWithdrawal() {
		signIn(COMPANY_MOBILE);
		SetPaymentPwdActivity pay = open(launch(SettingActivity.class), R.id.textView_setPaymentPassword,
				SetPaymentPwdActivity.class);
		submit(pay, R.id.button_captcha, "验证码已经发送");
		type(pay, R.id.editText_captcha, server.lastCode(COMPANY_MOBILE));
		type(pay, R.id.editText_paymentPwd, "246810");
		submit(pay, R.id.button_submit, "设置支付密码成功");
		assertTrue(pay.isFinishing());

		// The withdrawal screen reads the balance from this extra.
		WithdrawalsActivity withdraw = launch(WithdrawalsActivity.class,
				new Intent(app(), WithdrawalsActivity.class).putExtra("balance", 8620.0));
		type(withdraw, R.id.editText_name, "李四");
		type(withdraw, R.id.editText_bank, "工商银行");
		type(withdraw, R.id.editText_card_number, "6222020000001234");
		type(withdraw, R.id.editText_bank_withdrawalAmount, "100");
		type(withdraw, R.id.editText_bank_paymentPassword, "888888");
		// The server checks the payment password, so the value just set is the one in force.
		submit(withdraw, R.id.button_bank_applicationWithdrawals, "支付密码不正确");
		type(withdraw, R.id.editText_bank_paymentPassword, "246810");
		submit(withdraw, R.id.button_bank_applicationWithdrawals, "提现申请已提交，2个工作日内会到账");
	}

	@Test
	public void closedCodeScreensNoLongerAnswerTheSmsService() {
		signIn(PERSONAL_MOBILE);
		// Each screen is created and then destroyed, so any SMS listener it registered should be
		// gone before the code below is requested.
		Robolectric.buildActivity(ForgetPwdActivity.class).setup().destroy();
		Robolectric.buildActivity(RegisterPhoneAcitivity.class).setup().destroy();
		Robolectric.buildActivity(SetPaymentPwdActivity.class).setup().destroy();
		submit(launch(SetPaymentPwdActivity.class), R.id.button_captcha, "验证码已经发送");
		// Waits 300 ms of wall-clock time so that late replies reach any screen that is still
		// listening.
		long until = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > until);
		// The only toast should come from the live screen; a reply reaching a destroyed screen
		// would push the count above one.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void paymentPasswordNeedsCodeAndPasswordAndTheRightCode() {
		signIn(PERSONAL_MOBILE);
		SetPaymentPwdActivity pay = launch(SetPaymentPwdActivity.class);
		submit(pay, R.id.button_submit, "请填写验证码");
		submit(pay, R.id.button_captcha, "验证码已经发送");
		type(pay, R.id.editText_captcha, wrongCode(PERSONAL_MOBILE));
		submit(pay, R.id.button_submit, "请填支付密码");
		type(pay, R.id.editText_paymentPwd, "246810");
		submit(pay, R.id.button_submit, "验证码不正确");
		assertFalse(pay.isFinishing());
		// The rejected attempt must leave the server's stored payment password unchanged.
		assertEquals("888888", server.driverByMobile(PERSONAL_MOBILE).getAsJsonObject("account").get("payPassword").getAsString());
	}
}
