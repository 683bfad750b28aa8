/*
 * Shows an order that is waiting for pickup, read from the intent's "order" extra, and lets the
 * driver play its attached voice note and claim the pickup. initData reloads the account and order
 * and setData repaints every field on each resume, and onCreate also calls initData once before
 * the views exist. A voice note is cached on disk under a name derived from its URL: the first
 * play downloads it, and later plays read the cached file. Claiming sends the account id and order
 * id to the server; on success the screen hands the order to the processing-details screen and
 * closes.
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
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.OrderType;
import com.galsabex.xiaoliangshipments.driver.netserver.OrderServer;
import com.galsabex.xiaoliangshipments.driver.util.DateUtils;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class WaitPickUpOrderDetailsActivity extends Activity {
	
	private TextView tvOrderNumber,tvDeparture,tvSentName,tvSentPhone;
	private TextView tvDestination,tvReceiveName,tvReceivePhone,tvGoodsName,tvRemark,
	tvPostTime,tvSpecification,tvLoadingTime,tvArrivalTime,tvPickup,tvSend;
	/**
	 * llClaim holds the pickup and home-delivery answers and is shown only for bulk-load orders;
	 * llVoice is shown only when the order has a voice URL.
	 */
	private LinearLayout llClaim,llVoice;
	private ImageView ivReturn;
	private View.OnClickListener clickListener;
	
	private Button btnPickUp;
	
	private Order order;
	private Account account;
	private TextView tvVoiceTime;
	private ImageView ivVoice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_pick_up_order_details);
		initData();
		initView();
		// initListener needs the views that initView has just found.
		initListener();
	}
	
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
		btnPickUp = (Button) findViewById(R.id.button_pick_up);
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, after onCreate's initView, so the views exist; account and order
		// are re-read each time before repainting.
		initData();
		setData();
		super.onResume();
	}
	
	private void initData() {
		account  = DriverData.getAccountData(getApplicationContext()).getAccount();
		order = (Order) getIntent().getSerializableExtra("order");
		Log.i("order", "order="+new Gson().toJson(order));
	}

	public void setData(){
		// TextUtils.isEmpty treats both null and "" as no voice note.
		if( TextUtils.isEmpty(order.fileURL)){
			llVoice.setVisibility(View.GONE);
		}else {
			llVoice.setVisibility(View.VISIBLE);
			// The path is built the same way in clickPlay, so the label reads the same file that
			// playback caches.
			String filename = FilePathContact.ADUIO_PATH+StringUtils.getFileName(order.fileURL);
			// Before the first download this path may not exist yet; after a download, clickPlay
			// sets the label again from the saved file.
			tvVoiceTime.setText(AudioUtil.getVoiceTime(filename)/1000+"'");
			// The listener is replaced on each setData call, so repeated resumes do not stack
			// listeners.
			llVoice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickPlay();
				}
			});
		}
		if( order.orderType == OrderType.BULKLOAD){
			llClaim.setVisibility(View.VISIBLE);
			// Each flag is shown as 是 or 否.
			if( order.isNeedPickUp() ){
				tvPickup.setText("是");
			}else {
				tvPickup.setText("否");
			}
			if( order.isNeedHomeDelivery() ){
				tvSend.setText("是");
			}else {
				tvSend.setText("否");
			}
		}else {
			llClaim.setVisibility(View.GONE);

		}
		tvOrderNumber.setText(order.id);
		tvPostTime.setText(DateUtils.getDate(order.bookDate));
		// The specification reads weight in 公斤, volume in 立方 and count in 件, joined by slashes.
		tvSpecification.setText(StringUtils.getNumberFormat(2, order.weight)+"公斤/"+StringUtils.getNumberFormat(2, order.volume)+"立方/"+order.number+"件");
		tvLoadingTime.setText(DateUtils.getDate(order.loadingTime));
		tvArrivalTime.setText(order.dateOfArrival);
		tvDeparture.setText(order.startPointProvince+order.startPointCity+order.startPointDetail);
		//发件人
		tvSentName.setText(order.bookerName);
		tvSentPhone.setText(order.bookerContactTel);
		tvDestination.setText(order.destinationProvince+order.destinationCity+order.destinationDetail);
		//收件人
		tvReceiveName.setText(order.receiverName);
		tvReceivePhone.setText(order.receiverContactTel);
		
		tvGoodsName.setText(order.goodsName);
		tvRemark.setText(order.remark);
	}
	
	/**
	 * 点击播放
	 */
	private void clickPlay(){
		String filename = FilePathContact.ADUIO_PATH+StringUtils.getFileName(order.fileURL);
		File file = new File(filename);
		// A cached file is played at once; otherwise the parent directory is created so the
		// download can write into this path.
		if( file.exists() ){
			playVoice(filename);
		}else {
			if( !file.getParentFile().exists() ){
				file.getParentFile().mkdirs();
			}
			// The loopj handler writes the response body into the given file, which then becomes
			// the cache for later plays.
			AsyncHttpClientUtils.download(order.fileURL, new FileAsyncHttpResponseHandler(file) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File response) {
					String filename = response.getAbsolutePath();
					tvVoiceTime.setText(AudioUtil.getVoiceTime(filename)/1000+"'");
					playVoice(filename);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
					showToast(ToastMsgConstants.DownloadFail);
					// Deleting the failed file means the next click finds no file and tries the
					// download again instead of playing a broken one.
					file.delete();
				}
				
			});
		}
	}
	
	/**
	 * 播放声音文件
	 * @param filename
	 */
	private void playVoice(String filename){
		// A new player is made for each play, and no reference to it is kept.
		Audioplayer audioplayer = new Audioplayer(null);
		audioplayer.setPath(filename);
		audioplayer.setAudioplayerListener(new AudioplayerListener() {
			
			@Override
			public void onPrepared(int duration) {
				
			}
			
			@Override
			public void onException(Exception exception) {
				// Only playback errors are reported; the prepared and finished callbacks do
				// nothing.
				showToast("语音播放失败");
			}
			
			@Override
			public void finished() {
				
			}
		});
		audioplayer.play(0);
	}
	
	private void initListener() {
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		btnPickUp.setOnClickListener(clickListener);
	}
	
	/**
	 * One listener serves both views and tells them apart by reference.
	 */
	private final class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if( v == ivReturn ){
				finish();
			}else if( v == btnPickUp){
				// Uses the account read in initData and the order's id.
				new OrderServer().pickUpOdrder(account.id, order.id, new NetMessageResponseHandler() {
					
					@Override
					public void onSuccess(NetMessage netMessage) {
						if( netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS ){
							// Only a success code moves on; finish keeps this waiting-pickup
							// screen off the back stack.
							UISkip.skipToProcessingOrderDetailsActivity(WaitPickUpOrderDetailsActivity.this, order);
							finish();
						}else {
							showToast(netMessage.getMsg());
						}
					}
					
					@Override
					public void onFailure(String error, String message) {
						// On a network failure the handler's message text is shown.
						showToast(message);
					}
				});
			}
		}
	}
	
	
	/**
	 * The application context is used for the toast rather than the activity.
	 */
	private void showToast( String msg ){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

}
