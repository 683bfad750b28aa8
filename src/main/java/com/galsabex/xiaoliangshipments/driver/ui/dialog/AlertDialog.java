/*
 * Builds a confirm dialog from dialog_alert. The constructor sets the layout and then wires both
 * buttons to one shared click handler. The setters change the message, the button labels and the
 * listener at any time, before or after show.
 */
package com.galsabex.xiaoliangshipments.driver.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;

/**
 * A message with a sure and a cancel button. Sure tells the listener, then closes; cancel only
 * closes.
 */
public class AlertDialog extends Dialog {

	private TextView tvAlert;
	private Button btnCancel, btnSure;
	private AlertClickListener alertClickListener;

	public AlertDialog(Activity activity) {
		super(activity, R.style.DialogTheme);

		initView();
		initListener();
	}

	private void initView() {
		this.setContentView(R.layout.dialog_alert);
		tvAlert = (TextView) findViewById(R.id.textView_alert);
		btnCancel = (Button) findViewById(R.id.button_cancel);
		btnSure = (Button) findViewById(R.id.button_sure);
	}

	public void setAlert(String alert) {
		tvAlert.setText(alert);
	}

	public void setSureButton(String text) {
		btnSure.setText(text);
	}

	public void setCancelButton(String text) {
		btnCancel.setText(text);
	}

	public void setAlertClickListener(AlertClickListener listener) {
		this.alertClickListener = listener;
	}

	private void initListener() {
		View.OnClickListener myClickListener = new MyClickListener();
		btnCancel.setOnClickListener(myClickListener);
		btnSure.setOnClickListener(myClickListener);
	}

	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With no listener, sure acts like cancel.
			if (v == btnSure && alertClickListener != null) {
				alertClickListener.sure();
			}
			// Either button dismisses the dialog, so callers never need to close it themselves.
			dismiss();
		}

	}

	public interface AlertClickListener {
		/**
		 * Called from the button's click, before the dialog is dismissed.
		 */
		void sure();
	}
}
