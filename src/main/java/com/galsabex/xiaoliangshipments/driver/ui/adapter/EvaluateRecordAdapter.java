/*
 * Feeds a list of Evaluate records to a ListView, one row per record. Each row shows the grade as
 * a rating bar, the description, and the evaluation date formatted by DateUtils.getDate.
 */
package com.galsabex.xiaoliangshipments.driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.Evaluate;
import com.galsabex.xiaoliangshipments.driver.util.DateUtils;

import java.util.List;

/**
 * 评价记录：等级、内容、时间
 */
public class EvaluateRecordAdapter extends BaseAdapter {
	private Context context;
	private List<Evaluate> list;

	public EvaluateRecordAdapter(Context context, List<Evaluate> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so changes to it appear after notifyDataSetChanged.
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
		// Inflates a new row only when none is recycled. A reused row has all three views reset
		// below, so no stale values show.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluate, parent, false);
		}
		Evaluate evaluate = list.get(position);
		((RatingBar) convertView.findViewById(R.id.ratingBar_grade)).setRating((float) evaluate.grade);
		((TextView) convertView.findViewById(R.id.textView_description)).setText(evaluate.description);
		((TextView) convertView.findViewById(R.id.textView_date)).setText(DateUtils.getDate(evaluate.evaluateDate));
		return convertView;
	}
}
