/*
 * Lists TradeRecord entries, one row each. A row shows its type label, a signed amount formatted
 * by StringUtils.getNumberFormat with 2 as the first argument, and its time formatted by
 * DateUtils.getDate.
 */
package com.galsabex.xiaoliangshipments.driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.TradeRecord;
import com.galsabex.xiaoliangshipments.driver.enums.ConsumptionType;
import com.galsabex.xiaoliangshipments.driver.util.DateUtils;
import com.galsabex.xiaoliangshipments.driver.util.StringUtils;

import java.util.List;

/**
 * 交易记录：类型、金额、时间
 */
public class RecordsAdapter extends BaseAdapter {
	private Context context;
	private List<TradeRecord> list;

	public RecordsAdapter(Context context, List<TradeRecord> list) {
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
			// A new row is inflated only when none is recycled, and every field is rewritten
			// below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_record, parent, false);
		}
		TradeRecord record = list.get(position);
		// Only INCOME counts as income; WITHDRAW and a null type both show as a withdrawal. For
		// example, an INCOME record gets a plus sign before its formatted money, while a WITHDRAW
		// record gets a minus sign.
		boolean income = record.consumptionType == ConsumptionType.INCOME;
		((TextView) convertView.findViewById(R.id.textView_type)).setText(income ? "收入" : "提现");
		((TextView) convertView.findViewById(R.id.textView_amount)).setText((income ? "+" : "-")
				+ StringUtils.getNumberFormat(2, record.money));
		((TextView) convertView.findViewById(R.id.textView_date)).setText(DateUtils.getDate(record.createTime));
		return convertView;
	}
}
