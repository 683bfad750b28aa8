/*
 * Lets a logged-in driver set a payment password after an SMS check. The captcha button asks
 * SMSSDK to send a code to the value from account.getAccount() and starts a 60-second TimeCount;
 * during that time the getVerificationCode flag blocks further requests. SMSSDK results come back
 * through eventHandler and are forwarded to handler, which shows a toast or, on failure, resets
 * the countdown and the button. Submit checks that the code and password are filled in, then sends
 * both with the account id to AccountServer.setPayPassword and closes the screen on success. The
 * SMS handler is registered in initData and unregistered in onDestroy.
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
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPaymentPwdActivity extends Activity {
	
	private View.OnClickListener setPaymentPwdClickListener;
	private ImageView ivReturn;
	private EditText etCaptcha;
	private Button btnCaptcha;
	private EditText etPaymentPwd;
	private Button btnSubmit;
	/**
	 * 重新获取验证码的倒计时
	 */
	private TimeCount timeCount;
	/**
	 * 判断验证码是否在有效期
	 */
	private boolean getVerificationCode = false;
	
	/**
	 * Set only by getCaptcha; setPayPassword looks the account up again instead of reading this
	 * field.
	 */
	private Account account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_payment_pwd);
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

	private void initData(){
		SMSSDK.registerEventHandler(eventHandler);
		// 60000 ms in total with 1000 ms ticks gives a 60-second lockout whose button label counts
		// down once a second.
		timeCount = new TimeCount(60000, 1000);
	}
	
	private void initView(){
		ivReturn = (ImageView)findViewById(R.id.imageView_return);
		etCaptcha = (EditText)findViewById(R.id.editText_captcha);
		btnCaptcha = (Button)findViewById(R.id.button_captcha);
		etPaymentPwd = (EditText)findViewById(R.id.editText_paymentPwd);
		btnSubmit = (Button)findViewById(R.id.button_submit);
	}
	
	private void initListener(){
		setPaymentPwdClickListener = new SetPaymentPwdClickListener();
		ivReturn.setOnClickListener(setPaymentPwdClickListener);
		btnCaptcha.setOnClickListener(setPaymentPwdClickListener);
		btnSubmit.setOnClickListener(setPaymentPwdClickListener);
	}
	
	private final class SetPaymentPwdClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v==ivReturn){
				finish();
			}else if(v==btnCaptcha){
				getCaptcha();
			}else if(v==btnSubmit){
				setPayPassword();
			}
		}
	}
	
	/**
	 * A Handler made without a looper binds to the thread that builds the activity, the main
	 * thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// Any result other than RESULT_COMPLETE falls to the else branch and is treated as a
			// failed code request.
			if (result == SMSSDK.RESULT_COMPLETE) {// 事件完成
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
					Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// cancel stops the ticks but does not call onFinish, so onFinish is called
				// directly to restore the label and clear the flag.
				timeCount.cancel();
				timeCount.onFinish();
				getVerificationCode = false;
				btnCaptcha.setBackgroundResource(R.drawable.btn_selector);
				try {
					// On failure, data is cast to Throwable and its message parsed as a JSON
					// object with a status field; a message that is not such JSON lands in the
					// catch and shows the generic failure toast.
					JSONObject json = new JSONObject(((Throwable) data).getMessage());
					int status = json.getInt("status");
					if(status==524){//获取验证码过于频繁
						Toast.makeText(getApplicationContext(), "获取验证码过于频繁，请稍后再试", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	};
	
	private EventHandler eventHandler = new EventHandler() {
		
		@Override
		public void afterEvent(int event, int result, Object data) {
			// Packs event, result and data into a Message so the UI work runs in handler rather
			// than inside the SDK callback.
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * 重新获取验证码
	 * 
	 */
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
			// Integer division truncates, so 59400 ms left shows as 59.
			btnCaptcha.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCaptcha(){
		// Taps during the 60-second lockout are ignored by this guard.
		if(!getVerificationCode){
			account = DriverData.getAccountData(this).getAccount();
			if(account==null){
				Toast.makeText(getApplicationContext(), "请登录后再设置支付密码", Toast.LENGTH_SHORT).show();
			}else{
				SMSSDK.getVerificationCode("86", account.getAccount());
				// The flag and timer are set as soon as the request is issued, before the SDK
				// answers; a later failure in handler clears both.
				getVerificationCode = true;
				timeCount.start();
				btnCaptcha.setBackgroundResource(R.drawable.btn_unselector);
			}
		}
	}
	
	/**
	 * 设置支付密码
	 */
	private void setPayPassword(){
		String captcha = etCaptcha.getText().toString();
		if(TextUtils.isEmpty(captcha)){
			showToast("请填写验证码");
			return;
		}
		
		String payPassword = etPaymentPwd.getText().toString();
		if(TextUtils.isEmpty(payPassword)){
			showToast("请填支付密码");
			return;
		}
		
		// Read fresh here, so submitting does not depend on an earlier captcha request having set
		// the account field.
		Account currentAccount = DriverData.getAccountData(this).getAccount();
		if(currentAccount==null){
			showToast("请登录后再设置支付密码");
			return;
		}
		String accountId = currentAccount.id;
		
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, null);
		// The typed code goes to the server with the password; this class never submits it to
		// SMSSDK.
		new AccountServer().setPayPassword(accountId, captcha, payPassword, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				progressDialog.dismiss();
				if(netMessage.getCode()==CommonConstant.VALUE.RESULT_SUCCESS){
					showToast("设置支付密码成功");
					// The screen closes only on success, so after an error the entered values stay
					// for another try.
					finish();
				}else{
					showToast(netMessage.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error, String msg) {
				progressDialog.dismiss();
				showToast(ToastMsgConstants.FailureMessage);
			}
		});
	}
	
	/**
	 * Uses the application context and a short duration for every message on this screen.
	 */
	private void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
