/*
 * Manages the signed-in account's listen lines, each a start and destination province and city.
 * The lines are loaded from AccountServer when the screen is created. Lines are added through
 * LogisticsLineDialog after a local duplicate check, and deleted after a long-press confirmation.
 * arrayList is the adapter's backing list: it is changed in place, and notifyDataSetChanged
 * follows each change. The listenLine field carries the dialog's submission into addLine, which
 * fills in the id the server returns.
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

/**
 * 设置听单路线
 */
public class SetListenLineActivity extends Activity {
	private ImageView ivReturn;
	private TextView tvAdd;
	private ListView lvRoat;

	/**
	 * Shared with lineAdapter and never replaced, only mutated, so the adapter always sees the
	 * current lines.
	 */
	private ArrayList<ListenLine> arrayList;

	private LineAdapter lineAdapter;

	private View.OnClickListener clickListener;

	/**
	 * Holds the line most recently submitted from the dialog; addLine sends it and, on success,
	 * sets its id and inserts it.
	 */
	private ListenLine listenLine;

	/**
	 * Created on the first long press and reused; the click listener is replaced on each press, so
	 * sure() deletes the row that was just pressed.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_listen_line);
		// initData must run before initView, because the adapter is built on arrayList. getLine
		// runs last, so the adapter exists when results arrive.
		initData();
		initView();
		initListener();
		getLine();

	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		arrayList = new ArrayList<ListenLine>();
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		tvAdd = (TextView) findViewById(R.id.textVeiw_add);
		lvRoat = (ListView) findViewById(R.id.listView_listenOrderRoat);
		lineAdapter = new LineAdapter(this, arrayList);
		lvRoat.setAdapter(lineAdapter);

	}

	private void initListener() {
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		tvAdd.setOnClickListener(clickListener);
		lvRoat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (null == alertDialog) {
					alertDialog = new AlertDialog(SetListenLineActivity.this);
				}
				alertDialog.setAlert(getString(R.string.content_alert_delete));
				alertDialog.setAlertClickListener(new AlertDialog.AlertClickListener() {

					@Override
					public void sure() {
						deleteLine(position);
					}
				});
				alertDialog.show();
				return false;
			}
		});

	}

	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ivReturn) {// 返回
				finish();
			} else if (v == tvAdd) {// 添加
				LogisticsLineDialog listenLineDialog = new LogisticsLineDialog(
						SetListenLineActivity.this);
				listenLineDialog
						.setListenLineClickListener(new LogisticsLineDialog.ListenLineClickListener() {

							@Override
							public void submit(ListenLine listenLine) {
								for(ListenLine temp:arrayList){
									// A line is a duplicate when all four place fields match an
									// existing entry; id is ignored. For example, an entry with
									// the same start city but a different destination city is
									// allowed.
									if(temp.startPointProvince.equals(listenLine.startPointProvince)&&temp.startPointCity.equals(listenLine.startPointCity)&&temp.destinationProvince.equals(listenLine.destinationProvince)&&temp.destinationCity.equals(listenLine.destinationCity)){
										Toast.makeText(getApplicationContext(), "听单路线已存在", Toast.LENGTH_SHORT).show();
										return;
									}
								}
								SetListenLineActivity.this.listenLine = listenLine;
								addLine();
							}
						});
				listenLineDialog.show();

			}

		}
	}

	/**
	 * 添加路线
	 * 
	 */
	private void addLine() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,
				null);
		AccountServer accountServer = new AccountServer();
		accountServer.addLine(listenLine, new NetMessageResponseHandler() {

			@Override
			public void onSuccess(NetMessage netMessage) {
				progressDialog.dismiss();
				if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					Toast.makeText(getApplicationContext(), "添加成功",
							Toast.LENGTH_LONG).show();
					// The server's data is used as the new line's id. Inserting at index 0 puts
					// the newest line at the top of the list.
					listenLine.id = netMessage.getData();
					arrayList.add(0, listenLine);
					lineAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(),
							netMessage.getMsg(), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(String error, String message) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请重试！",
						Toast.LENGTH_LONG).show();

			}
		});
	}

	/**
	 * 获取听单路线
	 * 
	 */
	private void getLine() {
		String accountId = DriverData.getAccountData(getApplicationContext())
				.getAccountId();
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,
				null);
		AccountServer accountServer = new AccountServer();
		accountServer.getLine(accountId, new NetMessageResponseHandler() {

			@Override
			public void onSuccess(NetMessage netMessage) {
				progressDialog.dismiss();
				if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					// Gson turns the data into a list. A null or empty result shows "no data" and
					// leaves the list unchanged.
					List<ListenLine> list = new Gson().fromJson(
							netMessage.getData(),
							new TypeToken<List<ListenLine>>() {
							}.getType());
					if (null != list && list.size() > 0) {
						// Appends to the existing list; the only call is from onCreate, when the
						// list is still empty.
						arrayList.addAll(list);
						lineAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							netMessage.getMsg(), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(String error, String message) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请重试！",
						Toast.LENGTH_LONG).show();

			}
		});
	}

	/**
	 * 删除听单路线
	 * 
	 */
	private void deleteLine(final int index) {
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,
				null);
		AccountServer accountServer = new AccountServer();
		// The id is read when the request is sent, while index is captured for the success
		// callback.
		accountServer.deleteLine(arrayList.get(index).id,
				new NetMessageResponseHandler() {

					@Override
					public void onSuccess(NetMessage netMessage) {
						progressDialog.dismiss();
						if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
							Toast.makeText(getApplicationContext(), "删除成功",
									Toast.LENGTH_LONG).show();
							// Removes by the captured position after the server confirms, so a
							// failed delete leaves the row in place.
							arrayList.remove(index);
							lineAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplicationContext(),
									netMessage.getMsg(), Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFailure(String error, String message) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "网络异常，请重试！",
								Toast.LENGTH_LONG).show();

					}
				});
	}
}
