/*
 * Drives the route screens through their dialogs and checks both the rows the user sees and the
 * rows the fake server stores in listenLines. Province and city are always chosen in framework
 * list dialogs, with two picks per end, so each choice must exist in the shipped area data. A
 * listen line with the same route as a stored one is refused. A logistics line is refused only
 * when the detailed addresses also match. Both lists show the newest line at row 0. Posting a car
 * source checks every stored field against what was picked and typed.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Listen lines, logistics lines and car sources: routes picked from the shipped area data. */
public class LinesTest extends AppTestCase {

	/** Picks the named entry in the latest framework list dialog. */
	private static void pick(String item) {
		// Each pick opens the next list, so the latest dialog is always the list for the current
		// choice. The entry is found by its text, so the test does not rely on list order.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		int index = Arrays.asList(shadowOf(list).getItems()).indexOf(item);
		// Fails with the missing entry's text as the message when the dialog does not list it.
		assertTrue(item, index >= 0);
		shadowOf(list).clickOnItem(index);
		// Idling the main looper lets the click's follow-up run before the next pick, such as the
		// city list opening after a province.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a line in the line dialog the "add" button opens. */
	private static void addLine(Activity screen, String from, String fromCity, String fromDetail, String to,
			String toCity, String toDetail) {
		// Each province pick is followed directly by its city pick, because the city list is the
		// dialog that the province choice opens. Swapping the order would pick from the wrong
		// list.
		click(screen, R.id.textVeiw_add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.relativeLayout_start_province).performClick();
		pick(from);
		pick(fromCity);
		dialog.findViewById(R.id.relativeLayout_end_province).performClick();
		pick(to);
		pick(toCity);
		((TextView) dialog.findViewById(R.id.editText_start_detailed_address)).setText(fromDetail);
		((TextView) dialog.findViewById(R.id.editText_end_detailed_address)).setText(toDetail);
		// Submitting sends the line to the server. Idling starts the answer's handling, but
		// callers still wait on the list count or read the toast.
		dialog.findViewById(R.id.button_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the adapter's view for the position and returns its visible text, trimmed, as the
	 * user would read it.
	 */
	private static String row(ListView list, int position) {
		return screenText(list.getAdapter().getView(position, null, list)).trim();
	}

	/**
	 * Keeps the listenLines rows whose nested driver.account.id matches, in table order, so index
	 * 0 is the account's earliest stored line. Listen and logistics lines are both read from this
	 * table.
	 */
	private static JsonArray lines(String accountId) {
		JsonArray out = new JsonArray();
		for (int i = 0; i < server.table("listenLines").size(); i++) {
			JsonObject line = server.table("listenLines").get(i).getAsJsonObject();
			if (accountId.equals(line.getAsJsonObject("driver").getAsJsonObject("account").get("id").getAsString())) {
				out.add(line);
			}
		}
		return out;
	}

	@Test
	public void personalDriverAddsListenLineRefusesDuplicateAndDeletesByLongPress() {
		signIn(PERSONAL_MOBILE);
		SetListenLineActivity screen = launch(SetListenLineActivity.class);
		ListView list = screen.findViewById(R.id.listView_listenOrderRoat);
		// The personal driver starts with one stored line, from Chengdu to Chongqing.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("四川省成都市 → 重庆市重庆市", row(list, 0));

		// This route matches the stored line, so it is refused with a toast and the server still
		// holds one line for account 1001.
		addLine(screen, "四川省", "成都市", "", "重庆市", "重庆市", "");
		assertEquals("听单路线已存在", toast());
		assertEquals(1, lines("1001").size());

		addLine(screen, "四川省", "绵阳市", "", "湖北省", "武汉市", "");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("添加成功", toast());
		// The new line shows at row 0, while the server appends it as the second row. The list is
		// newest first and the table oldest first.
		assertEquals("四川省绵阳市 → 湖北省武汉市", row(list, 0));
		JsonObject stored = lines("1001").get(1).getAsJsonObject();
		assertEquals("绵阳市", stored.get("startPointCity").getAsString());
		assertEquals("武汉市", stored.get("destinationCity").getAsString());

		// Calling the long-click listener at position 0 targets the newest line. The confirmation
		// shows the delete text before anything is removed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.content_alert_delete),
				((TextView) alert.findViewById(R.id.textView_alert)).getText().toString());
		alert.findViewById(R.id.button_sure).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", toast());
		// After confirming, only the Chengdu line remains, both on screen and on the server.
		assertEquals(1, lines("1001").size());
		assertEquals("成都市", lines("1001").get(0).getAsJsonObject().get("startPointCity").getAsString());
	}

	@Test
	public void companyDriverLogisticsLineIsADuplicateOnlyWhenAllSixFieldsMatch() {
		signIn(COMPANY_MOBILE);
		// The company driver reaches this screen from the settings entry, which starts
		// SetLogisticsLineActivity. The test then launches the intent that was started.
		click(launch(SettingActivity.class), R.id.textView_setListenLine);
		SetLogisticsLineActivity screen = launch(SetLogisticsLineActivity.class, nextStarted());
		ListView list = screen.findViewById(R.id.listView_logistics_line);
		waitFor(() -> list.getAdapter().getCount() == 1);

		// All six fields match the stored line, so the add is refused.
		addLine(screen, "四川省", "成都市", "武侯区物流大道88号", "贵州省", "贵阳市", "南明区花果园路8号");
		assertEquals("听单路线已存在", toast());
		// Only the destination detail differs, so this line is accepted. Its row text adds each
		// detailed address after its city.
		addLine(screen, "四川省", "成都市", "武侯区物流大道88号", "贵州省", "贵阳市", "观山湖区1号");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("四川省成都市 武侯区物流大道88号 → 贵州省贵阳市 观山湖区1号", row(list, 0));
		assertEquals("观山湖区1号", lines("1002").get(1).getAsJsonObject().get("destinationDetailPosition").getAsString());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Deleting row 0 removes the line just added and keeps the original one on the server.
		assertEquals("南明区花果园路8号", lines("1002").get(0).getAsJsonObject().get("destinationDetailPosition").getAsString());
		assertEquals(1, lines("1002").size());
	}

	@Test
	public void personalDriverPostsCarSource() {
		signIn(PERSONAL_MOBILE);
		PostCarSourceActivity screen = launch(PostCarSourceActivity.class);
		// The phone field starts filled with the signed-in mobile.
		assertEquals(PERSONAL_MOBILE, text(screen, R.id.editText_car_source_tel));
		click(screen, R.id.relativeLayout_departure_province);
		pick("四川省");
		pick("成都市");
		click(screen, R.id.relativeLayout_destination_province);
		pick("广东省");
		// The destination city may be 全部, and it is stored as that text.
		pick("全部");
		// the departure city row still lists the departure province's cities
		click(screen, R.id.relativeLayout_departure_city);
		// Picking again from the departure city row replaces Chengdu, so the stored start city is
		// Mianyang.
		pick("绵阳市");
		click(screen, R.id.relativeLayout_can_loading_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based. The month index 5 set here appears as 6 in the stored
		// canLoadingDate, without zero padding.
		date.updateDate(2025, 5, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(screen, R.id.relativeLayout_car_models);
		// A car model takes two picks, type then length, and they are stored separately as carType
		// and carSize.
		pick("平板车");
		pick("9.6米");
		type(screen, R.id.editText_expected_price, "3200");
		type(screen, R.id.editText_remark, "可回程");
		click(screen, R.id.button_post);
		// Posting closes the screen, so once isFinishing holds the server has already answered.
		waitFor(screen::isFinishing);
		assertEquals("车源发布成功", toast());

		JsonObject car = server.table("carSources").get(0).getAsJsonObject();
		assertEquals("1001", car.getAsJsonObject("driver").getAsJsonObject("account").get("id").getAsString());
		// Joining the ten stored fields with spaces checks them all in one comparison. Note that
		// carSize comes before carType here, unlike the pick order.
		assertEquals("四川省 绵阳市 广东省 全部 2025-6-20 9.6米 平板车 3200 可回程 " + PERSONAL_MOBILE,
				String.join(" ", str(car, "startPointProvince"), str(car, "startPointCity"), str(car, "destinationProvince"),
						str(car, "destinationCity"), str(car, "canLoadingDate"), str(car, "carSize"), str(car, "carType"),
						str(car, "hopePrice"), str(car, "descriptionStr"), str(car, "tel")));
	}

	/**
	 * With Gson, a missing key gives null from get, so this fails with a NullPointerException
	 * rather than an assertion.
	 */
	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}
}
