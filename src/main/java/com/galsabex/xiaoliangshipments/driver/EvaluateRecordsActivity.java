/*
 * Lists the driver's evaluations page by page in a pull-to-refresh list that accepts pulls from
 * both ends. Pulling down reloads from page 1 and replaces the list; pulling up appends the next
 * page. Both requests go to the account server with the stored account id and the shared page
 * counter. Each JSON reply is parsed into Evaluate objects, which the adapter shows from the same
 * ArrayList.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.Evaluate;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshBase;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshListView;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.EvaluateRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvaluateRecordsActivity extends Activity {

	private PullToRefreshListView pullRefreshListView;
	/**
	 * Backing list handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<Evaluate> arrayList;
	/**
	 * Next page to request; it moves forward only after a non-empty page arrives.
	 */
	private int page = 1;
	private EvaluateRecordAdapter adapter;
	private String accountId;
	private AccountServer accountServer = new AccountServer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_records);
		initData();
		initView();
		initListener();
		// Requests the refreshing state once the views and listeners exist; the list holds nothing
		// until a refresh callback loads it.
		pullRefreshListView.setRefreshing(false);
	}

	private void initData() {
		accountId = DriverData.getAccountData(this).getAccountId();
		arrayList = new ArrayList<Evaluate>();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView_orderForm);
		// BOTH enables pull-down (reload) and pull-up (load more), so both callbacks below can
		// fire.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView actualListView = pullRefreshListView.getRefreshableView();
		adapter = new EvaluateRecordAdapter(this, arrayList);
		actualListView.setAdapter(adapter);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		findViewById(R.id.imageView_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						initOrders();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getMoreOrders();
					}
				});
	}

	/**
	 * 初始化评论列表
	 */
	private void initOrders() {
		// Resetting to 1 makes every pull-down restart from the first page.
		page = 1;
		accountServer.getStaffEvaluateRecords(accountId, page, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				// The refresh indicator is ended first, whatever the outcome.
				pullRefreshListView.onRefreshComplete();
				if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					List<Evaluate> list = getOrders(netMessage.getData());
					if (list != null && list.size() > 0) {
						// After page 1 arrives, page becomes 2, the page the next pull-up asks
						// for.
						page++;
						// The list is cleared only when new data came, so an empty reply keeps the
						// old entries and shows the no-comments toast.
						arrayList.clear();
						arrayList.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), "暂时还没有评论", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							netMessage.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				pullRefreshListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试！",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 获得更多的评论
	 */
	private void getMoreOrders() {
		accountServer.getStaffEvaluateRecords(accountId, page, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				pullRefreshListView.onRefreshComplete();
				if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					List<Evaluate> list = getOrders(netMessage.getData());
					// An empty page leaves page as it was and adds nothing without any message;
					// for example, at 3 the next pull-up asks for page 3 again.
					if (list != null && list.size() > 0) {
						page++;
						arrayList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							netMessage.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				pullRefreshListView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试！",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 从Json串中反序列化评论信息
	 * 
	 * @param json
	 *            JSON串
	 * @return 集合
	 */
	private List<Evaluate> getOrders(String json) {
		Gson gson = new Gson();
		// The TypeToken keeps the element type so Gson builds Evaluate objects; the result can be
		// null, which both callers check before use.
		List<Evaluate> list = gson.fromJson(json,
				new TypeToken<List<Evaluate>>() {
				}.getType());
		return list;
	}

}
