/*
 * Lets a driver apply to withdraw money from the balance passed in by the launching screen. The
 * balance is shown, then a click on the submit button checks the form fields in a fixed order:
 * name, bank, card number, amount, password. The first field that fails shows a toast and stops
 * the check. When all fields pass, the activity builds a Withdraw request from the form and the
 * stored account and sends it with the pay password through TradeServer.withdrawForAlipay. A
 * progress dialog stays up until either callback runs.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Withdraw;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.TradeServer;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;

/**
 * 提现申请页面
 * 
 */
public class WithdrawalsActivity extends Activity {

	/** 网络服务 */
	private TradeServer tradeServer;
	/** 可提现金额 */
	private double balance;

	/** 返回页面 */
	private ImageView ivReturn;
	/** 可提现 */
	private TextView tvCanWithdrawal;
	/** 开户人姓名 */
	private EditText nameEditText;
	/** 开户银行 */
	private EditText bankNameEditText;
	/** 银行卡号 */
	private EditText cardNumberEditText;
	/** 提现金额 */
	private EditText bankWithdrawalAmountEditText;
	/** 支付密码 */
	private EditText bankPaymentPasswordEditText;
	/** 提交按钮 */
	private Button bankWithdrawalsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views. initData must run before
		// initView, because initView displays balance.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		tradeServer = new TradeServer();
		Intent intent = getIntent();
		// If the extra is missing, balance is 0, and the range check later rejects every positive
		// amount.
		balance = intent.getDoubleExtra("balance", 0);
	}

	private void initView() {
		// 返回页面
		ivReturn = (ImageView) this.findViewById(R.id.imageView_return);
		// 可提现
		tvCanWithdrawal = (TextView) this
				.findViewById(R.id.textView_canWithdrawal);
		// This works only because initData has already filled balance; run before it, the label
		// would always show the formatted 0.
		tvCanWithdrawal.setText(StringUtils.getNumberFormat(2, balance));
		// 开户人姓名
		nameEditText = (EditText) this.findViewById(R.id.editText_name);
		// 开户银行
		bankNameEditText = (EditText) this.findViewById(R.id.editText_bank);
		// 银行卡号
		cardNumberEditText = (EditText) this
				.findViewById(R.id.editText_card_number);
		// 提现金额
		bankWithdrawalAmountEditText = (EditText) this
				.findViewById(R.id.editText_bank_withdrawalAmount);
		// 支付密码
		bankPaymentPasswordEditText = (EditText) this
				.findViewById(R.id.editText_bank_paymentPassword);
		// 申请提现按钮
		bankWithdrawalsButton = (Button) this
				.findViewById(R.id.button_bank_applicationWithdrawals);
	}

	private void initListener() {
		// 返回
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 提现按钮
		bankWithdrawalsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means a name of only spaces counts as empty. The same applies to the
				// bank and card fields below.
				final String usrName = nameEditText.getText().toString().trim();
				if (TextUtils.isEmpty(usrName)) {
					Toast.makeText(WithdrawalsActivity.this, "请输入开户人姓名",
							Toast.LENGTH_LONG).show();
					return;
				}
				final String bankName = bankNameEditText.getText().toString()
						.trim();
				if (TextUtils.isEmpty(bankName)) {
					Toast.makeText(WithdrawalsActivity.this, "请输入开户银行",
							Toast.LENGTH_LONG).show();
					return;
				}
				final String cardNumber = cardNumberEditText.getText()
						.toString().trim();
				if (TextUtils.isEmpty(cardNumber)) {
					Toast.makeText(WithdrawalsActivity.this, "请输入银行卡号",
							Toast.LENGTH_LONG).show();
					return;
				}
				final String moneyStr = bankWithdrawalAmountEditText.getText()
						.toString().trim();
				if (TextUtils.isEmpty(moneyStr)) {
					Toast.makeText(WithdrawalsActivity.this, "请输入提现金额",
							Toast.LENGTH_LONG).show();
					return;
				}
				final double money;
				try {
					// Parsing is separate from the empty check, so text like "abc" reaches here
					// and fails with NumberFormatException.
					money = Double.parseDouble(moneyStr);
				} catch (NumberFormatException e) {
					// Text that is no number, such as a lone ".", is a wrong amount as well.
					Toast.makeText(WithdrawalsActivity.this, "提现金额输入错误",
							Toast.LENGTH_LONG).show();
					return;
				}
				// With balance 100.5, an input of "100.50" passes, "100.51" is rejected as too
				// large, and "0" or "0.00" parse to 0 and are rejected.
				if (money > balance || money == 0) {
					Toast.makeText(WithdrawalsActivity.this, "提现金额输入错误",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Unlike the other fields, the password is not trimmed, so its spaces are sent as
				// typed and a password of only spaces passes the empty check.
				String payPassword = bankPaymentPasswordEditText.getText()
						.toString();
				if (TextUtils.isEmpty(payPassword)) {
					Toast.makeText(WithdrawalsActivity.this, "请输入支付密码",
							Toast.LENGTH_LONG).show();
					return;
				}

				Withdraw withdraw = new Withdraw();
				// Only the account string of the stored account goes into the request; the rest of
				// the form supplies the bank details and amount.
				Account account = DriverData
						.getAccountData(getApplicationContext()).getAccount();
				withdraw.setAccount(account.getAccount());
				withdraw.setBankAccount(cardNumber);
				withdraw.setBankName(bankName);
				withdraw.setMoney(money);
				withdraw.setOpenAccountUserNme(usrName);

				// 请求服务
				final ProgressDialog progressDialog = ProgressDialog.show(
						WithdrawalsActivity.this, null, null);
				tradeServer.withdrawForAlipay(withdraw, payPassword,
						new NetMessageResponseHandler() {

							@Override
							public void onSuccess(NetMessage netMessage) {
								progressDialog.dismiss();
								// Only the success code closes the screen; any other code shows
								// the server's message and keeps the form filled so the user can
								// retry.
								if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
									Toast.makeText(
											WithdrawalsActivity.this,
											"提现申请已提交，2个工作日内会到账",
											Toast.LENGTH_LONG).show();
									finish();
								} else {
									Toast.makeText(WithdrawalsActivity.this,
											netMessage.getMsg(),
											Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void onFailure(String error,
									String message) {
								// A failed request shows only the message argument; the error
								// argument is not displayed.
								progressDialog.dismiss();
								Toast.makeText(WithdrawalsActivity.this, message,
										Toast.LENGTH_LONG).show();
							}
						});
			}
		});
	}
}
