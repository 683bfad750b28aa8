/*
 * Dialog that collects three price strings (order, delivery, pickup) and hands them to a
 * registered callback. The constructor inflates the layout, finds the fields and wires both
 * buttons to one shared listener. Callers may hide the delivery or pickup field before showing the
 * dialog. Confirm reaches the callback only when every field is non-empty; cancel, or confirm with
 * no callback set, just closes the dialog.
 */
package com.galsabex.xiaoliangshipments.driver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galsabex.xiaoliangshipments.driver.R;

public class ThreeInputboxDialog extends Dialog {

	private EditText etOrderPrice, etDeliveryPrice, etPickupPrice;
	private Button btnCancel, btnSure;
	private View.OnClickListener myClickListener;
	private ThreeInputboxClickListener threeInputboxClickListener;
	private boolean needHomeDelivery = true;//是否需要送货上门
	private boolean needPickUp = true;//是否需要提货上门

	public ThreeInputboxDialog(Context context) {
		super(context, R.style.DialogTheme);

		// initView must run before initListener, because the listener is attached to buttons that
		// initView looks up.
		initData();
		initView();
		initListener();
	}

	private void initData() {

	}

	private void initView() {
		this.setContentView(R.layout.dialog_three_inputbox);
		etOrderPrice = (EditText) findViewById(R.id.editText_orderPrice);
		etDeliveryPrice = (EditText) findViewById(R.id.editText_deliveryPrice);
		etPickupPrice = (EditText) findViewById(R.id.editText_pickupPice);
		btnCancel = (Button) findViewById(R.id.button_cancel);
		btnSure = (Button) findViewById(R.id.button_sure);
	}

	/**
	 * Without a listener, the confirm button skips all field checks and only dismisses.
	 */
	public void setThreeInputboxClickListener(ThreeInputboxClickListener listener) {
		this.threeInputboxClickListener = listener;
	}

	/**
	 * Pre-filling "0" keeps the hidden field from failing the empty check on confirm, so the
	 * callback receives "0" as the delivery price.
	 */
	public void hideDeliveryPriceEditText(){
		etDeliveryPrice.setVisibility(View.GONE);
		etDeliveryPrice.setText("0");
		needHomeDelivery = false;
	}

	/**
	 * Same as the delivery case: the hidden pickup field is submitted as "0".
	 */
	public void hidePickupPriceEditText(){
		etPickupPrice.setVisibility(View.GONE);
		etPickupPrice.setText("0");
		needPickUp = false;
	}

	private void initListener() {
		myClickListener = new MyClickListener();
		btnCancel.setOnClickListener(myClickListener);
		btnSure.setOnClickListener(myClickListener);
	}

	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any click other than confirm, which here is cancel, falls straight through to
			// dismiss.
			if (v == btnSure) {
				if(threeInputboxClickListener!=null){
					String orderPrice = etOrderPrice.getText().toString();
					// Each empty check returns before dismiss, so the dialog stays open with a
					// toast. The checks run in order, so only the first empty field is reported.
					if (TextUtils.isEmpty(orderPrice)) {
						Toast.makeText(getContext(), "请输入订单价格", Toast.LENGTH_SHORT).show();
						return;
					}
					String deliveryPrice = etDeliveryPrice.getText().toString();
					if (TextUtils.isEmpty(deliveryPrice)) {
						Toast.makeText(getContext(), "请输入送货价格", Toast.LENGTH_SHORT).show();
						return;
					}
					String pickupPrice = etPickupPrice.getText().toString();
					if (TextUtils.isEmpty(pickupPrice)) {
						Toast.makeText(getContext(), "请输入提货价格", Toast.LENGTH_SHORT).show();
						return;
					}
					// The values are passed as raw strings; no numeric parsing happens in this
					// class.
					threeInputboxClickListener.sure(orderPrice, deliveryPrice, pickupPrice);
				}
			}
			dismiss();
		}

	}

	public interface ThreeInputboxClickListener {
		void sure(String orderPrice, String deliveryPrice, String pickupPrice);
	}
}
