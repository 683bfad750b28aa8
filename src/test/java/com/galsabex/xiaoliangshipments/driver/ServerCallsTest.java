/*
 * Calls the server classes straight from the test, without any screen, and checks the NetMessage
 * replies and the test server's tables. The helper call runs a request with a handler, waits for
 * the asynchronous reply and requires code 0. orderIds sorts the returned order ids, so list order
 * does not matter.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Advertisement;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.netserver.AdvertisementServer;
import com.galsabex.xiaoliangshipments.driver.netserver.OrderServer;
import com.galsabex.xiaoliangshipments.driver.netserver.PayServer;
import com.galsabex.xiaoliangshipments.driver.netserver.TradeServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.junit.Test;

/** Calls the app offers but no screen makes yet, made as a caller would, against the backend replacement. */
public class ServerCallsTest extends AppTestCase {

	private static NetMessage call(Consumer<NetMessageResponseHandler> request) {
		// A one-slot array lets the anonymous handler hand its result back, since a local variable
		// captured there cannot be reassigned.
		final NetMessage[] result = new NetMessage[1];
		request.accept(new NetMessageResponseHandler() {
			@Override
			public void onSuccess(NetMessage netMessage) {
				result[0] = netMessage;
			}

			@Override
			public void onFailure(String stackTrace, String msg) {
				// A failure reply becomes an AssertionError thrown from the handler. The wait
				// below is otherwise left polling for a result that never arrives.
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> result[0] != null);
		// Any non-zero code fails the test, with the server's message as the failure text.
		assertEquals(result[0].getMsg(), 0, result[0].getCode());
		return result[0];
	}

	private static String orderIds(NetMessage answer) {
		// A TreeSet sorts and removes duplicates, so the result compares as a fixed string such as
		// [300016, 300017, 300018, 300019].
		TreeSet<String> ids = new TreeSet<>();
		for (Order o : new Gson().fromJson(answer.getData(), Order[].class)) {
			ids.add(o.id);
		}
		return ids.toString();
	}

	@Test
	public void advertisementsAreTheServersAds() {
		// A copy of the first ad with id 2 is added, so the reply should list both, the copy last.
		JsonObject second = server.table("advertisements").get(0).getAsJsonObject().deepCopy();
		second.addProperty("id", "2");
		server.table("advertisements").add(second);

		Advertisement[] ads = new Gson().fromJson(call(new AdvertisementServer()::getAdvertisement).getData(),
				Advertisement[].class);
		assertEquals(2, ads.length);
		assertEquals("2", ads[1].getId());
		assertTrue(ads[0].getBigImageURL().endsWith("/files/ad_big.png"));
	}

	@Test
	public void ongoingAndDoneOrdersFollowTheDriversOrders() {
		OrderServer orders = new OrderServer();
		assertEquals("[300016, 300017, 300018, 300019]", orderIds(call(h -> orders.getOngoingOrder(1, "1001", h))));
		// Marking 300019 DONE moves it from the ongoing list into the done list.
		server.order("300019").addProperty("driverOrderStatus", "DONE");
		assertEquals("[300019, 300020, 300021, 300022]", orderIds(call(h -> orders.getDoneOrder(1, "1001", h))));
		assertEquals("[300016, 300017, 300018]", orderIds(call(h -> orders.getOngoingOrder(1, "1001", h))));
	}

	@Test
	public void serviceChargeIsStoredOnTheOrder() {
		call(h -> new OrderServer().setServiceCharge(300018L, 1001L, 25.5, h));
		assertEquals(25.5, server.order("300018").get("_serviceCharge").getAsDouble(), 0);
	}

	@Test
	public void offlinePaymentMarksTheOrderPaid() {
		// The order starts unpaid. Confirming offline payment sets paid, the OFFLINE pay way and
		// the PAYED shipper status.
		assertEquals(false, server.order("300016").get("payed").getAsBoolean());
		call(h -> new PayServer().enSurePayWithOffline(1001L, 300016L, h));
		JsonObject order = server.order("300016");
		assertEquals(true, order.get("payed").getAsBoolean());
		assertEquals("OFFLINE", order.get("payWay").getAsString());
		assertEquals("PAYED", order.get("shipperOrderStatus").getAsString());
	}

	@Test
	public void deletedTradeRecordLeavesTheServer() {
		int before = server.table("tradeRecords").size();
		call(h -> new TradeServer().deleteTradeRecord(500001L, 1001L, 1, h));
		assertEquals(before - 1, server.table("tradeRecords").size());
		for (JsonElement t : server.table("tradeRecords")) {
			assertTrue(!"500001".equals(t.getAsJsonObject().get("id").getAsString()));
		}
	}

	@Test
	public void uploadedHeadImageBecomesTheDriversAndIsServed() throws Exception {
		// The launcher icon serves as a real PNG. After upload, the driver's headImg changes, the
		// returned URL ends with the new name, and fetching that URL returns the same bytes.
		byte[] bytes = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
		File png = new File(app().getCacheDir(), "head.png");
		Files.write(png.toPath(), bytes);
		String old = server.driverByMobile(PERSONAL_MOBILE).get("headImg").getAsString();

		String url = call(h -> new AccountServer().userUploadHeadImg("1001", png, h)).getData();
		String stored = server.driverByMobile(PERSONAL_MOBILE).get("headImg").getAsString();
		assertTrue(!old.equals(stored));
		assertTrue(url, url.endsWith(stored));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
