/*
 * A screen where a company driver reviews and resubmits company details. It loads the stored
 * Driver from DriverData into four text fields and four image previews. The user can replace the
 * logo, business license, tax certificate or transport permit picture through PictureChooseDialog.
 * The slot being edited is held in type and the target file in imgPath, and both are kept across
 * recreation. onActivityResult crops camera shots and then setImg routes the file to its slot.
 * Submit checks the text, updates the Driver, sends it with any picked files to AccountServer, and
 * on success stores the server's Driver and closes.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

public class CheckCompanyInforActivity extends Activity {

	private ImageView ivReturn;
	private EditText etCompanyName;
	private EditText etCompanyContact;
	private EditText etCompanyTel;
	private EditText etCompanyAddress;
	private ImageView ivClickCompanyLogo;
	private ImageView ivCompanyLogo;
	private ImageView ivClickBusinessLicense;
	private ImageView ivBusinessLicense;
	private ImageView ivClickTaxCertificate;
	private ImageView ivTaxCertificate;
	private ImageView ivClickivTransportation;
	private ImageView ivTransportation;
	private TextView tvError;
	private Button btnSubmit;

	private View.OnClickListener clickListener;

	/**
	 * These request codes go to the dialog and to cropImage, and come back in onActivityResult to
	 * tell camera, gallery and crop results apart.
	 */
	private static final int PHOTO_SHOP_REQUEST_TAKEPHOTO = 1001;// 拍照
	private static final int PHOTO_SHOP_REQUEST_GALLERY = 1002;// 从相册中选择
	private static final int PHOTO_SHOP_REQUEST_CUT = 1003;// 结果
	/**
	 * The 800 by 600 size is used both for the dialog's picture size and for the crop, so every
	 * picked picture aims at that size.
	 */
	private int shopWidth = 800;
	private int shopHeigth = 600;

	/**
	 * Only one pick can be in progress at a time, because every new pick overwrites imgPath before
	 * any result comes back.
	 */
	private String imgPath;

	/**
	 * Each slot path stays null until a picture is picked for that slot. Submit then passes a null
	 * File for that slot.
	 */
	private String logoImgPath;
	private String businessLicenseImgPath;
	private String taxCertificateImgPath;
	private String transportationImgPath;

	/**
	 * Zero until a pick button is pressed. Values 1 to 4 select logo, business license, tax
	 * certificate and transport permit in setImg.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_company_infor);

		// Views must be found before listeners are attached and before setData writes to them, or
		// these calls would hit null fields.
		initView();
		initListener();
		setData();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		etCompanyName = (EditText) findViewById(R.id.editText_company_name);
		etCompanyContact = (EditText) findViewById(R.id.editText_company_contact);
		etCompanyTel = (EditText) findViewById(R.id.editText_company_tel);
		etCompanyAddress = (EditText) findViewById(R.id.editText_company_address);
		ivClickCompanyLogo = (ImageView) findViewById(R.id.imageView_photo_company_logo);
		ivCompanyLogo = (ImageView)findViewById(R.id.imageView_company_logo);
		ivClickBusinessLicense = (ImageView) findViewById(R.id.imageView_photo_business_license);
		ivBusinessLicense = (ImageView)findViewById(R.id.imageView_business_license);
		ivClickTaxCertificate = (ImageView) findViewById(R.id.imageView_photo_driversLicense);
		ivTaxCertificate = (ImageView)findViewById(R.id.imageView_driversLicense);
		ivClickivTransportation = (ImageView) findViewById(R.id.imageView_photo_drivingLicense);
		ivTransportation = (ImageView)findViewById(R.id.imageView_drivingLicense);
		btnSubmit = (Button)findViewById(R.id.button_resubmit);
	}

	private void initListener() {
		clickListener = new MyClickListener();

		ivReturn.setOnClickListener(clickListener);
		ivClickCompanyLogo.setOnClickListener(clickListener);
		ivClickBusinessLicense.setOnClickListener(clickListener);
		ivClickTaxCertificate.setOnClickListener(clickListener);
		ivClickBusinessLicense.setOnClickListener(clickListener);
		ivClickivTransportation.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);
	}

	private void setData() {
		DriverData driverData = DriverData.getAccountData(getApplicationContext());
		Driver driver = driverData.getDriver();
		etCompanyName.setText(driver.companyName);
		etCompanyContact.setText(driver.contactPerson);
		etCompanyTel.setText(driver.contactTel);
		etCompanyAddress.setText(driver.registeredAddress);
		// The logo falls back to ic_avatar and the other pictures to ic_picture. An empty
		// transport permit URL is not loaded at all, so that view keeps its layout image.
		ImageLoader.getInstance().displayImage(driver.logoImg, ivCompanyLogo, ImageLoadOptions.getOptions(R.drawable.ic_avatar));
		ImageLoader.getInstance().displayImage(driver.companyLicenseImg, ivBusinessLicense, ImageLoadOptions.getOptions(R.drawable.ic_picture));
		ImageLoader.getInstance().displayImage(driver.taxRegistrationCertificateImg, ivTaxCertificate, ImageLoadOptions.getOptions(R.drawable.ic_picture));
		if(!TextUtils.isEmpty(driver.roadTransportPermitImg)) {
			ImageLoader.getInstance().displayImage(driver.roadTransportPermitImg, ivTransportation, ImageLoadOptions.getOptions(R.drawable.ic_picture));
		}
	}

	/**
	 * Builds a new file path from the current time in milliseconds, so each pick gets its own
	 * file. The path is stored in imgPath because onActivityResult crops that same file. setImg
	 * gives it to the slot once a picture has come back.
	 */
	private String getImage() {

		imgPath = FilePathContact.IMAGE_PATH + System.currentTimeMillis()+ ".jpg";
		PictureChooseDialog pictureChooseDialog = new PictureChooseDialog(this);

		pictureChooseDialog.setPhotograph(PHOTO_SHOP_REQUEST_TAKEPHOTO, imgPath);
		pictureChooseDialog.setPicture(PHOTO_SHOP_REQUEST_GALLERY, imgPath);
		pictureChooseDialog.setPictureSize(shopWidth, shopHeigth);

		pictureChooseDialog.show();

		return imgPath;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the slot keeps its previous preview and
		// path.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_SHOP_REQUEST_TAKEPHOTO:// 当选择拍照时调用
				// A camera shot is cropped to 800 by 600 into the same imgPath. setImg runs only
				// when the crop comes back under PHOTO_SHOP_REQUEST_CUT.
				AndroidImageUtils.cropImage(this, imgPath, shopWidth, shopHeigth, PHOTO_SHOP_REQUEST_CUT);
				break;
			case PHOTO_SHOP_REQUEST_GALLERY:// 当选择从本地获取图片时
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
		// This restores the pick path and slot, so a result that arrives after recreation still
		// goes to the right slot.
		imgPath = savedInstanceState.getString("imgPath");
		type = savedInstanceState.getInt("type");
	}

	/**
	 * Any type other than 1 to 4, including the initial zero, changes nothing. Previews are
	 * decoded at 400 by 400 for the logo and 400 by 300 for the documents, which keeps them
	 * smaller than the 800 by 600 files.
	 */
	private void setImg() {
		switch (type) {
		case 1:
			logoImgPath = imgPath;
			ivCompanyLogo.setImageBitmap(AndroidImageUtils.getBitmap(
					logoImgPath, 400, 400));
			break;
		case 2:
			businessLicenseImgPath = imgPath;
			ivBusinessLicense.setImageBitmap(AndroidImageUtils.getBitmap(
					businessLicenseImgPath, 400, 300));
			break;
		case 3:
			taxCertificateImgPath = imgPath;
			ivTaxCertificate.setImageBitmap(AndroidImageUtils.getBitmap(
					taxCertificateImgPath, 400, 300));
			break;
		case 4:
			transportationImgPath = imgPath;
			ivTransportation.setImageBitmap(AndroidImageUtils
					.getBitmap(transportationImgPath, 400, 300));
			break;
		}
	}
	
	/**
	 * The fields are checked in the order name, phone, address, and the first empty one stops
	 * submission with its own toast. The contact person may be empty.
	 */
	private void companyDriverReSubmit() {
		String companyName = etCompanyName.getText().toString();
		if(TextUtils.isEmpty(companyName)) {
			showToast("公司名称不能为空");
			return;
		}
		
		String companyTel = etCompanyTel.getText().toString();
		if(TextUtils.isEmpty(companyTel)) {
			showToast("联系方式不能为空");
			return;
		}
		
		String companyAddress = etCompanyAddress.getText().toString();
		if(TextUtils.isEmpty(companyAddress)) {
			showToast("公司地址不能为空");
			return;
		}
		
		DriverData driverData = DriverData.getAccountData(getApplicationContext());
		final Driver driver = driverData.getDriver();
		driver.companyName = companyName;
		driver.contactPerson = etCompanyContact.getText().toString();
		driver.contactTel = companyTel;
		driver.registeredAddress = companyAddress;
		// Resubmitting from this screen always marks the account's role as COMPANY.
		driver.account.roleType = RoleType.COMPANY;
		
		// Only slots with a picked path get a File. An untouched slot stays null, for example when
		// just the logo was replaced.
		File companyLogo = null;
		if(!TextUtils.isEmpty(logoImgPath)) {
			companyLogo = new File(logoImgPath);
		}
		
		File companyLicense = null;
		if(!TextUtils.isEmpty(businessLicenseImgPath)) {
			companyLicense = new File(businessLicenseImgPath);
		}
		
		File taxRegistrationCertificate = null;
		if(!TextUtils.isEmpty(taxCertificateImgPath)) {
			taxRegistrationCertificate = new File(taxCertificateImgPath);
		}
		
		File roadTransportPermit = null;
		if(!TextUtils.isEmpty(transportationImgPath)) {
			roadTransportPermit = new File(transportationImgPath);
		}
		// The progress dialog is dismissed on every exit: server success, server failure and the
		// caught exception.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, null);
		
		try {
			AccountServer accountServer = new AccountServer();
			// The files go in the order license, logo, transport permit, tax certificate. Keep
			// this order if the call changes.
			accountServer.companyDriverReSubmit(driver, companyLicense, companyLogo, roadTransportPermit, taxRegistrationCertificate, new NetMessageResponseHandler() {
				
				@Override
				public void onSuccess(NetMessage netMessage) {
					progressDialog.dismiss();
					// On the success code, the returned JSON is parsed with Gson into a Driver and
					// replaces the stored one before the screen closes. Any other code shows the
					// server's message for a long duration and keeps the screen open.
					if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
						String data = netMessage.getData();
						Gson gson = new Gson();
						Driver driver = gson.fromJson(data, Driver.class);
						DriverData driverData = DriverData.getAccountData(getApplicationContext());
						driverData.setDriver(driver);
						showToast("提交成功");				
						finish();
					}else {
						Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onFailure(String error, String message) {
					progressDialog.dismiss();
					// A network failure shows the shared failure message and leaves the screen
					// open so the user can try again.
					showToast(ToastMsgConstants.FailureMessage);
				}
			});
		} catch (FileNotFoundException e) {
			progressDialog.dismiss();
			showToast("提交失败，请稍后再试");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The application context is used so the toast does not depend on this Activity's window.
	 */
	private void showToast(String msg) {
		Toast toast= Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Each pick button sets "type" before the result comes back. This lets setImg know which
	 * preview and path field take the picture.
	 */
	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// getImage only shows the dialog and returns, and the result arrives later. So it does
			// not matter that type is set after getImage for three slots and before it for the
			// transport permit.
			if(v == ivReturn) {
				finish();
			} else if(v == ivClickCompanyLogo) {
				getImage();
				type = 1;
			} else if(v == ivClickBusinessLicense) { 
				getImage();
				type = 2;
			} else if(v == ivClickTaxCertificate) {
				getImage();
				type = 3;
			} else if(v == ivClickivTransportation) {
				type = 4;
				getImage();
			} else if(v == btnSubmit) {
				companyDriverReSubmit();
			}

		}

	}
}
