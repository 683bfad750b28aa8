/*
 * Walks through driver sign-up on screen: the phone step, with its code request and countdown,
 * then the personal and the company registration forms. Each form is fed text, photos and list
 * choices, and the outcome is read from toasts and from the test server. The photo helper answers
 * the picker dialog and the camera or gallery request by writing a real PNG where the form asked
 * for one, and it answers the crop request that follows a camera shot. Each refusal test fills the
 * fields one at a time, so every submit must report the next missing or malformed field in a fixed
 * order.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.VerifyStatus;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTestCase {

	private static final String MOBILE = "13900000009";
	/**
	 * Row indexes in the picture dialog's list. The camera row is followed by a crop request and
	 * the gallery row is not.
	 */
	private static final int CAMERA = 0, GALLERY = 1;

	/** What the phone step hands to the chosen form. */
	private static Intent registration(Class<?> form, String mobile) {
		// The extras the forms read for mobile, password and promotion code. They imitate the
		// phone step's hand-off.
		return new Intent(app(), form).putExtra("mobile", mobile).putExtra("password", "abc123")
				.putExtra("promotionPersonnel", "XL1001");
	}

	/** Picks a picture through PictureChooseDialog; the camera's shot goes on to cropping. */
	private static void photo(Activity form, int id, int row) throws Exception {
		Thread.sleep(2); // the form names each picked file by the wall clock
		click(form, id);
		// Clicking an item needs a real row view, so the adapter builds one for the chosen row.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView_list);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		// The form names the output file in EXTRA_OUTPUT. The test writes an 80x60 PNG there,
		// creating missing parent directories first, so the form finds a readable image when the
		// OK result comes back with no data.
		File file = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
		shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, null);
		// A camera shot goes on to the system crop action, which the test also answers with OK.
		if (row == CAMERA) {
			request = shadowOf(form).getNextStartedActivityForResult();
			assertEquals("com.android.camera.action.CROP", request.intent.getAction());
			shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, null);
		}
	}

	private static boolean shown(Activity form, int id) {
		// True when the image view now holds a bitmap drawable with a bitmap, meaning the picked
		// photo was loaded into the form.
		return ((BitmapDrawable) ((ImageView) form.findViewById(id)).getDrawable()).getBitmap() != null;
	}

	private static void chooseInList(int item) {
		// Clicks an item in the most recent list dialog and idles the looper, so any follow-up
		// dialog is already showing when the next call runs.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void submit(Activity form, int id, String expectedToast) {
		click(form, id);
		// Waits until the expected toast appears, since the form's checks may finish only after a
		// server reply.
		waitFor(() -> expectedToast.equals(toast()));
	}

	@Test
	public void phoneStepSendsCodeLocksButtonAndOpensDriverForm() {
		RegisterPhoneAcitivity phone = launch(RegisterPhoneAcitivity.class);
		type(phone, R.id.editText_phone, MOBILE);
		click(phone, R.id.button_getCode);
		waitFor(() -> "验证码已经发送".equals(toast()));
		String code = server.lastCode(MOBILE);
		// The button counts down from 60 seconds. The pattern accepts 59 or 58 in case a tick has
		// passed.
		assertTrue(text(phone, R.id.button_getCode).matches("重新获取\\(5[89]\\)"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// A tap halfway through the countdown sends nothing and does not restart it. The label
		// still reads 28 or 29, and the server's last code stays the same.
		click(phone, R.id.button_getCode);
		assertTrue(text(phone, R.id.button_getCode).matches("重新获取\\(2[89]\\)"));
		// 31 more seconds end the countdown and restore the plain label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("重新获取", text(phone, R.id.button_getCode));
		assertEquals(code, server.lastCode(MOBILE));

		type(phone, R.id.editText_code, code);
		type(phone, R.id.editText_pwd, "abc123");
		type(phone, R.id.editText_sure_pwd, "abc123");
		type(phone, R.id.editText_promotion_personnel, "XL1001");
		((CheckBox) phone.findViewById(R.id.checkbox_register_agreement)).setChecked(true);
		click(phone, R.id.button_driver);
		waitFor(phone::isFinishing);
		Intent next = nextStarted();
		assertEquals(RegisterDriverInforActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MOBILE, next.getStringExtra("mobile"));
		assertEquals("abc123", next.getStringExtra("password"));
		assertEquals("XL1001", next.getStringExtra("promotionPersonnel"));
	}

	@Test
	public void phoneStepReportsMissingFieldsInOrderAndAWrongCode() {
		RegisterPhoneAcitivity phone = launch(RegisterPhoneAcitivity.class);
		// Submitting before requesting a code is refused first, ahead of every other check.
		submit(phone, R.id.button_dedicated, "请获取验证码");
		// Ten digits fail the phone format check before any request is sent.
		type(phone, R.id.editText_phone, "1390000000");
		submit(phone, R.id.button_getCode, app().getString(R.string.reg_exp_error_phone));
		type(phone, R.id.editText_phone, MOBILE);
		submit(phone, R.id.button_getCode, "验证码已经发送");
		submit(phone, R.id.button_dedicated, "请输入验证码");
		// The typed code is picked to differ from the server's real one, so only the final server
		// check can reject it.
		type(phone, R.id.editText_code, "0000".equals(server.lastCode(MOBILE)) ? "1111" : "0000");
		submit(phone, R.id.button_dedicated, "请输入密码");
		type(phone, R.id.editText_pwd, "abc123");
		type(phone, R.id.editText_sure_pwd, "abc124");
		submit(phone, R.id.button_dedicated, "密码不一致");
		type(phone, R.id.editText_sure_pwd, "abc123");
		submit(phone, R.id.button_dedicated, "请同意用戶协议");
		((CheckBox) phone.findViewById(R.id.checkbox_register_agreement)).setChecked(true);
		// With every field valid, the wrong code surfaces as a rejection, and the screen stays
		// open.
		submit(phone, R.id.button_dedicated, "验证码不正确");
		assertFalse(phone.isFinishing());

		click(phone, R.id.textView_register_agreement);
		assertEquals(AgreementActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(phone, R.id.textView_haveAccount);
		assertTrue(phone.isFinishing());
	}

	@Test
	public void tooFrequentCodeRequestUnlocksTheButtonWithItsToast() {
		RegisterPhoneAcitivity first = launch(RegisterPhoneAcitivity.class);
		type(first, R.id.editText_phone, MOBILE);
		submit(first, R.id.button_getCode, "验证码已经发送");
		RegisterPhoneAcitivity again = launch(RegisterPhoneAcitivity.class);
		type(again, R.id.editText_phone, MOBILE);
		// A second code request for the same mobile right after the first is refused by the
		// server. The button then returns to its plain label instead of counting down.
		submit(again, R.id.button_getCode, "获取验证码过于频繁，请稍后再试");
		assertEquals("重新获取", text(again, R.id.button_getCode));
	}

	@Test
	public void personalRegistrationCreatesAnUnverifiedDriverWhoCanSignIn() throws Exception {
		RegisterDriverInforActivity form = launch(RegisterDriverInforActivity.class,
				registration(RegisterDriverInforActivity.class, MOBILE));
		type(form, R.id.editText_name, "张三");
		type(form, R.id.editText_LicenseNumber, "京A12345");
		type(form, R.id.editText_alternateNumber, "13900000008");
		photo(form, R.id.linearLayout_upper_photo, CAMERA);
		photo(form, R.id.imageView_photo_driversLicense, GALLERY);
		photo(form, R.id.imageView_photo_drivingLicense, GALLERY);
		photo(form, R.id.imageView_right_front, CAMERA);
		assertTrue(shown(form, R.id.imageView_upper_photo) && shown(form, R.id.imageView_front));
		click(form, R.id.relativeLayout_car_models);
		// The first list picks the car model, and a second list for the length follows at once.
		// Items 1 and 2 give the model and length shown below.
		chooseInList(1);
		chooseInList(2);
		assertEquals("平板车", text(form, R.id.textView_car_models));
		assertEquals("6.8米", text(form, R.id.textView_car_length));
		submit(form, R.id.button_submit_certification, "注册成功");
		assertTrue(form.isFinishing());

		JsonObject driver = server.driverByMobile(MOBILE);
		assertEquals("张三", driver.get("driverName").getAsString());
		assertEquals("13900000008", driver.get("backupContactTel").getAsString());
		assertEquals("XL1001", driver.getAsJsonObject("account").get("promotionPersonnel").getAsString());
		assertNotNull(driver.get("drivingLicenseImg"));
		assertNotNull(driver.get("carHeadImg"));
		// The new driver can sign in with the registered password. The stored account is a
		// personal role that is not yet verified.
		assertTrue(LoginTest.login(MOBILE, "abc123", false).isFinishing());
		assertEquals("PERSONAL", DriverData.getAccountData(app()).getAccount().roleType.name());
		assertEquals(VerifyStatus.UN_VERIFY, DriverData.getAccountData(app()).getAccount().verifyStatus);
	}

	@Test
	public void personalFormChecksFieldsInOrderAndShowsTheServerRefusal() throws Exception {
		RegisterDriverInforActivity form = launch(RegisterDriverInforActivity.class,
				registration(RegisterDriverInforActivity.class, PERSONAL_MOBILE));
		type(form, R.id.editText_name, "Zhang");
		// A name in Latin letters fails the name format check.
		submit(form, R.id.button_submit_certification, "姓名格式不正确，请重新输入");
		type(form, R.id.editText_name, "张三");
		// A plate one character short fails the plate check.
		type(form, R.id.editText_LicenseNumber, "京A1234");
		submit(form, R.id.button_submit_certification, "车牌号格式错误");
		type(form, R.id.editText_LicenseNumber, "京A12345");
		type(form, R.id.editText_alternateNumber, "12900000008");
		submit(form, R.id.button_submit_certification, "备用号码格式错误");
		// A malformed backup number is rejected, but an empty one passes, so the field is
		// optional.
		type(form, R.id.editText_alternateNumber, "");
		submit(form, R.id.button_submit_certification, "请添加个人照片");
		photo(form, R.id.linearLayout_upper_photo, GALLERY);
		submit(form, R.id.button_submit_certification, "请添加驾驶证照片");
		photo(form, R.id.imageView_photo_driversLicense, GALLERY);
		submit(form, R.id.button_submit_certification, "请添加行驶证照片");
		photo(form, R.id.imageView_photo_drivingLicense, CAMERA);
		submit(form, R.id.button_submit_certification, "请选择车型");
		click(form, R.id.relativeLayout_car_models);
		chooseInList(0);
		// Cancelling the length list after a model was chosen leaves the length unset. The next
		// submit asks for it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		submit(form, R.id.button_submit_certification, "请选择车长");
		click(form, R.id.relativeLayout_car_length);
		chooseInList(0);
		// PERSONAL_MOBILE already belongs to a driver, so a fully valid form reaches the server
		// and is refused.
		submit(form, R.id.button_submit_certification, "用户已存在");
		assertFalse(form.isFinishing());
	}

	@Test
	public void companyRegistrationSendsTheFormWithItsPhotos() throws Exception {
		RegisterDedicatedInforActivity form = launch(RegisterDedicatedInforActivity.class,
				registration(RegisterDedicatedInforActivity.class, MOBILE));
		type(form, R.id.editText_company_name, "顺达物流");
		type(form, R.id.editText_company_contact, "李四");
		type(form, R.id.editText_company_tel, "02088888888");
		type(form, R.id.editText_company_address, "广州市白云区");
		photo(form, R.id.imageView_photo_company_logo, CAMERA);
		photo(form, R.id.imageView_photo_business_license, GALLERY);
		photo(form, R.id.imageView_right_tax_certificates, GALLERY);
		photo(form, R.id.imageView_right_road_transport_permits, CAMERA);
		assertTrue(shown(form, R.id.imageView_company_logo) && shown(form, R.id.imageView_road_transport_permits));
		submit(form, R.id.button_submit, "注册成功");
		assertTrue(form.isFinishing());

		JsonObject driver = server.driverByMobile(MOBILE);
		// The company form registers a COMPANY role, unverified, together with its uploaded
		// certificate images.
		assertEquals("顺达物流", driver.get("companyName").getAsString());
		assertEquals("COMPANY", driver.getAsJsonObject("account").get("roleType").getAsString());
		assertEquals("UN_VERIFY", driver.getAsJsonObject("account").get("verifyStatus").getAsString());
		assertNotNull(driver.get("taxRegistrationCertificateImg"));
		assertNotNull(driver.get("roadTransportPermitImg"));
	}

	@Test
	public void companyFormChecksFieldsInOrderAndShowsTheServerRefusal() throws Exception {
		RegisterDedicatedInforActivity form = launch(RegisterDedicatedInforActivity.class,
				registration(RegisterDedicatedInforActivity.class, COMPANY_MOBILE));
		submit(form, R.id.button_submit, "公司名称不能为空");
		type(form, R.id.editText_company_name, "顺达物流");
		submit(form, R.id.button_submit, "联系人不能为空");
		type(form, R.id.editText_company_contact, "李四");
		submit(form, R.id.button_submit, "联系方式不能为空");
		type(form, R.id.editText_company_tel, "02088888888");
		submit(form, R.id.button_submit, "公司地址不能为空");
		type(form, R.id.editText_company_address, "广州市白云区");
		submit(form, R.id.button_submit, "请添加公司logo");
		photo(form, R.id.imageView_photo_company_logo, GALLERY);
		submit(form, R.id.button_submit, "请添加营业执照");
		photo(form, R.id.imageView_photo_business_license, CAMERA);
		submit(form, R.id.button_submit, "请添加税务登记证");
		photo(form, R.id.imageView_right_tax_certificates, GALLERY);
		// The road transport permit photo is never checked before submission. After the tax
		// certificate, the form goes straight to the server, which refuses the existing mobile.
		submit(form, R.id.button_submit, "用户已存在");
		assertFalse(form.isFinishing());
	}
}
