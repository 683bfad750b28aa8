/*
 * Builds loopj RequestParams for account, registration, password, evaluation, listen-line and
 * invitation requests. Each request goes to AsyncHttpClientUtils with a server path and the
 * caller's NetMessageResponseHandler. Driver and ListenLine arguments are sent as Gson JSON
 * strings in a single field. If a required image file cannot be read, the first-time registration
 * methods report it through onFailure and send nothing. The resubmit methods attach only non-null
 * files and let FileNotFoundException reach the caller. No state is kept between calls, so they
 * can run in any order.
 */
package com.galsabex.xiaoliangshipments.driver.netserver;

import com.google.gson.Gson;
import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.bean.ListenLine;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class AccountServer {

	/**
	 * The mobile number is sent under the field name "account", together with the password as
	 * given.
	 */
	public void login(String mobile, String password,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("account", mobile);
		params.put("password", password);
		AsyncHttpClientUtils.post("/accountController/login", params,
				responseHandler);
	}

	/**
	 * Logo, license and tax certificate are required. They are attached in turn, and the first one
	 * that cannot be read stops the request with a message naming that image. The road transport
	 * permit is optional; if it is given but unreadable, it is skipped and the request still goes
	 * out.
	 */
	public void companyRegisterDriver(Driver driver, File companyLogo,
			File companyLicense, File taxRegistrationCertificateImg,
			File roadTransportPermitImg, NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("driverJsonString", new Gson().toJson(driver));
		try {
			params.put("companyLogo", companyLogo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// onFailure gets the exception message plus user-facing text, and the return keeps a
			// partial request from being posted.
			responseHandler.onFailure(e.getMessage(), "公司LOGO照片不存在请重选");
			return;
		}
		try {
			params.put("companyLicense", companyLicense);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			responseHandler.onFailure(e.getMessage(), "公司营业执照图片不存在请重选");
			return;
		}
		try {
			params.put("taxRegistrationCertificate",
					taxRegistrationCertificateImg);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			responseHandler.onFailure(e.getMessage(), "公司税务登记证图片不存在请重选");
			return;
		}
		// Unlike the three files above, a missing permit file is only logged, so the post below
		// still runs.
		if (roadTransportPermitImg != null) {
			try {
				params.put("roadTransportPermit", roadTransportPermitImg);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		AsyncHttpClientUtils.post("/accountController/companyRegisterDriver",
				params, responseHandler);
	}

	/**
	 * Every file is optional and attached only when non-null. Because put is not wrapped here, an
	 * unreadable file throws FileNotFoundException to the caller before anything is posted. The
	 * file parameters come in a different order from companyRegisterDriver: license, logo, permit,
	 * then certificate.
	 */
	public void companyDriverReSubmit(Driver driver, File companyLicense,
			File companyLogo, File roadTransportPermit,
			File taxRegistrationCertificate,
			NetMessageResponseHandler responseHandler) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("driverJsonString", new Gson().toJson(driver));
		if (companyLicense != null) {
			params.put("companyLicense", companyLicense);
		}
		if (companyLogo != null) {
			params.put("companyLogo", companyLogo);
		}
		if (roadTransportPermit != null) {
			params.put("roadTransportPermit", roadTransportPermit);
		}
		if (taxRegistrationCertificate != null) {
			params.put("taxRegistrationCertificate", taxRegistrationCertificate);
		}
		AsyncHttpClientUtils.post("/accountController/companyDriverReSubmit", params, responseHandler);
	}

	/**
	 * The personal photo, driver's license and driving license are required and checked in that
	 * order; the first unreadable one aborts with its own message. The three car photos are
	 * optional, and an unreadable one is dropped while the request continues.
	 */
	public void personalRegisterDriver(Driver driver, File personal,
			File driverLicense, File drivingLicense, File carHead,
			File carBody, File carTail,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("driverJsonString", new Gson().toJson(driver));
		try {
			params.put("personal", personal);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			responseHandler.onFailure(e.getMessage(), "个人照片不存在请重选");
			return;
		}
		try {
			params.put("driverLicense", driverLicense);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			responseHandler.onFailure(e.getMessage(), "驾照照片不存在请重选");
			return;
		}
		try {
			params.put("drivingLicense", drivingLicense);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			responseHandler.onFailure(e.getMessage(), "行驶证照片不存在请重选");
			return;
		}
		if (carHead != null) {
			try {
				params.put("carHead", carHead);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (carBody != null) {
			try {
				params.put("carBody", carBody);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (carTail != null) {
			try {
				params.put("carTail", carTail);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		AsyncHttpClientUtils.post(
				"/accountController/personalRegisterDriver", params,
				responseHandler);
	}

	/**
	 * Same optional-only rule as companyDriverReSubmit: each non-null file is attached, and a
	 * FileNotFoundException escapes before the post.
	 */
	public void personalDriverReSubmit(Driver driver, File personal,
			File driverLicense, File drivingLicense, File carHead,
			File carBody, File carTail, NetMessageResponseHandler responseHandler) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("driverJsonString", new Gson().toJson(driver));
		if (personal != null) {

			params.put("personal", personal);

		}
		if (driverLicense != null) {

			params.put("driverLicense", driverLicense);

		}
		if (drivingLicense != null) {

			params.put("drivingLicense", drivingLicense);

		}
		if (carHead != null) {

			params.put("carHead", carHead);

		}
		if (carBody != null) {

			params.put("carBody", carBody);

		}
		if (carTail != null) {

			params.put("carTail", carTail);

		}
		AsyncHttpClientUtils.post("/accountController/personalDriverReSubmit", params, responseHandler);
	}
	
	/**验证验证码*/
	public void checkedCaptcha(String mobile, String captcha,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("captcha", captcha);
		// resetPassword and setPayPassword send the same fixed device value "ANDROID".
		params.put("device", "ANDROID");
		AsyncHttpClientUtils.post("/captchaController/checkedCaptcha", params, responseHandler);
	}
	
	/**司机重置密码*/
	public void resetPassword(String phone, String captcha, String newPassword,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The phone goes under "mobile", as in the captcha check, and the new password under
		// "password".
		params.put("mobile", phone);
		params.put("captcha", captcha);
		params.put("password", newPassword);
		params.put("device", "ANDROID");
		AsyncHttpClientUtils.post("/accountController/driverResetPassword", params, responseHandler);
	}
	
	
	/**改密码*/
	public void modifyPassword(String accountId, String oldPassword,
			String newPassword, NetMessageResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		// Unlike resetPassword, this call needs no captcha and identifies the driver by accountId
		// rather than by phone.
		params.put("accountId", accountId);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		AsyncHttpClientUtils.post("/accountController/modifyPassword", params,
				responseHandler);
	}
	
	/**设置支付密码*/
	public void setPayPassword(String accountId, String captcha,
			String payPassword, NetMessageResponseHandler netMessageResponseHandler) {
		// Takes a captcha like resetPassword, but keys the request by accountId and posts to the
		// staff pay-password path.
		RequestParams params = new RequestParams();
		params.put("accountId", accountId);
		params.put("captcha", captcha);
		params.put("payPassword", payPassword);
		params.put("device", "ANDROID");
		AsyncHttpClientUtils.post("/accountController/staffSetPayPassword", params, netMessageResponseHandler);
	}
	
	/**获取评价信息*/
	public void getStaffEvaluateRecord(String accountId,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accountId", accountId);
		// A GET with no page parameter, unlike getStaffEvaluateRecords.
		AsyncHttpClientUtils.get("/evaluateController/getStaffEvaluateRecord", params, responseHandler);
	}

	/**获取历史评价信息*/
	public void getStaffEvaluateRecords(String accountId, int pageIndex,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accountId", accountId);
		// pageIndex is sent as given, with no range check here.
		params.put("pageIndex", pageIndex);
		AsyncHttpClientUtils.get("/evaluateController/getStaffEvaluateRecords", params, responseHandler);
	}

	/**添加听单线路信息*/
	public void addLine(ListenLine listenLine,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The whole ListenLine is serialized by a new Gson instance into this one field.
		params.put("listenLineJson", new Gson().toJson(listenLine));
		AsyncHttpClientUtils.post("/listenLineController/addLine", params, responseHandler);
	}

	/**获取听单线路信息*/
	public void getLine(String accountId,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accountId", accountId);
		AsyncHttpClientUtils.get("/listenLineController/getLine", params, responseHandler);
	}
	
	/**删除听单线路信息*/
	public void deleteLine(String lineId, NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// Lines are read in bulk by accountId, but deleted one at a time by lineId.
		params.put("lineId", lineId);
		AsyncHttpClientUtils.post("/listenLineController/deleteLine", params, responseHandler);
	}
	
	/**获取邀请码*/
	public void getInvitationCode(String accountId,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accountId", accountId);
		AsyncHttpClientUtils.get("/invitationCodeController/getInvitationCode", params, responseHandler);
	}

	/**填写邀请码*/
	public void acceptInvite(String accountId, String code,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accountId", accountId);
		// Posts the entered code with the accountId; getInvitationCode reads the account's own
		// code with a GET.
		params.put("code", code);
		AsyncHttpClientUtils.post("/invitationCodeController/acceptInvite", params,
				responseHandler);
	}

	/**上传用户的头像*/
	public void userUploadHeadImg(String accountId, File headImg,
			NetMessageResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accountId", accountId);
		try {
			// The request goes to a /driver path, not /accountController like the other account
			// calls.
			params.put("headImg", headImg);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No upload without the image: the caller hears of it as a failure.
			responseHandler.onFailure(e.toString(), "文件不存在，请重试");
			return;
		}
		AsyncHttpClientUtils.post("/driver/driverUploadHeadImg", params,
				responseHandler);
	}
	
}
