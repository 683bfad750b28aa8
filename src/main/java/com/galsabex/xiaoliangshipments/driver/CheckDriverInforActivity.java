/*
 * Shows the stored driver's name, backup number, plate, car size and type, and photos, lets the
 * driver replace any of six photos, and resubmits the whole record. A photo click sets type and
 * opens a picture chooser that writes to a fresh imgPath. A camera result is cropped first, and
 * only a finished gallery or crop result makes setImg copy imgPath into that slot's path field and
 * preview it. Submit validates the three text fields, writes them and the unchanged size and type
 * onto the Driver from DriverData, and uploads only the photos picked on this screen. A successful
 * reply replaces the stored Driver and closes the screen, while imgPath and type survive
 * instance-state recreation.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.common.ui.dialog.PictureChooseDialog;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.RoleType;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.util.AndroidImageUtils;
import com.galsabex.xiaoliangshipments.driver.util.ImageLoadOptions;
import com.galsabex.xiaoliangshipments.driver.util.RegExpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 查看司机信息
 * 
 */
public class CheckDriverInforActivity extends Activity {
	private EditText etName;
	private EditText etAlternateNumber;
	private EditText etCarId;
	private TextView tvCarLenght;
	private TextView tvCarType;
	private ImageView ivClickDriversLicense;
	private ImageView ivDriversLicense;
	private ImageView ivClickDrivingLicense;
	private ImageView ivDrivingLicense;
	private ImageView ivClickCarHead;
	private ImageView ivCarHead;
	private ImageView ivClickCarFlank;
	private ImageView ivCarFlank;
	private ImageView ivClickCarEnd;
	private ImageView ivCarEnd;
	private ImageView ivPersonal;
	private Button btnSubmit;
	private ImageView ivReturn;
	private TextView tvError;
	/**
	 * These request codes let onActivityResult tell the three picture results apart; the crop code
	 * is issued only by this class, after a camera result.
	 */
	private static final int PHOTO_SHOP_REQUEST_TAKEPHOTO = 1001;// 拍照
	private static final int PHOTO_SHOP_REQUEST_GALLERY = 1002;// 图库
	private static final int PHOTO_SHOP_REQUEST_CUT = 1003;// 裁减图片
	/**
	 * The same 800 by 600 size goes to the picture chooser and is the crop target after a camera
	 * shot.
	 */
	private int shopWidth = 800;// 图片的宽度
	private int shopHeigth = 600;// 图片的高度
	/** 用户选择图片存储位置 */
	private String imgPath;
	private View.OnClickListener clickListener;
	/**
	 * Paths of pictures picked on this screen, one per slot. Each stays null until setImg fills
	 * it, and a null path means that photo is left out of the upload.
	 */
	private String personalImgPath;
	private String driversLicenseImgPath;
	private String drivingLicenseImgPath;
	private String carHeadPath;
	private String carBodyPath;
	private String carTailPath;
	/**
	 * Slot of the pending pick: 1 personal photo, 2 driver's license, 3 driving license, 4 car
	 * head, 5 car side, 6 car tail. It is 0 until a slot is clicked.
	 */
	private int type;
	/**
	 * Both stay null until setData copies them from the stored driver; nothing on this screen
	 * edits them afterwards.
	 */
	private String carLenght = null;
	private String carType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views must be found before listeners attach to them and before
		// setData fills them.
		setContentView(R.layout.activity_check_personal_infor);
		initView();
		initListener();
		setData();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		etName = (EditText) findViewById(R.id.editText_name);
		etCarId = (EditText) findViewById(R.id.editText_car_id);
		tvCarLenght = (TextView) findViewById(R.id.textView_car_length);
		tvCarType = (TextView) findViewById(R.id.textView_car_type);
		ivClickDriversLicense = (ImageView) findViewById(R.id.imageView_photo_driversLicense);
		ivDriversLicense = (ImageView) findViewById(R.id.imageView_driversLicense);
		ivClickDrivingLicense = (ImageView) findViewById(R.id.imageView_photo_drivingLicense);
		ivDrivingLicense = (ImageView) findViewById(R.id.imageView_drivingLicense);
		ivClickCarHead = (ImageView) findViewById(R.id.imageView_right_front);
		ivCarHead = (ImageView) findViewById(R.id.imageView_front);
		ivClickCarFlank = (ImageView) findViewById(R.id.imageView_right_car_side);
		ivCarFlank = (ImageView) findViewById(R.id.imageView_car_side);
		ivClickCarEnd = (ImageView) findViewById(R.id.imageView_right_rear);
		ivCarEnd = (ImageView) findViewById(R.id.imageView_rear);
		ivPersonal = (ImageView) findViewById(R.id.imageView_upper_photo);
		etAlternateNumber = (EditText) findViewById(R.id.editText_alternate_number);
		btnSubmit = (Button) findViewById(R.id.button_resubmit);
	}

	/**
	 * The personal and license images are always handed to the loader with ic_picture options.
	 * Each car photo loads only when its stored URL is non-empty, so otherwise the layout's own
	 * image stays.
	 */
	private void setData() {
		Driver driver = DriverData.getAccountData(getApplicationContext())
				.getDriver();
		ImageLoader.getInstance().displayImage(driver.headImg, ivPersonal,
				ImageLoadOptions.getOptions(R.drawable.ic_picture));
		etName.setText(driver.driverName);
		etCarId.setText(driver.carId);
		etAlternateNumber.setText(driver.backupContactTel);
		tvCarLenght.setText(driver.carSize);
		tvCarType.setText(driver.carType);
		// Re-submission sends the car size and type that the driver already has.
		carLenght = driver.carSize;
		carType = driver.carType;
		ImageLoader.getInstance().displayImage(driver.driverLicenseImg,
				ivDriversLicense,
				ImageLoadOptions.getOptions(R.drawable.ic_picture));
		ImageLoader.getInstance().displayImage(driver.drivingLicenseImg,
				ivDrivingLicense,
				ImageLoadOptions.getOptions(R.drawable.ic_picture));
		if (!TextUtils.isEmpty(driver.carHeadImg)) {
			ImageLoader.getInstance().displayImage(driver.carHeadImg, ivCarHead,
					ImageLoadOptions.getOptions(R.drawable.ic_picture));
		}
		if (!TextUtils.isEmpty(driver.carBodyImg)) {
			ImageLoader.getInstance().displayImage(driver.carBodyImg, ivCarFlank,
					ImageLoadOptions.getOptions(R.drawable.ic_picture));
		}
		if (!TextUtils.isEmpty(driver.carTailImg)) {
			ImageLoader.getInstance().displayImage(driver.carTailImg, ivCarEnd,
					ImageLoadOptions.getOptions(R.drawable.ic_picture));
		}
	}

	private void initListener() {
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		ivPersonal.setOnClickListener(clickListener);
		ivClickDriversLicense.setOnClickListener(clickListener);
		ivClickDrivingLicense.setOnClickListener(clickListener);
		ivClickCarHead.setOnClickListener(clickListener);
		ivClickCarFlank.setOnClickListener(clickListener);
		ivClickCarEnd.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves every clickable view and tells them apart by reference. Each photo slot
	 * sets type, so setImg knows which view and path field the next picture result belongs to.
	 */
	private final class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				finish();
			} else if (v == ivPersonal) {
				getImage();
				// type is assigned after getImage returns. It is still in place before any result,
				// because the chooser reports back only later through onActivityResult, after this
				// handler has finished.
				type = 1;
			} else if (v == ivClickDriversLicense) {
				getImage();
				type = 2;
			} else if (v == ivClickDrivingLicense) {
				getImage();
				type = 3;
			} else if (v == ivClickCarHead) {
				getImage();
				type = 4;
			} else if (v == ivClickCarFlank) {
				getImage();
				type = 5;
			} else if (v == ivClickCarEnd) {
				getImage();
				type = 6;
			} else if (v == btnSubmit) {
				personalDriverReSubmit();
			}
		}
	}

	/**
	 * 获取图片
	 */
	private String getImage() {
		// Each call builds a new file name under IMAGE_PATH from the current millisecond, so a
		// later pick normally does not overwrite the file already chosen for another slot.
		imgPath = FilePathContact.IMAGE_PATH
				+ String.valueOf(System.currentTimeMillis()) + ".jpg";
		// 创建选择图片的dialog
		PictureChooseDialog pictureChooseDialog = new PictureChooseDialog(this);
		// Camera and gallery both get the same target path but different request codes, so
		// onActivityResult can route them differently.
		pictureChooseDialog.setPhotograph(PHOTO_SHOP_REQUEST_TAKEPHOTO,
				imgPath);
		pictureChooseDialog.setPicture(PHOTO_SHOP_REQUEST_GALLERY, imgPath);
		pictureChooseDialog.setPictureSize(shopWidth, shopHeigth);
		pictureChooseDialog.show();

		// The path stays in imgPath until a picture comes back; only then does setImg give it to
		// the slot, so a cancelled pick leaves the slot as it was.
		return imgPath;
	}

	/**
	 * 处理拍照、图库和裁剪的返回结果，并将图片显示到界面上。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, so a cancelled pick leaves imgPath's slot
		// and its preview unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_SHOP_REQUEST_TAKEPHOTO: { // 从相机
				// 拍照成功后裁剪图片
				AndroidImageUtils.cropImage(CheckDriverInforActivity.this,
						imgPath, shopWidth, shopHeigth, PHOTO_SHOP_REQUEST_CUT);
				break;
			}
			case PHOTO_SHOP_REQUEST_GALLERY: { // 从图库
				// A gallery pick goes straight to setImg, which reads whatever file is at imgPath.
				setImg();
				break;
			}
			case PHOTO_SHOP_REQUEST_CUT: { // 裁剪
				setImg();
				break;
			}
			default:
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
		imgPath = savedInstanceState.getString("imgPath");
		// getInt yields 0 when the key is missing, and setImg treats 0 as no slot.
		type = savedInstanceState.getInt("type");
	}

	/**
	 * Copies the pending imgPath into the field for the current type and shows a downscaled
	 * bitmap: 300x300 for the personal photo, 400x300 for the other five. A type outside 1 to 6,
	 * such as 0, changes nothing.
	 */
	private void setImg() {
		switch (type) {
		case 1:
			personalImgPath = imgPath;
			ivPersonal.setImageBitmap(AndroidImageUtils.getBitmap(personalImgPath,
					300, 300));
			break;
		case 2:
			driversLicenseImgPath = imgPath;
			ivDriversLicense.setImageBitmap(AndroidImageUtils.getBitmap(
					driversLicenseImgPath, 400, 300));
			break;
		case 3:
			drivingLicenseImgPath = imgPath;
			ivDrivingLicense.setImageBitmap(AndroidImageUtils.getBitmap(
					drivingLicenseImgPath, 400, 300));
			break;
		case 4:
			carHeadPath = imgPath;
			ivCarHead.setImageBitmap(AndroidImageUtils.getBitmap(carHeadPath,
					400, 300));
			break;
		case 5:
			carBodyPath = imgPath;
			ivCarFlank.setImageBitmap(AndroidImageUtils.getBitmap(carBodyPath,
					400, 300));
			break;
		case 6:
			carTailPath = imgPath;
			ivCarEnd.setImageBitmap(AndroidImageUtils.getBitmap(carTailPath,
					400, 300));
			break;
		default:
			break;
		}
	}

	private void personalDriverReSubmit() {
		String name = etName.getText().toString();
		// The name must be 2 to 15 characters, all in the range U+4E00 to U+FA29, so an empty name
		// fails.
		if (!RegExpUtil.match("^([\u4e00-\ufa29]{2,15})$", name)) {
			showToast("姓名格式不正确，请重新输入");
			return;
		}
		String alternateNumber = etAlternateNumber.getText().toString();
		// The backup number is optional, and an empty one skips the check. Otherwise it needs 11
		// digits starting 13, 14, 15, 17 or 18: 13812345678 passes, 12812345678 fails.
		if (!TextUtils.isEmpty(alternateNumber) && !RegExpUtil.match("^((14[0-9])|(13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", alternateNumber)) {
			showToast("备用号码格式错误");
			return;
		}
		String carId = etCarId.getText().toString();
		// The plate must be exactly 7 characters: one from the leading character class, then six
		// ASCII letters or digits.
		if (!RegExpUtil.match("^[\u4e00-\u9fa5|WJ]{1}[A-Za-z0-9]{6}$", carId)) {
			Toast.makeText(getApplicationContext(), "车牌号格式错误", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The edited values are written onto the Driver that DriverData returns, and roleType is
		// set to PERSONAL whatever it was before.
		Driver driver = DriverData.getAccountData(getApplicationContext())
				.getDriver();
		driver.driverName = name;
		driver.carId = carId;
		driver.backupContactTel = alternateNumber;
		driver.account.roleType = RoleType.PERSONAL;
		driver.carSize = carLenght;
		driver.carType = carType;
		// Only slots filled on this screen become Files; each untouched slot passes null to the
		// upload.
		File personal = null;
		if (!TextUtils.isEmpty(personalImgPath)) {
			personal = new File(personalImgPath);
		}
		File driverLicense = null;
		if (!TextUtils.isEmpty(driversLicenseImgPath)) {
			driverLicense = new File(driversLicenseImgPath);
		}
		File drivingLicense = null;
		if (!TextUtils.isEmpty(drivingLicenseImgPath)) {
			drivingLicense = new File(drivingLicenseImgPath);
		}
		File carHeadImage = null;
		if (!TextUtils.isEmpty(carHeadPath)) {
			carHeadImage = new File(carHeadPath);
		}
		File carBodyImage = null;
		if (!TextUtils.isEmpty(carBodyPath)) {
			carBodyImage = new File(carBodyPath);
		}
		File carTailImage = null;
		if (!TextUtils.isEmpty(carTailPath)) {
			carTailImage = new File(carTailPath);
		}
		// The dialog has no title or message and stays up until one of the three outcomes below
		// dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				null, null);
		try {
			AccountServer accountServer = new AccountServer();
			accountServer.personalDriverReSubmit(driver, personal,
					driverLicense, drivingLicense, carHeadImage, carBodyImage,
					carTailImage, new NetMessageResponseHandler() {

						@Override
						public void onSuccess(NetMessage netMessage) {
							progressDialog.dismiss();
							// On the success code the reply data is parsed as a Driver, replaces
							// the stored one, and the screen closes. Any other code shows the
							// server's message and keeps the screen open for another try.
							if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
								Gson gson = new Gson();
								Driver driver = gson.fromJson(
										netMessage.getData(), Driver.class);
								DriverData.getAccountData(
										getApplicationContext()).setDriver(
										driver);
								showToast("提交成功");
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										netMessage.getMsg(), Toast.LENGTH_LONG)
										.show();
							}
						}

						@Override
						public void onFailure(String error, String message) {
							progressDialog.dismiss();
							showToast(ToastMsgConstants.FailureMessage);
						}
					});
		} catch (FileNotFoundException e) {
			// If building the upload throws FileNotFoundException, the dialog is dismissed here
			// and a generic failure toast is shown.
			progressDialog.dismiss();
			showToast("提交失败，请稍后再试");
			e.printStackTrace();
		}
	}

	/**
	 * 显示消息
	 */
	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
