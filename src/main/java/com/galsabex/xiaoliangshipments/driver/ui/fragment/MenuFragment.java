/*
 * Builds the slide-out side menu: a header with the signed-in user's avatar, name, star rating and
 * verification state, a five-entry menu list, a contact button and a logout row. onCreateView
 * reads the screen density, then calls initData, initView and initListener in that order, because
 * initView needs the list built by initData and initListener needs the views found by initView.
 * onResume reloads the account and driver from DriverData so the header follows any login or
 * logout that happened while the menu was hidden. The account field decides whether list and
 * header clicks open their pages or send the user to LoginActivity. A worker thread writes the
 * image that the share entry uses.
 */
package com.galsabex.xiaoliangshipments.driver.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.BalanceActivity;
import com.galsabex.xiaoliangshipments.driver.CheckCompanyInforActivity;
import com.galsabex.xiaoliangshipments.driver.CheckDriverInforActivity;
import com.galsabex.xiaoliangshipments.driver.CompanyInfoActivity;
import com.galsabex.xiaoliangshipments.driver.ContactActivity;
import com.galsabex.xiaoliangshipments.driver.DriverInfoActivity;
import com.galsabex.xiaoliangshipments.driver.LoginActivity;
import com.galsabex.xiaoliangshipments.driver.OrderHistoryActivity;
import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.RecommendedActivity;
import com.galsabex.xiaoliangshipments.driver.SettingActivity;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Advertisement;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.bean.Menu;
import com.galsabex.xiaoliangshipments.driver.bean.StaffEvaluateRecord;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.PreferencesKeyConstant;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.RoleType;
import com.galsabex.xiaoliangshipments.driver.enums.VerifyStatus;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.MenuAdapter;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.AlertDialog;
import com.galsabex.xiaoliangshipments.driver.util.ImageLoadOptions;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 左边菜单栏
 */
public class MenuFragment extends Fragment {
	private View view;
	private ListView lvMenu;
	/**
	 * Scratch holder used only while initData fills arrayList; it ends up pointing at the last
	 * entry added.
	 */
	private Menu menu;
	@SuppressWarnings("rawtypes")
	private ArrayList<Menu> arrayList;
	private String[] menuName;
	private int[] icon;
	/**
	 * Per-entry show flags passed to each Menu; all five start false.
	 */
	private Boolean[] isShow;
	private MenuAdapter menuAdapter;
	private AdapterView.OnItemClickListener menuItemClickListener;
	private View.OnClickListener clickListener;
	private Button btnContactCS;
	private LinearLayout llExit;
	private ImageView ivAvatar;
	private TextView tvName;
	private RatingBar rbStars;
	private TextView tvState;
	private Account account;
	private Driver driver;
	/**
	 * Screen density read in onCreateView before initData, so it is already set when an
	 * advertisement image URL is chosen.
	 */
	private int densityDpi;
	/**
	 * Stays null unless a non-empty advertisement JSON is stored in preferences.
	 */
	private Advertisement advertisement = null;
	/**
	 * Local path of the share image; written by initImagePath and read by showShare.
	 */
	private String imgFlie;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_menu, container, false);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		densityDpi = metric.densityDpi;
		initData();
		initView();
		initListener();
		return view;
	}

	@Override
	public void onResume() {
		Log.i("MenuFragment", "onResume");
		// The header is rebuilt on every resume from the stored data, so a login or logout done in
		// another screen shows here. The star rating is not refreshed here; it is only fetched in
		// initView.
		driver = DriverData.getAccountData(getActivity()).getDriver();
		account = DriverData.getAccountData(getActivity()).getAccount();
		// Hidden first so it only reappears for a signed-in user whose account has not passed
		// verification; after logout it stays hidden.
		tvState.setVisibility(View.GONE);
		if (driver != null) {
			rbStars.setVisibility(View.VISIBLE);
			if (driver.account.roleType == RoleType.COMPANY) {
				ImageLoader.getInstance().displayImage(driver.logoImg, ivAvatar,
						ImageLoadOptions.getOptions(R.drawable.ic_avatar, 90));
				tvName.setText(driver.getCompanyName());
			} else if (driver.account.roleType == RoleType.PERSONAL) {
				ImageLoader.getInstance().displayImage(driver.headImg, ivAvatar,
						ImageLoadOptions.getOptions(R.drawable.ic_avatar, 90));
				tvName.setText(driver.getDriverName());
			}
			if (account.verifyStatus != VerifyStatus.PASS_VERIFY) {
				tvState.setVisibility(View.VISIBLE);
				tvState.setText(account.verifyStatus.getName());
			}
		} else {
			tvName.setText("点击登录");
			rbStars.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		icon = new int[] { R.drawable.ic_blance, R.drawable.ic_order_history,
				R.drawable.ic_introduce_friends, R.drawable.ic_set,
				R.drawable.ic_share };
		menuName = getResources().getStringArray(R.array.main_menu_string_array);
		isShow = new Boolean[] { false, false, false, false, false };
		arrayList = new ArrayList<Menu>();
		// The loop runs over the string array's length, but icon and isShow hold five entries, so
		// the resource array must have no more than five items. Its order must also match the
		// positions 0 to 4 handled in MenuItemClickListener.
		for (int i = 0; i < menuName.length; i++) {
			menu = new Menu(icon[i], menuName[i], isShow[i]);
			arrayList.add(menu);
		}
		account = DriverData.getAccountData(getActivity()).getAccount();
		// 广告信息
		String json = PreferencesHelper.get(getActivity()).getString(
				PreferencesKeyConstant.Advertisement);
		if (!TextUtils.isEmpty(json)) {
			advertisement = new Gson().fromJson(json, Advertisement.class);
		}
		// 初始化分享的图片
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Writes the share image off the main thread. imgFlie is assigned on this worker
				// thread, so it is null until this runs, and it is set back to null if the write
				// fails. Both methods hold the fragment's lock, so a share waits for the write.
				initImagePath();
			}
		}).start();
		// The account is read above and the driver here, so initView can fill the header when the
		// view is first created, before onResume runs.
		driver = DriverData.getAccountData(getActivity()).getDriver();
	}

	/**
	 * 获得适合当前屏幕分辨率的广告url
	 */
	private String getDensityDpiImageURL(Advertisement advertisement) {
		String imageURL;
		// Picks the image size that matches the screen. For example, an xhdpi screen (320 dpi)
		// gets the big URL. Any density not listed, such as ldpi or xxxhdpi, falls back to the
		// smallest image.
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
			imageURL = advertisement.getMinImageURL();
			break;
		}
		return imageURL;
	}

	/**
	 * 加载布局
	 */
	private void initView() {
		ivAvatar = (ImageView) view.findViewById(R.id.imageView_avatar);
		tvName = (TextView) view.findViewById(R.id.textView_name);
		rbStars = (RatingBar) view.findViewById(R.id.ratingBar_stars);
		tvState = (TextView) view.findViewById(R.id.textView_state);
		lvMenu = (ListView) view.findViewById(R.id.listView_menu);
		menuAdapter = new MenuAdapter(getActivity(), arrayList);
		lvMenu.setAdapter(menuAdapter);
		// Starts the list scrolled to the first entry.
		lvMenu.setSelection(0);
		btnContactCS = (Button) view
				.findViewById(R.id.button_contact_customer_service);
		llExit = (LinearLayout) view.findViewById(R.id.linearLayout_exit);
		if (driver != null) {
			if (driver.account.roleType == RoleType.COMPANY) {
				ImageLoader.getInstance().displayImage(driver.logoImg, ivAvatar,
						ImageLoadOptions.getOptions(R.drawable.ic_avatar, 90));
				tvName.setText(driver.getCompanyName());
			} else if (driver.account.roleType == RoleType.PERSONAL) {
				ImageLoader.getInstance().displayImage(driver.headImg, ivAvatar,
						ImageLoadOptions.getOptions(R.drawable.ic_avatar, 90));
				tvName.setText(driver.getDriverName());
			}
			rbStars.setVisibility(View.VISIBLE);
			// Loads the user's evaluation grade once per view creation and shows it as the star
			// rating. On failure or a non-success code a toast is shown and the stars keep their
			// current value.
			new AccountServer().getStaffEvaluateRecord(
					driver.account.id,new NetMessageResponseHandler() {
						
						@Override
						public void onFailure(String error, String message) {
							showToast(ToastMsgConstants.FailureMessage);
						}
						
						@Override
						public void onSuccess(NetMessage netMessage) {
							if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
								StaffEvaluateRecord evaluateRecord = new Gson().fromJson(
										netMessage.getData(), StaffEvaluateRecord.class);
								// A success response whose data parses to null leaves the rating
								// unchanged.
								if(evaluateRecord!=null){
									rbStars.setRating((float) evaluateRecord.getGrade());
								}
							} else {
								showToast(netMessage.getMsg());
							}
						}
					});
		} else {
			tvName.setText("点击登录");
			rbStars.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		// 列表点击事件监听
		menuItemClickListener = new MenuItemClickListener();
		lvMenu.setOnItemClickListener(menuItemClickListener);
		clickListener = new MyClickListener();
		btnContactCS.setOnClickListener(clickListener);
		llExit.setOnClickListener(clickListener);
		ivAvatar.setOnClickListener(clickListener);
		tvName.setOnClickListener(clickListener);
		// tvState gets the shared listener, but MyClickListener only acts on the contact button,
		// the exit row, the avatar and the name.
		tvState.setOnClickListener(clickListener);
	}

	/**
	 * 退出登录
	 */
	private void exit() {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.setAlertClickListener(new AlertDialog.AlertClickListener() {

			@Override
			public void sure() {
				// On confirm, the stored account data is cleared and the push service is stopped
				// before opening the login screen, so no push messages arrive for the logged-out
				// user.
				DriverData.getAccountData(getActivity()).clear();
				PushManager.getInstance().stopService(
						getActivity().getApplicationContext());
				UISkip.skip(false, getActivity(), LoginActivity.class);
			}
		});
		alertDialog.setAlert("是否确定退出？");
		alertDialog.show();
	}

	/**
	 * 分享
	 */
	private synchronized void showShare() {
		// 初始化ShareSDK
		ShareSDK.initSDK(getActivity());

		// Builds the share panel on each call. The image path may be null if the image could not
		// be written.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接，QQ和QQ空间等使用
		oks.setTitleUrl("http://www.shipments.example");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("要发货，找小良！伯乐发货承运版，安卓版请点击连接，下载并安装:http://www.shipments.example/apk/Driver.apk");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(imgFlie);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.shipments.example");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.shipments.example");

		// 启动分享GUI
		oks.setSilent(true);
		// Silent mode is set just before the panel opens.
		oks.show(getActivity());
	}
	
	/***
	 * 初始化用于分享的图片
	 */
	private synchronized void initImagePath() {
		String cachePath = FilePathContact.IMAGE_PATH;
		// Always the same file name under the image directory, so the image is written once and
		// reused by later launches.
		imgFlie = cachePath + "launcher" + ".jpg";
		try {
			File file = new File(imgFlie);
			// An existing file is kept as it is; only a missing file is created and filled.
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				// 创建文件
				file.createNewFile();
				// 获取图片的bitmap对象
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				// 根据文件对象打开文件的输出流
				FileOutputStream fos = new FileOutputStream(file);
				// 向输出流写数据
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any error, including an I/O failure or a null parent directory, clears the path so
			// the share goes out without an image.
			imgFlie = null;
		}
	}
	
	/**
	 * 设置头像
	 */
	public void setHeadImg(String imgUrl) {
		// Before onCreateView has run, or after the view is gone, the call has no effect.
		if (ivAvatar != null) {
			ImageLoader.getInstance().displayImage(imgUrl, ivAvatar,
					ImageLoadOptions.getOptions(R.drawable.ic_avatar, 90));
		}
	}
	
	/**
	 * ListView点击事件监听
	 */
	@SuppressWarnings("rawtypes")
	private final class MenuItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the order of the menu string array. Entries 0 to 3 need a signed-in
			// account and otherwise open LoginActivity; entry 4 (share) works without login.
			switch (position) {
			case 0:
				// Uses the account field as last set by initData or onResume, not a fresh read.
				if (account != null) {
					UISkip.skip(false, getActivity(), BalanceActivity.class);
				} else {
					UISkip.skip(false, getActivity(), LoginActivity.class);
				}
				break;
			case 1:
				if (account != null) {
					UISkip.skip(false, getActivity(), OrderHistoryActivity.class);
				} else {
					UISkip.skip(false, getActivity(), LoginActivity.class);
				}
				break;
			case 2:
				if (account != null) {
					UISkip.skip(false, getActivity(), RecommendedActivity.class);
				} else {
					UISkip.skip(false, getActivity(), LoginActivity.class);
				}
				break;
			case 3:
				if (account != null) {
					UISkip.skip(false, getActivity(), SettingActivity.class);
				} else {
					UISkip.skip(false, getActivity(), LoginActivity.class);
				}
				break;
			case 4:
				showShare();
				break;
			}
		}

	}

	/**
	 * 右间控件点击事件监听
	 */
	private final class MyClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btnContactCS) {
				// 联系客服
				UISkip.skip(false, getActivity(), ContactActivity.class);
			} else if (v == llExit) {
				// 退出登录
				exit();
			} else if (v == ivAvatar || v == tvName) {
				if (account != null) {
					// Only UN_PASS_VERIFY opens the review screens. Every other status, including
					// a verified account, opens the company or driver info page.
					if (account.verifyStatus == VerifyStatus.UN_PASS_VERIFY) {
						// Any role other than COMPANY is treated as a driver.
						if (account.roleType == RoleType.COMPANY) {
							// 信息审核
							UISkip.skip(false, getActivity(),
									CheckCompanyInforActivity.class);
						} else {
							UISkip.skip(false, getActivity(),
									CheckDriverInforActivity.class);
						}
					} else {
						if (account.roleType == RoleType.COMPANY) {
							// 车队信息/运输公司信息
							UISkip.skip(false, getActivity(),
									CompanyInfoActivity.class);
						} else {
							// 司机信息
							UISkip.skip(false, getActivity(),
									DriverInfoActivity.class);
						}
					}
				} else {
					UISkip.skip(false, getActivity(), LoginActivity.class);
				}
			}
		}

	}
	

	private void showToast(String msg) {
		// Network callbacks can arrive after the fragment has left its activity; the toast is
		// skipped then.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
