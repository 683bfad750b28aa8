/*
 * Reuses AgreementActivity's page and back button. After the parent's onCreate has filled in its
 * title and text, both are replaced with the usage-help strings.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows how to use the app, on the same text page as the agreement.
 */
public class UseHelpActivity extends AgreementActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.title_use_help);
		((TextView) findViewById(R.id.textView_content)).setText(R.string.text_use_help);
	}
}
