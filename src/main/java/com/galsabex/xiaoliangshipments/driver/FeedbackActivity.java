/*
 * Collects a feedback text and sends it, with the stored account id, through FeedbackServer.
 * onCreate builds the server, then finds the views, then wires one shared click listener to the
 * return icon and the send button; that order matters because initListener uses the views found by
 * initView. A progress dialog stays up while the request runs and is dismissed in either callback.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.FeedbackServer;

public class FeedbackActivity extends Activity {

	private ImageView ivReturn;
	private EditText etFeedback;
	private Button btnSend;

	private View.OnClickListener feedbackClickListener;

	private FeedbackServer feedbackServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		initData();
		initView();
		initListener();
	}

	private void initData() {
		feedbackServer = new FeedbackServer();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		etFeedback = (EditText) findViewById(R.id.editText_feedback);
		btnSend = (Button) findViewById(R.id.button_feedback);
	}

	private void initListener() {
		feedbackClickListener = new FeedbackClickListener();

		ivReturn.setOnClickListener(feedbackClickListener);
		btnSend.setOnClickListener(feedbackClickListener);
	}

	/**
	 * One listener serves both clickable views and tells them apart by comparing identity against
	 * the fields.
	 */
	private final class FeedbackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				FeedbackActivity.this.finish();
			} else if (v == btnSend) {
				// Trimmed so that input made only of spaces counts as empty and is refused before
				// any request is made.
				final String content = etFeedback.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String accountId = DriverData.getAccountData(
						getApplicationContext()).getAccountId();

				// Shown with no title or message; both callbacks below dismiss it before doing
				// anything else.
				final ProgressDialog progressDialog = ProgressDialog.show(
						FeedbackActivity.this, null, null);

				feedbackServer.feedback(content, accountId,
						new NetMessageResponseHandler() {

							@Override
							public void onSuccess(NetMessage netMessage) {
								progressDialog.dismiss();
								// Only the success code closes the screen; any other code shows
								// the server's message and keeps the text so it can be sent again.
								if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
									Toast.makeText(FeedbackActivity.this,
											"反馈成功", Toast.LENGTH_SHORT).show();
									FeedbackActivity.this.finish();
								} else {
									Toast.makeText(FeedbackActivity.this,
											netMessage.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(String error,
									String message) {
								progressDialog.dismiss();
								Toast.makeText(FeedbackActivity.this,
										message, Toast.LENGTH_SHORT)
										.show();
							}
						});
			}
		}

	}

}
