/*
 * Shows the company data of the stored Driver (name, contact, phones, address, logo and
 * certificate images) and asks the server for the staff evaluation summary behind the rating bar
 * and count. The return icon closes the screen. The password text opens ModifyPwdActivity and the
 * evaluation row opens EvaluateRecordsActivity. setData must run after initView, because it writes
 * straight into the found views.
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
 * 企业信息
 *
 */
public class CompanyInfoActivity extends Activity {
	private ImageView ivReturn;
	private ImageView ivLogo;
	private ImageView ivBusinessLicense;
	private ImageView ivTaxCertificate;
	private ImageView ivTransportation;
	private TextView tvName;
	private LinearLayout llEvaluate;
	private RatingBar rbEvaluate;
	private TextView tvEvaluateNum;
	private TextView tvContact;
	private TextView tvTel;
	private TextView tvFixedLineTel;
	private TextView tvAddress;
	private TextView tvPwd;
	private View.OnClickListener clickListener;
	/**
	 * Set in setData from DriverData; its account id keys the evaluation request.
	 */
	private Driver driver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_info);
		initView();
		initListener();
		setData();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		ivLogo = (ImageView) findViewById(R.id.imageView_company_logo);
		ivBusinessLicense = (ImageView) findViewById(R.id.imageView_business_license);
		ivTaxCertificate = (ImageView) findViewById(R.id.imageView_tax_registration_certificate);
		ivTransportation = (ImageView) findViewById(R.id.imageView_transportation);
		tvName = (TextView) findViewById(R.id.textView_company_name);
		llEvaluate = (LinearLayout) findViewById(R.id.linearLayout_appraisal);
		rbEvaluate = (RatingBar) findViewById(R.id.ratingBar_evaluate);
		tvEvaluateNum = (TextView) findViewById(R.id.textView_evaluate_number);
		tvContact = (TextView) findViewById(R.id.textView_company_contact);
		tvTel = (TextView) findViewById(R.id.textView_company_tel);
		tvFixedLineTel = (TextView) findViewById(R.id.textView_company_fixed_line_telephone);
		tvAddress = (TextView) findViewById(R.id.textView_company_address);
		tvPwd = (TextView) findViewById(R.id.textView_pwd);
	}

	private void setData() {
		// There is no null check, so a stored Driver with no account would fail at the request
		// below.
		driver = DriverData.getAccountData(getApplicationContext()).getDriver();
		tvName.setText(driver.companyName);
		tvContact.setText(driver.contactPerson);
		tvTel.setText(driver.contactMobile);
		tvFixedLineTel.setText(driver.contactTel);
		tvAddress.setText(driver.registeredAddress);
		ImageLoader.getInstance().displayImage(
				driver.logoImg,
				ivLogo,
				ImageLoadOptions.getOptions(R.drawable.ic_avatar));
		ImageLoader.getInstance().displayImage(
				driver.companyLicenseImg,
				ivBusinessLicense,
				ImageLoadOptions.getOptions(R.drawable.ic_picture));
		ImageLoader.getInstance().displayImage(
				driver.taxRegistrationCertificateImg,
				ivTaxCertificate,
				ImageLoadOptions.getOptions(R.drawable.ic_picture));
		// The road transport permit loads only when its URL is non-empty; otherwise the layout's
		// image stays.
		if (!TextUtils.isEmpty(driver.roadTransportPermitImg)) {
			ImageLoader.getInstance().displayImage(
					driver.roadTransportPermitImg,
					ivTransportation,
					ImageLoadOptions.getOptions(R.drawable.ic_picture));
		}
		//获取员工评价记录
		AccountServer accountServer = new AccountServer();
		// The count text and rating stay at their layout values until this request succeeds with a
		// record.
		accountServer.getStaffEvaluateRecord(driver.account.id, new NetMessageResponseHandler() {

			@Override
			public void onSuccess(NetMessage netMessage) {
				if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					Gson gson = new Gson();
					StaffEvaluateRecord staffEvaluateRecord =
							gson.fromJson(netMessage.getData(), StaffEvaluateRecord.class);
					// A null record, such as one parsed from empty data, leaves both views
					// untouched. The count gets the 人 suffix (12 becomes "12人"), and the grade is
					// cast to float for setRating.
					if (staffEvaluateRecord != null) {
						tvEvaluateNum.setText(staffEvaluateRecord.getTotalEvaluateCount() + "人");
						rbEvaluate.setRating((float)staffEvaluateRecord.getGrade());
					}
				} else {
					// A non-success code shows the server's own message, and the rating stays as
					// it was.
					showToast(netMessage.getMsg());
				}
			}

			@Override
			public void onFailure(String error, String message) {
				showToast(ToastMsgConstants.FailureMessage);
			}
		});
	}

	private void initListener() {
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		llEvaluate.setOnClickListener(clickListener);
		tvPwd.setOnClickListener(clickListener);
	}

	/**
	 * Tells the three clickable views apart by reference; a click on any other view does nothing.
	 */
	private final class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				finish();
			} else if (v == tvPwd) {
				// Both targets are opened with the same UISkip call, and this screen stays open
				// underneath.
				UISkip.skip(false, CompanyInfoActivity.this, ModifyPwdActivity.class);
			} else if (v == llEvaluate) {
				UISkip.skip(false, CompanyInfoActivity.this, EvaluateRecordsActivity.class);
			}
		}
	}

	/**
	 * 显示消息
	 */
	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
