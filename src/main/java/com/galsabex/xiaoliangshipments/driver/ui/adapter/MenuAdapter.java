/*
 * Binds a list of Menu items to side-menu rows, setting each row's icon, name and hint dot. The
 * caller's list is read directly, so edits show after notifyDataSetChanged.
 */
package com.galsabex.xiaoliangshipments.driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.Menu;

import java.util.List;

/**
 * 侧滑菜单：图标、名称，isShow时显示提示点
 */
public class MenuAdapter extends BaseAdapter {
	private Context context;
	private List<Menu> list;

	public MenuAdapter(Context context, List<Menu> list) {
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
			// A row is inflated only when none is recycled. The icon, name and dot are reset for
			// every position, so recycled rows show current values.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
		}
		Menu menu = list.get(position);
		((ImageView) convertView.findViewById(R.id.imageView_icon)).setImageResource(menu.icon);
		((TextView) convertView.findViewById(R.id.textView_name)).setText(menu.name);
		// GONE rather than INVISIBLE, so a hidden dot takes no space in the row.
		convertView.findViewById(R.id.view_dot).setVisibility(menu.isShow ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
