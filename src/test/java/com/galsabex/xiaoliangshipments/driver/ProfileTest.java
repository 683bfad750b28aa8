/*
 * Checks the driver and company profile screens, the evaluation list and the re-submission forms
 * against the seeded test server. Some tests read what a screen shows: its text, its rating bar,
 * and whether each image is a 16-wide server image rather than a placeholder. Others feed input
 * through the screen's own path. pull fakes a list drag, pickPhoto writes a bitmap to the file the
 * picker asked for, and the form is then submitted. After a submission, the tests read the
 * server's stored record to see which field received each value. They also check that the app's
 * cached account picked up the change.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestCase {

	/** Width of the image an ImageView shows, or -1 (the seeded server images are 16 wide, placeholders 96). */
	private static int shownWidth(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/**
	 * Collects all the text under the window's root view once, then needs each string to appear
	 * somewhere in it, so the order on screen does not matter.
	 */
	private static void assertShows(Activity a, String... texts) {
		String screen = screenText(a.getWindow().getDecorView());
		for (String s : texts) {
			assertTrue(s + " in " + screen, screen.contains(s));
		}
	}

	/**
	 * The evaluation count is loaded separately, so the test waits for it before checking anything
	 * else. The rating is compared as text, so 4.5f shows as "4.5".
	 */
	private void assertInfoScreen(Activity a, String rating, int... photos) {
		waitFor(() -> text(a, R.id.textView_evaluate_number).equals("12人"));
		assertEquals(rating, String.valueOf(((RatingBar) a.findViewById(R.id.ratingBar_evaluate)).getRating()));
		for (int id : photos) {
			// Each image is waited for separately, because they load one by one and may still show
			// a placeholder.
			waitFor(() -> shownWidth(a, id) == 16);
		}
		// Both links are checked only by the intent they start; neither screen is launched.
		click(a, R.id.linearLayout_appraisal);
		assertEquals(EvaluateRecordsActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(a, R.id.textView_pwd);
		assertEquals(ModifyPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void driverInfoShowsStoredDriverRatingAndLinks() {
		signIn(PERSONAL_MOBILE);
		DriverInfoActivity a = launch(DriverInfoActivity.class);
		assertShows(a, "张建国", "13800000001", "13900000011", "川A12345", "车长：4.2米", "车型：厢式货车");
		String screen = screenText(a.getWindow().getDecorView());
		// assertShows has already found each label, so an equal first and last index means it
		// appears exactly once.
		assertEquals(screen.indexOf("车长："), screen.lastIndexOf("车长："));
		assertEquals(screen.indexOf("车型："), screen.lastIndexOf("车型："));
		assertInfoScreen(a, "4.5", R.id.imageView_driver_head, R.id.imageView_driving_license, R.id.imageView_car_license,
				R.id.imageView_car_head, R.id.imageView_car_flank, R.id.imageView_car_end);
	}

	@Test
	public void companyInfoShowsStoredCompanyRatingAndLinks() {
		signIn(COMPANY_MOBILE);
		CompanyInfoActivity a = launch(CompanyInfoActivity.class);
		assertShows(a, "成都顺达物流有限公司", "李国强", "13800000002", "028-85550000", "四川省成都市武侯区物流大道88号");
		assertInfoScreen(a, "4.5", R.id.imageView_company_logo, R.id.imageView_business_license,
				R.id.imageView_tax_registration_certificate, R.id.imageView_transportation);
	}

	/** Drags the list down (reload) from its top or up (next page) from its bottom. */
	static void pull(PullToRefreshListView view, boolean down) {
		ListView list = view.getRefreshableView();
		// Scrolls half a list height at a time, three times per item, which is enough to reach the
		// top or the bottom before the drag starts.
		for (int i = 0; i < 3 * list.getCount(); i++) {
			list.scrollListBy(down ? -list.getHeight() / 2 : list.getHeight() / 2);
		}
		// Runs pending main-thread work so the scroll position settles before the touch events are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Uses a 200 dp drag starting 10 px from the top edge. At density 1, a pull down goes from
		// y 10 to 210 and a pull up goes from 210 to 10.
		float d = 200 * view.getResources().getDisplayMetrics().density, y0 = down ? 10 : 10 + d, y1 = down ? 10 + d : 10;
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 1 }, { MotionEvent.ACTION_UP, 2 } }) {
			// DOWN is sent at y0, MOVE at the midpoint (e[1]/2 is 0.5, so 110 in the example) and
			// UP at y1. All three share the time t.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, y0 + (y1 - y0) * e[1] / 2, 0));
		}
	}

	@Test
	public void evaluationRecordsLoadOnOpenPullUpAppendsPullDownReloads() {
		signIn(PERSONAL_MOBILE);
		EvaluateRecordsActivity a = launch(EvaluateRecordsActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.listView_orderForm);
		ListView list = p.getRefreshableView();
		// The first page gives 11 rows once it has loaded.
		waitFor(() -> list.getCount() == 11);
		pull(p, false);
		// Pulling up appends 2 rows rather than replacing the list.
		waitFor(() -> list.getCount() == 13);
		pull(p, true);
		// Pulling down reloads from the first page, so the count drops back to 11.
		waitFor(() -> list.getCount() == 11);
	}

	@Test
	public void evaluationRecordsOfAnAccountWithNoneSaySo() {
		JsonArray evaluates = server.table("evaluates");
		// Removes entries one by one from the array the server returns, so no account has any
		// evaluations.
		while (evaluates.size() > 0) {
			evaluates.remove(0);
		}
		signIn(COMPANY_MOBILE);
		EvaluateRecordsActivity a = launch(EvaluateRecordsActivity.class);
		waitFor(() -> "暂时还没有评论".equals(toast()));
		// The list keeps a single row even when no records came back.
		assertEquals(1, ((PullToRefreshListView) a.findViewById(R.id.listView_orderForm)).getRefreshableView().getCount());
	}

	/** Picks a new photo from the gallery through the screen's picker; returns the file the screen reads. */
	private static File pickPhoto(Activity a, int pickId, int previewId, int width) throws Exception {
		click(a, pickId);
		// Position 1 in the picker dialog is the choice that starts an activity for a result.
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_list);
		rows.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// The started intent names its output file, and the screen later reads from that path.
		File file = new File(((android.net.Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a PNG of the given width and 30 high where the other app would have saved it.
			// The width is chosen to differ from the 16 and 96 of server images and placeholders.
			Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A RESULT_OK carrying an empty intent makes the screen read the file from the output
		// path, not from returned data.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		// A preview with the written width shows that this file was loaded.
		assertEquals(width, shownWidth(a, previewId));
		Thread.sleep(2); // the screen names each picked file by the wall clock
		return file;
	}

	@Test
	public void driverReSubmitSendsNewDataAndPhotos() throws Exception {
		signIn(PERSONAL_MOBILE);
		// Sets the verify status before launch, so the screen opens in that state.
		server.setVerifyStatus(PERSONAL_MOBILE, "UN_PASS_VERIFY");
		CheckDriverInforActivity a = launch(CheckDriverInforActivity.class);
		assertShows(a, "张建国", "川A12345", "13900000011", "4.2米", "厢式货车");
		waitFor(() -> shownWidth(a, R.id.imageView_drivingLicense) == 16);
		File driving = pickPhoto(a, R.id.imageView_photo_drivingLicense, R.id.imageView_drivingLicense, 40);
		File portrait = pickPhoto(a, R.id.imageView_upper_photo, R.id.imageView_upper_photo, 20);
		// a pick given up keeps the photo the server has
		click(a, R.id.imageView_right_front);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_list)).performItemClick(null, 1, 1);
		// A cancelled result with null data must leave that photo as it was.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		type(a, R.id.editText_name, "王小明");
		type(a, R.id.editText_car_id, "川B54321");
		type(a, R.id.editText_alternate_number, "13912345678");
		// The resubmission goes to the server, so the test waits for the screen to finish before
		// checking the toast.
		click(a, R.id.button_resubmit);
		waitFor(a::isFinishing);
		assertEquals("提交成功", toast());
		JsonObject d = server.driverByMobile(PERSONAL_MOBILE);
		assertEquals("王小明", d.get("driverName").getAsString());
		assertEquals("川B54321", d.get("carId").getAsString());
		assertEquals("13912345678", d.get("backupContactTel").getAsString());
		// Car size and type were not edited, so the seeded values must be sent back unchanged.
		assertEquals("4.2米", d.get("carSize").getAsString());
		assertEquals("厢式货车", d.get("carType").getAsString());
		// The cancelled pick keeps the server's original path for this field.
		assertEquals("/files/car_head_2001.png", d.get("carHeadImg").getAsString());
		// Uploaded files are stored under a name ending in "_" and the local file name, which ties
		// each field to the photo picked for it.
		assertTrue(d.get("drivingLicenseImg").getAsString().endsWith("_" + driving.getName()));
		assertTrue(d.get("headImg").getAsString().endsWith("_" + portrait.getName()));
		// No photo was picked for this field, so it keeps the original path.
		assertEquals("/files/driver_license_2001.png", d.get("driverLicenseImg").getAsString());
		// The cached account is updated as well, not just the server record.
		assertEquals("王小明", DriverData.getAccountData(app()).getDriver().driverName);
	}

	@Test
	public void driverReSubmitRefusesBadNameBackupNumberAndPlate() {
		signIn(PERSONAL_MOBILE);
		CheckDriverInforActivity a = launch(CheckDriverInforActivity.class);
		// Each case breaks one field and keeps the other two valid. An empty backup number counts
		// as valid.
		String[][] cases = { { "Tom", "", "川A12345", "姓名格式不正确，请重新输入" },
				{ "张建国", "12345", "川A12345", "备用号码格式错误" }, { "张建国", "", "A12345", "车牌号格式错误" } };
		for (String[] c : cases) {
			type(a, R.id.editText_name, c[0]);
			type(a, R.id.editText_alternate_number, c[1]);
			type(a, R.id.editText_car_id, c[2]);
			click(a, R.id.button_resubmit);
			// Read straight after the click without waitFor.
			assertEquals(c[3], toast());
		}
		assertFalse(a.isFinishing());
	}

	@Test
	public void companyReSubmitPutsEachCertificateInItsField() throws Exception {
		signIn(COMPANY_MOBILE);
		CheckCompanyInforActivity a = launch(CheckCompanyInforActivity.class);
		assertShows(a, "成都顺达物流有限公司", "李国强", "028-85550000", "四川省成都市武侯区物流大道88号");
		// These picker ids do not match the field names. The first picker fills the tax
		// certificate and the second fills the transport permit, as the assertions below require.
		File tax = pickPhoto(a, R.id.imageView_photo_driversLicense, R.id.imageView_driversLicense, 40);
		File permit = pickPhoto(a, R.id.imageView_photo_drivingLicense, R.id.imageView_drivingLicense, 50);
		type(a, R.id.editText_company_name, "成都速达物流有限公司");
		type(a, R.id.editText_company_contact, "吴建华");
		type(a, R.id.editText_company_tel, "028-85551111");
		type(a, R.id.editText_company_address, "四川省成都市高新区天府大道1号");
		click(a, R.id.button_resubmit);
		waitFor(a::isFinishing);
		assertEquals("提交成功", toast());
		JsonObject d = server.driverByMobile(COMPANY_MOBILE);
		assertEquals("成都速达物流有限公司", d.get("companyName").getAsString());
		assertEquals("四川省成都市高新区天府大道1号", d.get("registeredAddress").getAsString());
		assertEquals("028-85551111", d.get("contactTel").getAsString());
		assertEquals("吴建华", d.get("contactPerson").getAsString());
		assertTrue(d.get("taxRegistrationCertificateImg").getAsString().endsWith("_" + tax.getName()));
		assertTrue(d.get("roadTransportPermitImg").getAsString().endsWith("_" + permit.getName()));
		assertEquals("成都速达物流有限公司", DriverData.getAccountData(app()).getDriver().companyName);
	}

	@Test
	public void companyReSubmitReportsEmptyFieldsInOrder() {
		signIn(COMPANY_MOBILE);
		CheckCompanyInforActivity a = launch(CheckCompanyInforActivity.class);
		// The contact field is not blanked in this loop.
		int[] fields = { R.id.editText_company_name, R.id.editText_company_tel, R.id.editText_company_address };
		String[] messages = { "公司名称不能为空", "联系方式不能为空", "公司地址不能为空" };
		for (int i = 0; i < fields.length; i++) {
			// Blanks only this field. Putting "x" back afterwards means the next message can come
			// only from the next field in the list, which proves the order of the checks.
			type(a, fields[i], "");
			click(a, R.id.button_resubmit);
			assertEquals(messages[i], toast());
			type(a, fields[i], "x");
		}
		assertFalse(a.isFinishing());
	}
}
