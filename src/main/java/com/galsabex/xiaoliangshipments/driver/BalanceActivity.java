/*
 * Shows the logged-in driver's balance and a list of trade-record types. onCreate runs initData,
 * initView and initListener in that order. initData reads the account id and builds the
 * TradeServer and the adapter, which initView then needs to bind the list and request the balance.
 * The balance arrives asynchronously and is kept in a field, which is what the balance row hands
 * to the withdrawal screen. List taps open the trade-records screen for either withdrawals or
 * income.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.ConsumptionType;
import com.galsabex.xiaoliangshipments.driver.netserver.TradeServer;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.FilterAdapter;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;

/**
 * 类描述:余额Activity
 */
public class BalanceActivity extends Activity implements View.OnClickListener{
    private TradeServer tradeRecordServer;

    private ImageView ivReturn;
    private RelativeLayout rlBalance;
    private TextView tvBalance;
    private ListView lvTradeType;
    private FilterAdapter tradeTypeAdapter;

    private String acountId;
    /**
     * Stays 0.0 until getBalance succeeds, so tapping the balance row before the response arrives
     * passes 0 to the withdrawal screen.
     */
    private double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        initData();
        initView();
        initListener();
    }

    private void initData(){
        acountId= DriverData.getAccountData(getApplicationContext()).getAccountId();
        tradeRecordServer=new TradeServer();
        tradeTypeAdapter=new FilterAdapter(this,getResources().getStringArray(R.array.trade_type_string_array));
    }

    //查询余额
    private void getBalance(){
        // Success and failure are reported separately: onSuccess still checks the server result
        // code, and onFailure covers requests that produced no usable message.
        tradeRecordServer.getBalance(acountId, new NetMessageResponseHandler() {
            @Override
            public void onSuccess(NetMessage netMessage) {
                if(netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS){
                    // The response data is parsed as a decimal string and stored first, then
                    // formatted with 2 as the digits argument for display.
                    balance = Double.valueOf(netMessage.getData());
                    tvBalance.setText(StringUtils.getNumberFormat(2,balance));
                }else{
                    // A non-success result code shows the server's own message.
                    Toast.makeText(getApplicationContext(),netMessage.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String error, String msg) {
                // Failures show a fixed retry prompt instead of the server's text.
                Toast.makeText(getApplicationContext(),"获取余额失败，请重试！", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initView(){
        ivReturn=(ImageView)findViewById(R.id.imageView_return);
        rlBalance=(RelativeLayout)findViewById(R.id.relativeLayout_balance);
        tvBalance=(TextView)findViewById(R.id.textView_balance);
        lvTradeType=(ListView)findViewById(R.id.listView_trade_type);

        lvTradeType.setAdapter(tradeTypeAdapter);
        // The request starts only after tvBalance is bound, so the callback always has a view to
        // write into.
        getBalance();
    }
    private void initListener(){
        ivReturn.setOnClickListener(this);
        rlBalance.setOnClickListener(this);

        lvTradeType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The WITHDRAW default also covers positions beyond 1, so only position 1 opens
                // income records.
                ConsumptionType consumptionType=ConsumptionType.WITHDRAW;
                if(position==0){
                    consumptionType=ConsumptionType.WITHDRAW;
                }else if(position==1){
                    consumptionType=ConsumptionType.INCOME;
                }
                UISkip.skipToTradeRecordsActivity(BalanceActivity.this,consumptionType);
            }
        });
    }
    @Override
    public void onClick(View v) {
            // One listener serves both views, so the clicked view is matched by identity.
            if(v==ivReturn){
                finish();
            }else if(v==rlBalance){
                UISkip.skipToWithdrawalsActivity(BalanceActivity.this,balance);
            }

    }
}
