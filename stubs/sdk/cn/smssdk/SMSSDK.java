// Stand-in for the SMS SDK: the backend (server.url + /smsController/sendCode, form param mobile)
// issues the code and prints the SMS it stands for; every registered handler hears
// the result on a worker thread, a failure carrying a Throwable whose message is {"status":N}.
package cn.smssdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	/**
	 * The key and secret are not checked here; the real SDK needs them before its requests work.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * country is ignored and only the phone goes out, whereas the real SDK sends both to its own
	 * service.
	 */
	public static void getVerificationCode(final String country, final String phone) {
		new Thread() {
			public void run() {
				int status;
				try {
					URL url = new URL(System.getProperty("server.url")
							+ "/smsController/sendCode");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(("mobile=" + URLEncoder.encode(phone, "UTF-8")).getBytes("UTF-8"));
					out.close();
					Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
					JSONObject json = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
					scanner.close();
					status = json.getInt("state");
				} catch (Exception e) {
					e.printStackTrace();
					status = -1;
				}
				for (EventHandler handler : handlers) {
					if (status == 0) {
						handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
					} else {
						handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
								new Throwable("{\"status\":" + status + "}"));
					}
				}
			}
		}.start();
	}
}
