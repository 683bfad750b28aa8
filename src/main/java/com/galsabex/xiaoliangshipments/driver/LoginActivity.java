/*
 * Logs a driver in with a phone number and password through AccountServer. On a success code the
 * returned JSON becomes a Driver saved in DriverData, the password is saved or cleared according
 * to the remember checkbox, BindAliasService is started if a push client id was stored, and the
 * screen closes. The register and forgot-password controls open those screens; onResume closes
 * this one whenever DriverData already holds an account.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.constant.PreferencesKeyConstant;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.service.BindAliasService;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;
import com.galsabex.xiaoliangshipments.driver.util.RegExpUtil;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;

public class LoginActivity extends Activity {

	private TextView tvForgetPwd;
	private EditText etAccount;
	private EditText etPwd;
	private Button btnLogin;
	private Button btnRegister;
	private CheckBox cbRemenberPwd;

	private View.OnClickListener loginClickListener;

	private AccountServer accountServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initData();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		// Checked on every resume, so coming back here with an account already stored closes the
		// screen.
		if (DriverData.getAccountData(LoginActivity.this).getAccount() != null) {
			LoginActivity.this.finish();
		}
		super.onResume();
	}

	private void initData() {
		accountServer = new AccountServer();
	}

	private void initView() {
		etAccount = (EditText) findViewById(R.id.editText_phone);
		etPwd = (EditText) findViewById(R.id.editText_pwd);
		btnLogin = (Button) findViewById(R.id.button_login);
		btnRegister = (Button) findViewById(R.id.button_regist);
		tvForgetPwd = (TextView) findViewById(R.id.textView_forgetPwd);
		cbRemenberPwd = (CheckBox) findViewById(R.id.checkbox_remember_password);
	}

	private void initListener() {
		loginClickListener = new LoginClickListener();

		btnLogin.setOnClickListener(loginClickListener);
		btnRegister.setOnClickListener(loginClickListener);
		tvForgetPwd.setOnClickListener(loginClickListener);
	}

	private final class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btnLogin) {
				final String mobile = etAccount.getText().toString();
				// Same 11-digit check as the reset screen: the first two digits must be 13, 14,
				// 15, 17 or 18, and anything else is refused before the password is read.
				if (!RegExpUtil
						.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$",
								mobile)) {
					Toast.makeText(getApplicationContext(),
							R.string.reg_exp_error_phone, Toast.LENGTH_LONG)
							.show();
				} else {
					final String password = etPwd.getText().toString();
					// Only emptiness is checked; otherwise the password is sent as typed, without
					// trimming.
					if (TextUtils.isEmpty(password)) {
						showToast("请输入密码");
					} else {

						// Shown with no text and dismissed first in both callbacks.
						final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, null, null);
						
						accountServer.login(mobile, password,
								new NetMessageResponseHandler() {

									@Override
									public void onSuccess(NetMessage message) {
										progressDialog.dismiss();
										if (message.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
											
											// The data string is parsed into a Driver and stored
											// before the password and push steps below.
											Driver driver = new Gson().fromJson(message.getData(), Driver.class);

											DriverData.getAccountData(
													LoginActivity.this)
													.setDriver(driver);
											// When unchecked, null is stored, so a password saved
											// by an earlier login is not kept.
											if (cbRemenberPwd.isChecked()) {
												DriverData
														.getAccountData(
																getApplicationContext())
														.setUserPassword(
																password);
											} else {
												DriverData
														.getAccountData(
																getApplicationContext())
														.setUserPassword(null);
											}

											// The push client id is read from preferences; if none
											// has been stored yet, the alias service is not
											// started.
											String clientid = PreferencesHelper
													.get(LoginActivity.this)
													.getString(
															PreferencesKeyConstant.PUSH_CLIENTID);
											if (!TextUtils.isEmpty(clientid)) {
											    Intent bindAliasIntent = new Intent(
                                                LoginActivity.this, BindAliasService.class);
											    startService(bindAliasIntent);
											}
											// Reached on a success code whether or not the service
											// was started.
											LoginActivity.this.finish();
										} else {
											Toast.makeText(
													getApplicationContext(),
													message.getMsg(),
													Toast.LENGTH_LONG).show();
										}
									}

									@Override
									public void onFailure(String error,
											String msg) {
										// The error text from the callback is not shown; every
										// failure gets the same network-error toast.
										progressDialog.dismiss();
										Toast.makeText(getApplicationContext(),
												"网络异常，请重试",
												Toast.LENGTH_LONG).show();
									}
								});
					}
				}
			} else if (v == btnRegister) {
				UISkip.skip(false, LoginActivity.this,
						RegisterPhoneAcitivity.class);
			} else if (v == tvForgetPwd) {
				UISkip.skip(false, LoginActivity.this,
						ForgetPwdActivity.class);
			}
		}

	}

	/**
	 * Short toast on the application context, used here for the empty-password case.
	 */
	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

}
