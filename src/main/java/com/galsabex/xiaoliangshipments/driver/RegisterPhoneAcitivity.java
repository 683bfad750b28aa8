/*
 * Registers a new account's phone number: it asks the SMS SDK to text a verification code to a
 * mainland number (country code 86), then checks that code with the server before moving on to
 * driver or dedicated-line registration. A 60-second TimeCount and the getVerificationCode flag
 * lock the code button between requests. SMS SDK results are not handled where they arrive:
 * eventHandler forwards each one to handler, which shows toasts and, on failure, resets the button
 * and flag. checkedCaptcha validates the form locally in a fixed order and then calls
 * AccountServer. On success it passes mobile, password and the promotion field to the chosen
 * registration screen.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.util.RegExpUtil;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证界面
 */
public class RegisterPhoneAcitivity extends Activity implements
		View.OnClickListener {

	/**
	 * Created once in initData and reused for every code check.
	 */
	private AccountServer accountServer;

	/** 手机号码 */
	private EditText phoneEditText;
	/** 验证码编辑框 */
	private EditText captchaEditText;
	/** 密码 */
	private EditText passwordEditText;
	/** 确认密码 */
	private EditText etSurePwd;
	/** 添加推广人员 */
	private EditText etPromotionPersonnel;
	/** 验证码按钮 */
	private Button captchaButton;
	/** 司机注册按钮 */
	private Button btnDriver;
	/** 专线注册按钮 */
	private Button btnDedicated;
	/** 同意协议 复选框 */
	private CheckBox cbProtocol;
	/** 注册协议 */
	private TextView tvProtocol;
	/** 已有账户 */
	private TextView tvHaveAccount;

	/** 是否获得验证码 */
	private boolean getVerificationCode = false;
	/**
	 * Set only when a well-formed number is sent to the SMS SDK, and checkedCaptcha sends this
	 * value to the server. Editing the phone field after requesting a code does not change which
	 * number is checked.
	 */
	private String mobile;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_check_phone);
		// initListener must run after initView, because it attaches listeners to the views
		// initView looks up.
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		
		// Whenever this screen returns to the foreground while an account is already stored, it
		// closes itself.
		if (DriverData.getAccountData(this).getAccount() != null) {
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The SMS SDK holds its handlers for the whole process, and the countdown would go on
		// updating this screen: both are let go with it.
		SMSSDK.unregisterEventHandler(eventHandler);
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		accountServer = new AccountServer();
		SMSSDK.registerEventHandler(eventHandler);
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down about once
		// a second.
		timeCount = new TimeCount(60000, 1000);
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initView() {
		phoneEditText = (EditText) findViewById(R.id.editText_phone);
		captchaEditText = (EditText) findViewById(R.id.editText_code);
		passwordEditText = (EditText) findViewById(R.id.editText_pwd);
		etSurePwd = (EditText) findViewById(R.id.editText_sure_pwd);
		etPromotionPersonnel = (EditText) findViewById(R.id.editText_promotion_personnel);
		captchaButton = (Button) findViewById(R.id.button_getCode);
		btnDriver = (Button) findViewById(R.id.button_driver);
		btnDedicated = (Button) findViewById(R.id.button_dedicated);
		cbProtocol = (CheckBox) findViewById(R.id.checkbox_register_agreement);
		tvProtocol = (TextView) findViewById(R.id.textView_register_agreement);
		tvHaveAccount = (TextView) findViewById(R.id.textView_haveAccount);
	}

	/**
	 * 初始化监听器
	 * 
	 */
	private void initListener() {
		captchaButton.setOnClickListener(this);
		btnDriver.setOnClickListener(this);
		btnDedicated.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);
		tvHaveAccount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == captchaButton) {// 获取验证码
			getCaptcha();

		} else if (v == btnDriver) {// 司机注册
			checkedCaptcha(RegisterDriverInforActivity.class);

		} else if (v == btnDedicated) {// 专线注册
			checkedCaptcha(RegisterDedicatedInforActivity.class);

		} else if (v == tvProtocol) {//注册协议
			UISkip.skip(false, this, AgreementActivity.class);
			
		}else if (v == tvHaveAccount) {// 已有账户
			finish();
		}
	}

	/**
	 * 获取验证码
	 * 
	 */
	private void getCaptcha() {

		// The flag stays true from a successful request until the countdown ends or the SDK
		// reports a failure, so repeated taps in that window do nothing.
		if (!getVerificationCode) {
			String phone = phoneEditText.getText().toString();
			// Accepts 11 digits: a prefix of 13, 14, 15, 17 or 18 followed by eight more digits.
			// For example, 13000000000 passes and 16000000000 is rejected with a toast.
			if (!RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", phone)) {
				Toast.makeText(getApplicationContext(),
						R.string.reg_exp_error_phone, Toast.LENGTH_LONG).show();

			} else {
				mobile = phone;
				SMSSDK.getVerificationCode("86", mobile);
				// The countdown and the flag are set right away, before the SDK answers; handler
				// reverses both if the SDK later reports an error.
				timeCount.start();
				getVerificationCode = true;
				captchaButton.setBackgroundResource(R.drawable.btn_unselector);

			}

		}

	}

	/**
	 * 验证验证码
	 * 
	 * @param cls
	 */
	private void checkedCaptcha(final Class<?> cls) {
		// Each check shows one toast and stops at the first failure: no requested number, empty
		// code, empty password, mismatched confirmation, protocol not accepted.
		if (TextUtils.isEmpty(mobile)) {
			showToast("请获取验证码");
		} else {
			final String captcha = captchaEditText.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				showToast("请输入验证码");
			} else {
            	final String password = passwordEditText.getText().toString();
            	if (TextUtils.isEmpty(password)) {
					showToast("请输入密码");
				} else {
					String surePassword = etSurePwd.getText().toString();
					// An empty confirmation next to a non-empty password counts as a mismatch.
					if (!password.equals(surePassword)) {
						showToast("密码不一致");
					} else {
						if (!cbProtocol.isChecked()) {
							showToast("请同意用戶协议");
						} else {
			            	// Dismissed in both callbacks, so the dialog closes whether the server
			            	// answers or the request fails.
			            	final ProgressDialog progressDialog = ProgressDialog
									.show(this, null, null);
							accountServer.checkedCaptcha(mobile, captcha,
									new NetMessageResponseHandler() {

										@Override
										public void onSuccess(
												NetMessage netMessage) {
											progressDialog.dismiss();
											// Only RESULT_SUCCESS continues; any other code shows
											// the server's message. finish() then removes this
											// screen from the back stack.
											if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
												Intent intent = new Intent(
														RegisterPhoneAcitivity.this,
														cls);
												intent.putExtra("password",
														password);
												intent.putExtra("mobile",
														mobile);
												// Read when the server replies, and passed on even
												// when the field is empty.
												intent.putExtra(
														"promotionPersonnel",
														etPromotionPersonnel
																.getText()
																.toString());
												startActivity(intent);
												finish();
											}else {
												showToast(netMessage.getMsg());
											}
											

										}

										@Override
										public void onFailure(String error,
												String content) {
											progressDialog.dismiss();
											showToast(ToastMsgConstants.FailureMessage);

										}

									});

						}
					}

				}

			}
		}
	}

	/**
	 * 显示toast 提示信息
	 * 
	 * @param msg
	 */
	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 计时器
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// handler also calls this directly on SDK failure, to restore the label at once.
			captchaButton.setText("重新获取");
			getVerificationCode = false;
			captchaButton.setBackgroundResource(R.drawable.btn_selector);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms remaining is shown as 59.
			captchaButton.setText("重新获取" + "(" + millisUntilFinished / 1000
					+ ")");

		}
	}

	/**
	 * 短信验证码接口回调函数
	 */
	private EventHandler eventHandler = new EventHandler() {

		@Override
		public void afterEvent(int event, int result, Object data) {
			// Packs event, result and data into a Message so that handler, which updates views,
			// does the work.
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			handler.sendMessage(msg);

		}
	};

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			// On success, only three event types produce a toast; any other event is ignored.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(),
							"提交验证码成功", Toast.LENGTH_SHORT).show();

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(),
							"验证码已经发送", Toast.LENGTH_SHORT).show();

				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					Toast.makeText(getApplicationContext(),
							"获取国家列表成功", Toast.LENGTH_SHORT).show();

				}
			} else {
				// cancel stops any further ticks, and onFinish resets the label, flag and
				// background immediately.
				timeCount.cancel();
				timeCount.onFinish();
				getVerificationCode = false;
				captchaButton.setBackgroundResource(R.drawable.btn_selector);
				try {
					// The error's message is parsed as JSON. Status 524 shows the "too frequent"
					// text, while any other status, or a message that is not JSON, shows the
					// general failure text.
					JSONObject object = new JSONObject(
							((Throwable) data).getMessage());
					int status = object.getInt("status");
					if (status == 524) {
						Toast.makeText(getApplicationContext(),
								"获取验证码过于频繁，请稍后再试", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"获取验证码失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),
							"获取验证码失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		}

	};

}
