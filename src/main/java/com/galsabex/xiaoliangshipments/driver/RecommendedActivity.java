/*
 * Shows the user's own invitation code and lets them submit a code they were given. onCreate binds
 * the views before calling getInvitationCode, whose callback writes into tvMyselfId, so that order
 * must hold. acceptInvite sends the typed code with the account id and closes the screen once the
 * server reports success.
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
import android.widget.TextView;
import android.widget.Toast;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;

/**
 * Des:推荐好友界面
 */
public class RecommendedActivity extends Activity{

    private ImageView ivReturn;
    private TextView tvMyselfId;
    private EditText etRecommendedId;
    private Button btnSubmit;


    /**
     * This listener is shared by the return and submit buttons, which it tells apart by view
     * identity.
     */
    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);

        initData();
        initView();
        initListener();
        // This runs after initView because the response fills tvMyselfId; no dialog shows while it
        // loads.
        getInvitationCode();
    }

    private void initData() {
    }

    private void initView() {
        ivReturn = (ImageView)findViewById(R.id.imageView_return);
        tvMyselfId = (TextView)findViewById(R.id.textView_myself_id);
        etRecommendedId = (EditText)findViewById(R.id.editText_recommended_id);
        btnSubmit = (Button)findViewById(R.id.button_submit);
    }

    private void initListener() {
        clickListener = new MyClickListener();
        ivReturn.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);
    }

    private final class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (v == ivReturn){
                finish();
            }else if (v == btnSubmit){
                acceptInvite();
            }
        }
    }

    /**
     * Des:获取邀请码
     */
    private void getInvitationCode() {
        String accountId = DriverData.getAccountData(getApplicationContext()).getAccountId();
        AccountServer server = new AccountServer();
        server.getInvitationCode(accountId, new NetMessageResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS){
                    // The response data string is shown as the code itself.
                    tvMyselfId.setText(netMessage.getData());
                }else {
                    // A non-success code shows the server message and leaves the label as laid
                    // out.
                    Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error, String message) {
                // A request failure shows a fixed retry prompt instead of the handler's message.
                Toast.makeText(getApplicationContext(), "获取邀请码失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Des:填写推荐码和提交
     */
    private void acceptInvite() {
        final String code = etRecommendedId.getText().toString();
        // An empty field stops here with a prompt and sends no request; whitespace-only text is
        // not empty and is sent as typed.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getApplicationContext(), "请输入邀请码", Toast.LENGTH_SHORT).show();
        }else {
            String accountId = DriverData.getAccountData(getApplicationContext()).getAccountId();
            // The dialog has no title or message and is dismissed in both callbacks.
            final ProgressDialog progressDialog = ProgressDialog.show(this, null, null);
            new AccountServer().acceptInvite(accountId, code, new NetMessageResponseHandler() {
                @Override
                public void onSuccess(NetMessage netMessage) {
                    progressDialog.dismiss();
                    if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS){
                        Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        // The screen closes only on a success code; otherwise the typed code stays
                        // in the field for another try.
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String error, String message) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
