/*
 * Shows a paged list of trade records for the ConsumptionType passed in the intent, using the
 * type's name as the title. Pulling down reloads page 1 and replaces the list, and pulling up
 * appends the next page. The two loaders share page, which holds the next page to request, and
 * arrayList, the same list object the adapter renders. Each reply is parsed from JSON into
 * TradeRecord objects before the list is changed.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.TradeRecord;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.ConsumptionType;
import com.galsabex.xiaoliangshipments.driver.netserver.TradeServer;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshBase;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshListView;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.RecordsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录
 *
 */
public class TradeRecordsActivity extends Activity{
	private ImageView ivReturn;
	private TextView tvTitle;
	private PullToRefreshListView pullRefreshListView;
	
	private RecordsAdapter recordsAdapter;
	private ArrayList<TradeRecord> arrayList;
	private TradeServer tradeRecordServer;
	private Gson gson;
	/**
	 * Java starts it at 0; initRecords sets it to 1, and it grows by one only after a non-empty
	 * page arrives.
	 */
	private int page;
	private String acountId;
	private ConsumptionType consumptionType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_records);
		initData();
		initView();
		// The listener is attached before setRefreshing, so any refresh this triggers reaches
		// initRecords.
		initListener();
		pullRefreshListView.setRefreshing(false);
	}
	
	
	private void initData() {
		// Callers must put a ConsumptionType under "consumptionType"; initView calls getName on
		// it.
		consumptionType = (ConsumptionType) getIntent().getSerializableExtra("consumptionType");
		acountId = DriverData.getAccountData(getApplicationContext()).getAccountId();
		arrayList =  new ArrayList<TradeRecord>();
		// The adapter keeps this exact list, so the loaders change it in place and then notify the
		// adapter.
		recordsAdapter = new RecordsAdapter(this, arrayList);
		tradeRecordServer = new TradeServer();
		gson = new Gson();
	}


	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		tvTitle = (TextView) findViewById(R.id.textView_title);
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView_records);
		// BOTH enables pull-down and pull-up, which lead to onPullDownToRefresh and
		// onPullUpToRefresh.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshListView.setAdapter(recordsAdapter);
		tvTitle.setText(consumptionType.getName());
	}

	private void initListener() {
		ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreRecords();
			}
		});
	}
	
	/**
	 * 下拉更新记录
	 */
	private void initRecords(){
		page = 1;
		tradeRecordServer.getTradeRecords(page, acountId, consumptionType, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				// Stopping the refresh indicator comes first so it ends on every outcome, error
				// codes included.
				pullRefreshListView.onRefreshComplete();
				if( netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS ){
					List<TradeRecord> list = getTradeRecord(netMessage.getData());
					// The list is cleared only once a non-empty page has arrived, so an empty or
					// failed reload keeps the old rows on screen.
					if( list != null && list.size() > 0){
						// For example, page 1 returning rows sets page to 2, so the next pull-up
						// asks for page 2.
						page++;
						arrayList.clear();
						arrayList.addAll(list);
						recordsAdapter.notifyDataSetChanged();
					}else {
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				pullRefreshListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_LONG).show();
				
			}
		});
		
	}
	
	/**
	 * 上拉获取更多记录
	 */
	private void getMoreRecords(){
		tradeRecordServer.getTradeRecords(page, acountId, consumptionType, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				pullRefreshListView.onRefreshComplete();
				if( netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS ){
					List<TradeRecord> list = getTradeRecord(netMessage.getData());
					// An empty page leaves page unchanged, so a later pull-up requests the same
					// page again.
					if( list != null && list.size() > 0){
						page++;
						arrayList.addAll(list);
						recordsAdapter.notifyDataSetChanged();
					}
				}else {
					Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(String error, String message) {
				pullRefreshListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_LONG).show();
				
			}
		});
	}
	
	private List<TradeRecord> getTradeRecord( String data){
		// The TypeToken keeps the generic List<TradeRecord> type, which is lost to erasure; null
		// data yields null.
		return gson.fromJson(data, new TypeToken<List<TradeRecord>>(){}.getType());
	}

}
