/*
 * Opens a map app at the order's coordinates through a geo: URI, then closes itself whether or not
 * any app handled it.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Hands the order's position to a map app and closes.
 */
public class NavigationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing extras default to 0, giving geo:0.0,0.0.
		double latitude = getIntent().getDoubleExtra("orderLatitude", 0);
		double longitude = getIntent().getDoubleExtra("orderLongitude", 0);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude));
		// Without an app for geo: URIs, startActivity throws, so the toast reports it instead of
		// crashing.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "未找到地图应用", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
