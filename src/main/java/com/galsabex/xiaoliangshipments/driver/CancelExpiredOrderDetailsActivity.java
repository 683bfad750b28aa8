/*
 * Shows read-only details of an order passed in the launching Intent under the key "order",
 * including an optional voice note. onCreate reads the order and binds views. onResume reads it
 * again and fills every view through setData, which therefore always runs after initView. The
 * voice row appears only when the order has a fileURL. Its duration label and playback both use a
 * local file under FilePathContact.ADUIO_PATH named from that URL; clickPlay downloads the file
 * when it is absent. Bulk-load orders also show pickup and home-delivery flags, while other order
 * types hide that block.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lannevik.media.AudioUtil;
import com.lannevik.media.Audioplayer;
import com.lannevik.media.AudioplayerListener;
import com.galsabex.common.net.AsyncHttpClientUtils;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.enums.OrderType;
import com.galsabex.xiaoliangshipments.driver.util.DateUtils;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 类描述:订单详情界面
 */
public class CancelExpiredOrderDetailsActivity extends Activity {

    private ImageView ivReturn;

    private TextView tvOrderNumber;
    private TextView tvDeparture;
    private TextView tvSentName;
    private TextView tvSentPhone;
    private TextView tvDestination;
    private TextView tvReceiveName;
    private TextView tvReceivePhone;
    private TextView tvGoodsName;
    private TextView tvRemark;
    private TextView tvPostTime;
    private TextView tvSpecification;
    private TextView tvLoadingTime;
    private TextView tvArrivalTime;


    private TextView tvPickup;
    private TextView tvSend;
    private LinearLayout llClaim;
    private LinearLayout llVoice;
    private TextView tvVoiceTime;
    private ImageView ivVoice;

    private View.OnClickListener clickListener;
    /**
     * Comes from the Intent extra; setData dereferences it with no null check, so callers must
     * supply "order".
     */
    private Order order;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_expired_order_details);
        initData();
        initView();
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
    }

    @Override
    protected void onResume() {
        // The Intent is re-read on every resume, so setData always works from the extra as
        // delivered.
        initData();
        setData();
        super.onResume();
    }

    private void initData() {
        order = (Order) getIntent().getSerializableExtra("order");
        Log.i("order", "order=" + new Gson().toJson(order));
    }


    /**
     * 为控件赋值
     */
    public void setData() {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the voice row.
        if (TextUtils.isEmpty(order.fileURL)) {
            llVoice.setVisibility(View.GONE);
        } else {
            llVoice.setVisibility(View.VISIBLE);
            String filename = FilePathContact.ADUIO_PATH + StringUtils.getFileName(order.fileURL);
            // The getVoiceTime value divided by 1000 is shown with a trailing ' mark; before any
            // download this reads a file that may not exist yet, and clickPlay refreshes the label
            // once the download succeeds.
            tvVoiceTime.setText(AudioUtil.getVoiceTime(filename) / 1000 + "'");
            llVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPlay();
                }
            });
        }

        // Only BULKLOAD orders show the pickup and delivery block, with each flag shown as 是 or 否.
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

        tvOrderNumber.setText(order.id);
        tvPostTime.setText(DateUtils.getDate(order.bookDate));
        // Builds weight/volume/count with 2 digits requested for the first two; for example,
        // weight 12.5, volume 1 and number 3 give "12.50公斤/1.00立方/3件" if the formatter pads to two
        // decimals.
        tvSpecification.setText(StringUtils.getNumberFormat(2, order.weight) + "公斤/" + StringUtils.getNumberFormat(2, order.volume)
                + "立方/" + order.number + "件");
        tvLoadingTime.setText(DateUtils.getDate(order.loadingTime));
        // dateOfArrival is shown as stored, whereas bookDate and loadingTime go through
        // DateUtils.getDate.
        tvArrivalTime.setText(order.dateOfArrival);

        tvDeparture.setText(order.startPointProvince + order.startPointCity + order.startPointDetail);
        tvSentName.setText(order.bookerName);
        tvSentPhone.setText(order.bookerContactTel);

        tvDestination.setText(order.destinationProvince + order.destinationCity + order.destinationDetail);
        tvReceiveName.setText(order.receiverName);
        tvReceivePhone.setText(order.receiverContactTel);

        tvGoodsName.setText(order.goodsName);
        tvRemark.setText(order.remark);
    }


    /**
     * 播放音频
     */
    private void clickPlay() {
        // Same path formula as in setData; the two must match so the label and the playback refer
        // to the same file.
        String filename = FilePathContact.ADUIO_PATH + StringUtils.getFileName(order.fileURL);
        File file = new File(filename);
        // An existing file counts as cached and is played without any check on its contents.
        if (file.exists()) {
            playVoice(filename);
        } else {
            // The audio directory is created before the download so the handler can write into it.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            AsyncHttpClientUtils.download(order.fileURL, new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onSuccess(int i, Header[] headers, File file) {
                    // The handler's file is the same target file, so later clicks find it and skip
                    // the download.
                    String filename = file.getAbsolutePath();
                    tvVoiceTime.setText(AudioUtil.getVoiceTime(filename) / 1000 + "'");
                    playVoice(filename);
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                    showToast(ToastMsgConstants.DownloadFail);
                    // Deleting the file on failure keeps a later file.exists() check from treating
                    // a broken download as cached.
                    file.delete();
                }
            });
        }
    }

    private void playVoice(String filename) {
        // A new player is built for each playback; onPrepared and finished do nothing, so only an
        // exception gives the user feedback.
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
     * 初始化监听器
     */
    private void initListener() {
        // Only the back arrow goes through this listener; the voice row gets its own listener in
        // setData.
        clickListener = new MyClickListener();
        ivReturn.setOnClickListener(clickListener);
    }


    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Handles the return button alone by finishing the activity.
     */
    private final class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == ivReturn) {
                finish();
            }
        }

    }

}
