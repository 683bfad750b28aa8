/*
 * Shows an array of strings as rows and highlights at most one of them: the index held in
 * selected, given a light grey background.
 */
package com.galsabex.xiaoliangshipments.driver.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;

/**
 * 文字列表，选中的一行高亮；setSelected(-1)清除选中
 */
public class FilterAdapter extends BaseAdapter {
	private Context context;
	private String[] strs;
	/**
	 * -1 matches no position, so nothing is highlighted at first.
	 */
	private int selected = -1;

	public FilterAdapter(Context context, String[] strs) {
		this.context = context;
		this.strs = strs;
	}

	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of a crash.
		return strs == null ? 0 : strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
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
		TextView textView = (TextView) convertView;
		textView.setText(strs[position]);
		// Every row sets its background, so recycled rows never keep an old highlight. For
		// example, after setSelected(2) only row 2 is grey.
		textView.setBackgroundColor(position == selected ? Color.parseColor("#E0E0E0") : Color.TRANSPARENT);
		return convertView;
	}
}
