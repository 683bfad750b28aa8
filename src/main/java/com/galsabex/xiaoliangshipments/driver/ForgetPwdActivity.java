/*
 * Resets a forgotten password in two steps: a code is requested by SMS for a checked phone number,
 * then the code, the new password and that number go to AccountServer. SMS SDK results arrive
 * through eventHandler, are passed as Messages to handler and shown there as toasts. The
 * getVerificationCode flag and the 60-second TimeCount together lock the code button between
 * requests; a failed request or the end of the countdown unlocks it. The SDK handler is registered
 * in initData and unregistered in onDestroy.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.util.RegExpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity {

	private TextView tvHaveAccount;
	private EditText etPhone;
	private EditText etCaptcha;
	private Button btnCaptcha;
	private EditText etNewPwd;
	private EditText etSurePwd;
	private Button btnReset;
	private ImageView ivReturn;

	private View.OnClickListener forgetPwdClickListener;

	/**
	 * Counts the wait before another code can be requested; its onTick and onFinish write to
	 * btnCaptcha.
	 */
	private TimeCount timeCount;

	private String mobile;
	private String captcha;
	private String newPassword;

	private AccountServer accountServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);

		initData();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// The SMS SDK holds its handlers for the whole process, and the countdown would go on
		// updating this screen: both are let go with it.
		SMSSDK.unregisterEventHandler(eventHandler);
		timeCount.cancel();
		super.onDestroy();
	}

	private void initData() {
		accountServer = new AccountServer();

		// 注册一个事件回调，用于处理发送验证码操作的结果
		SMSSDK.registerEventHandler(eventHandler);

		// 60 000 ms in steps of 1 000 ms, so the button counts down about sixty seconds, once a
		// second.
		timeCount = new TimeCount(60 * 1000, 1000);
	}

	private void initView() {
		etPhone = (EditText) findViewById(R.id.editText_phone);
		etCaptcha = (EditText) findViewById(R.id.editText_code);
		btnCaptcha = (Button) findViewById(R.id.button_getCode);
		etNewPwd = (EditText) findViewById(R.id.editText_password);
		etSurePwd = (EditText) findViewById(R.id.editText_sure_password);
		btnReset = (Button) findViewById(R.id.button_findPwd);
		tvHaveAccount = (TextView) findViewById(R.id.textView_haveAccount);
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
	}

	private void initListener() {
		forgetPwdClickListener = new ForgetPwdClickListener();

		ivReturn.setOnClickListener(forgetPwdClickListener);
		btnCaptcha.setOnClickListener(forgetPwdClickListener);
		btnReset.setOnClickListener(forgetPwdClickListener);
		tvHaveAccount.setOnClickListener(forgetPwdClickListener);
	}

	private final class ForgetPwdClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btnCaptcha) {
				getCaptcha();
			} else if (v == btnReset) {
				reset();
			} else if (v == tvHaveAccount) {
				ForgetPwdActivity.this.finish();
			} else if (v == ivReturn) {
				ForgetPwdActivity.this.finish();
			}
		}

	}

	/**
	 * True from an accepted request until the countdown ends or the SDK reports a failure; while
	 * true, taps on the code button do nothing.
	 */
	private boolean getVerificationCode = false;

	/**
	 * 获取验证码
	 */
	private void getCaptcha() {
		if (!getVerificationCode) {
			// mobile is stored only once the number passes the check below, so reset() sends a
			// number that a code was requested for.
			String phone = etPhone.getText().toString();
			// Accepts 11 digits whose first two are 13, 14, 15, 17 or 18: 13 followed by nine
			// digits passes, while 16 followed by nine digits, or any 10-digit string, fails.
			if (!RegExpUtil
					.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$",
							phone)) {
				Toast.makeText(ForgetPwdActivity.this,
						R.string.reg_exp_error_phone, Toast.LENGTH_LONG).show();
			} else {
				mobile = phone;
				SMSSDK.getVerificationCode("86", mobile);

				// Started right after the request, before any SDK result comes back, so the button
				// is locked at once.
				timeCount.start();

				getVerificationCode = true;
				btnCaptcha
						.setBackgroundResource(R.drawable.btn_unselector);
			}
		}
	}

	/**
	 * 重置密码
	 */
	private void reset() {
		// Empty means getCaptcha never accepted a number.
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(ForgetPwdActivity.this, "请获取验证码", Toast.LENGTH_LONG)
					.show();
			return;
		}
		captcha = etCaptcha.getText().toString();
		newPassword = etNewPwd.getText().toString();

		// The code must be exactly four digits: 0427 passes, while 427 or 04270 is refused.
		if (!RegExpUtil.match("^(\\d){4}$", captcha)) {
			Toast.makeText(ForgetPwdActivity.this,
					R.string.reg_exp_error_captcha, Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(ForgetPwdActivity.this, "密码不能为空", Toast.LENGTH_LONG)
					.show();
		} else {
			String surePassword = etSurePwd.getText().toString();
			if (!newPassword.equals(surePassword)) {
				Toast.makeText(ForgetPwdActivity.this, "密码不一致",
						Toast.LENGTH_LONG).show();
			} else {

				final ProgressDialog progressDialog = ProgressDialog.show(
						ForgetPwdActivity.this, null, null);

				// Sends the number stored by getCaptcha, not the phone field's current text.
				accountServer.resetPassword(mobile, captcha, newPassword,
						new NetMessageResponseHandler() {

							@Override
							public void onSuccess(NetMessage netMessage) {
								progressDialog.dismiss();
								if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
									Toast.makeText(ForgetPwdActivity.this,
											"密码重置成功，请登录！", Toast.LENGTH_LONG)
											.show();
									ForgetPwdActivity.this.finish();
								} else {
									Toast.makeText(ForgetPwdActivity.this,
											netMessage.getMsg(),
											Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void onFailure(String error,
									String message) {
								progressDialog.dismiss();
								Toast.makeText(ForgetPwdActivity.this,
										message, Toast.LENGTH_LONG)
										.show();
							}
						});

			}
		}
	}

	// 处理回调的核心代码
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// arg1 carries the event and arg2 the result, as packed by eventHandler.
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			// Any result other than RESULT_COMPLETE, for any event, takes the failure path below.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT)
							.show();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT)
							.show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// cancel() alone does not call onFinish, so it is called here to restore the
				// button text and unlock the button right away.
				timeCount.cancel();
				timeCount.onFinish();
				getVerificationCode = false;
				btnCaptcha
						.setBackgroundResource(R.drawable.btn_selector);

				try {
					// The failure data is cast to Throwable and its message parsed as JSON; a
					// message that is not JSON, or has no status, ends in the catch and the
					// generic failure toast.
					JSONObject json = new JSONObject(((Throwable) data)
							.getMessage());
					// Status 524 gets its own toast; every other status gets the generic failure
					// one.
					if (json.getInt("status") == 524) {
						Toast.makeText(getApplicationContext(), "获取验证码过于频繁，请稍后再试",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "获取验证码失败",
								Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "获取验证码失败",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	};

	private EventHandler eventHandler = new EventHandler() {
		// Whatever thread the SDK calls this on, the result is posted to handler, which was
		// created with the activity on its thread, so the toasts and button changes run there.
		public void afterEvent(int event, int result, Object data) {
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnCaptcha.setText("重新获取");
			getVerificationCode = false;
			btnCaptcha.setBackgroundResource(R.drawable.btn_selector);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds left, by integer division: 45999 ms shows 45.
			btnCaptcha.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}
	}
}
