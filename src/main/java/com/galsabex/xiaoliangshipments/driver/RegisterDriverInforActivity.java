/*
 * Collects a personal driver's registration details (name, plate, optional backup phone, vehicle
 * type and length, and up to six photos) and sends them through AccountServer as one registration
 * request. Account credentials arrive in intent extras and are wrapped into the Driver record at
 * submit time. Each photo tap records a slot number in type and opens a chooser that writes to a
 * fresh path held in imgPath. onActivityResult, after a crop for camera shots, hands that path to
 * setImg, which stores it in the slot's field and shows a thumbnail. registerDriver validates in a
 * fixed order and stops at the first failure with a toast; it then shows a progress dialog that
 * the shared response handler dismisses.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.common.ui.dialog.PictureChooseDialog;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.enums.RoleType;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.util.AndroidImageUtils;
import com.galsabex.xiaoliangshipments.driver.util.RegExpUtil;

import java.io.File;

/**
 * 注册司机信息填写界面
 * 
 */
public class RegisterDriverInforActivity extends Activity {

	/**
	 * Request codes given to the picture chooser and the crop step; onActivityResult tells the
	 * three stages apart by them, so they must stay distinct.
	 */
	private static final int PHOTO_SHOP_REQUEST_TAKEPHOTO = 1001;// 拍照
	private static final int PHOTO_SHOP_REQUEST_GALLERY = 1002;// 从相册中选择
	/**
	 * Used only for the crop launched after a camera shot; its result is what reaches setImg for
	 * photos taken with the camera.
	 */
	private static final int PHOTO_SHOP_REQUEST_CUT = 1003;

	private Button btnSubmit;
	/**
	 * 姓名
	 */
	private EditText etName;
	/**
	 * 备用号码
	 */
	private EditText etAlternateNumber;
	/**
	 * 车牌号码
	 */
	private EditText etLicenseNumber;
	/**
	 * 点击上传个人照片
	 */
	private LinearLayout llUpperPhoto;
	/**
	 * 点击上传车头照片
	 */
	private ImageView ivClickFront;
	/**
	 * 上传车头照片
	 */
	private ImageView ivFront;
	/**
	 * 点击上传车侧照片
	 */
	private ImageView ivClickCarSide;
	/**
	 * 上传车侧照片
	 */
	private ImageView ivCarSide;
	/**
	 * 点击上传车尾照片
	 */
	private ImageView ivClickRear;
	/**
	 * 上传车尾照片
	 */
	private ImageView ivRear;
	
	/**
	 * 司机本人相片
	 */
	private String personImgPath;

	/**
	 * 上传司机本人照片
	 */
	private ImageView ivUpperPhoto;
	/**
	 * 点击上传驾驶证照片
	 */
	private ImageView ivClickDriversLicense;
	/**
	 * 点击上传行驶证照片
	 */
	private ImageView ivClickDrivingLicense;
	/**
	 * 上传驾驶照片
	 */
	private ImageView ivDriversLicense;
	/**
	 * 上传行驶证照片
	 */
	private ImageView ivDrivingLicense;

	/**
	 * 驾驶照片
	 */
	private String driversLicenseImgPath;
	/**
	 * 行驶证照片
	 */
	private String drivingLicenseImgPath;
	/**
	 * 车头照片
	 */
	private String carHeadPath;
	/**
	 * 车身（侧）照片
	 */
	private String carBodyPath;
	/**
	 * 车尾照片
	 */
	private String carTailPath;
	/**
	 * 上传车辆类型
	 */
	private RelativeLayout rlModels;
	/**
	 * 上传车辆长度
	 */
	private RelativeLayout rlLength;

	/**
	 * Path of the picture being chosen now; each getImage call overwrites it, setImg copies it
	 * into one slot field, and it is saved with type across recreation.
	 */
	private String imgPath;

	/**
	 * Target size given both to the chooser and to cropImage, so chosen and cropped pictures share
	 * one 800 by 600 frame; thumbnails are decoded separately at 400 by 300.
	 */
	private int shopWidth = 800;
	private int shopHeigth = 600;
	/**
	 * 车辆类型
	 */
	private TextView tvModels;
	private TextView tvLength;
	private ImageView ivReturn;

	private View.OnClickListener clickListener;

	/** 当前操作类型，1为上传司机本人相片，2为上传驾驶证，3为行驶证，4为车头，5为车侧，6为车尾 */
	private int type;

	/** 车型 */
	private String carType = null;
	/** 车长 */
	private String carSize = null;

	/**
	 * Built once in initData from intent extras and shared by reference with the Driver built at
	 * submit, which also sets its role type.
	 */
	private Account account;
	/**
	 * Created only once validation passes; both callbacks of netMessageResponseHandler dismiss it.
	 */
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_driver_infor);
		// initView must run before InitListener, which attaches listeners to the views it looks
		// up; MyClickListener also identifies each tap by comparing against those fields.
		initData();
		initView();
		InitListener();
	}

	private void initData() {
		account = new Account();
		// A missing mobile or password extra leaves the field null, while promotionPersonnel is
		// copied only when non-empty and is otherwise left untouched.
		account.account = getIntent().getStringExtra("mobile");
		account.password = getIntent().getStringExtra("password");
		String promotionPersonnel = getIntent().getStringExtra("promotionPersonnel");
		if(!TextUtils.isEmpty(promotionPersonnel)){
			account.promotionPersonnel = promotionPersonnel;
		}
	}
	
	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		etName = (EditText) findViewById(R.id.editText_name);
		etAlternateNumber = (EditText) findViewById(R.id.editText_alternateNumber);
		llUpperPhoto = (LinearLayout) findViewById(R.id.linearLayout_upper_photo);
		ivUpperPhoto = (ImageView) findViewById(R.id.imageView_upper_photo);
		rlLength = (RelativeLayout) findViewById(R.id.relativeLayout_car_length);
		tvLength = (TextView) findViewById(R.id.textView_car_length);
		rlModels = (RelativeLayout) findViewById(R.id.relativeLayout_car_models);
		tvModels = (TextView) findViewById(R.id.textView_car_models);
		etLicenseNumber = (EditText) findViewById(R.id.editText_LicenseNumber);
		ivClickDriversLicense = (ImageView) findViewById(R.id.imageView_photo_driversLicense);
		ivDriversLicense = (ImageView) findViewById(R.id.imageView_driversLicense);
		ivClickDrivingLicense = (ImageView) findViewById(R.id.imageView_photo_drivingLicense);
		ivDrivingLicense = (ImageView) findViewById(R.id.imageView_drivingLicense);
		ivClickFront = (ImageView) findViewById(R.id.imageView_right_front);
		ivFront = (ImageView) findViewById(R.id.imageView_front);
		ivClickCarSide = (ImageView) findViewById(R.id.imageView_right_car_side);
		ivCarSide = (ImageView) findViewById(R.id.imageView_car_side);
		ivClickRear = (ImageView) findViewById(R.id.imageView_right_rear);
		ivRear = (ImageView) findViewById(R.id.imageView_rear);
		btnSubmit = (Button) findViewById(R.id.button_submit_certification);
	}

	private void InitListener() {
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		ivClickDriversLicense.setOnClickListener(clickListener);
		ivClickDrivingLicense.setOnClickListener(clickListener);
		ivClickFront.setOnClickListener(clickListener);
		ivClickCarSide.setOnClickListener(clickListener);
		ivClickRear.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);
		llUpperPhoto.setOnClickListener(clickListener);
		rlLength.setOnClickListener(clickListener);
		rlModels.setOnClickListener(clickListener);
	}

	private String getImage() {

		// Every call makes a new timestamped path. setImg gives it to the slot once a picture has
		// come back, so a cancelled pick keeps the slot's earlier photo.
		imgPath = FilePathContact.IMAGE_PATH + System.currentTimeMillis() + ".jpg";

		// 相片Dialog
		PictureChooseDialog pictureChooseDialog = new PictureChooseDialog(this);
		// Camera and gallery are given the same target path, so whichever source the user picks,
		// setImg later reads the result from imgPath.
		pictureChooseDialog.setPhotograph(PHOTO_SHOP_REQUEST_TAKEPHOTO, imgPath);
		pictureChooseDialog.setPicture(PHOTO_SHOP_REQUEST_GALLERY, imgPath);
		pictureChooseDialog.setPictureSize(shopWidth, shopHeigth);
		pictureChooseDialog.show();
		return imgPath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK shows nothing and leaves the slot as it was.
		if (resultCode == RESULT_OK) {
			// Camera and gallery results arrive under their own request codes and crop results
			// under PHOTO_SHOP_REQUEST_CUT, so a camera shot passes through here twice.
			switch (requestCode) {
			case PHOTO_SHOP_REQUEST_TAKEPHOTO:// 当选择拍照时
				// A camera shot is not shown yet: it is first cropped to the 800 by 600 frame, and
				// the crop's result comes back here to call setImg.
				AndroidImageUtils.cropImage(this, imgPath, shopWidth, shopHeigth, PHOTO_SHOP_REQUEST_CUT);
				break;
			case PHOTO_SHOP_REQUEST_GALLERY:// 当选择从本地获取图片时
				// Gallery picks skip the crop and display straight from imgPath.
				setImg();
				break;
			case PHOTO_SHOP_REQUEST_CUT:// 返回的结果
				setImg();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The camera may outlive this screen: the picked path and slot come back with it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imgPath", imgPath);
		outState.putInt("type", type);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Brings back the chooser path and slot when the activity is rebuilt while the camera or
		// crop screen was open; without this, type would be 0 and setImg would match no slot.
		imgPath = savedInstanceState.getString("imgPath");
		type = savedInstanceState.getInt("type");
	}

	/**
	 * 根据当前操作类型显示所选图片
	 *
	 */
	private void setImg() {
		// Relies on type still matching the slot tapped last, whose path field takes imgPath.
		switch (type) {
		// Each case records imgPath as that slot's file and decodes a 400 by 300 thumbnail from
		// it; for example, tapping the car side sets type 5, so the result lands in carBodyPath
		// and ivCarSide. An unmatched type such as 0 does nothing.
		case 1:
			personImgPath = imgPath;
			ivUpperPhoto.setImageBitmap(AndroidImageUtils.getBitmap(personImgPath, 400, 300));
			break;
		case 2:
			driversLicenseImgPath = imgPath;
			ivDriversLicense.setImageBitmap(AndroidImageUtils.getBitmap(driversLicenseImgPath, 400, 300));
			break;

		case 3:
			drivingLicenseImgPath = imgPath;
			ivDrivingLicense.setImageBitmap(AndroidImageUtils.getBitmap(drivingLicenseImgPath, 400, 300));
			break;
		case 4:
			carHeadPath = imgPath;
			ivFront.setImageBitmap(AndroidImageUtils.getBitmap(carHeadPath, 400, 300));
			break;
		case 5:
			carBodyPath = imgPath;
			ivCarSide.setImageBitmap(AndroidImageUtils.getBitmap(carBodyPath, 400, 300));
			break;
		case 6:
			carTailPath = imgPath;
			ivRear.setImageBitmap(AndroidImageUtils.getBitmap(carTailPath, 400, 300));
			break;
		}
	}

	/**
	 * 注册司机信息
	 */
	private void registerDriver() {
		String name = etName.getText().toString();
		// Checks run in this order and stop at the first failure, so only one toast shows. The
		// name must be 2 to 15 characters, all from the given character range.
		if (!RegExpUtil.match("^([\u4e00-\ufa29]{2,15})$", name)) {
			showToast("姓名格式不正确，请重新输入");
			return;
		}
		String licenseNumber = etLicenseNumber.getText().toString();
		// The plate is one leading character from the first class followed by exactly six letters
		// or digits, seven characters in all.
		if (!RegExpUtil.match("^[\u4e00-\u9fa5|WJ]{1}[A-Za-z0-9]{6}$", licenseNumber)) {
			Toast.makeText(getApplicationContext(), "车牌号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		String alternateNumber=etAlternateNumber.getText().toString();
		// The backup number is optional: empty passes, otherwise it must be 11 digits starting
		// with 13, 14, 15, 17 or 18, e.g. 13812345678.
		if (!TextUtils.isEmpty(alternateNumber)
				&& !RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", alternateNumber)) {
			Toast.makeText(getApplicationContext(), "备用号码格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only setImg sets these paths, and the file must still exist on disk at submit time for
		// the required photos to pass.
		if (TextUtils.isEmpty(personImgPath) || !new File(personImgPath).exists()) {
			showToast("请添加个人照片");
			return;
		}
		if (TextUtils.isEmpty(driversLicenseImgPath) || !new File(driversLicenseImgPath).exists()) {
			showToast("请添加驾驶证照片");
			return;
		}
		if (TextUtils.isEmpty(drivingLicenseImgPath) || !new File(drivingLicenseImgPath).exists()) {
			showToast("请添加行驶证照片");
			return;
		}
		// Type and length are set only by the list dialogs, so these stay empty until the user
		// picks from each.
		if (TextUtils.isEmpty(carType)) {
			showToast("请选择车型");
			return;
		}
		if (TextUtils.isEmpty(carSize)) {
			showToast("请选择车长");
			return;
		}

		// The three vehicle photos are optional: a missing path or a file no longer on disk
		// becomes null and is passed on as null.
		File carHead =null;
		if (!TextUtils.isEmpty(carHeadPath)) {
			carHead=new File(carHeadPath);
			if(!carHead.exists()){
				carHead=null;
			}
		}
		File carBody=null;
		if (!TextUtils.isEmpty(carBodyPath)) {
			carBody=new File(carBodyPath);
			if(!carBody.exists()){
				carBody=null;
			}
		}
		File carEnd=null;
		if (!TextUtils.isEmpty(carTailPath)) {
			carEnd=new File(carTailPath);
			if(!carEnd.exists()){
				carEnd=null;
			}
		}
		// 发送请求
		Driver driver = new Driver();
		driver.account=account;
		driver.driverName=name;
		driver.carId=licenseNumber;
		driver.backupContactTel=alternateNumber;
		driver.carType=carType;
		driver.carSize=carSize;
		// Role is written on the shared account, which driver.account already references, so the
		// request carries it.
		account.roleType=RoleType.PERSONAL;
		// The progress dialog appears only after every check passes, so a failed check never
		// leaves one open.
		progressDialog = ProgressDialog.show(this, null, null);
		
		AccountServer accountServer=new AccountServer();
		// Required images are wrapped again from their paths, while the optional ones may be null;
		// the outcome arrives through netMessageResponseHandler.
		accountServer.personalRegisterDriver(driver, new File(personImgPath), new File(driversLicenseImgPath), new File(drivingLicenseImgPath), carHead, carBody, carEnd, netMessageResponseHandler);
	}
	
	private void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 个人注册回调
	 */
	NetMessageResponseHandler netMessageResponseHandler=new NetMessageResponseHandler() {

		@Override
		public void onSuccess(NetMessage netMessage) {
			progressDialog.dismiss();
			// Only the success code closes the screen; any other code keeps the form filled and
			// shows the server's message for longer.
			if(CommonConstant.VALUE.RESULT_SUCCESS == netMessage.getCode()){
				showToast("注册成功");
				finish();
			}else{
				Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(String details, String message) {
			// Transport failure also leaves the form intact for another submit; only message is
			// shown to the user.
			progressDialog.dismiss();
			showToast(message);
		}
	};

	/**
	 * Identifies the tapped view by reference against the fields filled by initView, so every view
	 * registered in InitListener needs a matching branch here.
	 */
	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				finish();
			} else if (v == rlLength) {// 选择车长

				// Length can be chosen on its own; the type dialog also opens this one after a
				// pick.
				dlgChooseCarLenth();

			} else if (v == rlModels) {// 选择车型

				dlgChooseCarType();

			} else if (v == llUpperPhoto) {
				// Each photo branch sets the type value that setImg reads to choose the path field
				// once the picture comes back.
				type = 1;
				getImage();
			} else if (v == ivClickDriversLicense) {
				// getImage only builds the path and shows the dialog, so setting type right after
				// it still happens before any result returns.
				getImage();
				type = 2;
			} else if (v == ivClickDrivingLicense) {
				getImage();
				type = 3;
			} else if (v == ivClickFront) {
				getImage();
				type = 4;
			} else if (v == ivClickCarSide) {
				getImage();
				type = 5;
			} else if (v == ivClickRear) {
				getImage();
				type = 6;
			} else if (v == btnSubmit) {
				registerDriver();
			}
		}
	}

	/**
	 * 选择车型Dialog
	 */
	private void dlgChooseCarType() {
		// Options come from a string array resource; the chosen text is both displayed and
		// submitted as carType.
		final String[] carTypes = getResources().getStringArray(R.array.car_type);
		new AlertDialog.Builder(this).setTitle("选择车型").setItems(carTypes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tvModels.setText(carTypes[which]);
				carType = carTypes[which];
				// Picking a type opens the length list next, so both can be set in one pass;
				// cancelling either dialog leaves its earlier value.
				dlgChooseCarLenth();
			}
		}).setNegativeButton(R.string.content_cancel, null).show();
	}

	/**
	 * 选择车长Dialog
	 */
	private void dlgChooseCarLenth() {
		final String[] carLenths = getResources().getStringArray(R.array.car_lenth);
		new AlertDialog.Builder(this).setTitle("选择车长").setItems(carLenths, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tvLength.setText(carLenths[which]);
				// Stored as the displayed text; registerDriver refuses to submit while this is
				// still null.
				carSize = carLenths[which];
			}
		}).setNegativeButton(R.string.content_cancel, null).show();
	}
}
