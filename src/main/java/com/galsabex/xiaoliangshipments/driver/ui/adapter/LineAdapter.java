/*
 * Shows each ListenLine as one text row: start province, city and optional detail, then an arrow,
 * then the destination in the same form.
 */
package com.galsabex.xiaoliangshipments.driver.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.ListenLine;

import java.util.List;

/**
 * 听单路线：起点 → 终点（有详细地址时附上）
 */
public class LineAdapter extends BaseAdapter {
	private Context context;
	private List<ListenLine> list;

	public LineAdapter(Context context, List<ListenLine> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
		}
		// Example: start fields A and B with detail C, and destination D and E with an empty
		// detail, make the row read "AB C → DE". A null province or city appears as the text null.
		ListenLine line = list.get(position);
		((TextView) convertView).setText(line.startPointProvince + line.startPointCity + detail(line.startPointDetailPosition)
				+ " → " + line.destinationProvince + line.destinationCity + detail(line.destinationDetailPosition));
		return convertView;
	}

	private String detail(String position) {
		// An empty or null detail adds nothing; otherwise a space separates the detail from the
		// city.
		return TextUtils.isEmpty(position) ? "" : " " + position;
	}
}
