/*
 * Lets the user pick a province and a city, where the city may be "全部" (all), and reports both
 * names as strings to an OnSelectAreaListener on submit. The dialog opens on the first province
 * with "全部" as the city. Choosing a province resets the city to "全部" and opens that province's
 * city list. Each city list is reloaded from AreaDao with a "全部" entry inserted at index 0.
 */
package com.galsabex.xiaoliangshipments.driver.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.City;
import com.galsabex.xiaoliangshipments.driver.bean.Province;
import com.galsabex.xiaoliangshipments.driver.dao.AreaDao;
import com.galsabex.xiaoliangshipments.driver.listener.OnSelectAreaListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectCityDialog extends Dialog {
	private ImageView ivReturn;
	private RelativeLayout rlProvince,rlCity;
	private TextView tvSubmit,tvProvince,tvCity;
	private View.OnClickListener selectCityClickListener;
	private OnSelectAreaListener selectAreaListener;
	private AreaDao areaDao;
	private List<Province> provinces;
	private List<City> cities;
	private List<String> provinceList,cityList;
	private Province province;
	/**
	 * Only these strings are reported; the province object is kept to look up its cities.
	 */
	private String provinceStr,cityStr;
	private Context context; 
	
    public SelectCityDialog(Context context) {
    	super(context,R.style.FullScreenDialogTheme);
    	this.context=context;
        initData();
        initView();
        initListener();
    }
    private void initData() {
    	areaDao=new AreaDao(context);
    	provinces=areaDao.getProvinces();
    	provinceList=new ArrayList<String>();
    	for(Province province:provinces){
    		provinceList.add(province.getProvince());
    	}
    	province=provinces.get(0);
    	provinceStr=province.getProvince();
    	cities=areaDao.getCities(provinces.get(0).getProvinceid());
    	// The "全部" entry at index 0 makes the whole province the default pick. The list returned
    	// by getCities must be modifiable for this insert.
    	cities.add(0, new City(province.getProvinceid(),"全部" , provinces.get(0)));
    	cityList=new LinkedList<String>();
    	for(City city:cities){
    		cityList.add(city.getCity());
    	}
    	// cityList.get(0) is the "全部" entry added above.
    	cityStr=cityList.get(0);
    }
    private void initView() {
    	// Android requires window features to be requested before setContentView, or it throws
    	// AndroidRuntimeException.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_city);
    	ivReturn=(ImageView) findViewById(R.id.imageView_return);
    	rlProvince=(RelativeLayout) findViewById(R.id.relativeLayout_province);
    	tvProvince=(TextView) findViewById(R.id.textView_province);
    	rlCity=(RelativeLayout) findViewById(R.id.relativeLayout_city);
    	tvCity=(TextView) findViewById(R.id.textView_city);
    	tvSubmit=(TextView) findViewById(R.id.textView_submit);
    	tvProvince.setText(provinceStr);
    	tvCity.setText(cityStr);
    }
	private void initListener() {
		selectCityClickListener=new SelectCityClickListener();
		ivReturn.setOnClickListener(selectCityClickListener);
		tvSubmit.setOnClickListener(selectCityClickListener);
		rlProvince.setOnClickListener(selectCityClickListener);
		rlCity.setOnClickListener(selectCityClickListener);
    }
    private final class SelectCityClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v==tvSubmit){
				// Submit sends the current strings, which are still the defaults if the user
				// changed nothing.
				if(selectAreaListener!=null)
					selectAreaListener.onselectedArea(provinceStr, cityStr);
				 dismiss();
			}else if(v==rlProvince){
				chooseProvince();
			}else if(v==rlCity){
				chooseCity();
			}else if(v==ivReturn){
				dismiss();
			}
		}   	
    }
    private void chooseProvince(){
    	String[] Provs = provinceList.toArray(new String[provinceList.size()]);  	
    	new AlertDialog.Builder(context)
	     .setTitle(R.string.title_choice_province)
	     .setItems(Provs, new DialogInterface.OnClickListener(){
	       @Override
	       public void onClick(DialogInterface dialog, int which) {
	    	 province=provinces.get(which);
	    	 provinceStr=provinces.get(which).getProvince();
	    	 tvProvince.setText(provinceStr);
	    	 // The city is reset before the list opens, so cancelling the city list leaves "全部"
	    	 // for the new province.
	    	 tvCity.setText("全部");
	    	 cityStr="全部";
	    	 chooseCity();
	       }})
	     .setNegativeButton(R.string.cancel, null)
	     .show();
    }
    private void chooseCity() {
		// The city list is rebuilt on every call from the current province, with "全部" again at
		// index 0.
		cities=areaDao.getCities(province.getProvinceid());
		cities.add(0, new City(province.getProvinceid(),"全部" , provinces.get(0)));
		cityList.clear();
		for(City city:cities){
    		cityList.add(city.getCity());
    	}
		new AlertDialog.Builder(context)
	     .setTitle(R.string.title_choice_city)
	     .setItems(cityList.toArray(new String[cityList.size()]), new DialogInterface.OnClickListener(){
	       @Override
	       public void onClick(DialogInterface dialog, int which) {
	    	 // cityList keeps the cities order, so index 0 gives "全部" and other indexes give real
	    	 // city names.
	    	 cityStr=cityList.get(which);
	    	 tvCity.setText(cityStr);
	       }})
	       .setNegativeButton(R.string.cancel, null)
	       .show();
	}
    /**
     * If no listener is set, submit only closes the dialog.
     */
    public void setOnSelectAreaListener(OnSelectAreaListener listener){
    	this.selectAreaListener = listener;
    }
    
}
