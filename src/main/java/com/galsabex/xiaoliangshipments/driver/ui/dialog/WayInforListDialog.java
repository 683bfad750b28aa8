/*
 * Dialog that lists three fixed shipment-status labels and reports the tapped one to an optional
 * callback, then closes. initData must fill arrayList before initView gives it to the adapter, and
 * initListener runs last because it needs the ListView.
 */
package com.galsabex.xiaoliangshipments.driver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.WayInforAdapter;

import java.util.ArrayList;

public class WayInforListDialog extends Dialog {

	private ListView lvWayInfor;
	private ArrayList<String> arrayList;
	private WayInforAdapter wayInforListAdapter;
	private OnItemWayInforListClickListener itemWayInforListClickListener;
	
	public WayInforListDialog(Context context) {
		super(context, R.style.DialogTheme);
		
		initData();
		initView(context);
		initListener();
	}

	private void initData() {
		// The labels are hard-coded here, and this list is the adapter's only data.
		arrayList = new ArrayList<String>();
		String[] strs = {"已发货", "已出发", "成都收货点"};
		for (int i = 0; i < strs.length; i++) {
			arrayList.add(strs[i]);
		}
	}
	
	private void initView(Context context) {
		this.setContentView(R.layout.dialog_way_infor_list_item);
		lvWayInfor = (ListView) findViewById(R.id.listView_way_infor_list_item);
		wayInforListAdapter = new WayInforAdapter(context, arrayList);
		lvWayInfor.setAdapter(wayInforListAdapter);
	}
	
	public void setOnItemWayInforListClickListener(OnItemWayInforListClickListener listener) {
		this.itemWayInforListClickListener = listener;
	}
	
	private void initListener() {
		lvWayInfor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null!=itemWayInforListClickListener) {
					// The item is read back from the adapter and turned into text with "" +, so a
					// null item would arrive as "null".
					itemWayInforListClickListener.selected("" + lvWayInfor.getAdapter().getItem(position));
				}
				// Dismisses after any tap, whether or not a callback is registered.
				dismiss();
			}		
		});
	}
	
	public interface OnItemWayInforListClickListener {
		void selected(String way);
	}
}
