/*
 * Follows a driver's orders through the app: the history tabs and their paging, deleting from
 * history, the pick-up, delivery and payment steps on the detail screens, logistics entries,
 * cancelled orders, the voice note of a latest order, grabbing orders and navigation. Orders come
 * from the fake server's orders table, which tests change before or between steps and then check
 * afterwards. The tall-screen qualifier lets every loaded row be laid out, so rows counts child
 * views and taps go through real rows. Each detail screen is opened with the intent the previous
 * screen started, so a test walks the same path a user does.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.enums.ShipperOrderStatus;
import com.galsabex.xiaoliangshipments.driver.netserver.OrderServer;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshListView;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Config(qualifiers = "h2000dp")
public class OrderTest extends AppTestCase {

	private static PullToRefreshListView pull(OrderHistoryActivity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
	}

	/** Rows the user sees (the screen is tall enough for all of them). */
	private static int rows(OrderHistoryActivity a) {
		// The header is one of the child views, so header views are subtracted. Because the screen
		// is tall, the child count equals the loaded rows.
		ListView list = pull(a).getRefreshableView();
		return list.getChildCount() - list.getHeaderViewsCount();
	}

	/**
	 * Adapter position 0 is the header, so the row index is shifted by one.
	 */
	private static Order row(OrderHistoryActivity a, int index) {
		return (Order) pull(a).getRefreshableView().getItemAtPosition(index + 1);
	}

	/** Drags the list by dy pixels (positive: down). */
	private static void drag(OrderHistoryActivity a, float dy) {
		PullToRefreshListView view = pull(a);
		long t = SystemClock.uptimeMillis();
		// A downward drag starts near the top and an upward one low in the list, so the gesture
		// stays inside the view. For dy 400 the y values are 10, 210 and 410. For -400 they are
		// 700, 500 and 300.
		float y0 = dy > 0 ? 10 : 700;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y0 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y0 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens history, switches to the given tab and waits until that many rows are laid out.
	 */
	private static OrderHistoryActivity history(int tab, int expectedRows) {
		OrderHistoryActivity a = launch(OrderHistoryActivity.class);
		click(a, tab);
		waitFor(() -> rows(a) == expectedRows);
		return a;
	}

	@Test
	public void historyTabsListTheDriversOrdersPageByPage() {
		signIn(PERSONAL_MOBILE);
		// Ten copies of order 300021, each with a new id and its own receiveDate, make the done
		// tab longer than one page.
		for (int i = 0; i < 10; i++) {
			JsonObject o = server.order("300021").deepCopy();
			o.addProperty("id", "39990" + i);
			o.addProperty("receiveDate", i);
			server.table("orders").add(o);
		}
		// The wait-pick-up tab lists two orders with 300016 first, and the cancelled tab lists
		// one.
		OrderHistoryActivity a = history(R.id.textView_wait_pick_up, 2);
		assertEquals("300016", row(a, 0).id);
		click(a, R.id.textView_canceled);
		waitFor(() -> rows(a) == 1);
		click(a, R.id.textView_done);
		waitFor(() -> rows(a) == 10);
		// Dragging up at the end loads the next page, from 10 rows to 13. Dragging down reloads
		// the first page, back to 10.
		drag(a, -400);
		waitFor(() -> rows(a) == 13);
		assertEquals("300022", row(a, 2).id);
		drag(a, 400);
		waitFor(() -> rows(a) == 10);
	}

	/** Taps the row as a user does and returns the screen it starts. */
	private static Intent openFromHistory(int tab, int rows, int index) {
		// Both the child view and the position passed to performItemClick are shifted by one for
		// the header, as a real tap would be.
		OrderHistoryActivity a = history(tab, rows);
		ListView list = pull(a).getRefreshableView();
		list.performItemClick(list.getChildAt(index + 1), index + 1, 0);
		return nextStarted();
	}

	/** An order of the latest-orders list, as MainFragment hands it to SourcesInforActivity. */
	private static Intent sourcesInfor(String id) {
		// Loads page 1 of the latest orders for account 1001 through the app's own OrderServer, so
		// the Order has exactly the fields the app parses. It then wraps the order with the given
		// id in an intent. A failure answer fails the test from inside the callback.
		List<Order> found = new ArrayList<>();
		new OrderServer().getLatestOrders(1, "1001", new NetMessageResponseHandler() {
			@Override
			public void onSuccess(NetMessage netMessage) {
				List<Order> list = new Gson().fromJson(netMessage.getData(), new TypeToken<List<Order>>() {}.getType());
				for (Order o : list) {
					if (o.id.equals(id)) {
						found.add(o);
					}
				}
			}

			@Override
			public void onFailure(String stackTrace, String msg) {
				throw new AssertionError(msg);
			}
		});
		// found is filled in the callback, so the test must wait here before reading it. Exactly
		// one order must match the id.
		waitFor(() -> found.size() == 1);
		return new Intent(app(), SourcesInforActivity.class).putExtra("order", found.get(0));
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing passes, so a closed one left over from an earlier
		// step fails here.
		assertTrue(d.isShowing());
		return d;
	}

	private static void sure(Dialog d) {
		d.findViewById(R.id.button_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first grab the server stored for the order id, or null if there is none.
	 */
	private static JsonObject grabOf(String orderId) {
		for (JsonElement g : server.table("grabs")) {
			if (orderId.equals(g.getAsJsonObject().get("orderId").getAsString())) {
				return g.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void aReloadThatFindsNoOrdersEmptiesTheList() {
		signIn(PERSONAL_MOBILE);
		OrderHistoryActivity a = history(R.id.textView_wait_pick_up, 2);
		// Both waiting orders move to ON_GOING on the server, so the reload must empty the list
		// rather than keep the old rows.
		server.order("300016").addProperty("driverOrderStatus", "ON_GOING");
		server.order("300017").addProperty("driverOrderStatus", "ON_GOING");
		drag(a, 400);
		waitFor(() -> rows(a) == 0);
	}

	@Test
	public void longPressAsksThenDeletesTheOrderFromTheDriversRecords() {
		signIn(PERSONAL_MOBILE);
		OrderHistoryActivity a = history(R.id.textView_done, 3);
		ListView list = pull(a).getRefreshableView();
		// pressed as a finger does: held past the long-press time, then let go; no order opens
		View first = list.getChildAt(1);
		// The press lands at the centre of the first order row. A full second of looper time
		// passes before the up event, so it counts as a long press and not a tap.
		float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// No screen starts, and the delete prompt is showing instead.
		assertNull(nextStarted());
		Dialog alert = dialog();
		assertEquals("是否要删除该订单", ((TextView) alert.findViewById(R.id.textView_alert)).getText().toString());
		sure(alert);
		waitFor(() -> rows(a) == 2);
		assertEquals("300021", row(a, 0).id);
		// Deleting only hides order 300020 for account 1001, through the order's _hiddenFor list
		// on the server. A reload does not bring it back.
		assertTrue(server.order("300020").getAsJsonArray("_hiddenFor").toString().contains("1001"));
		drag(a, 400);
		waitFor(() -> rows(a) == 2);
	}

	@Test
	public void pickedUpTellsTheServerAndOpensTheProcessingScreen() {
		signIn(PERSONAL_MOBILE);
		// Index 1 of the wait-pick-up tab is order 300017.
		Intent intent = openFromHistory(R.id.textView_wait_pick_up, 2, 1);
		assertEquals(WaitPickUpOrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
		WaitPickUpOrderDetailsActivity d = launch(WaitPickUpOrderDetailsActivity.class, intent);
		assertEquals("300017", text(d, R.id.textView_order_number));
		assertEquals("贵州省贵阳市南明区花果园路8号", text(d, R.id.textView_departure));
		assertEquals("陕西省西安市雁塔区科技路33号", text(d, R.id.textView_destination));
		// The specification line joins weight and volume, each with two decimals, and then the
		// piece count.
		assertEquals("2600.00公斤/23.50立方/31件", text(d, R.id.textView_specification));
		assertEquals("服装", text(d, R.id.textView_goodsName));
		click(d, R.id.button_pick_up);
		waitFor(d::isFinishing);
		// Picking up sets the driver status to ON_GOING on the server and starts the processing
		// screen for the same order.
		assertEquals("ON_GOING", server.order("300017").get("driverOrderStatus").getAsString());
		Intent next = nextStarted();
		assertEquals(ProcessingOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		// a personal driver carries the goods himself: no logistics entries
		ProcessingOrderDetailsActivity p = launch(ProcessingOrderDetailsActivity.class, next);
		assertEquals("300017", text(p, R.id.textView_order_number));
		assertEquals(View.GONE, p.findViewById(R.id.button_input_on_the_way_information).getVisibility());
	}

	@Test
	public void deliveredSendsTheReceiptPhotoAndOpensTheCompletedScreen() throws Exception {
		signIn(PERSONAL_MOBILE);
		Intent intent = openFromHistory(R.id.textView_on_going, 2, 0);
		assertEquals(ProcessingOrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The activity is built through a controller so that it can be recreated later in this
		// test.
		ActivityController<ProcessingOrderDetailsActivity> screen = Robolectric.buildActivity(ProcessingOrderDetailsActivity.class, intent).setup();
		ProcessingOrderDetailsActivity p = screen.get();
		click(p, R.id.button_received);
		// The received button asks where the photo comes from. Entry 0 starts the camera for a
		// result, with an output file.
		ListView sources = (ListView) dialog().findViewById(R.id.listView_list);
		sources.performItemClick(null, 0, 0);
		IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// No camera app runs, so the test writes a 4×4 PNG to the output path itself.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the screen is rebuilt while the camera app has the foreground
		ProcessingOrderDetailsActivity rebuilt = screen.recreate().get();
		// The result reaches the rebuilt screen with no data intent, so the screen must still know
		// the photo path and the order after being recreated.
		shadowOf(rebuilt).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		waitFor(rebuilt::isFinishing);
		assertEquals("签收成功", toast());
		JsonObject o = server.order("300018");
		// The server marks the order DONE and keeps a receipt image. The completed screen gets an
		// order whose receiptImg is a URL on the local server.
		assertEquals("DONE", o.get("driverOrderStatus").getAsString());
		assertNotNull(o.get("receiptImg"));
		Intent next = nextStarted();
		assertEquals(CompletedOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(((Order) next.getSerializableExtra("order")).receiptImg.startsWith("http://127.0.0.1:"));
	}

	@Test
	public void aGalleryPickWithoutAFileSendsNothing() {
		signIn(PERSONAL_MOBILE);
		ProcessingOrderDetailsActivity p = launch(ProcessingOrderDetailsActivity.class,
				openFromHistory(R.id.textView_on_going, 2, 0));
		click(p, R.id.button_received);
		((ListView) dialog().findViewById(R.id.listView_list)).performItemClick(null, 1, 0);
		// Entry 1 picks from the gallery. A result naming a file that does not exist is refused
		// with a toast, the screen stays open and the order stays ON_GOING.
		IntentForResult gallery = shadowOf(p).getNextStartedActivityForResult();
		shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(FilePathContact.IMAGE_PATH + "none.png"))));
		assertEquals("文件不存在，请重试", toast());
		assertFalse(p.isFinishing());
		assertEquals("ON_GOING", server.order("300018").get("driverOrderStatus").getAsString());
	}

	@Test
	public void logisticsEntriesListTheServersAndAddNonEmptyOnes() {
		signIn(COMPANY_MOBILE);
		// A stored entry for order 300026, which is index 0 of the company driver's on-going tab,
		// means the entry list starts with one line.
		server.table("logisticsInfos").add(JsonParser.parseString("{\"order\":{\"id\":\"300026\"},\"descriptionStr\":\"已从绵阳发车\"}"));
		ProcessingOrderDetailsActivity p = launch(ProcessingOrderDetailsActivity.class,
				openFromHistory(R.id.textView_on_going, 2, 0));
		click(p, R.id.button_input_on_the_way_information);
		IntentForResult forResult = shadowOf(p).getNextStartedActivityForResult();
		// The entry screen is started for a result with request code 101.
		assertEquals(101, forResult.requestCode);
		InputWayInforActivity w = launch(InputWayInforActivity.class, forResult.intent);
		ListView list = (ListView) w.findViewById(R.id.listView_way_infor);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("已从绵阳发车", list.getAdapter().getItem(0));

		click(w, R.id.button_add_way_infor);
		Dialog d = dialog();
		((TextView) d.findViewById(R.id.editText_way_infor)).setText("  ");
		// Text of spaces only counts as empty, so it is refused with a toast and the dialog stays
		// open for another try.
		sure(d);
		assertEquals("请输入物流信息", toast());
		assertTrue(d.isShowing());
		((TextView) d.findViewById(R.id.editText_way_infor)).setText("已到达昆明");
		sure(d);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("已到达昆明", list.getAdapter().getItem(1));
		// The new entry is appended after the stored one, both on screen and in the server's
		// table.
		assertEquals(2, server.table("logisticsInfos").size());
		assertTrue(server.table("logisticsInfos").toString().contains("已到达昆明"));
	}

	@Test
	public void moneyReceivedTellsTheServerWhichAddsTheIncome() {
		signIn(PERSONAL_MOBILE);
		Intent intent = openFromHistory(R.id.textView_done, 3, 0);
		assertEquals(CompletedOrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CompletedOrderDetailsActivity> screen = Robolectric.buildActivity(CompletedOrderDetailsActivity.class, intent).setup();
		CompletedOrderDetailsActivity c = screen.get();
		assertEquals("300020", text(c, R.id.textView_order_number));
		click(c, R.id.button_confirm_receivables);
		// Confirming payment hides the button once the server has answered, so the test waits on
		// the visibility.
		waitFor(() -> c.findViewById(R.id.button_confirm_receivables).getVisibility() == View.GONE);
		assertEquals("确认收款成功", toast());
		// back from a moment elsewhere, the screen still shows the money received
		screen.pause().resume();
		assertEquals(View.GONE, c.findViewById(R.id.button_confirm_receivables).getVisibility());
		assertTrue(server.order("300020").get("signedMoney").getAsBoolean());
		// The server adds the freight to the balance, from 1580.5 to 3580.5, a difference of 2000,
		// and records an income line that names the order.
		assertEquals(3580.5, server.driverByMobile(PERSONAL_MOBILE).getAsJsonObject("account").get("_balance").getAsDouble(), 0.001);
		assertTrue(server.table("tradeRecords").toString().contains("订单300020运费收入"));
	}

	@Test
	public void cancelledOrderShowsItsDetailsOnly() {
		signIn(PERSONAL_MOBILE);
		Intent intent = openFromHistory(R.id.textView_canceled, 1, 0);
		assertEquals(CancelExpiredOrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
		CancelExpiredOrderDetailsActivity c = launch(CancelExpiredOrderDetailsActivity.class, intent);
		assertEquals("300023", text(c, R.id.textView_order_number));
		// All text in the window is collected, and none of it may contain 确认, so a cancelled order
		// offers nothing to confirm.
		String screen = screenText(c.getWindow().getDecorView());
		assertFalse(screen, screen.contains("确认"));
	}

	@Test
	public void voiceNoteIsDownloadedOnceShowsItsLengthAndPlays() throws Exception {
		// The voice file is deleted first, so the first tap must download it.
		File file = new File(FilePathContact.ADUIO_PATH + "voice.amr");
		file.delete();
		// The duration and the player info are registered for the file's path so the shadows can
		// measure and play it. The create listener collects each player the app makes.
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SourcesInforActivity s = launch(SourcesInforActivity.class, sourcesInfor("300001"));
		click(s, R.id.linearLayout_voice);
		waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		// A duration of 12000 ms is shown as 12'.
		assertEquals("12'", text(s, R.id.textView_voice));
		// The file on disk holds exactly the bytes the fake server serves.
		assertEquals("#!AMR\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// With the server stopped, a second tap still plays, so the file already on disk is used
		// without another download.
		server.stop();
		click(s, R.id.linearLayout_voice);
		waitFor(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
	}

	@Test
	public void voiceNoteThatFailsToDownloadSaysSo() {
		// Pointing fileURL at a path the server does not have makes the download fail. A toast
		// reports it, and no file is left behind.
		server.order("300005").addProperty("fileURL", "/files/missing.amr");
		SourcesInforActivity s = launch(SourcesInforActivity.class, sourcesInfor("300005"));
		click(s, R.id.linearLayout_voice);
		waitFor(() -> "下载失败".equals(toast()));
		assertFalse(new File(FilePathContact.ADUIO_PATH + "missing.amr").exists());
	}

	@Test
	public void grabbingAWholeOrderAsksOnePriceAndTheServerRecordsIt() {
		signIn(PERSONAL_MOBILE);
		// Built through a controller so the screen can be paused and resumed below.
		ActivityController<SourcesInforActivity> screen = Robolectric.buildActivity(SourcesInforActivity.class, sourcesInfor("300001")).setup();
		SourcesInforActivity s = screen.get();
		click(s, R.id.button_grab);
		Dialog d = dialog();
		((TextView) d.findViewById(R.id.editText_price)).setText("750");
		sure(d);
		waitFor(() -> "抢单成功请等待用户选择".equals(toast()));
		// A successful grab hides the grab button, and it stays hidden after pause and resume.
		assertEquals(View.GONE, s.findViewById(R.id.button_grab).getVisibility());
		screen.pause().resume();
		assertEquals(View.GONE, s.findViewById(R.id.button_grab).getVisibility());
		assertEquals(750, grabOf("300001").get("deliveryFee").getAsDouble(), 0);
		// The server stores the single price as deliveryFee and moves the order to
		// WAIT_FOR_CHOICE.
		assertEquals("WAIT_FOR_CHOICE", server.order("300001").get("shipperOrderStatus").getAsString());

		// A fresh screen for the same order shows the button again. The server refuses a second
		// grab, and the button stays visible.
		SourcesInforActivity again = launch(SourcesInforActivity.class, sourcesInfor("300001"));
		click(again, R.id.button_grab);
		d = dialog();
		((TextView) d.findViewById(R.id.editText_price)).setText("700");
		sure(d);
		waitFor(() -> "已经抢过订单".equals(toast()));
		assertEquals(View.VISIBLE, again.findViewById(R.id.button_grab).getVisibility());

		// a push may bring an order the shipper has already given to a driver
		Order taken = (Order) sourcesInfor("300002").getSerializableExtra("order");
		// An order whose shipper status is already WAIT_FOR_PAY shows no grab button at all.
		taken.shipperOrderStatus = ShipperOrderStatus.WAIT_FOR_PAY;
		SourcesInforActivity closed = launch(SourcesInforActivity.class, new Intent(app(), SourcesInforActivity.class).putExtra("order", taken));
		assertEquals(View.GONE, closed.findViewById(R.id.button_grab).getVisibility());
	}

	@Test
	public void grabbingABulkOrderAsksOnlyTheFeesItNeeds() {
		signIn(PERSONAL_MOBILE);
		// With needHomeDelivery false, the dialog hides the home-delivery fee and shows the pickup
		// fee, and the server stores 0 for the hidden fee.
		server.order("300003").addProperty("needHomeDelivery", false);
		SourcesInforActivity s = launch(SourcesInforActivity.class, sourcesInfor("300003"));
		click(s, R.id.button_grab);
		Dialog d = dialog();
		assertEquals(View.GONE, d.findViewById(R.id.editText_deliveryPrice).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.editText_pickupPice).getVisibility());
		((TextView) d.findViewById(R.id.editText_orderPrice)).setText("1100");
		((TextView) d.findViewById(R.id.editText_pickupPice)).setText("60");
		sure(d);
		waitFor(() -> "抢单成功请等待用户选择".equals(toast()));
		JsonObject g = grabOf("300003");
		assertEquals(1100, g.get("deliveryFee").getAsDouble(), 0);
		assertEquals(60, g.get("pickupFee").getAsDouble(), 0);
		assertEquals(0, g.get("homeDeliveryFee").getAsDouble(), 0);
	}

	@Test
	public void navigationHandsTheCoordinatesToAMapApp() {
		SourcesInforActivity s = launch(SourcesInforActivity.class, sourcesInfor("300001"));
		// The navigation screen passes the coordinates on as a geo: view intent, then closes
		// itself.
		UISkip.skipToNavigationActivity(s, 30.57, 104.06);
		NavigationActivity n = launch(NavigationActivity.class, nextStarted());
		Intent map = nextStarted();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:30.57,104.06", map.getDataString());
		assertTrue(n.isFinishing());
	}
}
