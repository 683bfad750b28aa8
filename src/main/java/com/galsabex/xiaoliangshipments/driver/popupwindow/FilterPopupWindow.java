/*
 * Shows a two-level drop-down filter under an anchor view. The first list holds the constructor's
 * strings; a second list appears once a first-level entry is tapped. A first-level tap marks the
 * row, reports its text and index to the first listener, and fills the second list from whatever
 * setTwoValue last stored. A second-level tap reports to the second listener and closes the popup.
 * Each showPopupWindow call hides the second list again and wraps the shared view in a new
 * PopupWindow; dismissal clears the first list's selection.
 */
package com.galsabex.xiaoliangshipments.driver.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.FilterAdapter;

public class FilterPopupWindow {

    private Context context;
    private String[] str;
    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private FilterAdapter filterOneAdapter;
    private FilterAdapter filterTwoAdapter;
    private OnFilterOneClickListener filterOneClickListener;
    private OnFilterTwoClickListener filterTwoClickListener;
    private AdapterView.OnItemClickListener myItemClickListener;

    private View view;
	private ListView lvOne;
	private ListView lvTwo;
    private String[] strTwo;

    public FilterPopupWindow(Context context,String[] strs){
        this.str = strs;
        this.context = context;
        // initView must run first, because initListener attaches to the lists it finds.
        initView(context);
        initListener();
    }

    private void initView(Context context){
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        view = layoutInflater.inflate(R.layout.popuwindow_filter, null);
        lvOne = (ListView) view.findViewById(R.id.listView_one);
		lvTwo = (ListView) view.findViewById(R.id.listView_two);

        filterOneAdapter = new FilterAdapter(context, str);
        lvOne.setAdapter(filterOneAdapter);
    }

    @SuppressLint("NewApi")
	public void showPopupWindow(View v){

        lvOne.setVisibility(View.VISIBLE);
		// Hiding the second list on each show makes a reopened popup start at the first level,
		// even if it was closed after a first-level pick.
		lvTwo.setVisibility(View.GONE);
		
		lvOne.getLayoutParams().width = v.getWidth();
		lvTwo.getLayoutParams().width = v.getWidth();
		
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_bg_popupwindow));

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        popupWindow.showAsDropDown(v, (int) v.getScaleX(), 0);

        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                filterOneAdapter.setSelected(-1);
            }
        });
    }
    private void initListener(){
        myItemClickListener = new MyItemClickListener();

        lvOne.setOnItemClickListener(myItemClickListener);
		lvTwo.setOnItemClickListener(myItemClickListener);
    };
    
    private final class MyItemClickListener implements AdapterView.OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		// Both lists share this listener, so the parent tells which level was tapped.
    		if (parent == lvOne) {
    			filterOneAdapter.setSelected(position);
    			// The first listener runs before strTwo is read below, so it can call setTwoValue
    			// to supply the second level that matches this pick.
    			filterOneClickListener.setText(str[position], position);

                // A fresh adapter is built on every first-level tap, which also drops any earlier
                // second-level selection.
                filterTwoAdapter = new FilterAdapter(context, strTwo);
                lvTwo.setAdapter(filterTwoAdapter);

                lvTwo.setVisibility(View.VISIBLE);
			} else if (parent == lvTwo) {
    			// filterTwoAdapter exists by now, because the second list only becomes visible
    			// after a first-level tap has created it.
    			filterTwoAdapter.setSelected(position);
    			filterTwoClickListener.setText(strTwo[position], position);
        		popupWindow.dismiss();
			}
    	}
    }

    public void setTwoValue(String[] strTwo){
        this.strTwo = strTwo;
    }
    
    public void setOnFilterOneClickListener(OnFilterOneClickListener l){
        this.filterOneClickListener = l;
    }

    public void setOnFilterTwoClickListener(OnFilterTwoClickListener l){
        this.filterTwoClickListener = l;
    }
    
    public interface OnFilterOneClickListener{
        void setText(String text, int position);
    }

    public interface OnFilterTwoClickListener{
        void setText(String text, int position);
    }
}
