/*
 * Displays the logged-in driver's profile from local account data: name, phones, licence and
 * vehicle photos, and vehicle details. setData runs once from onCreate, after the views and
 * listeners are set up. It fills the local fields at once, then asks the account server for the
 * driver's evaluation record to fill the rating bar and reviewer count. Taps lead back, to the
 * password screen or to the evaluation list.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.bean.StaffEvaluateRecord;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.util.ImageLoadOptions;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 司机信息界面
 * 
 * 
 */
public class DriverInfoActivity extends Activity {

	private ImageView ivReturn; // 返回按钮
	private ImageView ivPerson; // 头像
	private TextView tvName; // 姓名
	private LinearLayout llEvaluate; // 评价
	private RatingBar rbEvaluate; // 评价
	private TextView tvEvaluateNum; // 评价人数
	private TextView tvTel; // 电话
	private TextView tvStandbyTel; // 备用电话
	private ImageView ivDriversLicense; // 驾驶证
	private ImageView ivCarLicense; // 行驶证
	private TextView tvCarId; // 车牌号
	private TextView tvCarLenght; // 车长
	private TextView tvCarType; // 车型
	private ImageView ivCarHead; // 车辆正面图片
	private ImageView ivCarFlank; // 车辆侧面图片
	private ImageView ivCarEnd; // 车辆车尾图片
	private TextView tvPwd; // 密码

	private View.OnClickListener clickListener;

	/**
	 * Driver loaded in setData; its account id keys the evaluation request.
	 */
	private Driver driver; // 司机信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_info);
		initView();
		initListener();
		// setData runs only here, not on resume, so changes made on the screens opened from here
		// appear only when this activity is created again.
		setData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		ivPerson = (ImageView) findViewById(R.id.imageView_driver_head);
		tvName = (TextView) findViewById(R.id.textView_driver_name);
		llEvaluate = (LinearLayout) findViewById(R.id.linearLayout_appraisal);
		rbEvaluate = (RatingBar) findViewById(R.id.ratingBar_evaluate);
		tvEvaluateNum = (TextView) findViewById(R.id.textView_evaluate_number);
		tvTel = (TextView) findViewById(R.id.textView_driver_tel);
		tvStandbyTel = (TextView) findViewById(R.id.textView_driver_standby_tel);
		ivDriversLicense = (ImageView) findViewById(R.id.imageView_driving_license);
		ivCarLicense = (ImageView) findViewById(R.id.imageView_car_license);
		tvCarId = (TextView) findViewById(R.id.textView_car_id);
		tvCarLenght = (TextView) findViewById(R.id.textView_car_length);
		tvCarType = (TextView) findViewById(R.id.textView_car_type);
		ivCarHead = (ImageView) findViewById(R.id.imageView_car_head);
		ivCarFlank = (ImageView) findViewById(R.id.imageView_car_flank);
		ivCarEnd = (ImageView) findViewById(R.id.imageView_car_end);
		tvPwd = (TextView) findViewById(R.id.textView_pwd);
	}

	private void setData() {
		driver = DriverData.getAccountData(getApplicationContext()).getDriver();
		tvName.setText(driver.driverName);// 司机姓名
		tvTel.setText(driver.contactMobile);// 司机电话
		// An empty backup number leaves the view's layout text untouched rather than clearing it.
		if (!TextUtils.isEmpty(driver.backupContactTel)) {
			tvStandbyTel.setText(driver.backupContactTel);// 司机备用电话
		}
		// The head and licence images are requested whatever their URLs, each with options built
		// from a drawable: the avatar for the head, the picture for the licences.
		ImageLoader.getInstance().displayImage(driver.headImg, ivPerson,ImageLoadOptions.getOptions(R.drawable.ic_avatar)); // 司机头像
		ImageLoader.getInstance().displayImage(driver.driverLicenseImg,ivDriversLicense,
				ImageLoadOptions.getOptions(R.drawable.ic_picture));// 驾驶证照片
		ImageLoader.getInstance().displayImage(driver.drivingLicenseImg, ivCarLicense,
						ImageLoadOptions.getOptions(R.drawable.ic_picture)); // 行驶证照片
		tvCarId.setText(driver.carId);// 设置车辆ID
		// Car length and type are shown after their labels, e.g. 车长： followed by carSize.
		tvCarLenght.setText("车长：" + driver.carSize);// 设置车辆长度
		tvCarType.setText("车型：" + driver.carType);// 车辆类型
		// The three car photos are loaded only when their URL is non-empty, so an empty one leaves
		// the view as laid out.
		if (!TextUtils.isEmpty(driver.carHeadImg)) {
			ImageLoader.getInstance().displayImage(driver.carHeadImg, ivCarHead,
					ImageLoadOptions.getOptions(R.drawable.ic_picture)); // 车辆正面图
		}
		if (!TextUtils.isEmpty(driver.carBodyImg)) {
			ImageLoader.getInstance().displayImage(driver.carBodyImg, ivCarFlank,
					ImageLoadOptions.getOptions(R.drawable.ic_picture)); // 车辆侧面图
		}
		if (!TextUtils.isEmpty(driver.carTailImg)) {
			ImageLoader.getInstance().displayImage(driver.carTailImg, ivCarEnd,
					ImageLoadOptions.getOptions(R.drawable.ic_picture));// 车辆车尾图
		}
		
		// The rating is fetched after the local fields are drawn, so the screen appears without
		// waiting; the count and stars fill in when the reply arrives.
		new AccountServer().getStaffEvaluateRecord(driver.account.id, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				if(netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					Gson gson = new Gson();
					String json = netMessage.getData();
					StaffEvaluateRecord record = gson.fromJson(json, StaffEvaluateRecord.class);
					// A null record leaves the rating bar and the count as they were.
					if(record != null) {
						tvEvaluateNum.setText(record.getTotalEvaluateCount() + "人");
						// The grade is cast to float for the rating bar; for example, a grade of 4
						// sets a rating of 4.0.
						rbEvaluate.setRating((float) record.getGrade());
					}
				} else {
					showToast(netMessage.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				// A network failure shows a fixed message, while a non-success code shows the
				// server's own text.
				showToast(ToastMsgConstants.FailureMessage);
			}
		});
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		llEvaluate.setOnClickListener(clickListener);
		tvPwd.setOnClickListener(clickListener);
	}

	/**
	 * 自定义的点击监听器
	 * 
	 */
	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Views are matched by identity against the fields set in initView.
			if (v == ivReturn) {
				finish();
			} else if (v == tvPwd) {
				UISkip.skip(false, DriverInfoActivity.this,
						ModifyPwdActivity.class);
			} else if(v == llEvaluate) {
				UISkip.skip(false, DriverInfoActivity.this,
						EvaluateRecordsActivity.class);
			}
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 *            显示的内容
	 */
	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
