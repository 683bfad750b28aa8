/*
 * Shows the customer-service screen: the back image closes it, and tapping the phone text opens
 * the dialler with that number. Both views share one click listener.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Customer service: shows the service phone; a tap on it opens the dialler.
 */
public class ContactActivity extends Activity {

	private ImageView ivReturn;
	private TextView tvServicePhone;

	private View.OnClickListener clickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		initView();
		initListener();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		tvServicePhone = (TextView) findViewById(R.id.textView_service_phone);
	}

	private void initListener() {
		// One listener instance serves both views, and onClick tells them apart by reference.
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		tvServicePhone.setOnClickListener(clickListener);
	}

	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				finish();
			} else if (v == tvServicePhone) {
				// ACTION_DIAL only fills the number into the dialler, and the user must still
				// press call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + getString(R.string.service_phone)));
				startActivity(intent);
			}
		}

	}
}
