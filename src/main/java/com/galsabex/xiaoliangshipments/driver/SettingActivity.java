/*
 * Settings screen for a driver: it loads the listen-order flag and the stored driver when created,
 * binds the views, and then sends most taps through one shared click listener. The voice switch
 * writes each change straight back to ConfigData. The update row asks the server for the latest
 * staff app version and, when that version code is higher than the installed one, offers to open
 * its download link. Exit clears the stored account, sets TempData.exit, stops the push service
 * and closes the screen. The other rows open feedback, help, payment password or a route screen
 * chosen by the driver's role.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.bean.Version;
import com.galsabex.xiaoliangshipments.driver.data.ConfigData;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.data.TempData;
import com.galsabex.xiaoliangshipments.driver.enums.RoleType;
import com.galsabex.xiaoliangshipments.driver.netserver.AppVersionServer;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.AlertDialog;
import com.galsabex.xiaoliangshipments.driver.ui.view.WiperSwitch;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;
import com.igexin.sdk.PushManager;

/**
 * 设置
 */
public class SettingActivity extends Activity{
	private TextView  tvExit,tvUseHelp,tvFeedback,tvPaymentPassword,tvSetListenLine;
	private ImageView ivReturn;
	private LinearLayout llUpdate;
	private View.OnClickListener helpClickListener;
	private TextView versionNameTextView;
	private AlertDialog alertDialog;
	private boolean isListenOrder;
	private WiperSwitch wsAutoPlayVoice;
	private Driver driver;
	private Boolean isLogin = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// initData must run before initView, because initView sets the switch from isListenOrder.
		// initListener runs last because it needs the views that initView found.
		initData();
		initView();
		initListener();
	}

	private void initData() {
		isListenOrder = ConfigData.getConfigData(getApplicationContext()).isListenOrder(); 
		// The driver is read once here, so the route row uses the account as it was stored when
		// the screen was created.
		driver = DriverData.getAccountData(getApplicationContext()).getDriver();

	}

	private void initView() {
		versionNameTextView = (TextView) findViewById(R.id.textView_version_name);
		try {
			// Shows, for example, "V 1.2" for versionName 1.2. If the package lookup throws, the
			// label is left empty.
			versionNameTextView.setText("V "+getPackageInfo().versionName);
		} catch (Exception e) {
			versionNameTextView.setText("");
			e.printStackTrace();
		}
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		tvSetListenLine = (TextView)findViewById(R.id.textView_setListenLine);
		tvPaymentPassword = (TextView)findViewById(R.id.textView_setPaymentPassword);
		wsAutoPlayVoice = (WiperSwitch) findViewById(R.id.wiperSwitch_voice);
		tvFeedback = (TextView) findViewById(R.id.textView_feedback);
		llUpdate = (LinearLayout) findViewById(R.id.linearLayout_update);
		tvUseHelp = (TextView) findViewById(R.id.textView_use_help);
		tvExit = (TextView) findViewById(R.id.textView_exit);
		
		// The switch gets its stored state here, before initListener attaches its change listener.
		wsAutoPlayVoice.setChecked(isListenOrder);
	}

	private void initListener() {
		helpClickListener = new HelpClickListener();
		ivReturn.setOnClickListener(helpClickListener);
		tvFeedback.setOnClickListener(helpClickListener);
		llUpdate.setOnClickListener(helpClickListener);
		tvUseHelp.setOnClickListener(helpClickListener);
		tvExit.setOnClickListener(helpClickListener);
		wsAutoPlayVoice.setOnChangedListener(new WiperSwitch.OnChangedListener() {
			
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				ConfigData.getConfigData(getApplicationContext()).setListenOrder(checkState);
				
			}
		});
		tvPaymentPassword.setOnClickListener(helpClickListener);
		tvSetListenLine.setOnClickListener(helpClickListener);
	}

	// 判断是否需要更新的方法，这里获取当前程序的版本号和服务器上获取的版本号作比较
	private void checkVersion() {
		// A progress dialog with no title or message stays up during the request. Both callbacks
		// dismiss it before doing anything else.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, null);
		new AppVersionServer().getStaffAppVersion(new NetMessageResponseHandler() {
			@Override
			public void onSuccess(NetMessage netMessage) {
				progressDialog.dismiss();
				if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					final Version version = new Gson().fromJson(netMessage.getData(), Version.class);
					try {
						// For example, a server code of 12 against an installed 11 opens the
						// update dialog, while 11 against 11 shows the up-to-date toast. Any
						// exception in this block, including a failed package lookup, ends in the
						// retry-later toast.
						if (version.getVersionCode() > getPackageInfo().versionCode) {
							AlertDialog dialog = new AlertDialog(SettingActivity.this);
							dialog.setAlert("检测到新版本，是否更新？");
							dialog.setSureButton("更新");
							dialog.setCancelButton("放弃");
							dialog.setAlertClickListener(new AlertDialog.AlertClickListener() {
								@Override
								public void sure() {
									Uri uri = Uri.parse(version.getDownloadURL());
									if (!(uri.toString().startsWith("http://") || uri.toString().startsWith("https://"))) {
										Toast.makeText(getApplicationContext(), "下载地址错误", Toast.LENGTH_LONG).show();
										return;
									}
									Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(downloadIntent);
								}
							});
							dialog.show();
						} else {
							Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "获取最新版本失败，请稍后再试", Toast.LENGTH_LONG).show();
					}
				} else {
					// A reply with a non-success code shows the server's own message.
					Toast.makeText(SettingActivity.this, netMessage.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				progressDialog.dismiss();
				Toast.makeText(SettingActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取当前客户端版本信息
	 */
	private PackageInfo getPackageInfo() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo;
	}

	/**
	 * The tapped view is matched by identity against the stored fields. A view that matches none
	 * of them does nothing.
	 */
	private final class HelpClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				finish();
			} else if (v == tvFeedback) {
				UISkip.skip(false, SettingActivity.this, FeedbackActivity.class);
			} else if (v == llUpdate) {
				checkVersion();
			} else if (v == tvUseHelp) {
				UISkip.skip(false, SettingActivity.this, UseHelpActivity.class);
			}else if(v==tvExit){
				// The exit dialog is created on the first tap and reused after that, but its click
				// listener is replaced on every tap.
				if(alertDialog==null)
				{
					alertDialog = new AlertDialog(SettingActivity.this);
				}
				alertDialog.setAlertClickListener(new AlertDialog.AlertClickListener() {
					
					@Override
					public void sure() {
						// Confirming exit runs these steps in order: clear the stored account, set
						// the exit flag, stop the push service, then finish this screen.
						DriverData.getAccountData(SettingActivity.this).clear();
						TempData.exit = true;
						PushManager.getInstance().stopService(getApplicationContext()); 
						finish();
					}
				});
				alertDialog.setAlert("是否确定退出？");
				alertDialog.show();
			}else if(v==tvPaymentPassword){
				if (isLogin) {
					UISkip.skip(false, SettingActivity.this, SetPaymentPwdActivity.class);
				} else {
					UISkip.skip(false, SettingActivity.this, LoginActivity.class);
				}
			}else if(v==tvSetListenLine){
				// A role other than PERSONAL or COMPANY opens no screen.
				if (driver.account.roleType == RoleType.PERSONAL) {
					UISkip.skip(false, SettingActivity.this, SetListenLineActivity.class);
				} else if (driver.account.roleType == RoleType.COMPANY) {
					UISkip.skip(false, SettingActivity.this, SetLogisticsLineActivity.class);
				}
			}
		}
	}
}
