/*
 * Shows an incoming order as a system-alert dialog with its destination, remark and an optional
 * voice note, and lets the driver dismiss it or open it. The constructor runs initView,
 * initListener and then setData, which fills the fields from the Order. setData wires the voice
 * row only when the order carries a file URL. Tapping the voice row plays a local copy in the
 * audio directory, downloading it first when it is missing, and playback drives the speaker icon's
 * frame animation. Accepting opens SourcesInforActivity with the order when an account is stored,
 * or shows a login prompt.
 */
package com.galsabex.xiaoliangshipments.driver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevik.media.AudioUtil;
import com.lannevik.media.Audioplayer;
import com.lannevik.media.AudioplayerListener;
import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.SourcesInforActivity;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class NewOrderDialog extends Dialog{
	TextView tvDistance,tvTime,tvFee,tvProductPrice,tvStart,tvText,tvVoiceTime;
	ImageView ivType,ivVoice;
	LinearLayout llVoice;
	/**
	 * Null until the first play; a fresh player replaces it for each new playback.
	 */
	private Audioplayer audioplayer=null;
	private AnimationDrawable animationDrawable;
	private Order order;
	public NewOrderDialog(Context context,Order order) {
		super(context, R.style.DialogTheme);
		this.order=order;
		initData();
		initView();
		initListener();
		setData();
	}

	private void initData() {
	}

	private void initView() {
		setContentView(R.layout.dialog_new_order);
		// The system-alert window type lets the dialog appear without an activity window, for
		// example from a service context.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Taps outside the dialog do not close it, so the driver must press one of the two
		// buttons.
		setCanceledOnTouchOutside(false);
		tvProductPrice=(TextView) findViewById(R.id.textView_commodity);
		tvFee=(TextView) findViewById(R.id.textView_fee);
		tvDistance=(TextView) findViewById(R.id.textView_distance);
		tvTime=(TextView) findViewById(R.id.textView_time);
		ivType=(ImageView) findViewById(R.id.imageView_type);
		tvStart=(TextView) findViewById(R.id.textView_start);
		tvText=(TextView) findViewById(R.id.textView_text);
		llVoice=(LinearLayout) findViewById(R.id.linearLayout_voice);
		tvVoiceTime=(TextView) findViewById(R.id.textView_voice);
		ivVoice=(ImageView) findViewById(R.id.imageView_voice);
	}
	private void setData() {
		// The voice icon's drawable must be an AnimationDrawable. It is stopped here so the icon
		// stays still until the player reports it is prepared.
		animationDrawable = (AnimationDrawable)ivVoice.getDrawable();
		animationDrawable.stop();
		// The destination parts are joined with no separator.
		tvStart.setText(order.destinationProvince+order.destinationCity
				+order.destinationDetail);
		
		tvText.setText(order.getRemark());
		if(TextUtils.isEmpty(order.fileURL)){
			llVoice.setVisibility(View.GONE);
		}else{
			llVoice.setVisibility(View.VISIBLE);
			// The local name is the audio directory plus the name taken from the URL, the same
			// rule clickPlay uses, so a cached download is found. The length is divided by 1000
			// with integer division, so 5800 shows as 5'.
			String filename=FilePathContact.ADUIO_PATH+StringUtils.getFileName(order.fileURL);
			tvVoiceTime.setText(AudioUtil.getVoiceTime(filename)/1000+"'");
			llVoice.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickPlay(tvVoiceTime);
				}
			});
		}
		
	}
	
	private void initListener() {
		findViewById(R.id.button_cancle).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.button_ok).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				grabOrder();
			}
		});
	}

	/**
	 * Set on the first OK tap and never cleared in this class, so only that first tap acts; both
	 * branches also dismiss.
	 */
	boolean grabing=false;
	private void grabOrder() {
		if(!grabing){
			grabing=true;
			Account account=DriverData.getAccountData(getContext()).getAccount();		
			if(account==null){
				dismiss();
				Toast.makeText(getContext().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			}else{
				dismiss();
				Intent intent = new Intent(getContext(), SourcesInforActivity.class);
				// The Order is passed as an intent extra, which requires it to be Serializable or
				// Parcelable.
				intent.putExtra("order", order);
				// NEW_TASK is needed because getContext() may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		}
	}
	private void clickPlay(final TextView tvVoiceTime) {
		String filename=FilePathContact.ADUIO_PATH+StringUtils.getFileName(order.fileURL);
		File file=new File(filename);
		if(file.exists()){
			playVoice(filename);
		}else{
			// The parent directory is created so the download handler can write the target file.
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			//下载Audio
			AsyncHttpClientUtils.download(order.fileURL, new FileAsyncHttpResponseHandler(file) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					// The length label is refreshed from the downloaded file, because setData may
					// have read it before the file existed.
					String filename=file.getAbsolutePath();
					tvVoiceTime.setText(AudioUtil.getVoiceTime(filename)/1000+"'");
					playVoice(filename);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
					showToast(ToastMsgConstants.DownloadFail);
					// The failed file is deleted so the next tap downloads again instead of trying
					// to play a broken copy.
					file.delete();
				}
			});
		}	
	}
	private void playVoice(String filename) {
		// A new player starts only when none exists or the last one has stopped; a tap during
		// playback is ignored.
		if(audioplayer==null||!audioplayer.isPlaying()){
			audioplayer=new Audioplayer(getContext());
			audioplayer.setPath(filename);
			audioplayer.setAudioplayerListener(new AudioplayerListener() {
				@Override
				public void onPrepared(int duration) {
					animationDrawable.start();
				}
				@Override
				public void onException(Exception e) {
					showToast("语音播放失败");
					animationDrawable.stop();
				}
				@Override
				public void finished() {
					animationDrawable.stop();
				}
			});
			// Playback starts at position 0.
			audioplayer.play(0);
		}
	}
    
	private void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
