/*
 * Shows an in-progress order passed in the launching intent and lets the user either go on to
 * enter on-the-way information or sign for receipt with a photo. onCreate loads the account and
 * order, binds views and wires one shared click listener, and onResume reloads the order and fills
 * the views through setData. A voice note attached to the order plays from a local cache and is
 * downloaded first when the cache has no copy. For receipt, getImage stores a photo path in
 * imgPath before opening the picture dialog. onActivityResult later uploads that photo to confirm
 * receipt and then opens the completed-order screen.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.galsabex.common.ui.dialog.PictureChooseDialog;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.OrderType;
import com.galsabex.xiaoliangshipments.driver.enums.RoleType;
import com.galsabex.xiaoliangshipments.driver.netserver.OrderServer;
import com.galsabex.xiaoliangshipments.driver.util.AndroidImageUtils;
import com.galsabex.xiaoliangshipments.driver.util.DateUtils;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * Des:处理中订单页面
 */
public class ProcessingOrderDetailsActivity extends Activity {
    /**返回*/
    private ImageView ivReturn;
    /**订单编号*/
    private TextView tvOrderNumber;
    /**出发地*/
    private TextView tvDeparture;
    /** 发件人名字*/
    private TextView tvSentName;
    /** 发件人电话*/
    private TextView tvSentPhone;
    /**目的地*/
    private TextView tvDestination;
    /**收件人名字*/
    private TextView tvReceiveName;
    /**收件人电话*/
    private TextView tvReceivePhone;
    /**货品名称*/
    private TextView tvGoodsName;
    /**备注*/
    private TextView tvRemark;
    /**填写途中信息*/
    private Button btnInputWayInfor;
    /**发布时间*/
    private TextView tvPostTime;
    /**货品规格*/
    private TextView tvSpecification;
    /**装货时间*/
    private TextView tvLoadingTime;
    /**预计到达时间*/
    private TextView tvArrivalTime;
    /**声明*/
    private LinearLayout llClaim;
    /** 是否上门自提*/
    private TextView tvPickup;
    /**是否是上门配送*/
    private TextView tvSend;
    /**声明语音*/
    private LinearLayout llVoice;
    /**语音时长*/
    private TextView tvVoiceTime;
    /**语音图标*/
    private ImageView ivVoice;
    /**已收货*/
    private Button btnReceived;

    /**
     * One MyClickListener instance is shared by the return, on-the-way and received buttons, which
     * it tells apart by view identity.
     */
    private View.OnClickListener clickListener;

    /**登录账号*/
    private Account account;

    /**订单信息*/
    private Order order;

    /**照片路径*/
    private String imgPath;

    /**拍照*/
    private static final int PHOTO_SHOP_REQUEST_TAKEPHOTO = 1001;
    /**相册*/
    private static final int PHOTO_SHOP_REQUEST_GALLERY = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing_order_details);

        // initData must run before initView, which reads account.roleType, and initListener needs
        // the views that initView has found.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        // The logged-in account decides in initView whether the on-the-way button shows.
        account = DriverData.getAccountData(getApplicationContext())
                .getAccount();
        // The launching intent must carry a serializable Order under the key order, because
        // setData reads its fields directly.
        order = (Order) getIntent().getSerializableExtra("order");
        Log.i("order", "order="+new Gson().toJson(order));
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
        btnInputWayInfor = (Button) findViewById(R.id.button_input_on_the_way_information);

        // 处理中订单配置信息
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
        // 填写途中配置信息
        // 司机或是个人的
        if (account.roleType == RoleType.COMPANY) {// 司机
            // COMPANY accounts get the on-the-way button and PERSONAL accounts hide it; any other
            // role keeps the visibility set in the layout.
            btnInputWayInfor.setVisibility(View.VISIBLE);
        } else if (account.roleType == RoleType.PERSONAL) {// 个人：自己送
            btnInputWayInfor.setVisibility(View.GONE);
        }
        btnReceived = (Button) findViewById(R.id.button_received);
    }

    @Override
    protected void onResume() {
        // Reloading and redrawing on each resume, not only in onCreate, refreshes the views
        // whenever this screen comes back to the foreground; the order still comes from the same
        // intent.
        initData();
        setData();
        super.onResume();
    }

    /**获取照片*/
    private void getImage(){
        // This builds a fresh timestamped .jpg name under IMAGE_PATH and keeps it in the field so
        // onActivityResult can find the camera output; the same path is passed to both the camera
        // and gallery options.
        imgPath = FilePathContact.IMAGE_PATH +System.currentTimeMillis()+".jpg";
        PictureChooseDialog pictureChooseDialog = new PictureChooseDialog(this);
        pictureChooseDialog.setPhotograph(PHOTO_SHOP_REQUEST_TAKEPHOTO, imgPath);
        pictureChooseDialog.setPicture(PHOTO_SHOP_REQUEST_GALLERY, imgPath);
        pictureChooseDialog.show();
    }

    public void setData() {
        // Orders without a voice URL hide the voice row and get no click handler.
        if (TextUtils.isEmpty(order.fileURL)){
            llVoice.setVisibility(View.GONE);
        }else {
            llVoice.setVisibility(View.VISIBLE);
            //显示语音时间
            String filename = FilePathContact.ADUIO_PATH+ StringUtils.getFileName(order.fileURL);
            tvVoiceTime.setText(AudioUtil.getVoiceTime(filename) / 1000 + "'");
            llVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPlay();
                }
            });

        }
        // The claim section with the pickup and home-delivery flags shows only for BULKLOAD
        // orders, and each flag reads 是 (yes) or 否 (no).
        if (order.orderType == OrderType.BULKLOAD) {
            llClaim.setVisibility(View.VISIBLE);
            if (order.isNeedPickUp()){
                tvPickup.setText("是");
            }else {
                tvPickup.setText("否");
            }
            if (order.isNeedHomeDelivery()){
                tvSend.setText("是");
            }else {
                tvSend.setText("否");
            }
        } else {
            llClaim.setVisibility(View.GONE);
        }
        tvOrderNumber.setText(order.id);
        tvPostTime.setText(DateUtils.getDate(order.bookDate));
        // The text reads weight公斤/volume立方/count件 (kilograms, cubic meters, pieces), with weight
        // and volume passed through getNumberFormat with 2.
        tvSpecification.setText(StringUtils.getNumberFormat(2, order.weight)
                + "公斤/" + StringUtils.getNumberFormat(2, order.volume)
                + "立方/" + order.number + "件");
        tvLoadingTime.setText(DateUtils.getDate(order.loadingTime));
        // dateOfArrival is shown as stored, unlike bookDate and loadingTime, which go through
        // DateUtils.getDate.
        tvArrivalTime.setText(order.dateOfArrival);
        // Province, city and detail are joined with no separator, and a null part prints as null.
        tvDeparture.setText(order.startPointProvince + order.startPointCity
                + order.startPointDetail);
        tvSentName.setText(order.bookerName);
        tvSentPhone.setText(order.bookerContactTel);
        tvDestination.setText(order.destinationProvince + order.destinationCity
                + order.destinationDetail);
        tvReceiveName.setText(order.receiverName);
        tvReceivePhone.setText(order.receiverContactTel);
        tvGoodsName.setText(order.goodsName);
        tvRemark.setText(order.remark);
    }

    /**
     * Des:点击播放语音
     */
    private void clickPlay() {
        String filename = FilePathContact.ADUIO_PATH+ StringUtils.getFileName(order.fileURL);
        File file = new File(filename);
        // The cached copy plays if it exists. Otherwise the cache folders are created and
        // order.fileURL is downloaded into the same file that setData measured.
        if (file.exists()) {
            playVoice(filename);
        }else {
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            AsyncHttpClientUtils.download(order.fileURL,
                    new FileAsyncHttpResponseHandler(file) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File response) {
                            String filename = response.getAbsolutePath();
                            // The label is refreshed here because setData may have run before the
                            // file existed.
                            tvVoiceTime.setText(AudioUtil.getVoiceTime(filename)
                                    / 1000 + "'");
                            playVoice(filename);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, File response) {
                            showToast(ToastMsgConstants.DownloadFail);
                            // Deleting the failed download stops a partial file from passing the
                            // exists() check on the next tap.
                            response.delete();
                        }
                    });
        }

    }

    /**播放语音*/
    private void playVoice(String filename) {
        // A new player is made on each tap, playback starts at position 0, and only errors are
        // reported, through a toast.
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

    private void initListener() {
        clickListener = new MyClickListener();
        ivReturn.setOnClickListener(clickListener);
        btnInputWayInfor.setOnClickListener(clickListener);
        btnReceived.setOnClickListener(clickListener);
    }

    /**
     * Des:OnClick 监听类
     */
    private final class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views are matched by reference against the fields bound in initView.
            if (v == ivReturn) {
                finish();
            } else if (v == btnInputWayInfor) {
                UISkip.skipToInputWayInforActivity(ProcessingOrderDetailsActivity.this, order);
            } else if (v == btnReceived) {// 已收货 用于个人送货
                // Confirming receipt starts with a photo, and the upload happens later in
                // onActivityResult.
                getImage();
            }
        }
    }

    /**显示提示信息*/
    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results do nothing here beyond the super call.
        if(resultCode==RESULT_OK){
            if(requestCode==101){//填写途中信息成功
                finish();
            }else if(requestCode==PHOTO_SHOP_REQUEST_TAKEPHOTO){//获取照片并提交服务器
                // For the camera, the file is the one named in getImage, read back from the field.
                ensureReceivedOrder(imgPath);
            }else if(requestCode==PHOTO_SHOP_REQUEST_GALLERY){//相册
                Log.i("ProcessingOrderDetailsActivity","onActivityResult photo gallery path="+data.getData().getPath());
                // For the gallery, AndroidImageUtils.getPath turns the returned Uri into a file
                // path, and data must be non-null because getData is called on it.
                ensureReceivedOrder(AndroidImageUtils.getPath(this,data.getData()));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The camera may outlive this screen: the picked path comes back with it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved under the key imgPath and read back with the same key in
        // onRestoreInstanceState, so a recreated activity can still upload the photo.
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imgPath = savedInstanceState.getString("imgPath");
    }

    /**
     * 确认签收
     */
    private void ensureReceivedOrder(String path) {
        // An empty path and a missing file both skip the upload and show the retry toast.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            final ProgressDialog progressDialog = ProgressDialog.show(ProcessingOrderDetailsActivity.this, "签收","签收中，请稍等……");
            // The request sends the stored account id, the order id and the photo file, and the
            // progress dialog is dismissed in both callbacks.
            new OrderServer().ensureReceivedOrder(DriverData.getAccountData(getApplicationContext()).getAccountId(), order.id, new File(path), new NetMessageResponseHandler() {
                @Override
                public void onSuccess(NetMessage netMessage) {
                    progressDialog.dismiss();
                    if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
                        showToast("签收成功");
                        // On success the server data is parsed as the updated Order and passed to
                        // the completed-order screen. RESULT_OK then tells the caller that this
                        // order has moved on before the screen closes.
                        order = new Gson().fromJson(
                                netMessage.getData(), Order.class);
                        UISkip.skipToCompletedOrderDetailsActivity(
                                ProcessingOrderDetailsActivity.this, order);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // A non-success code keeps the screen open and shows the server message.
                        showToast(netMessage.getMsg());
                    }
                }
                @Override
                public void onFailure(String error, String message) {
                    progressDialog.dismiss();
                    showToast(message);
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "文件不存在，请重试", Toast.LENGTH_SHORT).show();
        }

    }

}
