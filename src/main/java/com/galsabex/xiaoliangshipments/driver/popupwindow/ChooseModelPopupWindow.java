/*
 * Shows a one-column drop-down list of strings under an anchor view and reports the tapped entry.
 * The constructor inflates the layout and wires the adapter and click listener once. Each
 * showPopupWindow call then wraps that same view in a new PopupWindow sized to the anchor's width.
 * A tap marks the row, passes its string to the listener given to setOnChooseAreaClickListener,
 * and closes the popup, whose dismiss handler clears the adapter's selection with -1.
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

public class ChooseModelPopupWindow {

    private Context context;
    private String[] str;
    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private FilterAdapter filterOneAdapter;
    private OnChooseAreaClickListener chooseAreaClickListener;
    private AdapterView.OnItemClickListener myItemClickListener;

    private View view;
	private ListView lvOne;

    public ChooseModelPopupWindow(Context context,String[] strs){
        this.str = strs;
        this.context = context;
        // initView must run first, because initListener attaches to the list it creates.
        initView(context);
        initListener();
    }

    private void initView(Context context){
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        view = layoutInflater.inflate(R.layout.popuwindow_choose_area, null);
        lvOne = (ListView) view.findViewById(R.id.listView_one);

        filterOneAdapter = new FilterAdapter(context, str);
        lvOne.setAdapter(filterOneAdapter);
    }

    @SuppressLint("NewApi")
	public void showPopupWindow(View v){

        lvOne.setVisibility(View.VISIBLE);

		// The list takes the anchor's width so the drop-down lines up with the view it opens
		// under.
		lvOne.getLayoutParams().width = v.getWidth();

        // A new PopupWindow is made on every call around the one shared view, so the field holds
        // the most recent one, which the click handler dismisses.
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable lets a tap outside or the back key close the popup, and
        // that also runs the dismiss handler.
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
    };
    
    private final class MyItemClickListener implements AdapterView.OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		filterOneAdapter.setSelected(position);
    		// The listener is called without a null check, so it must be set before the list can
    		// be tapped.
    		chooseAreaClickListener.setText(str[position]);
    		popupWindow.dismiss();
    	}
    }

    public void setOnChooseAreaClickListener(OnChooseAreaClickListener l){
        this.chooseAreaClickListener = l;
    }
    public interface OnChooseAreaClickListener{
        void setText(String text);
    }

    public interface OnFilterTwoClickListener{
        void setText(String text);
    }
}
