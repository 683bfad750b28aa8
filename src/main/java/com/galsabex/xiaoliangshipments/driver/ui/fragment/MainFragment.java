/*
 * Order list screen for a signed-in driver. It loads orders page by page from OrderServer into
 * orderList and shows them through SupplyListAdapter in a pull-to-refresh list. It also patches
 * the same list when local broadcasts announce a new or a cancelled order. orderList is shared by
 * the adapter, both receivers and both network callbacks, and each change is followed by
 * notifyDataSetChanged, either directly or through handler. initData must run before initView,
 * which uses the adapter and account it creates. The receivers registered in initData are removed
 * in onDestroy.
 */
package com.galsabex.xiaoliangshipments.driver.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.MainActivity;
import com.galsabex.xiaoliangshipments.driver.PostCarSourceActivity;
import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.constant.PushActionConstant;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.RoleType;
import com.galsabex.xiaoliangshipments.driver.netserver.OrderServer;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshBase;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshListView;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.SupplyListAdapter;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.AlertDialog;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {
	/**
	 * Message code that tells handler to refresh the adapter.
	 */
	private static final int ORDER_DATA_CHANGE = 10001;
	private ImageView ivMenu;
	private Button btnPostCarSource;
	private TextView tvOff;
	private View view;
	/**
	 * Next page to request. A refresh resets it to 1, and it grows only when a page returns at
	 * least one order, so an empty page is requested again on the next pull-up.
	 */
	private int page;//当前页数
	private OrderServer orderServer;
	private MainActivity mianActivity = null;
	private Account account;
	private String accountId;
	private ArrayList<Order> orderList;
	private SupplyListAdapter supplyListAdapter;
	private View.OnClickListener mainClickListener;
	private PullToRefreshListView pullRefreshListView;
	
	/**
	 * Parses the pushed order, removes any entry with the same id, and inserts the order at the
	 * top. Any exception from parsing or comparing ids is caught and printed.
	 */
	private BroadcastReceiver newOrderReceive = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String orderJson = intent.getStringExtra("order");
			try {
				Order order = new Gson().fromJson(orderJson, Order.class);
				for (int i = 0; i < orderList.size(); i++) {
					if(order.getId().equals(orderList.get(i).getId())){
						orderList.remove(i);
					}
				}
				orderList.add(0, order);
				// The adapter is notified when handler processes this message, not inside the
				// receiver.
				handler.sendEmptyMessage(ORDER_DATA_CHANGE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Removes the order whose id matches the pushed one and posts one refresh per removal. If the
	 * id is not in the list, nothing is posted.
	 */
	private BroadcastReceiver userCancelOrder = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String orderJson = intent.getStringExtra("order");
			try {
				Order order = new Gson().fromJson(orderJson, Order.class);
				for (int i = 0; i < orderList.size(); i++) {
					if(order.getId().equals(orderList.get(i).getId())){
						orderList.remove(i);
						handler.sendEmptyMessage(ORDER_DATA_CHANGE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	};
	
	/**
	 * A Handler created without a Looper binds to the thread that constructs the fragment.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == ORDER_DATA_CHANGE) {
				if (supplyListAdapter!=null) {
					supplyListAdapter.notifyDataSetChanged();
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_main, container, false);
		initData();
		initView();
		initListener();
		return view;
	}

	/**
	 * Precondition: a stored account must exist, because account.id is read right after it is
	 * fetched.
	 */
	private void initData() {
		orderServer = new OrderServer();
		account = DriverData.getAccountData(getActivity()).getAccount();
		accountId = account.id;
		//注册广播接收接单（只收本应用推送接收器发出的本地广播）
		IntentFilter filter = new IntentFilter();
		filter.addAction(PushActionConstant.ACTION_RECEIVE_ORDER);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newOrderReceive, filter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PushActionConstant.ACTION_USER_CANCEL_ORDER);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userCancelOrder ,intentFilter);
		mianActivity = (MainActivity) getActivity();
		// The list is created once and shared with the adapter. Later code changes it in place and
		// never replaces it, so the adapter always sees the current contents.
		orderList = new ArrayList<Order>();
		supplyListAdapter = new SupplyListAdapter(getActivity(), orderList);
	}

	private void initView() {
		ivMenu = (ImageView) view.findViewById(R.id.imageView_menu);
		tvOff = (TextView) view.findViewById(R.id.TextView_off);
		btnPostCarSource = (Button) view.findViewById(R.id.button_post_car_source);
		pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView_orders);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshListView.setAdapter(supplyListAdapter);

		if(account.roleType == RoleType.COMPANY){
			btnPostCarSource.setVisibility(View.GONE);
		}else if (account.roleType == RoleType.COMPANY) {
			btnPostCarSource.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		mainClickListener = new MainClickListener();
		ivMenu.setOnClickListener(mainClickListener);
		btnPostCarSource.setOnClickListener(mainClickListener);
		tvOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog(getActivity());
				alertDialog.setAlert("是否确定下班？（确认后将不再收到订单信息）");
				alertDialog.setAlertClickListener(new AlertDialog.AlertClickListener() {
					
					@Override
					public void sure() {
						// On confirm, the push service is stopped through the application context
						// and then the host activity is finished.
						PushManager.getInstance().stopService(getActivity().getApplicationContext());
						getActivity().finish();
					}
				});
				alertDialog.show();
			}
		});
		pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				   // List positions are one ahead of orderList, so position 1 opens the first
				   // order.
				   UISkip.skipToSourcesInforActivity(getActivity(), orderList.get(position - 1));
			}
		});
		
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initOders();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreOders();
			}
		});
	}
	
	/**
	 * Reloads from page 1. A response with the success code replaces the list; any other code
	 * keeps the old list and shows the server message.
	 */
	private void initOders(){
		Log.i("MainFragment", "accont=" + account.account+"accountId="+accountId);
		page = 1;
		orderServer.getLatestOrders(page, accountId, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				// The refresh indicator is cleared in both the success and the failure path.
				pullRefreshListView.onRefreshComplete();
				if(netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS){
					// The list is cleared only after a success code, so a failed reload keeps the
					// old orders. An empty first page leaves the list empty and page at 1.
					orderList.clear();
					String datat = netMessage.getData();
					List<Order> list = new Gson().fromJson(datat, new TypeToken<List<Order>>(){}.getType());
					if(list!=null&&list.size()>0){
						page +=1;
						orderList.addAll(list);
					}
					supplyListAdapter.notifyDataSetChanged();
				}else{
					showToast(netMessage.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				pullRefreshListView.onRefreshComplete();
				showToast(message);
			}
		});
	}
	
	@Override
	public void onResume() {
		// Reloads page 1 on every resume, so returning from another screen refreshes the list.
		initOders();
		super.onResume();
	}
	
	/**
	 * Appends the next page. For example, after a first load page is 2; this requests page 2, and
	 * if ten orders come back they are appended and page becomes 3. An empty result changes
	 * nothing and skips the notify.
	 */
	private void getMoreOders(){
		orderServer.getLatestOrders(page, accountId, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				pullRefreshListView.onRefreshComplete();
				if(netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS){
					String datat = netMessage.getData();
					List<Order> list = new Gson().fromJson(datat, new TypeToken<List<Order>>(){}.getType());
					if(list!=null&&list.size()>0){
						page +=1;
						orderList.addAll(list);
						supplyListAdapter.notifyDataSetChanged();
					}
				}else{
					showToast(netMessage.getMsg());
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				pullRefreshListView.onRefreshComplete();
				showToast(message);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the two registrations in initData.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newOrderReceive);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userCancelOrder);
	}
	
	/**
	 * Skips the toast once the fragment has no activity, since network callbacks can arrive after
	 * it is detached. The "" + turns a null message into "null".
	 */
	private void showToast(String message){
		if (getActivity()!=null) {
			Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * One shared listener for the menu image and the post-car-source button, told apart by
	 * identity.
	 */
	private final class MainClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ivMenu) {
				mianActivity.toggle();
			} else if (v == btnPostCarSource) {
				UISkip.skip(false, getActivity(), PostCarSourceActivity.class);
			}
		}

	}
	

}
