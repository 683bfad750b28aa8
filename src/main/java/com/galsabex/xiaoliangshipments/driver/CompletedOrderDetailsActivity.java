/*
 * Shows one completed order for the driver and lets them confirm that the goods payment was
 * received. The order comes from a serialized intent extra and the account from local driver data.
 * onResume reloads both before setData fills every view from them. An attached voice note is
 * played from a local file under the audio path; when that file is absent it is first downloaded
 * from the order's URL. Confirming payment posts to the order server, swaps in the returned order,
 * writes it back to the intent and redraws the screen.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannevik.media.AudioUtil;
import com.lannevik.media.Audioplayer;
import com.lannevik.media.AudioplayerListener;
import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.OrderType;
import com.galsabex.xiaoliangshipments.driver.netserver.OrderServer;
import com.galsabex.xiaoliangshipments.driver.util.DateUtils;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 已完成订单详情界面
 *
 */
public class CompletedOrderDetailsActivity extends Activity {

	private ImageView ivReturn; // 返回按钮
	private TextView tvOrderNumber; // 订单号
	private TextView tvDeparture; // 出发地
	private TextView tvSentName; // 发货人
	private TextView tvSentPhone; // 发货人电话
	private TextView tvDestination; // 目的地
	private TextView tvReceiveName; // 收货人
	private TextView tvReceivePhone; // 收货人电话
	private TextView tvGoodsName; // 货物名称
	private TextView tvRemark; // 货物备注
	private Button btnConfirmReceivables; // 确认收货款按钮
	private TextView tvPostTime;// 发布时间
	private TextView tvSpecification;// 货物规格
	private TextView tvLoadingTime;// 装货时间
	private TextView tvArrivalTime;// 预计到达时间
	private LinearLayout llClaim;// 货主对货物理赔
	private TextView tvPickup;// 货主上门提货
	private TextView tvSend;// 货主上门送货
	private LinearLayout llVoice;// 语音布局
	private TextView tvVoiceTime;
	private ImageView ivVoice;

	/**
	 * One listener instance serves both the return icon and the confirm button; MyClickListener
	 * tells them apart by view identity.
	 */
	private View.OnClickListener clickListener;

	/**
	 * Order being shown; set from the intent extra in initData and replaced by the server's copy
	 * after a confirmed payment.
	 */
	private Order order; // 订单

	/**
	 * Logged-in account; its id is sent with the payment confirmation.
	 */
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed_order_details);
		// initData needs no views, and initListener must follow initView because it attaches to
		// views found there. setData is left to onResume, which the lifecycle runs after onCreate,
		// so every view is bound by then.
		initData();
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		tvOrderNumber = (TextView) findViewById(R.id.textView_order_number);
		tvDeparture = (TextView) findViewById(R.id.textView_departure);
		tvSentName = (TextView) findViewById(R.id.textView_sentName);
		tvSentPhone = (TextView) findViewById(R.id.textView_sentPhone);
		tvDestination = (TextView) findViewById(R.id.textView_destination);
		tvReceiveName = (TextView) findViewById(R.id.textView_receiveName);
		tvReceivePhone = (TextView) findViewById(R.id.textView_receivePhone);
		tvGoodsName = (TextView) findViewById(R.id.textView_goodsName);
		tvRemark = (TextView) findViewById(R.id.textView_remark);
		btnConfirmReceivables = (Button) findViewById(R.id.button_confirm_receivables);
		tvPostTime = (TextView) findViewById(R.id.textView_post_time);
		tvSpecification = (TextView) findViewById(R.id.textView_specification);
		tvLoadingTime = (TextView) findViewById(R.id.textView_loading_time);
		tvArrivalTime = (TextView) findViewById(R.id.textView_arrival_time);
		llClaim = (LinearLayout) findViewById(R.id.linearLayout_claim);
		tvPickup = (TextView) findViewById(R.id.textView_pickup);
		tvSend = (TextView) findViewById(R.id.textView_send);
		llVoice = (LinearLayout) findViewById(R.id.linearLayout_voice);
		tvVoiceTime = (TextView) findViewById(R.id.textView_voice);
		ivVoice = (ImageView) findViewById(R.id.imageView_voice);
	}

	@Override
	protected void onResume() {
		// Each time the screen returns, the account and the order are read again from local data
		// and the intent (which holds the latest copy of the order), and then everything is
		// rendered.
		initData();
		setData();
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		account = DriverData.getAccountData(getApplicationContext())
				.getAccount();
		// Read under the key "order"; the confirm handler writes its updated copy under the same
		// key, so this re-read picks it up.
		order = (Order) getIntent().getSerializableExtra("order");
		Log.i("order", "order=" + new Gson().toJson(order));
	}

	/**
	 * 设置数据到界面
	 */
	public void setData() {
		// 如果订单描述中的语音为空，则将语音布局隐藏，否则显示并计算语音时长
		if (TextUtils.isEmpty(order.fileURL)) {
			llVoice.setVisibility(View.GONE);
		} else {
			llVoice.setVisibility(View.VISIBLE);
			// The local name is the audio directory plus the file name taken from the URL;
			// clickPlay builds the same path, so a note downloaded there is found on later
			// renders.
			String fileName = FilePathContact.ADUIO_PATH
					+ StringUtils.getFileName(order.fileURL);
			// The value from AudioUtil is divided by 1000 and shown with a ' mark after it.
			tvVoiceTime.setText(AudioUtil.getVoiceTime(fileName) / 1000 + "'"); // 设置时长
			// Set on every render; each call replaces the previous listener, so repeated resumes
			// do not stack click handlers.
			llVoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickPlay();
				}
			});
		}

		// 根据订单类型，隐藏和显示货主理赔
		if (order.orderType == OrderType.BULKLOAD) {
			llClaim.setVisibility(View.VISIBLE);
			if (order.isNeedPickUp()) {
				tvPickup.setText("是");
			} else {
				tvPickup.setText("否");
			}
			if (order.isNeedHomeDelivery()) {
				tvSend.setText("是");
			} else {
				tvSend.setText("否");
			}
		} else {
			llClaim.setVisibility(View.GONE);
		}

		tvOrderNumber.setText(order.id);// 设置订单号
		tvPostTime.setText(DateUtils.getDate(order.bookDate));
		// Joins the weight and volume, each formatted by StringUtils with 2, and the piece count
		// into one "…公斤/…立方/…件" string; for example, a count of 3 ends the text with /3件.
		tvSpecification.setText(StringUtils.getNumberFormat(2, order.weight)
				+ "公斤/" + StringUtils.getNumberFormat(2, order.volume) + "立方/"
				+ order.number + "件");
		tvLoadingTime.setText(DateUtils.getDate(order.loadingTime));
		tvArrivalTime.setText(order.dateOfArrival);
		// Addresses are plain concatenations of province, city and detail with no separator
		// between them.
		tvDeparture.setText(order.startPointProvince + order.startPointCity
				+ order.startPointDetail);// 出发地
		tvSentName.setText(order.bookerName);// 发货人
		tvSentPhone.setText(order.bookerContactTel);// 发货人电话
		tvDestination.setText(order.destinationProvince + order.destinationCity
				+ order.destinationDetail);// 目的地
		tvReceiveName.setText(order.receiverName);// 收货人（老板）
		tvReceivePhone.setText(order.receiverContactTel);// 收货人（老板）电话
		tvGoodsName.setText(order.goodsName);// 货物名称
		tvRemark.setText(order.remark);// 货物备注
		// Once signedMoney is true the confirm button is hidden, so payment can only be confirmed
		// while it is false; a successful confirmation reruns setData, which applies this.
		if (order.signedMoney) {
			btnConfirmReceivables.setVisibility(View.GONE);
		} else {
			btnConfirmReceivables.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击播放语音的响应事件
	 */
	private void clickPlay() {
		String path = FilePathContact.ADUIO_PATH
				+ StringUtils.getFileName(order.fileURL);
		File file = new File(path);
		// A note already on disk is played directly; otherwise it is downloaded into that same
		// file first.
		if (file.exists()) {
			playVoice(path); // 播放语音
		} else {
			// The audio directory is created first so the download handler can write into the
			// target file.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			AsyncHttpClientUtils.download(order.fileURL,
					new FileAsyncHttpResponseHandler(file) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								File file) {
							String filename = file.getAbsolutePath();
							// The length label may have been computed before the file existed, so
							// it is refreshed from the downloaded file before playback.
							tvVoiceTime.setText(AudioUtil
									.getVoiceTime(filename) / 1000 + "'"); // 设置时长
							playVoice(filename); // 播放语音
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, File file) {
							showToast(ToastMsgConstants.DownloadFail);
							// The failed target is deleted so that on the next tap the exists
							// check does not take a partial file for the note, and the download is
							// tried again.
							file.delete();
						}
					});
		}
	}

	/**
	 * 播放语音
	 * 
	 * @param filename
	 *            语音文件的名字
	 */
	private void playVoice(String filename) {
		// 播放语音
		Audioplayer audioplayer = new Audioplayer(null);
		// A new player is built for each playback; only exceptions are reported, as a toast, while
		// the prepared and finished callbacks do nothing.
		audioplayer.setPath(filename);
		audioplayer.setAudioplayerListener(new AudioplayerListener() {

			@Override
			public void onPrepared(int duration) {
			}

			@Override
			public void onException(Exception e) {
				showToast("语音播放失败");
			}

			@Override
			public void finished() {
			}
		});
		audioplayer.play(0);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		btnConfirmReceivables.setOnClickListener(clickListener);
	}

	/**
	 * 自定义的点击监听器
	 * 
	 */
	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				finish();
			} else if (v == btnConfirmReceivables) {
				// Shown before the request and dismissed first in both callbacks, so it closes
				// whatever the outcome.
				final ProgressDialog progressDialog = ProgressDialog.show(
						CompletedOrderDetailsActivity.this, "确认收款",
						"确认收款中，请稍等……");
				new OrderServer().ensureSignedMoney(account.id, order.id,
						new NetMessageResponseHandler() {

							@Override
							public void onSuccess(NetMessage netMessage) {
								progressDialog.dismiss();
								// Only the success code counts as confirmed; any other code shows
								// the server's message and leaves order unchanged.
								if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
									Gson gson = new Gson();
									String json = netMessage.getData();
									// The order is replaced with the server's copy, also in the
									// intent that onResume reads, and the screen is redrawn, so the
									// button reflects the new signedMoney.
									order = gson.fromJson(json, Order.class);
									getIntent().putExtra("order", order);
									setData();
									showToast("确认收款成功");
								} else {
									showToast(netMessage.getMsg());
								}
							}

							@Override
							public void onFailure(String error, String message) {
								progressDialog.dismiss();
								showToast(message);
							}
						});
			}
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 *            显示的内容
	 */
	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
