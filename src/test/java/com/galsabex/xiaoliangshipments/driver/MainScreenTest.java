/*
 * Exercises the start and main screens as a user would: the splash ad and its repeated sign-in,
 * the side menu, starting and ending work, the update prompt, the paged latest-orders list, and
 * what the menu opens when signed out, for a personal driver and for a company driver. Results are
 * read from views, started intents and dialogs. The fake server's data is changed between steps to
 * steer the app down a given path. List gestures are built from raw touch events by the pull
 * helper.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.VerifyStatus;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestCase {

	@Test
	public void splashShowsAdForDensityAndSignsInAgain() {
		signIn(PERSONAL_MOBILE);
		// A stored password lets the splash screen sign in again on its own. The server marks the
		// driver as failed verification, so the refreshed status proves that this sign-in reached
		// the server.
		DriverData.getAccountData(app()).setUserPassword(PASSWORD);
		server.setVerifyStatus(PERSONAL_MOBILE, "UN_PASS_VERIFY");
		StartActivity start = launch(StartActivity.class);
		ImageView ad = (ImageView) start.findViewById(R.id.imageView_first_start);
		// mdpi: the smallest image (32 px wide)
		waitFor(() -> ad.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 32
				&& DriverData.getAccountData(app()).getDriver().account.verifyStatus == VerifyStatus.UN_PASS_VERIFY);
		// Idling six seconds of main-looper time lets the splash delay run out without waiting in
		// real time. After that, the splash closes and opens MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(start.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void menuButtonAndStartWork() {
		MainActivity main = launch(MainActivity.class);
		View menu = main.findViewById(R.id.listView_menu);
		// Each click on imageView_return toggles the menu list between hidden and shown.
		assertFalse(menu.isShown());
		click(main, R.id.imageView_return);
		assertTrue(menu.isShown());
		click(main, R.id.imageView_return);
		assertFalse(menu.isShown());

		// When signed out, starting work only asks the user to sign in and opens the login screen.
		click(main, R.id.imageView_work);
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn(PERSONAL_MOBILE);
		click(main, R.id.imageView_work);
		// When signed in, the same button shows the orders list.
		assertEquals(View.VISIBLE, main.findViewById(R.id.listView_orders).getVisibility());
	}

	@Test
	public void updateDialogOnlyForHigherVersion() {
		launch(MainActivity.class);
		// With the default version no update dialog may appear. Waiting a full second of wall time
		// gives the version check a chance to answer before the test asserts that none appeared.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertNull(ShadowDialog.getLatestDialog());

		// With version code 2 on the server the dialog appears, and confirming opens the download
		// address the server gives.
		server.setVersionCode(2);
		launch(MainActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本，是否更新？", ((TextView) update.findViewById(R.id.textView_alert)).getText().toString());
		update.findViewById(R.id.button_sure).performClick();
		assertEquals("http://127.0.0.1:" + server.getListeningPort() + "/files/driver.apk", nextStarted().getDataString());

		// an encrypted download address opens as well
		String secure = "https://127.0.0.1:" + server.getListeningPort() + "/files/driver.apk";
		server.version().addProperty("downloadURL", secure);
		launch(MainActivity.class);
		// The new dialog is told apart from the earlier one by identity, because getLatestDialog
		// keeps returning the old dialog until another is shown.
		waitFor(() -> ShadowDialog.getLatestDialog() != update);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
		assertEquals(secure, nextStarted().getDataString());
	}

	@Test
	public void latestOrdersPageRefreshOpenAndOffWork() {
		signIn(PERSONAL_MOBILE);
		MainActivity main = launch(MainActivity.class);
		// Position 0 of the list is not an order, so the first order, 300001, sits at position 1.
		ListView list = startWork(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_post_car_source).getVisibility());
		PullToRefreshListView orders = (PullToRefreshListView) main.findViewById(R.id.listView_orders);
		assertEquals("300001", ((Order) list.getItemAtPosition(1)).id);

		// Dragging upward at the end of the list loads the next page, taking the list from 11
		// entries to 16.
		pull(orders, 300, 100, 1);
		waitFor(() -> list.getCount() == 16);

		// With 300001 cancelled on the server, pulling down at the top reloads the first page
		// without it. The list is back to 11 entries, with 300002 at position 1.
		server.order("300001").addProperty("shipperOrderStatus", "CANCELED");
		pull(orders, 100, 300, -1);
		waitFor(() -> list.getCount() == 11 && "300002".equals(((Order) list.getItemAtPosition(1)).id));

		// Tapping position 2 opens the details screen and passes the Order as a serializable
		// extra, now 300003 because 300001 is gone.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent open = nextStarted();
		assertEquals(SourcesInforActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("300003", ((Order) open.getSerializableExtra("order")).id);

		// Going off work asks for confirmation, then closes the main screen.
		click(main, R.id.TextView_off);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void companyDriverCannotPostCarSource() {
		signIn(COMPANY_MOBILE);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.imageView_work);
		// After starting work the car-source button is hidden for the company driver, while the
		// personal driver sees it.
		assertEquals(View.GONE, main.findViewById(R.id.button_post_car_source).getVisibility());
	}

	@Test
	public void menuSignedOutLeadsToLogin() {
		MainActivity main = launch(MainActivity.class);
		assertEquals("点击登录", text(main, R.id.textView_name));
		ListView menu = (ListView) main.findViewById(R.id.listView_menu);
		// When signed out, the first four menu entries and the avatar all lead to login.
		for (int i = 0; i < 4; i++) {
			menu.performItemClick(null, i, i);
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		click(main, R.id.imageView_avatar);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The share attaches launcher.jpg from the image folder, so the test waits until that file
		// has content before tapping the fifth entry.
		waitFor(() -> new File(FilePathContact.IMAGE_PATH + "launcher.jpg").length() > 0);
		menu.performItemClick(null, 4, 4);
		Intent share = nextStarted();
		// The share goes through a chooser that wraps a send intent carrying the text and the
		// image.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("要发货，找小良"));
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("launcher.jpg"));
	}

	@Test
	public void menuSignedInOpensScreensAndExits() {
		signIn(PERSONAL_MOBILE);
		MainActivity main = launch(MainActivity.class);
		// The rating comes from the server after launch, so the test waits for it before reading
		// the other fields.
		RatingBar stars = (RatingBar) main.findViewById(R.id.ratingBar_stars);
		waitFor(() -> stars.getRating() == 4.5f); // 12 evaluations, 4.25 on average
		assertEquals("张建国", text(main, R.id.textView_name));
		// With no failed verification, the state text stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.textView_state).getVisibility());
		ListView menu = (ListView) main.findViewById(R.id.listView_menu);
		// When signed in, the four entries open balance, order history, recommendation and
		// settings, in that order.
		Class<?>[] screens = { BalanceActivity.class, OrderHistoryActivity.class, RecommendedActivity.class,
				SettingActivity.class };
		for (int i = 0; i < 4; i++) {
			menu.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		click(main, R.id.imageView_avatar);
		assertEquals(DriverInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(main, R.id.button_contact_customer_service);
		assertEquals(ContactActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Exiting asks first. Confirming clears the stored driver and returns to login.
		click(main, R.id.linearLayout_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
		assertNull(DriverData.getAccountData(app()).getDriver());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void menuShowsCompanyAndFailedVerification() {
		server.setVerifyStatus(COMPANY_MOBILE, "UN_PASS_VERIFY");
		signIn(COMPANY_MOBILE);
		MainActivity main = launch(MainActivity.class);
		// For a company driver the name line shows the company, and a failed verification shows
		// the state text. The avatar opens the company information check screen instead of driver
		// info.
		assertEquals("成都顺达物流有限公司", text(main, R.id.textView_name));
		assertEquals("审核未通过", text(main, R.id.textView_state));
		click(main, R.id.imageView_avatar);
		assertEquals(CheckCompanyInforActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Scrolls the list to its end (1) or top (-1), then drags from fromY to toY. */
	private static void pull(PullToRefreshListView view, float fromY, float toY, int end) {
		// Scrolls ten steps of 300 px, either way by the sign of end, idling 20 ms between steps
		// so the list settles at its end or top before the drag.
		for (int i = 0; i < 10; i++) {
			view.getRefreshableView().scrollListBy(end * 300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// The three events share one down time and are 50 ms apart. x stays at 100 and only y
		// changes, so the gesture is a vertical drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
