/*
 * Fills item_order rows from a list of Order objects. Each row shows the route, goods name,
 * booking time, price after a yen sign and a status label. getView reuses rows and sets every
 * field each time, and getStatus turns the driver order status into a label.
 */
package com.galsabex.xiaoliangshipments.driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.util.DateUtils;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;

import java.util.List;

/**
 * 订单列表（最新订单与历史订单共用）：路线、货物、时间、运费，有司机订单状态时显示状态
 */
public class SupplyListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's list itself, not a copy, so change it and then call
	 * notifyDataSetChanged.
	 */
	private List<Order> list;

	public SupplyListAdapter(Context context, List<Order> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
		}
		// Every field is set on each call, so a reused row never keeps text from the order it
		// showed before.
		Order order = list.get(position);
		((TextView) convertView.findViewById(R.id.textView_route)).setText(order.startPointProvince
				+ order.startPointCity + " → " + order.destinationProvince + order.destinationCity);
		((TextView) convertView.findViewById(R.id.textView_goods)).setText(order.goodsName);
		((TextView) convertView.findViewById(R.id.textView_time)).setText(DateUtils.getDate(order.bookDate));
		((TextView) convertView.findViewById(R.id.textView_price)).setText("¥" + StringUtils.getNumberFormat(2, order.price));
		((TextView) convertView.findViewById(R.id.textView_status)).setText(getStatus(order));
		return convertView;
	}

	private String getStatus(Order order) {
		// With no status the label is empty, which also clears a reused row.
		if (order.driverOrderStatus == null) {
			return "";
		}
		switch (order.driverOrderStatus) {
		case WAIT_FOR_PICK_UP:
			return "待提货";
		case ON_GOING:
			return "运输中";
		case DONE:
			return "已完成";
		default:
			return "已取消";
		}
	}
}
