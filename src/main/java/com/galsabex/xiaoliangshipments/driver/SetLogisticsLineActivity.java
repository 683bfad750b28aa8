/*
 * Shows the driver's saved listening routes (ListenLine) in a list and lets the driver add or
 * delete them through AccountServer. onCreate builds the backing list before the adapter wraps it,
 * then fetches the routes from the server. getLine, addLine and deleteLine all change that one
 * list in place and call notifyDataSetChanged so the ListView follows. A route to add comes from
 * LogisticsLineDialog and waits in the listenLine field for addLine to send. A delete starts with
 * a long-press and a confirmation AlertDialog, and each request shows a progress dialog that both
 * callbacks dismiss.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.ListenLine;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.LineAdapter;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.AlertDialog;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.LogisticsLineDialog;

import java.util.ArrayList;
import java.util.List;

public class SetLogisticsLineActivity extends Activity {
	
	private View.OnClickListener clickListener;
	private ImageView ivReturn;
	private TextView tvAdd;
	private ListView lvRoat;
	private LineAdapter lineAdapter;
	/**
	 * The one list shared by the adapter and all three network callbacks; it is mutated rather
	 * than replaced, because the adapter holds this reference.
	 */
	private ArrayList<ListenLine> arrayList;
	/**
	 * Created on the first long-press and reused after that; its listener is replaced on every
	 * long-press, so sure() deletes the row pressed most recently.
	 */
	private AlertDialog alertDialog;
	
	/**
	 * Route passed from the add dialog's submit callback to addLine, whose success callback writes
	 * the server id into it and inserts it into the list.
	 */
	private ListenLine listenLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_logistics_line);
		// initData must run before initView, or the adapter would be built around a null list.
		initData();
		initView();
		initListener();
		// Runs after the adapter is attached, so the fetched rows show up as soon as
		// notifyDataSetChanged is called.
		getLine();
	}
	
	private void initData(){
		arrayList = new ArrayList<ListenLine>();
	}
	
	private void initView(){
		ivReturn = (ImageView)findViewById(R.id.imageView_return);
		tvAdd = (TextView)findViewById(R.id.textVeiw_add);
		
		lvRoat = (ListView)findViewById(R.id.listView_logistics_line);
		lineAdapter= new LineAdapter(this, arrayList);
		lvRoat.setAdapter(lineAdapter);
	}
	
	private void initListener(){
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		tvAdd.setOnClickListener(clickListener);
		
		lvRoat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if(alertDialog==null){
					alertDialog=new AlertDialog(SetLogisticsLineActivity.this);
				}
				alertDialog.setAlert(getString(R.string.content_alert_delete));
				alertDialog.setAlertClickListener(new AlertDialog.AlertClickListener() {
					
					@Override
					public void sure() {
						deleteLine(position);
					}
				});
				alertDialog.show();
				// Returning false leaves the long-press unconsumed by this listener.
				return false;
			}
		});
	}
	
	private final class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v==ivReturn){
				finish();
			}else if(v==tvAdd){
				LogisticsLineDialog lineDialog = new LogisticsLineDialog(SetLogisticsLineActivity.this);
				lineDialog.setListenLineClickListener(new LogisticsLineDialog.ListenLineClickListener() {
					
					@Override
					public void submit(ListenLine listen) {
						for(ListenLine line : arrayList){
							// A route counts as a duplicate only if all six start and destination
							// fields match with equals; one differing field, such as another
							// detail position in the same city, lets it through.
							if(line.startPointProvince.equals(listen.startPointProvince) && line.startPointCity.equals(listen.startPointCity) && line.startPointDetailPosition.equals(listen.startPointDetailPosition) && line.destinationProvince.equals(listen.destinationProvince) && line.destinationCity.equals(listen.destinationCity) && line.destinationDetailPosition.equals(listen.destinationDetailPosition)){
								Toast.makeText(getApplicationContext(), "听单路线已存在", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// The route is stored here because addLine takes no argument and reads the
						// field.
						listenLine=listen;
						addLine();
					}
				});
				lineDialog.show();
			}
		}
	}
	
	/**
	 * 添加路线
	 */
	private void addLine(){
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, null);
		new AccountServer().addLine(listenLine, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				progressDialog.dismiss();
				if(netMessage.getCode()==CommonConstant.VALUE.RESULT_SUCCESS){
					Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_LONG).show();
					// The data returned on success becomes the new route's id, which deleteLine
					// later sends back to remove it.
					listenLine.id=netMessage.getData();
					// Inserted at index 0 so the newest route shows first.
					arrayList.add(0, listenLine);
					lineAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(String error, String msg) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 获取所有听单路线
	 */
	private void getLine(){
		String accountId = DriverData.getAccountData(getApplicationContext()).getAccountId();
		
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, null);
		new AccountServer().getLine(accountId, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				progressDialog.dismiss();
				if(netMessage.getCode()==CommonConstant.VALUE.RESULT_SUCCESS){
					Gson gson = new Gson();
					// The payload is parsed as a JSON array of ListenLine; a null or empty result
					// is reported as no data rather than as an error.
					List<ListenLine> listenLines = gson.fromJson(netMessage.getData(), new TypeToken<List<ListenLine>>(){}.getType());
					if(listenLines!=null && listenLines.size()>0){
						// Appended to whatever the list already holds, which is empty on the first
						// load from onCreate.
						arrayList.addAll(listenLines);
						lineAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(String error, String msg) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 删除听单路线
	 */
	private void deleteLine(final int position){
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, null);
		// position is the row index captured at long-press time, and the row's id is read now,
		// before the request goes out.
		new AccountServer().deleteLine(arrayList.get(position).id, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				progressDialog.dismiss();
				if(netMessage.getCode()==CommonConstant.VALUE.RESULT_SUCCESS){
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
					// The row is removed only after the server reports success, so a failed
					// request leaves the list unchanged.
					arrayList.remove(position);
					lineAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getApplicationContext(), netMessage.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(String error, String msg) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请重试！", Toast.LENGTH_LONG).show();
			}
		});
	}
}
