package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows how to use the app.
 */
public class UseHelpActivity extends Activity {

	private ImageView ivReturn;
	private TextView tvTitle, tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_page);

		initView();
		initListener();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		tvTitle = (TextView) findViewById(R.id.textView_title);
		tvContent = (TextView) findViewById(R.id.textView_content);
		tvTitle.setText(R.string.title_use_help);
		tvContent.setText(R.string.text_use_help);
	}

	private void initListener() {
		ivReturn.setOnClickListener(new MyClickListener());
	}

	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				finish();
			}
		}

	}
}
