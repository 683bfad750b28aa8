/*
 * Drives the app's push handling end to end by broadcasting the intents the push receiver listens
 * for and then checking the stored preferences, the order list, notifications, dialogs and calls
 * to the test server. Every broadcast is followed by idling the main looper, so the receiver and
 * any work it posts run before the assertions. Most tests sign in first, because binding the
 * client id, the order screens and the location upload all rely on a signed-in driver. The state
 * is shared through the app's preferences and the test server, which AppTestCase supplies.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.PreferencesKeyConstant;
import com.galsabex.xiaoliangshipments.driver.constant.PushDataType;
import com.galsabex.xiaoliangshipments.driver.data.ConfigData;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.OrderType;
import com.galsabex.xiaoliangshipments.driver.enums.VerifyStatus;
import com.galsabex.xiaoliangshipments.driver.service.BindAliasService;
import com.galsabex.xiaoliangshipments.driver.service.CoreService;
import com.galsabex.xiaoliangshipments.driver.service.UpdateLocationService;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.NewOrderDialog;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.OrderCancelDialog;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PushTest extends AppTestCase {

	/**
	 * Key under which the test server stores what the app sends for the signed-in driver. The
	 * client-id test and the location test both read it.
	 */
	private static final String ALIAS = "56K42VlfH36nO1Zx2ACqR1_1001_d";

	@Test
	public void clientIdIsStoredAndBoundOnceSignedIn() {
		// Before sign-in the client id is only stored. No service is started, so binding waits
		// until a driver exists.
		clientId("cid-1");
		assertEquals("cid-1", PreferencesHelper.get(app()).getString(PreferencesKeyConstant.PUSH_CLIENTID));
		assertNull(shadowOf(app()).getNextStartedService());

		signIn(PERSONAL_MOBILE);
		// A second id arriving while signed in starts BindAliasService. Its start command is run
		// by hand, because Robolectric only records started services.
		clientId("cid-2");
		Intent bind = shadowOf(app()).getNextStartedService();
		assertEquals(BindAliasService.class.getName(), bind.getComponent().getClassName());
		Robolectric.buildService(BindAliasService.class, bind).create().startCommand(0, 0);
		waitFor(() -> server.alias(ALIAS) != null);
		assertEquals("cid-2", server.alias(ALIAS).get("clientId").getAsString());
	}

	@Test
	public void newOrderOfChosenTypeTopsListAndNotifies() {
		// Only orders of the chosen whole type should notify. The other pushed order is copied
		// from 300003 to check the opposite case.
		ConfigData.getConfigData(app()).setOdrerType(OrderType.WHOLE.index);
		ListView list = latestOrders();
		push(PushDataType.USER_ORDERED, order("300003", "399002"));
		// The count stays at 11, and no notification appears for an order copied from 300003. The
		// list loaded by latestOrders holds 11 entries, as the cancel test's 10 after one removal
		// shows.
		assertEquals(11, list.getCount());
		assertNull(notified("订单通知"));

		push(PushDataType.USER_ORDERED, order("300001", "399001"));
		assertEquals(12, list.getCount());
		// The new order sits at position 1 rather than 0, so position 0 holds something other than
		// the newest order.
		assertEquals("399001", ((Order) list.getItemAtPosition(1)).id);
		assertOpens(notified("订单通知"), "收到新订单", SourcesInforActivity.class, "399001");

		// A second matching order gets its own notification instead of replacing the first. The
		// set of order ids behind the content intents must hold both 399001 and 399003.
		push(PushDataType.USER_ORDERED, order("300001", "399003"));
		Set<String> opened = new TreeSet<>();
		for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
			opened.add(((Order) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("order")).id);
		}
		assertEquals(new TreeSet<>(Arrays.asList("399001", "399003")), opened);
	}

	@Test
	public void cancelRemovesOrderNotifiesAndShowsDialogFor15Seconds() {
		ListView list = latestOrders();
		push(PushDataType.CANCEL_ORDER, order("300003", "300003"));
		assertEquals(10, list.getCount());
		// 300004 moves up to position 3, which shows that 300003 sat just before it and was
		// removed.
		assertEquals("300004", ((Order) list.getItemAtPosition(3)).id);
		assertEquals("用户已取消订单", notified("用户已取消订单").tickerText);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OrderCancelDialog && dialog.isShowing());
		assertTrue(screenText(dialog.getWindow().getDecorView()).contains("订单被取消"));
		// The cancel dialog dismisses itself after 15 seconds of main-looper time. Advancing the
		// clock that far is enough to close it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void paymentChoiceAndNotChosenNotify() {
		signIn(PERSONAL_MOBILE);
		push(PushDataType.USER_PAYED, order("300018", "300018"));
		assertOpens(notified("订单通知"), "用户已付款", ProcessingOrderDetailsActivity.class, "300018");
		push(PushDataType.YOU_BEEN_CHOICE, order("300016", "300016"));
		assertOpens(notified("已被用户被选中"), "已被选择", WaitPickUpOrderDetailsActivity.class, "300016");
		push(PushDataType.YOU_NOT_BEEN_CHOICE, order("300002", "300002"));
		assertEquals("你未被用户选中", notified("你未被用户选中").tickerText);
	}

	@Test
	public void verificationResultChangesStatusShownInMenu() {
		signIn(PERSONAL_MOBILE);
		MainActivity main = launch(MainActivity.class);
		push(PushDataType.NOT_PASS_VERIFY, null);
		// A failed verification is written into the stored account, and an open MainActivity
		// updates its state label. A later pass hides the label again.
		assertEquals(VerifyStatus.UN_PASS_VERIFY, DriverData.getAccountData(app()).getAccount().verifyStatus);
		assertEquals("审核未通过", text(main, R.id.textView_state));
		assertEquals("你的审核未通过", notified("你的审核未通过").tickerText);
		push(PushDataType.PASS_VERIFY, null);
		assertEquals(View.GONE, main.findViewById(R.id.textView_state).getVisibility());
		assertEquals("你已通过了审核", notified("你已通过了审核").tickerText);
	}

	@Test
	public void listeningShowsNewOrderDialogWhichLeadsToGrab() {
		signIn(PERSONAL_MOBILE);
		launch(MainActivity.class);
		// Launching MainActivity starts UpdateLocationService first and CoreService second.
		// CoreService has to run for a pushed order to pop up a NewOrderDialog.
		assertEquals(UpdateLocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		Intent core = shadowOf(app()).getNextStartedService();
		assertEquals(CoreService.class.getName(), core.getComponent().getClassName());
		Robolectric.buildService(CoreService.class, core).create().startCommand(0, 0);

		push(PushDataType.USER_ORDERED, order("300004", "300004"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NewOrderDialog);
		dialog.findViewById(R.id.button_ok).performClick();
		assertFalse(dialog.isShowing());
		// Tapping OK closes the dialog and opens SourcesInforActivity with the order. From there
		// the grab flow sends a price of 750, and the grab recorded on the server must carry the
		// order id.
		SourcesInforActivity source = launch(SourcesInforActivity.class, nextStarted());
		click(source, R.id.button_grab);
		Dialog price = ShadowDialog.getLatestDialog();
		((TextView) price.findViewById(R.id.editText_price)).setText("750");
		price.findViewById(R.id.button_sure).performClick();
		waitFor(() -> "抢单成功请等待用户选择".equals(toast()));
		assertEquals("300004", server.table("grabs").get(0).getAsJsonObject().get("orderId").getAsString());
	}

	@Test
	public void newOrderDialogPlaysVoiceAndAsksSignedOutDriverToSignIn() {
		// The voice file is deleted first, so its existence later proves that the dialog
		// downloaded it from the server.
		File voice = new File(FilePathContact.ADUIO_PATH + "voice.amr");
		voice.delete();
		// Robolectric knows no real media. Registering a 5000 ms duration and media info for the
		// file's path lets playback start, and the label reads "5'" from those 5000 ms.
		ShadowMediaMetadataRetriever.addMetadata(voice.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// CoreService is created without any sign-in. Tapping OK on the dialog therefore gives the
		// sign-in toast instead of opening the order.
		Robolectric.buildService(CoreService.class).create();

		JsonObject order = order("300001", "300001");
		order.addProperty("fileURL", "http://127.0.0.1:" + server.getListeningPort() + "/files/voice.amr");
		push(PushDataType.USER_ORDERED, order);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.linearLayout_voice).performClick();
		AnimationDrawable wave = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.imageView_voice)).getDrawable();
		waitFor(wave::isRunning);
		assertTrue(voice.exists());
		assertEquals("5'", ((TextView) dialog.findViewById(R.id.textView_voice)).getText().toString());

		dialog.findViewById(R.id.button_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("请先登录", toast());
	}

	@Test
	public void locationFixIsStoredAndSent() {
		signIn(PERSONAL_MOBILE);
		Robolectric.buildService(UpdateLocationService.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.66);
		fix.setLongitude(104.07);
		fix.setTime(System.currentTimeMillis());
		// A simulated GPS fix should reach the server under the driver's key and also be kept in
		// the stored account data.
		shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
		waitFor(() -> server.alias(ALIAS) != null);
		assertEquals(30.66, server.alias(ALIAS).get("latitude").getAsDouble(), 1e-9);
		assertEquals(104.07, server.alias(ALIAS).get("longitude").getAsDouble(), 1e-9);
		assertEquals(30.66, DriverData.getAccountData(app()).getLatitude(), 1e-9);
		// Destroying MainActivity clears the stored latitude and longitude preferences.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		assertNull(PreferencesHelper.get(app()).getString(DriverData.LATITUDE));
		assertNull(PreferencesHelper.get(app()).getString(DriverData.LONGITUDE));
	}

	/** The signed-in driver's latest orders, page 1 loaded. */
	private ListView latestOrders() {
		signIn(PERSONAL_MOBILE);
		return startWork(launch(MainActivity.class));
	}

	private static JsonObject order(String from, String id) {
		// deepCopy keeps the server's own order untouched when the id is overwritten. The pushed
		// order takes every other field, such as its type, from the order named by from.
		JsonObject o = server.order(from).deepCopy();
		o.addProperty("id", id);
		return o;
	}

	private static void clientId(String id) {
		// The broadcast with a clientid extra and action 10002 is what the app's push receiver
		// stores as its client id.
		Intent intent = new Intent("com.igexin.sdk.action.YOUR_PUSH_APP_ID").setPackage(app().getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", id);
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A payload push, as the push service delivers it. */
	private static void push(int type, JsonObject order) {
		JsonObject payload = new JsonObject();
		payload.addProperty("push_type", type);
		// A null order sends only push_type, as verification pushes do. Otherwise the order
		// travels as a JSON string nested inside the payload.
		if (order != null) {
			payload.addProperty("order", order.toString());
		}
		Intent intent = new Intent("com.igexin.sdk.action.YOUR_PUSH_APP_ID").setPackage(app().getPackageName());
		intent.putExtra("action", 10001);
		// The payload is delivered as UTF-8 bytes, not as a string extra.
		intent.putExtra("payload", payload.toString().getBytes(StandardCharsets.UTF_8));
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Notification notified(String ticker) {
		for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
			// String.valueOf turns a missing ticker into "null", so a notification without ticker
			// text never matches a real ticker. The first match wins, and null comes back when
			// nothing matches.
			if (ticker.equals(String.valueOf(n.tickerText))) {
				return n;
			}
		}
		return null;
	}

	private static void assertOpens(Notification n, String title, Class<?> screen, String orderId) {
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The content intent is checked as the PendingIntent saved it. Its target screen and the
		// serialized Order's id show where tapping the notification leads.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), open.getComponent().getClassName());
		assertEquals(orderId, ((Order) open.getSerializableExtra("order")).id);
	}
}
