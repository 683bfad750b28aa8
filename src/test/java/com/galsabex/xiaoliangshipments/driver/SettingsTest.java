/*
 * Checks the settings screens and what hangs off them: the listen-for-orders switch, the update
 * check, exit, feedback, the help and agreement texts, the invitation code and the contact number.
 * Results are read from the stored config and account data, toasts, dialogs, the intents each
 * screen starts, and the test server's tables. alert finds the app's own alert dialog and checks
 * its text before the caller taps a button on it.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.constant.PreferencesKeyConstant;
import com.galsabex.xiaoliangshipments.driver.constant.PushActionConstant;
import com.galsabex.xiaoliangshipments.driver.data.ConfigData;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.data.TempData;
import com.galsabex.xiaoliangshipments.driver.service.CoreService;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.NewOrderDialog;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestCase {

	private static Dialog alert(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The app's dialog shows its message in textView_alert. Asserting that it is showing first
		// makes a stale dialog fail instead of matching.
		assertEquals(text, ((TextView) dialog.findViewById(R.id.textView_alert)).getText().toString());
		return dialog;
	}

	private static String started() {
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void settingsShowVersionStoreListenSwitchAndOpenTheirScreens() {
		signIn(PERSONAL_MOBILE);
		SettingActivity settings = launch(SettingActivity.class);
		assertEquals("V 1.0", text(settings, R.id.textView_version_name));
		Robolectric.buildService(CoreService.class).create();
		Intent newOrder = new Intent(PushActionConstant.ACTION_RECEIVE_ORDER).putExtra("order", server.order("300001").toString());
		// Tapping the switch turns listening off. An order broadcast to CoreService then shows no
		// dialog.
		click(settings, R.id.wiperSwitch_voice);
		assertFalse(ConfigData.getConfigData(app()).isListenOrder());
		LocalBroadcastManager.getInstance(app()).sendBroadcast(newOrder);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		// a new screen shows the stored "off", so a tap turns it on
		click(launch(SettingActivity.class), R.id.wiperSwitch_voice);
		assertTrue(ConfigData.getConfigData(app()).isListenOrder());
		LocalBroadcastManager.getInstance(app()).sendBroadcast(newOrder);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof NewOrderDialog);

		click(settings, R.id.textView_feedback);
		assertEquals(FeedbackActivity.class.getName(), started());
		click(settings, R.id.textView_use_help);
		assertEquals(UseHelpActivity.class.getName(), started());
		click(settings, R.id.textView_setPaymentPassword);
		assertEquals(SetPaymentPwdActivity.class.getName(), started());
		click(settings, R.id.textView_setListenLine);
		assertEquals(SetListenLineActivity.class.getName(), started());
	}

	@Test
	public void checkUpdateSaysUpToDateOrOffersTheServersVersion() {
		signIn(PERSONAL_MOBILE);
		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.linearLayout_update);
		waitFor(() -> "已是最新版本".equals(toast()));

		// Version code 2 makes the server's version newer than the app's, so the check offers a
		// download. Confirming it opens the server's apk link with ACTION_VIEW.
		server.setVersionCode(2);
		click(settings, R.id.linearLayout_update);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.galsabex.xiaoliangshipments.driver.ui.dialog.AlertDialog);
		alert("检测到新版本，是否更新？").findViewById(R.id.button_sure).performClick();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getData().toString().endsWith("/files/driver.apk"));
	}

	@Test
	public void exitAsksThenClearsTheAccountAndCloses() {
		signIn(PERSONAL_MOBILE);
		PreferencesHelper.get(app()).put(PreferencesKeyConstant.PUSH_CLIENTID, "cid-1");
		// TempData.exit is static and survives between tests, so it is reset here to prove the
		// exit sets it.
		TempData.exit = false;
		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.textView_exit);
		alert("是否确定退出？").findViewById(R.id.button_sure).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(TempData.exit);
		assertNull(DriverData.getAccountData(app()).getDriver());
		// only the account's data goes: the push client id and the other settings stay
		assertEquals("cid-1", PreferencesHelper.get(app()).getString(PreferencesKeyConstant.PUSH_CLIENTID));
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsTheText() {
		signIn(PERSONAL_MOBILE);
		FeedbackActivity feedback = launch(FeedbackActivity.class);
		// Text of only spaces counts as empty. Nothing reaches the server, so the feedback table
		// stays at 0 rows.
		type(feedback, R.id.editText_feedback, "  ");
		click(feedback, R.id.button_feedback);
		assertEquals("请输入反馈内容", toast());
		assertEquals(0, server.table("feedbacks").size());

		type(feedback, R.id.editText_feedback, "接单提醒再响一点");
		click(feedback, R.id.button_feedback);
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功", toast());
		JsonObject sent = server.table("feedbacks").get(0).getAsJsonObject();
		assertEquals("1001", sent.get("accountId").getAsString());
		assertEquals("接单提醒再响一点", sent.get("content").getAsString());
	}

	@Test
	public void useHelpAndAgreementShowTheirTextAndReturnCloses() {
		// the help speaks of the app's own buttons, and of nothing that it does not do
		String help = app().getString(R.string.text_use_help);
		assertTrue(help.contains("“点击开始上班”") && help.contains("“确认收款”"));
		// The help must not mention these phrases. The test keeps it in line with what the app
		// does.
		assertFalse(help.contains("开始工作") || help.contains("附近") || help.contains("只接收"));
		for (Class<? extends Activity> type : new Class[] { UseHelpActivity.class, AgreementActivity.class }) {
			Activity page = launch(type);
			// Each screen must show its own non-empty text resource and close when the return
			// image is tapped.
			String expected = app().getString(type == UseHelpActivity.class ? R.string.text_use_help : R.string.text_agreement);
			assertFalse(expected.isEmpty());
			assertEquals(expected, text(page, R.id.textView_content));
			click(page, R.id.imageView_return);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void recommendShowsOwnCodeAndAcceptsAFriendsCodeOnce() {
		signIn(PERSONAL_MOBILE);
		RecommendedActivity screen = launch(RecommendedActivity.class);
		// The screen loads the driver's own code XL1001 from the server. Offering it back as the
		// inviter is refused.
		waitFor(() -> "XL1001".equals(text(screen, R.id.textView_myself_id)));
		click(screen, R.id.button_submit);
		assertEquals("请输入邀请码", toast());

		type(screen, R.id.editText_recommended_id, "XL1001");
		click(screen, R.id.button_submit);
		waitFor(() -> "邀请码或者帐号不正确".equals(toast()));
		type(screen, R.id.editText_recommended_id, "XL1002");
		click(screen, R.id.button_submit);
		waitFor(screen::isFinishing);
		assertEquals("提交成功", toast());
		assertEquals("1002", server.table("invitations").get(0).getAsJsonObject().get("inviterAccountId").getAsString());

		// The accepted invitation is kept by the server. A second try, even with the same valid
		// code, is refused, and the screen stays open.
		RecommendedActivity again = launch(RecommendedActivity.class);
		type(again, R.id.editText_recommended_id, "XL1002");
		click(again, R.id.button_submit);
		waitFor(() -> "已经接受过邀请".equals(toast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void contactShowsServiceNumberAndDialsIt() {
		ContactActivity contact = launch(ContactActivity.class);
		// The contact screen shows no service-hours text. Tapping the number starts a dial intent
		// built from exactly the displayed text.
		assertFalse(screenText(contact.getWindow().getDecorView()).contains("服务时间"));
		String phone = text(contact, R.id.textView_service_phone);
		assertEquals(app().getString(R.string.service_phone), phone);
		click(contact, R.id.textView_service_phone);
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getData().toString());
	}
}
