/*
 * Base class for Robolectric tests that drive the app's screens against a local backend. Before
 * each test it restarts the server and drops SMSSDK handlers and cached singletons. It also
 * empties the image memory cache and registers a media provider. Helpers launch activities, run
 * the main looper until network answers arrive, sign in, and read what a screen shows.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.data.ConfigData;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.data.ShopData;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshListView;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/**
 * Runs each test against a fresh backend replacement on this machine, with the app's stored
 * data and singletons cleared, as on a new install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * The mobile numbers and the password that tests sign in with.
	 */
	public static final String PERSONAL_MOBILE = "13800000001", COMPANY_MOBILE = "13800000002",
			PASSWORD = "123456";

	/**
	 * Static, so one server and its port carry across all tests in the run.
	 */
	protected static BackendServer server;
	private static int port;

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port. That port is kept and written into the
			// server and push properties.
			server = BackendServer.start(0);
			port = server.getListeningPort();
			System.setProperty("server.url", "http://127.0.0.1:" + port + "/Logistics");
			System.setProperty("push.host", "http://127.0.0.1");
			System.setProperty("push.port", String.valueOf(port));
		} else {
			// Later tests restart on the same port, so the properties set for the first test still
			// point at a newly started server.
			server.stop();
			server = BackendServer.start(port);
		}
		Field handlers = cn.smssdk.SMSSDK.class.getDeclaredField("handlers");
		handlers.setAccessible(true);
		((java.util.List<?>) handlers.get(null)).clear();
		for (Class<?> c : new Class<?>[] { DriverData.class, ConfigData.class, ShopData.class,
				PreferencesHelper.class }) {
			for (Field f : c.getDeclaredFields()) {
				// A static field of the class's own type counts as a cached instance and is set to
				// null, so nothing built in an earlier test is reused.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	@Before
	public void emptyImageMemoryCache() {
		// the image loader lives on across tests; its memory cache keys by address and view size
		// only, so a page picture stretched by an earlier test would stand in for a fresh load
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Before
	public void mediaScanner() {
		// plays the system's media scanner, which the platform asks about the camera's file address
		ContentProvider scanner = new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
			public Bundle call(String method, String path, Bundle extras) {
				// Answers every call with a file address built from the path argument, under
				// EXTRA_STREAM. The other methods return null or 0.
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		scanner.attachInfo(app(), info);
		// Registering under the media authority sends content resolver requests for that authority
		// to this provider.
		ShadowContentResolver.registerProviderInternal("media", scanner);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, as the network answers arrive on it. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline and sleeps use real time because the answers come over a real socket, not
		// through the looper clock.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets any answer that has already arrived run before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Signs in through the backend as the login screen does, storing the driver. */
	protected static Driver signIn(String mobile) {
		// A one-element array lets the anonymous callback hand its result out.
		final Driver[] result = new Driver[1];
		new com.galsabex.xiaoliangshipments.driver.netserver.AccountServer().login(mobile, PASSWORD,
				new com.galsabex.common.net.NetMessageResponseHandler() {
					@Override
					public void onSuccess(com.galsabex.common.net.NetMessage netMessage) {
						result[0] = new Gson().fromJson(netMessage.getData(), Driver.class);
					}

					@Override
					public void onFailure(String stackTrace, String msg) {
						// A failed login becomes an AssertionError that carries the server's
						// message.
						throw new AssertionError(msg);
					}
				});
		waitFor(() -> result[0] != null);
		DriverData.getAccountData(app()).setDriver(result[0]);
		return result[0];
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		// setup runs create, start and resume, so the returned activity is already showing.
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps "start work" and waits for the first page of the latest orders. */
	protected static ListView startWork(MainActivity main) {
		main.findViewById(R.id.imageView_work).performClick();
		// Runs the fragment change now, so the list view exists before it is looked up.
		main.getSupportFragmentManager().executePendingTransactions();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView_orders)).getRefreshableView();
		int[] loads = new int[1];
		// Counts adapter changes from this point on. The wait needs exactly one change and 11
		// rows, so a second load before the check makes it time out.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { loads[0]++; }
		});
		waitFor(() -> loads[0] == 1 && list.getCount() == 11);
		return list;
	}

	protected static Intent nextStarted() {
		// Takes the next started intent off Robolectric's queue, so each call returns a different
		// one.
		return shadowOf(app()).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events; text watchers still see the change.
	 */
	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** Every visible text under the view, as a user reads the screen. */
	protected static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		// INVISIBLE and GONE both stop the walk here, so the children of a hidden view are skipped
		// as well.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Buttons and edit fields are TextViews too, so their text is included. Each piece
			// ends with a space, which callers trim.
			out.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(screenText(group.getChildAt(i)));
			}
		}
		return out.toString();
	}
}
