/*
 * Hosts the main screen inside a sliding menu: the front frame swaps fragments, starting with
 * GuideFragment, and the behind frame holds a MenuFragment. onCreate builds the menu, starts the
 * location and core services, and registers local receivers for the verify-pass and verify-fail
 * actions. It then initializes the push manager and asks the server for the latest app version.
 * Both receivers and onResume call the menu fragment's onResume so the menu refreshes. The
 * TempData flags are shared with other code: one says whether this activity is in front, the other
 * asks it to finish when it next resumes.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Version;
import com.galsabex.xiaoliangshipments.driver.constant.PushActionConstant;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.data.TempData;
import com.galsabex.xiaoliangshipments.driver.netserver.AppVersionServer;
import com.galsabex.xiaoliangshipments.driver.service.CoreService;
import com.galsabex.xiaoliangshipments.driver.service.UpdateLocationService;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.AlertDialog;
import com.galsabex.xiaoliangshipments.driver.ui.fragment.GuideFragment;
import com.galsabex.xiaoliangshipments.driver.ui.fragment.MainFragment;
import com.galsabex.xiaoliangshipments.driver.ui.fragment.MenuFragment;
import com.galsabex.xiaoliangshipments.driver.ui.slidingmenu.lib.SlidingMenu;
import com.galsabex.xiaoliangshipments.driver.ui.slidingmenu.lib.app.SlidingFragmentActivity;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;
import com.igexin.sdk.PushManager;

public class MainActivity extends SlidingFragmentActivity{

	/**
	 * Set in initSlidingMenu; initListener attaches listeners to it, so it must not run before
	 * that.
	 */
	private SlidingMenu slidingMenu;
	
	private MainFragment mainFragment;
	private MenuFragment menuFragment;
	private SlidingMenu.CanvasTransformer mTransformer;
	
	/**
	 * Kept in step by the open and close listeners; onKeyDown reads it to decide what Back does.
	 */
	private boolean slidingMenuIsOpen=false;
	
	private PreferencesHelper helper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		helper = PreferencesHelper.get(getApplicationContext());
		
		// The order matters: initSlidingMenu passes mTransformer, so initAnimation must run first,
		// and initListener needs the slidingMenu that initSlidingMenu assigns.
		initAnimation();
		initSlidingMenu();
		initListener();
		//启动服务
        Intent intent = new Intent(MainActivity.this, UpdateLocationService.class);
        startService(intent);
        
        Intent coreServiceIntent =new Intent(MainActivity.this, CoreService.class);
        startService(coreServiceIntent);
        
        // Receivers go through LocalBroadcastManager, so only broadcasts sent inside this app
        // reach them; onDestroy unregisters both.
        initBroadcastReceiver();
        
        PushManager.getInstance().initialize(this.getApplicationContext());
        
        // The version check is asynchronous; onCreate returns before any dialog can appear.
        checkVersion();
	}
	
	//初始化BroadcastReceiver
	private void initBroadcastReceiver(){
		//添加动态广播的Action 
        IntentFilter passFilter=new IntentFilter(); 
        passFilter.addAction(PushActionConstant.ACTION_USER_PASS_VERIFY); 
        //注册动态广播 
        LocalBroadcastManager.getInstance(this).registerReceiver(passVerifyReceive, passFilter); 
        
        //添加动态广播的Action 
        IntentFilter intentFilter=new IntentFilter(); 
        intentFilter.addAction(PushActionConstant.ACTION_USER_NOT_PASS_VERIFY); 
        //注册动态广播 
        LocalBroadcastManager.getInstance(this).registerReceiver(noPassVerifyReceive, intentFilter); 
	}
	/**审核通过时刷新菜单*/
	 private BroadcastReceiver passVerifyReceive = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	// menuFragment is assigned in initSlidingMenu, but the check keeps a broadcast
	        	// from failing if it arrives while the field is still null.
	        	if(menuFragment!=null){	        		
	        		menuFragment.onResume();
	        	}
	        }
	    }; 
	    /**审核未通过时刷新菜单*/
	 private BroadcastReceiver noPassVerifyReceive = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	if(menuFragment!=null){	        		
	        		menuFragment.onResume();
	        	}
	        }
	    }; 
	@Override
	protected void onResume() {
		Log.i("MainActivity", "onResume");
		// True from onResume until onStop, so other code can tell whether this screen is in front.
		TempData.mainActicityIsTop=true;
		
		
		if(menuFragment!=null){	        		
    		menuFragment.onResume();
    	}
		
		
		// The flag is cleared before finish so that one exit request closes the activity only
		// once.
		if(TempData.exit){
			TempData.exit = false;
			finish();
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		TempData.mainActicityIsTop=false;
		super.onStop();
	}
	
	
	
	/**
	 * 初始化动画效果
	 */
	private void initAnimation(){
		mTransformer = new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The shift ignores percentOpen, so the behind view is offset by one pixel the
                // same way at every stage of opening.
                canvas.translate(0, 1);
            }
        };
	}
	
	/**
	 * 初始化SlidingMenu
	 */
	private void initSlidingMenu(){
		setContentView(R.layout.frame_main);
		// The front frame starts on GuideFragment; startMainFragment later replaces it with
		// MainFragment.
		changeFragment(new GuideFragment());

		// set the Behind View
		setBehindContentView(R.layout.frame_menu);
		menuFragment = new MenuFragment();
		// commit only schedules the transaction, so menuFragment may not be attached yet when
		// onCreate continues.
		getSupportFragmentManager().beginTransaction().replace(R.id.framLayout_menu, menuFragment).commit();

		// customize the SlidingMenu
		slidingMenu= getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(2);
		// behind slide scaling for sliding menu
		slidingMenu.setBehindScrollScale(0.0f);
		// behind slide animation for sliding menu
		slidingMenu.setBehindCanvasTransformer(mTransformer);

		setSlidingActionBarEnabled(true);
	}
	
	private void initListener(){
		
		// 设置SlidingMenu打开时的事件
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			public void onOpen() {
				
				slidingMenuIsOpen = true;
			}
		});
		
		// 设置SlidingMenu关闭时的事件
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				slidingMenuIsOpen = false;
				
			}
		});
	}
	/**
	 * 检查版本号
	 */
	private void checkVersion(){
		new AppVersionServer().getStaffAppVersion(new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				// Only a success code leads to parsing; other codes and failures show nothing.
				if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					final Version version = new Gson().fromJson(netMessage.getData(), Version.class);
					try {
						// Compares the server's version code with the installed one. For example,
						// server 12 against installed 11 shows the dialog, while 11 or lower does
						// nothing. An exception from the package lookup is caught below and only
						// printed.
						if(version.getVersionCode()>getPackageInfo().versionCode){
							AlertDialog dialog = new AlertDialog(MainActivity.this);
							dialog.setAlert("检测到新版本，是否更新？");
							dialog.setSureButton("更新");
							dialog.setCancelButton("放弃");
							dialog.setAlertClickListener(new AlertDialog.AlertClickListener() {
								
								@Override
								public void sure() {
									Uri uri = Uri.parse(version.getDownloadURL());
									if(uri.toString().startsWith("http://") || uri.toString().startsWith("https://")){
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}else{
										Toast.makeText(getApplicationContext(), "下载地址错误", Toast.LENGTH_LONG).show();
									}
								}
							});
							dialog.show();
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
			}
			
			@Override
			public void onFailure(String error, String message) {
				
			}
		});
	}
	
	
	private PackageInfo getPackageInfo() throws Exception{
		PackageManager packageManager = getPackageManager();
		// Flags of 0 return only basic package data, which includes the versionCode used above.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		return packInfo;
	}
	
	
	/* 拦截返回键：菜单未打开时回到桌面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean doBackKey = false;
		// With the menu closed, Back sends the user to the home screen instead of finishing, so
		// this activity stays in its task.
		if (keyCode == KeyEvent.KEYCODE_BACK && !slidingMenuIsOpen) {
			
				// 返回键
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				doBackKey = true;
			
		}

		// Other keys, and Back while the menu is open, go to the superclass.
		if (!doBackKey) {
			doBackKey = super.onKeyDown(keyCode, event);
		}

		return doBackKey;
	}
	
	@Override
	protected void onDestroy() {
		
		// Writes null for the stored latitude and longitude when the activity is destroyed.
		helper.put(DriverData.LATITUDE, null);
		helper.put(DriverData.LONGITUDE, null);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(passVerifyReceive); 
		LocalBroadcastManager.getInstance(this).unregisterReceiver(noPassVerifyReceive);
		super.onDestroy();
	}

	/**
	 * 初始化Fragment，跳转到首页
	 */
	public void startMainFragment(){
		// Each call creates a new MainFragment and keeps it, so changeToMainFragment can return to
		// that instance.
		mainFragment = new MainFragment();
		changeFragment(mainFragment);
	}
	

	public void changeToMainFragment(){
		// Until startMainFragment has run there is no MainFragment, so the guide screen is shown
		// instead.
		if(mainFragment==null){			
			changeFragment(new GuideFragment());
		}else{
			changeFragment(mainFragment);
		}
	}

	/**
	 * 切换Fragment
	 * 
	 * @param targetFragment
	 */

	public void changeFragment(Fragment targetFragment) {
		// replace removes whatever is in the front frame, and because nothing is added to the back
		// stack, Back does not return to the previous fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.framLayout_main, targetFragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

}
