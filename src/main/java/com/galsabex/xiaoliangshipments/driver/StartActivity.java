/*
 * Shows the splash screen, asks the server for a splash ad and loads the image variant that fits
 * the screen density into the splash view. At the same time it retries login with the stored
 * account and password, and a successful reply replaces the stored Driver. A runnable posted for
 * six seconds later opens MainActivity and finishes this screen. Neither network reply is awaited,
 * so either may arrive after the screen has moved on. initData must run before initView, because
 * initView uses the ad server and the ad callback reads the screen density.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Advertisement;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.netserver.AdvertisementServer;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 开始界面,广告发布界面
 *
 */
public class StartActivity extends Activity {
	private ImageView firstStartImageView;  //第一次启动图片
	/**
	 * Read once in initData and used only to choose which ad image URL to load.
	 */
	private int densityDpi;  //屏幕密度
	protected Advertisement advertisement;
	
	/**
	 * Created during construction on the main thread, so the delayed runnable runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	private AdvertisementServer advertisementServer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		initData();
		initView();
		// Login runs alongside the splash timer; its outcome does not change when or whether
		// MainActivity opens.
		login();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		advertisementServer = new AdvertisementServer();
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		densityDpi = metric.densityDpi;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		firstStartImageView = (ImageView) findViewById(R.id.imageView_first_start);
		// The splash ends 6 seconds after start, whether or not the ad has loaded, unless the user
		// has left it before. An ad that arrives later is never shown.
		handler.postDelayed(runnable, 6000);
		// A failure or a non-success code leaves the splash view as it is.
		advertisementServer.getSplashScreensAdversiment(new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				Log.i("getSplashScreensAdvertisement", netMessage.getCode()+"");
				if( netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS ){
					Log.i("advertisement", netMessage.getData()+"");
					// Gson returns null for null data, which the check below guards against.
					advertisement = new Gson().fromJson(netMessage.getData(), Advertisement.class);
					if( advertisement != null ){
						ImageLoader.getInstance().displayImage(getDensityDpiImageURL(advertisement), firstStartImageView);
					}
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				
			}
		});
	}
	
	/**
	 * 登录
	 */
	private void login(){
		// With no stored password, no login is tried, and the timer still opens MainActivity.
		if( TextUtils.isEmpty(DriverData.getAccountData(getApplicationContext()).getUserPassword())){
			return;
		}
		String mobile = DriverData.getAccountData(getApplicationContext()).getDriver().account.account;
		String password = DriverData.getAccountData(getApplicationContext()).getUserPassword();
		new AccountServer().login(mobile, password, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				// Only a success code replaces the stored Driver; other codes and failures keep
				// the previous one.
				if( netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS ){
					Driver driver = new Gson().fromJson(netMessage.getData(), Driver.class);
					DriverData.getAccountData(getApplicationContext()).setDriver(driver);
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Leaving the splash (Back) cancels the pending move to MainActivity.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so this runnable already exists
	 * when initView posts it.
	 */
	private Runnable runnable = new Runnable() {
	
		@Override
		public void run() {
			// The animations set next apply to this switch, and finish removes the splash from the
			// back stack.
			UISkip.skip(true, StartActivity.this, MainActivity.class);
			
			overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			finish();
		}
	};
	
	/**
	 * Density buckets map to ad sizes: medium to min, high to middle, xhigh to big and xxhigh to
	 * super big. Any other value falls back to big; for example, a 420 dpi screen gets the big
	 * image.
	 */
	private String getDensityDpiImageURL( Advertisement advertisement ){
		String imageURL = null;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			imageURL = advertisement.getMinImageURL();
			break;
		case DisplayMetrics.DENSITY_HIGH:
			imageURL = advertisement.getMiddleImageURL();
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			imageURL = advertisement.getBigImageURL();
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			imageURL = advertisement.getSuperBigImageURL();
			break;
		default:
			imageURL = advertisement.getBigImageURL();
			break;
		}
		return imageURL;
	}
}
