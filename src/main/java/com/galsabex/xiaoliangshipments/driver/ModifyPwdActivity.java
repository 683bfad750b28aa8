/*
 * Lets the signed-in driver change their password. The account id is read once when the screen
 * opens. Submit checks that both fields are non-empty, then sends the old and new passwords to
 * AccountServer while a progress dialog is shown. A success code closes the screen; any other code
 * shows the server's message; a network failure shows a generic retry toast.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;

/**
 * 修改密码
 */

public class ModifyPwdActivity extends Activity {

	private EditText etOldPassword;
	private EditText etNewPassword;
	private Button btnSubmit;

	private AccountServer accountServer;
	private String accountId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);

		initData();
		initView();
		initListener();
	}

	private void initData() {
		// Read once in onCreate, so every later submit uses the account that was stored when the
		// screen opened.
		accountId = DriverData.getAccountData(this).getAccountId();
		accountServer = new AccountServer();
	}

	private void initView() {
		etOldPassword = (EditText) findViewById(R.id.editText_oldPwd);
		etNewPassword = (EditText) findViewById(R.id.editText_newPwd);
		btnSubmit = (Button) findViewById(R.id.button_modify);
	}

	private void initListener() {

		findViewById(R.id.imageView_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String oldPassword = etOldPassword.getText().toString();
				String newPassword = etNewPassword.getText().toString();

				// Only emptiness is checked; whitespace, length, and whether the new password
				// equals the old one are left to the server.
				if (TextUtils.isEmpty(oldPassword)) {
					showToast("请输入旧密码");
				} else if (TextUtils.isEmpty(newPassword)) {
					showToast("请输入新密码");
				} else {
					// The dialog has no title or message and covers the screen until either
					// callback dismisses it.
					final ProgressDialog dialog = ProgressDialog.show(ModifyPwdActivity.this, null, null);
					
					accountServer.modifyPassword(accountId, oldPassword, newPassword, new NetMessageResponseHandler() {

						@Override
						public void onSuccess(NetMessage netMessage) {
							// Dismissed before any other handling so the dialog never outlives the
							// request.
							dialog.dismiss();
							if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
								Toast.makeText(getApplicationContext(), "密码修改成功！", Toast.LENGTH_LONG).show();
								finish();
							} else {
								// The form stays open with its text intact, so the driver can
								// correct it and submit again.
								Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(String error, String message) {
							dialog.dismiss();
							Toast.makeText(getApplicationContext(), "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
