/*
 * Shows one order passed in the intent extra "order" and lets the driver grab it by bidding a
 * price. onResume re-reads the extra and refills every view through setData, so whatever is stored
 * back into the intent is what the screen shows. When the order has a voice-note URL, the note is
 * kept in a local audio folder under a name taken from the URL. It is downloaded on the first tap
 * and then played with Audioplayer. A grab opens a one-price dialog for WHOLE orders or a
 * three-price dialog for BULKLOAD orders, then posts the bid with the stored account id. On
 * success it replaces the order with the server's copy and hides the grab button.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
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
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.OrderType;
import com.galsabex.xiaoliangshipments.driver.enums.ShipperOrderStatus;
import com.galsabex.xiaoliangshipments.driver.netserver.OrderServer;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.SingleInputboxDialog;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.ThreeInputboxDialog;
import com.galsabex.xiaoliangshipments.driver.util.DateUtils;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 货源信息类
 */
public class SourcesInforActivity extends Activity {

	// 初始化定义
	private ImageView ivReturn;
	// 出发地控件
	private TextView tvDeparture;
	// 发件人姓名控件
	private TextView tvSentName;
	// 发件人电话控件
	private TextView tvSentPhone;
	// 目的地控件
	private TextView tvDestination;
	// 收件人姓名控件
	private TextView tvReceiveName;
	// 收件人电话控件
	private TextView tvReceivePhone;
	// 商品信息控件
	private TextView tvGoodsName;
	// 备注信息控件
	private TextView tvRemark;
	// 抢单按钮
	private Button btnGrab;
	// 获取订单实体
	private Order order;
	// 发布时间
	private TextView tvPostTime;
	// 规格
	private TextView tvSpecification;
	// 期望装车时间
	private TextView tvLoadingTime;
	// 允许到达时间
	private TextView tvArrivalTime;
	// 是否提货布局
	private LinearLayout llClaim;
	// 是否提货控件
	private TextView tvPickup;
	// 是否送货控件
	private TextView tvSend;
	// 声音布局
	private LinearLayout llVoice;
	// 声音时间
	private TextView tvVoiceTime;

	// 点击事件监听器
	private View.OnClickListener clickListener;
	private boolean grabbed; // 本界面已抢单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sources_infor);
		// onCreate does not call setData. The views are filled in onResume, which always follows
		// onCreate.
		initData();
		initView();
		initListener();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		tvDeparture = (TextView) findViewById(R.id.textView_departure);
		tvSentName = (TextView) findViewById(R.id.textView_sentName);
		tvSentPhone = (TextView) findViewById(R.id.textView_sentPhone);
		tvDestination = (TextView) findViewById(R.id.textView_destination);
		tvReceiveName = (TextView) findViewById(R.id.textView_receiveName);
		tvReceivePhone = (TextView) findViewById(R.id.textView_receivePhone);
		tvGoodsName = (TextView) findViewById(R.id.textView_goodsName);
		tvRemark = (TextView) findViewById(R.id.textView_remark);
		btnGrab = (Button) findViewById(R.id.button_grab);

		tvPostTime = (TextView) findViewById(R.id.textView_post_time); // 发布时间

		tvSpecification = (TextView) findViewById(R.id.textView_specification); // 规格

		tvLoadingTime = (TextView) findViewById(R.id.textView_loading_time); // 期望装车时间
		tvArrivalTime = (TextView) findViewById(R.id.textView_arrival_time); // 允许到达时间

		// 大宗货物独有
		llClaim = (LinearLayout) findViewById(R.id.linearLayout_claim); // 是否提货布局
		tvPickup = (TextView) findViewById(R.id.textView_pickup); // 是否提货
		tvSend = (TextView) findViewById(R.id.textView_send); // 是否送货

		llVoice = (LinearLayout) findViewById(R.id.linearLayout_voice);
		tvVoiceTime = (TextView) findViewById(R.id.textView_voice);
	}

	@Override
	protected void onResume() {
		// Re-reads the order from the intent on every resume. A successful grab stores the server's
		// copy there, and the grab button stays hidden once this driver has grabbed.
		initData();
		setData();
		super.onResume();
	}

	/**
	 * 初始化获取上一个界面传过来的数据
	 */
	private void initData() {
		order = (Order) getIntent().getSerializableExtra("order");
		// Logs the whole order as JSON under the tag "order".
		Log.i("order", "order=" + new Gson().toJson(order));
	}

	/**
	 * 订单
	 */
	public void setData() {
		// TextUtils.isEmpty treats both null and an empty URL as no voice note, which hides the
		// voice row.
		if (TextUtils.isEmpty(order.fileURL)) {
			llVoice.setVisibility(View.GONE);
		} else {
			llVoice.setVisibility(View.VISIBLE);
			// The local path is ADUIO_PATH plus the file name derived from the URL. clickPlay
			// builds the same path, so a note downloaded once is found there later.
			String filename = FilePathContact.ADUIO_PATH + StringUtils.getFileName(order.fileURL);
			// The duration is read from the local file, divided by 1000 and shown with a trailing
			// ' mark.
			tvVoiceTime.setText(AudioUtil.getVoiceTime(filename) / 1000 + "'");
			// Each call to setData sets a new click listener on the voice row, replacing the one
			// from the previous resume.
			llVoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickPlay();
				}
			});
		}
		tvPostTime.setText(DateUtils.getDate(order.bookDate)); // 发布时间
		// Province, city and detail are joined with no separator between them.
		tvDeparture.setText(order.startPointProvince + order.startPointCity + order.startPointDetail);
		tvSentName.setText(order.bookerName);
		tvSentPhone.setText(order.bookerContactTel);
		tvDestination.setText(order.destinationProvince + order.destinationCity + order.destinationDetail);
		tvReceiveName.setText(order.receiverName);
		tvReceivePhone.setText(order.receiverContactTel);
		tvGoodsName.setText(order.goodsName);
		tvRemark.setText(order.remark);
		// Volume is formatted with 2 and weight with 1 through getNumberFormat, then joined with
		// the piece count and their unit labels.
		tvSpecification.setText(StringUtils.getNumberFormat(2, order.volume) + "立方/" + StringUtils.getNumberFormat(1, order.weight) + "公斤/"
				+ order.number + "件"); // 规格
		tvLoadingTime.setText(DateUtils.getYYMMDD(order.appointmentDate)); // 期望装车时间

		tvArrivalTime.setText(order.dateOfArrival);
		// Grabbing is offered only while the order is WAIT_FOR_CHOICE or WAIT_FOR_GRAB, and not
		// again on this screen after a grab of this driver.
		if (!grabbed && (order.shipperOrderStatus == ShipperOrderStatus.WAIT_FOR_CHOICE || order.shipperOrderStatus == ShipperOrderStatus.WAIT_FOR_GRAB)) {
			btnGrab.setVisibility(View.VISIBLE);
		} else {
			btnGrab.setVisibility(View.GONE);
		}

		// 是否大宗货物
		llClaim.setVisibility(View.GONE);
		if (order.orderType == OrderType.BULKLOAD) {
			llClaim.setVisibility(View.VISIBLE);
			if (order.needPickUp) {
				tvPickup.setText("是");
			} else {
				tvPickup.setText("否");
			}

			if (order.needHomeDelivery) {
				tvSend.setText("是");
			} else {
				tvSend.setText("否");
			}
		}
	}

	/**
	 * 点击播放
	 */
	private void clickPlay() {
		String filename = FilePathContact.ADUIO_PATH + StringUtils.getFileName(order.fileURL);
		final File file = new File(filename);
		// A note already in the local folder is played without any network request.
		if (file.exists()) {
			playVoice(filename);
		} else {
			// The parent folder is created first so the download handler has a place to write the
			// file.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			AsyncHttpClientUtils.download(order.fileURL, new FileAsyncHttpResponseHandler(file) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, File responseFile) {
					String filename = responseFile.getAbsolutePath();
					// After the download, the duration label is refreshed from the real file
					// before playback starts.
					tvVoiceTime.setText(AudioUtil.getVoiceTime(filename) / 1000 + "'");
					playVoice(filename);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File responseFile) {
					showToast(ToastMsgConstants.DownloadFail);
					 // The failed file is deleted so that the exists check in clickPlay does not
					 // treat it as cached. The next tap then downloads it again.
					 responseFile.delete();
				}
			});
		}
	}

	private void playVoice(String filename) {
		// A new player is made for each play. Only exceptions are reported, as a playback-failed
		// toast.
		Audioplayer audioplayer = new Audioplayer(null);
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
	 * 点击事件监听器设置
	 */
	private void initListener() {
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		btnGrab.setOnClickListener(clickListener);
	}

	private final class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				finish();
			} else if (v == btnGrab) { // 抢单
				grab();
			}
		}
	}

	/**
	 * 抢单
	 */
	private void grab() {

		// Order types other than WHOLE and BULKLOAD open no dialog.
		switch (order.orderType) {
		case WHOLE:
			SingleInputboxDialog singleInputboxDialog = new SingleInputboxDialog(this);
			singleInputboxDialog.setSingleInputboxClickListener(new SingleInputboxDialog.SingleInputboxClickListener() {
				@Override
				public void sure(String price) {
					// WHOLE bids carry only the order price. Pickup and delivery fees are sent as
					// null.
					grabOrder(price, null, null);
				}
			});
			singleInputboxDialog.show();
			break;
		case BULKLOAD:
			ThreeInputboxDialog threeInputboxDialog = new ThreeInputboxDialog(this);
			threeInputboxDialog.setThreeInputboxClickListener(new ThreeInputboxDialog.ThreeInputboxClickListener() {
				@Override
				public void sure(String orderPrice, String deliveryPrice, String pickupPrice) {
					// The dialog passes its values as (order, delivery, pickup), and they are
					// reordered here to match grabOrder's (money, pickupFee, homeDeliveryFee).
					grabOrder(orderPrice, pickupPrice, deliveryPrice);
				}
			});
			// Fee fields for services the order does not ask for are hidden before the dialog is
			// shown.
			if (!order.needPickUp) {
				threeInputboxDialog.hidePickupPriceEditText();
			}
			if (!order.needHomeDelivery) {
				threeInputboxDialog.hideDeliveryPriceEditText();
			}
			threeInputboxDialog.show();
			break;
		}
	}

	/**
	 * 抢单网络接口
	 * 
	 * @param money
	 */
	private void grabOrder(String money, String pickupFee, String homeDeliveryFee) {
		String accountId = DriverData.getAccountData(SourcesInforActivity.this).getAccountId();
		new OrderServer().grabOrder(order.id, accountId, money, pickupFee, homeDeliveryFee, new NetMessageResponseHandler() {
			@Override
			public void onSuccess(NetMessage netMessage) {
				switch (netMessage.getCode()) {
				case CommonConstant.VALUE.RESULT_SUCCESS:
					// The server's copy replaces the local order and is written back into the
					// intent, so the next onResume reads it. grabbed keeps the button hidden even
					// if that copy still has a grabbable status.
					order = new Gson().fromJson(netMessage.getData(), Order.class);
					getIntent().putExtra("order", order);
					grabbed = true;
					btnGrab.setVisibility(View.GONE);
					Toast.makeText(SourcesInforActivity.this.getApplicationContext(), "抢单成功请等待用户选择", Toast.LENGTH_SHORT).show();
					break;
				case CommonConstant.VALUE.RESULT_FAILURE:
					if (netMessage.getMsg().equals("订单被取消")) {

					} else if (netMessage.getMsg().equals("订单已经被接")) {

					} else if (netMessage.getMsg().equals("订单过期")) {

					} else if (netMessage.getMsg().equals("订单不存在")) {

					}
					// On a failure code the server's message is shown. The default branch does the
					// same.
					Toast.makeText(SourcesInforActivity.this.getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				}
			}

			@Override
			public void onFailure(String error, String message) {
				// A transport failure shows a generic retry toast. The grab button stays visible,
				// so the driver can try again.
				Toast.makeText(SourcesInforActivity.this.getApplicationContext(), "抢单失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Uses the application context, so the toast does not hold on to this screen.
	 */
	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
