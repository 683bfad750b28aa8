/*
 * Lists the driver's orders in four tabs, each showing an OrderListFragment for one
 * DriverOrderStatus. The tab TextViews and the statuses array are parallel: tab i selects
 * statuses[i], so initData and initView must keep the same order. onCreate opens tab 0, which
 * shows orders waiting for pick-up. Each tab click recolours the tabs and swaps in a new fragment.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.enums.DriverOrderStatus;
import com.galsabex.xiaoliangshipments.driver.ui.fragment.OrderListFragment;

/**
 * The driver's orders in four tabs, one OrderListFragment per status.
 */
public class OrderHistoryActivity extends FragmentActivity {

	private ImageView ivReturn;
	private TextView[] tvTabs;
	private DriverOrderStatus[] statuses;

	private View.OnClickListener clickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history);

		initData();
		initView();
		initListener();
		showTab(0);
	}

	private void initData() {
		statuses = new DriverOrderStatus[] { DriverOrderStatus.WAIT_FOR_PICK_UP,
				DriverOrderStatus.ON_GOING, DriverOrderStatus.DONE, DriverOrderStatus.CANCELED };
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.imageView_return);
		tvTabs = new TextView[] { (TextView) findViewById(R.id.textView_wait_pick_up),
				(TextView) findViewById(R.id.textView_on_going), (TextView) findViewById(R.id.textView_done),
				(TextView) findViewById(R.id.textView_canceled) };
	}

	private void initListener() {
		clickListener = new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		for (TextView tab : tvTabs) {
			tab.setOnClickListener(clickListener);
		}
	}

	/**
	 * Highlights only the chosen tab in mainColor and greys the rest, then replaces the list
	 * container with a fresh fragment. For example, index 2 shows DONE orders. A new fragment is
	 * built on every call, even when the same tab is tapped again.
	 */
	private void showTab(int index) {
		for (int i = 0; i < tvTabs.length; i++) {
			tvTabs[i].setTextColor(i == index ? getResources().getColor(R.color.mainColor) : Color.DKGRAY);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameLayout_order_list, OrderListFragment.newInstance(statuses[index])).commit();
	}

	private final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ivReturn) {
				finish();
				return;
			}
			for (int i = 0; i < tvTabs.length; i++) {
				if (v == tvTabs[i]) {
					showTab(i);
				}
			}
		}

	}
}
