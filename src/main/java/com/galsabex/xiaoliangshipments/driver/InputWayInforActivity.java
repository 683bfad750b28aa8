/*
 * Shows the logistics entries of one order and lets the driver add new ones. The Order comes from
 * the launching Intent's "order" extra; initData fetches the existing entries into arrayList,
 * which was handed to wayInforAdapter, and initView attaches that adapter to the list view, so
 * initData must run first. Adding goes through InputWayInforDialog: the entered text is uploaded
 * with the account id and order id, and appended to the list only once the server reports success.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.LogisticsInfo;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.LogisticsServer;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.WayInforAdapter;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.InputWayInforDialog;
import com.galsabex.xiaoliangshipments.driver.ui.view.MeasureListView;

import java.util.ArrayList;
import java.util.List;

public class InputWayInforActivity extends Activity {

	private ImageView ivReturn;
	private MeasureListView measureListView;
	private Button btnAddWayInfor;

	private View.OnClickListener clickListener;

	private ArrayList<String> arrayList;
	private WayInforAdapter wayInforAdapter;

	/**
	 * Created on the first add tap and reused by later taps.
	 */
	private InputWayInforDialog inputWayInforDialog = null;

	private Order order;

	private LogisticsServer logisticsServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_way_infor);

		initData();
		initView();
		initListener();
	}

	private void initData() {
		logisticsServer = new LogisticsServer();

		// Read before the fetch below, which needs order.id.
		order = (Order)getIntent().getSerializableExtra("order");
		
		arrayList = new ArrayList<String>();
		wayInforAdapter = new WayInforAdapter(InputWayInforActivity.this,
				arrayList);

		// If the reply comes after the adapter is attached, notifyDataSetChanged makes the list
		// show the added rows.
		logisticsServer.getLogisticsInfo(order.id, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					String datat = netMessage.getData();
					// The data string is parsed as a JSON array of LogisticsInfo; only each
					// entry's descriptionStr is kept, in server order. A null or empty result adds
					// nothing and leaves the list as it was.
					List<LogisticsInfo> list = new Gson().fromJson(datat, new TypeToken<List<LogisticsInfo>>(){}.getType());
					if (list != null && list.size() > 0) {
						for (LogisticsInfo logisticsInfo : list) {
							arrayList.add(logisticsInfo.descriptionStr);
						}
						wayInforAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_SHORT).show();	
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);

		measureListView = (MeasureListView) findViewById(R.id.listView_way_infor);
		measureListView.setAdapter(wayInforAdapter);
		btnAddWayInfor = (Button) findViewById(R.id.button_add_way_infor);
	}

	private void initListener() {
		clickListener = new MyClickListener();

		ivReturn.setOnClickListener(clickListener);
		btnAddWayInfor.setOnClickListener(clickListener);
	}

	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The return and add buttons share this listener and are told apart by identity.
			if (v == ivReturn) {
				InputWayInforActivity.this.finish();
			} else if (v == btnAddWayInfor) {
				if (inputWayInforDialog == null) {
					inputWayInforDialog = new InputWayInforDialog(
							InputWayInforActivity.this);
				}
				// The listener is set again on every tap; each one refers to the same order and
				// the same list.
				inputWayInforDialog
						.setOnWayInforClickListener(new InputWayInforDialog.OnWayInforClickListener() {

							@Override
							public void sure(final String wayInfor) {
								String accountId = DriverData.getAccountData(InputWayInforActivity.this.getApplicationContext()).getAccountId();
								new LogisticsServer().uploadLogisticsInfo(accountId, order.id, wayInfor, new NetMessageResponseHandler() {
									
									@Override
									public void onSuccess(NetMessage netMessage) {
										if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
											// The entered text is appended only after the server
											// accepts it, so a failed upload leaves the list
											// unchanged and the toast shows why.
											arrayList.add(wayInfor);
											wayInforAdapter.notifyDataSetChanged();
										} else {
											Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_SHORT).show();	
										}
									}
									
									@Override
									public void onFailure(String error, String message) {
										Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();	
									}
								});
							}
						});

				inputWayInforDialog.show();
			}
		}

	}

}
