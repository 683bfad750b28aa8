/*
 * Covers the balance screen, the trade-record list and the withdrawal form against the fake
 * server's account and tradeRecords data. Amounts are shown with two decimals, while the server
 * keeps a double _balance. The form checks its fields in screen order before sending anything, so
 * a local refusal never adds a row to the withdraws table. Server refusals come back as toasts and
 * leave the form open. Paging the record list uses ProfileTest's pull helper.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.galsabex.xiaoliangshipments.driver.enums.ConsumptionType;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

public class MoneyTest extends AppTestCase {

	@Test
	public void balanceShowsServerBalanceAndOpensRecordsAndWithdrawal() {
		signIn(PERSONAL_MOBILE);
		BalanceActivity a = launch(BalanceActivity.class);
		// The balance arrives after launch and is shown with two decimals: 1580.5 becomes 1580.50.
		waitFor(() -> text(a, R.id.textView_balance).equals("1580.50"));
		ListView types = (ListView) a.findViewById(R.id.listView_trade_type);
		// The two trade-type rows map in order to WITHDRAW and INCOME, which are passed to the
		// records screen as a serializable extra.
		ConsumptionType[] expected = { ConsumptionType.WITHDRAW, ConsumptionType.INCOME };
		for (int i = 0; i < 2; i++) {
			types.performItemClick(types.getChildAt(i), i, i);
			Intent next = nextStarted();
			assertEquals(TradeRecordsActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(expected[i], next.getSerializableExtra("consumptionType"));
		}
		click(a, R.id.relativeLayout_balance);
		Intent next = nextStarted();
		assertEquals(WithdrawalsActivity.class.getName(), next.getComponent().getClassName());
		// Tapping the balance opens the withdrawal screen and passes the balance as a double
		// extra.
		assertEquals(1580.5, next.getDoubleExtra("balance", 0), 0);
	}

	@Test
	public void tradeRecordsLoadOnOpenPullUpAppendsPullDownReloads() {
		signIn(PERSONAL_MOBILE);
		TradeRecordsActivity a = launch(TradeRecordsActivity.class,
				new Intent(app(), TradeRecordsActivity.class).putExtra("consumptionType", ConsumptionType.INCOME));
		// The title follows the consumption type passed in.
		assertEquals("收入记录", text(a, R.id.textView_title));
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.listView_records);
		ListView list = p.getRefreshableView();
		// The list opens with 11 entries. The first pull adds two more, and the second brings the
		// list back to its first page of 11.
		waitFor(() -> list.getCount() == 11);
		assertTrue(screenText(list).contains("收入") && screenText(list).contains("+2100.00"));
		ProfileTest.pull(p, false);
		waitFor(() -> list.getCount() == 13);
		ProfileTest.pull(p, true);
		waitFor(() -> list.getCount() == 11);
	}

	/**
	 * Opens the form with the balance as its extra, the way the balance screen does.
	 */
	private static WithdrawalsActivity openWithdrawal(String mobile, double balance) {
		signIn(mobile);
		return launch(WithdrawalsActivity.class, new Intent(app(), WithdrawalsActivity.class).putExtra("balance", balance));
	}

	/**
	 * Fills all five fields in screen order, then submits. Only the amount and the pay password
	 * vary between cases.
	 */
	private static void fill(WithdrawalsActivity a, String amount, String payPassword) {
		type(a, R.id.editText_name, "张建国");
		type(a, R.id.editText_bank, "中国银行");
		type(a, R.id.editText_card_number, "6217000011112222");
		type(a, R.id.editText_bank_withdrawalAmount, amount);
		type(a, R.id.editText_bank_paymentPassword, payPassword);
		click(a, R.id.button_bank_applicationWithdrawals);
	}

	@Test
	public void withdrawalWithRightPasswordLowersBalanceAndAddsRecord() {
		WithdrawalsActivity a = openWithdrawal(PERSONAL_MOBILE, 1580.5);
		assertEquals("1580.50", text(a, R.id.textView_canWithdrawal));
		// With the right pay password the request goes through, and the screen closes with the
		// confirmation toast.
		fill(a, "500", "888888");
		waitFor(a::isFinishing);
		assertEquals("提现申请已提交，2个工作日内会到账", toast());
		JsonObject account = server.driverByMobile(PERSONAL_MOBILE).getAsJsonObject("account");
		// The server lowers the balance by the amount: 1580.5 − 500 = 1080.5.
		assertEquals(1080.5, account.get("_balance").getAsDouble(), 0);
		// Exactly one WITHDRAW record of 500 for account 1001 must exist, so the request was
		// stored once.
		int withdraws = 0;
		for (JsonElement t : server.table("tradeRecords")) {
			JsonObject r = t.getAsJsonObject();
			if (r.get("_accountId").getAsString().equals("1001") && r.get("consumptionType").getAsString().equals("WITHDRAW")
					&& r.get("money").getAsDouble() == 500) {
				withdraws++;
			}
		}
		assertEquals(1, withdraws);
	}

	@Test
	public void withdrawalReportsEmptyFieldsInOrderAndRefusesZeroOrTooMuch() {
		WithdrawalsActivity a = openWithdrawal(PERSONAL_MOBILE, 1580.5);
		int[] fields = { R.id.editText_name, R.id.editText_bank, R.id.editText_card_number,
				R.id.editText_bank_withdrawalAmount, R.id.editText_bank_paymentPassword };
		String[] messages = { "请输入开户人姓名", "请输入开户银行", "请输入银行卡号", "请输入提现金额", "请输入支付密码" };
		String[] values = { "张建国", "中国银行", "6217000011112222", "100", "" };
		// Each submit reports only the first empty field, so filling one field per round walks
		// through the messages in order. The last value is empty, so the pay password is still
		// missing and the form is never sent.
		for (int i = 0; i < fields.length; i++) {
			click(a, R.id.button_bank_applicationWithdrawals);
			assertEquals(messages[i], toast());
			type(a, fields[i], values[i]);
		}
		// Zero, one cent over the balance (1580.51 > 1580.5) and a lone dot all fail the amount
		// check before anything is sent.
		for (String amount : new String[] { "0", "1580.51", "." }) {
			fill(a, amount, "888888");
			assertEquals("提现金额输入错误", toast());
		}
		assertFalse(a.isFinishing());
		assertEquals(0, server.table("withdraws").size());
	}

	@Test
	public void withdrawalShowsServerRefusals() {
		WithdrawalsActivity a = openWithdrawal(PERSONAL_MOBILE, 1580.5);
		// In order: a wrong pay password, then a stored balance of 50 below the 100 asked for,
		// then an account with no pay password. Each is refused by the server, and the screen
		// shows the server's own message.
		fill(a, "100", "123456");
		waitFor(() -> "支付密码不正确".equals(toast()));
		JsonObject account = server.driverByMobile(PERSONAL_MOBILE).getAsJsonObject("account");
		account.addProperty("_balance", 50);
		fill(a, "100", "888888");
		waitFor(() -> "余额不足".equals(toast()));
		// Removing payPassword from the stored account makes the server answer that no pay
		// password is set.
		account.remove("payPassword");
		fill(a, "10", "888888");
		waitFor(() -> "没有设置支付密码".equals(toast()));
		assertFalse(a.isFinishing());
		assertEquals(0, server.table("withdraws").size());
	}
}
