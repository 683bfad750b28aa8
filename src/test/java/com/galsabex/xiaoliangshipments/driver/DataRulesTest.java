/*
 * Checks the rules the screens depend on, without driving any screen: how NetMessage reads the
 * server's JSON answer, that Account, Driver and Order are equal by id, that DriverData rebuilds
 * the signed-in driver from storage, and what AreaDao reads from the shipped area data. Each test
 * stands alone. Only the DriverData test signs in, and it empties the static cache by reflection
 * so the next read must come from storage.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.galsabex.common.net.NetMessage;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.City;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.bean.Province;
import com.galsabex.xiaoliangshipments.driver.dao.AreaDao;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** The rules the app rests on: the answer format, the stored driver and settings, the area data. */
public class DataRulesTest extends AppTestCase {

	@Test
	public void netMessageGivesCodeDataAndDefaultTextForKnownCodes() {
		// Fields map by key: state becomes the code, attach_text the message and response_data_key
		// the data. The data comes back as its raw JSON text, not as a parsed object.
		NetMessage ok = new NetMessage("{\"state\":0,\"attach_text\":\"登录成功\",\"response_data_key\":{\"id\":\"1\"}}");
		assertEquals(0, ok.getCode());
		assertEquals("登录成功", ok.getMsg());
		assertEquals("{\"id\":\"1\"}", ok.getData());
		// An empty attach_text does not count as a message, so code 520 gets its known default
		// text instead. With no response_data_key the data is null.
		NetMessage failed = new NetMessage("{\"state\":520,\"attach_text\":\"\"}");
		assertEquals(520, failed.getCode());
		assertEquals("支付密码不正确", failed.getMsg());
		assertNull(failed.getData());
		// A code with no known text and no attach_text key at all falls back to the generic
		// unknown-error text.
		assertEquals("未知错误", new NetMessage("{\"state\":999}").getMsg());

		// A message built with setters reads back exactly what was set, and no default text
		// replaces the message.
		NetMessage built = new NetMessage();
		built.setCode(0);
		built.setMsg("操作成功");
		built.setData("[]");
		assertEquals(0, built.getCode());
		assertEquals("操作成功", built.getMsg());
		assertEquals("[]", built.getData());
	}

	@Test
	public void accountsDriversAndOrdersAreOneByTheirIdAlsoInHashSets() {
		Account a = new Account(), b = new Account();
		Driver c = new Driver(), d = new Driver();
		Order e = new Order(), f = new Order();
		// Six objects, two of each type, share one id, and the set keeps three. Equal ids merge
		// within a type, but the three types never merge with one another. For HashSet to merge
		// them, both equals and hashCode must follow the id.
		a.id = b.id = c.id = d.id = e.id = f.id = "1001";
		assertEquals(3, new HashSet<Object>(Arrays.asList(a, b, c, d, e, f)).size());
		// one without an id yet is another
		assertFalse(a.equals(new Account()));
		assertFalse(c.equals(new Driver()));
		assertFalse(e.equals(new Order()));
	}

	@Test
	public void driverDataRestoresStoredDriverUntilCleared() throws Exception {
		signIn(PERSONAL_MOBILE);
		// DriverData keeps its instance in the static field data. Setting that field to null
		// forces getAccountData to rebuild the driver from what signIn stored.
		Field data = DriverData.class.getDeclaredField("data");
		data.setAccessible(true);
		data.set(null, null);
		DriverData restored = DriverData.getAccountData(app());
		assertEquals("1001", restored.getAccountId());
		assertEquals("张建国", restored.getDriver().driverName);

		// After clear, getAccountData yields an instance with neither a driver nor an account id.
		restored.clear();
		assertNull(DriverData.getAccountData(app()).getDriver());
		assertNull(DriverData.getAccountData(app()).getAccountId());
	}

	@Test
	public void areaDaoGivesProvincesAndTheirCities() {
		AreaDao dao = new AreaDao(app());
		List<Province> provinces = dao.getProvinces();
		// The area data is ordered: 34 provinces, Beijing first and Hebei third. getCities takes
		// the province's provinceid, not its list index, and gives Hebei's 11 cities with
		// Shijiazhuang first.
		assertEquals(34, provinces.size());
		assertEquals("北京市", provinces.get(0).getProvince());
		Province hebei = provinces.get(2);
		assertEquals("河北省", hebei.getProvince());
		List<City> cities = dao.getCities(hebei.getProvinceid());
		assertEquals(11, cities.size());
		assertEquals("石家庄市", cities.get(0).getCity());
	}
}
