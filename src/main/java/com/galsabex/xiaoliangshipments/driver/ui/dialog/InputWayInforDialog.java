/*
 * Collects one line of logistics text from dialog_input_way_infor. Sure trims the input, refuses
 * an empty result with a toast and keeps the dialog open. Otherwise it hands the text to the
 * listener, clears the field and dismisses. Cancel dismisses without touching the field.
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
 * Asks for one logistics entry. An empty entry is refused here, since the caller sends it as is.
 */
public class InputWayInforDialog extends Dialog {

	private EditText etWayInfor;
	private Button btnCancel, btnSure;
	private OnWayInforClickListener onWayInforClickListener;

	public InputWayInforDialog(Activity activity) {
		super(activity, R.style.DialogTheme);

		initView();
		initListener();
	}

	private void initView() {
		this.setContentView(R.layout.dialog_input_way_infor);
		etWayInfor = (EditText) findViewById(R.id.editText_way_infor);
		btnCancel = (Button) findViewById(R.id.button_cancel);
		btnSure = (Button) findViewById(R.id.button_sure);
	}

	public void setOnWayInforClickListener(OnWayInforClickListener listener) {
		this.onWayInforClickListener = listener;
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
				// Trimming comes first, so input of only spaces counts as empty: "  " becomes ""
				// and is refused.
				String wayInfor = etWayInfor.getText().toString().trim();
				if (TextUtils.isEmpty(wayInfor)) {
					Toast.makeText(getContext(), "请输入物流信息", Toast.LENGTH_SHORT).show();
					// Returning here skips dismiss, so the entry can be corrected in place.
					return;
				}
				if (onWayInforClickListener != null) {
					onWayInforClickListener.sure(wayInfor);
				}
				// The dialog is reused, so the next entry starts empty.
				etWayInfor.setText("");
			}
			// Cancel reaches this point directly and leaves any typed text there for the next
			// show.
			dismiss();
		}

	}

	public interface OnWayInforClickListener {
		void sure(String wayInfor);
	}
}
