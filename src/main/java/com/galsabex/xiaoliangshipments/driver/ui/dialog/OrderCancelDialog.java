/*
 * Tells the driver that an order was cancelled, in a system-alert dialog showing a title, the
 * order's booking date and its goods name, with one button that closes it. setAlert replaces the
 * default title and works only after construction, because initView is what finds the title view.
 */
package com.galsabex.xiaoliangshipments.driver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.util.DateUtils;

public class OrderCancelDialog extends Dialog{
	private TextView titleTextView,timeTextView,goodsNameTextView,addressTextView;
	private Button sureButton;
	private Order order;

	public OrderCancelDialog(Context context,Order order) {
		super(context, R.style.DialogTheme);
		this.order=order;
		initData();
		initView();
		initListener();
	}

	private void initData() {
	}

	private void initView() {
		setContentView(R.layout.dialog_order_cancel);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setCanceledOnTouchOutside(false);
		titleTextView=(TextView) findViewById(R.id.textView_title);
		timeTextView =(TextView) findViewById(R.id.textView_time);
		goodsNameTextView=(TextView) findViewById(R.id.textView_goods_name);
		addressTextView=(TextView) findViewById(R.id.textView_address);
		sureButton=(Button) findViewById(R.id.button_sure);
		// Default title, meaning "order cancelled"; setAlert can overwrite it.
		titleTextView.setText("订单被取消");
		// The booking date is formatted by DateUtils before display.
		timeTextView.setText(DateUtils.getDate(order.getBookDate()));
		goodsNameTextView.setText(order.getGoodsName());
	}
	
	private void initListener() {
		sureButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	public void setAlert(String alert) {
		titleTextView.setText(alert);
	}
   
}
