/*
 * Collects a price string from dialog_single_inputbox. Sure passes it to the listener and then
 * dismisses, and cancel only dismisses. The field is never cleared, so a reused dialog shows the
 * last price.
 */
package com.galsabex.xiaoliangshipments.driver.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galsabex.xiaoliangshipments.driver.R;

/**
 * Asks for one price, the one-field sibling of ThreeInputboxDialog.
 */
public class SingleInputboxDialog extends Dialog {

	private EditText etPrice;
	private Button btnCancel, btnSure;
	private SingleInputboxClickListener singleInputboxClickListener;

	public SingleInputboxDialog(Activity activity) {
		super(activity, R.style.DialogTheme);

		initView();
		initListener();
	}

	private void initView() {
		this.setContentView(R.layout.dialog_single_inputbox);
		etPrice = (EditText) findViewById(R.id.editText_price);
		btnCancel = (Button) findViewById(R.id.button_cancel);
		btnSure = (Button) findViewById(R.id.button_sure);
	}

	public void setSingleInputboxClickListener(SingleInputboxClickListener listener) {
		this.singleInputboxClickListener = listener;
	}

	private void initListener() {
		View.OnClickListener myClickListener = new MyClickListener();
		btnCancel.setOnClickListener(myClickListener);
		btnSure.setOnClickListener(myClickListener);
	}

	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btnSure) {
				// With no listener set, the empty check is skipped and sure just dismisses.
				if (singleInputboxClickListener != null) {
					// The text is not trimmed, so a lone space passes the empty check and reaches
					// the listener as it is.
					String price = etPrice.getText().toString();
					if (TextUtils.isEmpty(price)) {
						Toast.makeText(getContext(), "请输入订单价格", Toast.LENGTH_SHORT).show();
						// The early return keeps the dialog open after the toast.
						return;
					}
					singleInputboxClickListener.sure(price);
				}
			}
			dismiss();
		}

	}

	public interface SingleInputboxClickListener {
		void sure(String price);
	}
}
