/*
 * Start-of-shift screen hosted by MainActivity. Each time its view is created, it resets the
 * stored work state to "0". The return image toggles the activity's menu. The work image sends a
 * logged-out user to the login screen, or otherwise asks the activity to switch to the main
 * fragment. The host is cast to MainActivity in onCreateView, so any other host activity would
 * fail there.
 */
package com.galsabex.xiaoliangshipments.driver.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galsabex.xiaoliangshipments.driver.LoginActivity;
import com.galsabex.xiaoliangshipments.driver.MainActivity;
import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.constant.PreferenceKey;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.util.PreferencesHelper;

public class GuideFragment extends Fragment {


	private ImageView ivReturn, ivWork;
	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_work, container, false);
		mainActivity = (MainActivity) getActivity();
		initData();
		initView(view);
		initListener();
		return view;
	}
	
	private void initData() {
		// Runs on every onCreateView, so recreating the view also resets the work state.
		PreferencesHelper.get(mainActivity).put(PreferenceKey.KEY_WORK_STATE, "0");
	}
	
	private void initView(View view) {
		ivReturn = (ImageView) view.findViewById(R.id.imageView_return);
		ivWork = (ImageView) view.findViewById(R.id.imageView_work);
	}
	
	private void initListener() {
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.toggle();
			}
		});
		
		ivWork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user counts as logged out when the stored account is null. The login screen
				// opens on top, and this fragment stays in place underneath.
				if(DriverData.getAccountData(getActivity()).getAccount() == null){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else{
					mainActivity.startMainFragment();
				}
			}
		});
	}
}
