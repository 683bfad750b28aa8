/*
 * Builds a driver's listening route in a full-screen dialog. The route has a start and a
 * destination, and each one is a province, a city and a free-text detail. initData loads the
 * provinces and the first province's cities from AreaDao and preselects the first entry of each.
 * initView shows those picks, and initListener routes every tap to one shared handler. Picking a
 * province opens a list dialog and then chains into that province's city list, which first resets
 * the city to the province's first city. Submit copies the picks into a ListenLine, hands it to
 * the registered listener and closes.
 */
package com.galsabex.xiaoliangshipments.driver.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.City;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.bean.ListenLine;
import com.galsabex.xiaoliangshipments.driver.bean.Province;
import com.galsabex.xiaoliangshipments.driver.dao.AreaDao;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LogisticsLineDialog extends Dialog {
	private ImageView ivReturn;
	private RelativeLayout rlStartProvince,rlStartCity,rlEndProvince,rlEndCity;
	private EditText etStart,etEnd;
	private TextView tvStartProvince,tvStartCity,tvEndProvince,tvEndCity;
	private Button btnSubmit;
	/**
	 * Kept for AreaDao and for every AlertDialog.Builder; it is the context passed to the
	 * constructor.
	 */
	private Context context; 
	private AreaDao areaDao;
	private List<Province> provinces;
	/**
	 * Each City list and its String list share one order, so the index a list dialog reports maps
	 * straight back to the City object.
	 */
	private List<City> startCities,endCities;
	private List<String> provinceList,startCityList,endCityList;
	private Province startProvince,endProvince;
	private City startCity,endCity;
	private View.OnClickListener myClickListener;
	/**
	 * One instance is built in initData and reused; each submit overwrites its route fields and
	 * passes this same object.
	 */
	private ListenLine listenLine=null;
	private Driver driver;
	private ListenLineClickListener listenLineClickListener;
	public interface ListenLineClickListener{
		void submit(ListenLine listenLine);
	}
    public LogisticsLineDialog(Context context) {
    	super(context,R.style.FullScreenDialogTheme);
    	this.context=context;
        // Order matters: initView reads the preselected province and city fields set here, and
        // initListener needs the views that initView finds.
        initData();
        initView();
        initListener();
    }
    private void initData() {
    	listenLine=new ListenLine();
    	// The driver and driver.account are dereferenced with no check, so stored account data
    	// must exist before the dialog is built.
    	driver=DriverData.getAccountData(getContext()).getDriver();
    	listenLine.setDriver(driver);
    	//帐号
    	listenLine.setMobile(driver.account.account);
    	//联系人电话
    	listenLine.setTel(driver.contactTel);
    	
    	areaDao=new AreaDao(context);
    	provinces=areaDao.getProvinces();
    	provinceList=new ArrayList<String>();
    	for(Province province:provinces){
    		provinceList.add(province.getProvince());
    	}
    	
    	// Both ends start on the first province, which needs at least one province and one city,
    	// or get(0) throws IndexOutOfBoundsException.
    	startProvince=provinces.get(0);
    	endProvince=provinces.get(0);
    	
    	// One getCities call fills two separate lists, so later replacing one end's list leaves
    	// the other untouched.
    	List<City> cities=areaDao.getCities(provinces.get(0).getProvinceid());
    	startCities=new ArrayList<City>();
    	startCities.addAll(cities);
    	startCity=startCities.get(0);
    	// The name lists are cleared and refilled by the choose methods rather than replaced.
    	startCityList=new LinkedList<String>();
    	for(City city:cities){
    		startCityList.add(city.getCity());
    	}
    	endCities=new ArrayList<City>();
    	endCities.addAll(cities);
    	endCity=endCities.get(0);
    	endCityList=new LinkedList<String>();
    	for(City city:cities){
    		endCityList.add(city.getCity());
    	}
    }
    private void initView() {
    	setContentView(R.layout.dialog_set_logistics_line);
    	ivReturn=(ImageView) findViewById(R.id.imageView_return);
    	rlStartProvince=(RelativeLayout) findViewById(R.id.relativeLayout_start_province);
    	tvStartProvince=(TextView) findViewById(R.id.textView_start_province);
    	rlStartCity=(RelativeLayout) findViewById(R.id.relativeLayout_start_city);
    	tvStartCity=(TextView) findViewById(R.id.textView_start_city);
    	rlEndProvince=(RelativeLayout) findViewById(R.id.relativeLayout_end_province);
    	tvEndProvince=(TextView) findViewById(R.id.textView_end_province);
    	rlEndCity=(RelativeLayout) findViewById(R.id.relativeLayout_end_city);
    	tvEndCity=(TextView) findViewById(R.id.textView_end_city);
    	btnSubmit=(Button) findViewById(R.id.button_submit);
    	etStart=(EditText) findViewById(R.id.editText_start_detailed_address);
    	etEnd=(EditText) findViewById(R.id.editText_end_detailed_address);
    	
    	tvStartProvince.setText(startProvince.getProvince());
    	tvStartCity.setText(startCity.getCity());
    	tvEndProvince.setText(endProvince.getProvince());
    	tvEndCity.setText(endCity.getCity());
    }
    public void setListenLineClickListener(ListenLineClickListener listenLineClickListener){
    	this.listenLineClickListener=listenLineClickListener;
    }
	private void initListener() {
		myClickListener=new MyClickListener();
		ivReturn.setOnClickListener(myClickListener);
		rlStartProvince.setOnClickListener(myClickListener);
		rlStartCity.setOnClickListener(myClickListener);
		rlEndProvince.setOnClickListener(myClickListener);
		rlEndCity.setOnClickListener(myClickListener);
		btnSubmit.setOnClickListener(myClickListener);
    }
    private final class MyClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Views are matched by identity against the fields registered in initListener.
			if(v==btnSubmit){
				listenLine.startPointProvince=startProvince.getProvince();
				listenLine.startPointCity=startCity.getCity();
				listenLine.destinationProvince=endProvince.getProvince();
				listenLine.destinationCity=endCity.getCity();
				// Detail text is taken as typed and may be an empty string.
				listenLine.startPointDetailPosition=etStart.getText().toString();
				listenLine.destinationDetailPosition=etEnd.getText().toString();
				// With no listener registered, the route is built but goes nowhere; the dialog
				// still closes.
				if(listenLineClickListener!=null){
					listenLineClickListener.submit(listenLine);
				}	
				dismiss();
			}else if(v==rlStartProvince){
				chooseStartProvince();
			}else if(v==rlStartCity){
				chooseStartCity();
			}else if(v==rlEndProvince){
				chooseEndProvince();
			}else if(v==rlEndCity){
				chooseEndCity();
			}else if(v==ivReturn){
				dismiss();
			}
		}   	
    }
    private void chooseStartProvince(){
    	// The names array keeps the provinces order, so which indexes provinces directly.
    	String[] Provs = provinceList.toArray(new String[provinceList.size()]); 
    	new AlertDialog.Builder(context)
	     .setTitle(R.string.title_choice_province)
	     .setItems(Provs, new DialogInterface.OnClickListener(){
	       @Override
	       public void onClick(DialogInterface dialog, int which) {
	    	 startProvince=provinces.get(which);
	    	 tvStartProvince.setText(startProvince.getProvince());
	    	 // The city list is forced open because the previously chosen city belongs to the old
	    	 // province.
	    	 chooseStartCity();
	       }})
	     .setNegativeButton(R.string.cancel, null)
	     .show();
    }
    private void chooseStartCity() {
		// Cities are reloaded for the current start province on every call. The first city is
		// selected and shown before the list appears, so pressing cancel leaves that first city
		// chosen, not the earlier pick.
		startCities=areaDao.getCities(startProvince.getProvinceid());
		startCity=startCities.get(0);
		tvStartCity.setText(startCities.get(0).getCity());
		startCityList.clear();
		for(City city:startCities){
    		startCityList.add(city.getCity());
    	}
		new AlertDialog.Builder(context)
	     .setTitle(R.string.title_choice_city)
	     .setItems(startCityList.toArray(new String[startCityList.size()]), new DialogInterface.OnClickListener(){
	       @Override
	       public void onClick(DialogInterface dialog, int which) {
	    	 startCity=startCities.get(which);
	    	
	    	 tvStartCity.setText(startCity.getCity());
	       }})
	       .setNegativeButton(R.string.cancel, null)
	       .show();
	}
    private void chooseEndProvince(){
    	// Mirrors chooseStartProvince but writes only the destination fields.
    	String[] Provs = provinceList.toArray(new String[provinceList.size()]); 
  	    new AlertDialog.Builder(context)
  	     .setTitle(R.string.title_choice_province)
  	     .setItems(Provs, new DialogInterface.OnClickListener(){
  	       @Override
  	       public void onClick(DialogInterface dialog, int which) {
   	    	 endProvince=provinces.get(which);
   	    	 tvEndProvince.setText(endProvince.getProvince());
   	    	 chooseEndCity();
  	       }})
  	     .setNegativeButton(R.string.cancel, null)
  	     .show();
    }
    private void chooseEndCity() {
  		// As in chooseStartCity, the first city of the end province is preselected before the list
  		// appears, so cancelling keeps it.
  		endCities=areaDao.getCities(endProvince.getProvinceid());
  		endCity=endCities.get(0);
  		tvEndCity.setText(endCities.get(0).getCity());
  		endCityList.clear();
  		for(City city:endCities){
      		endCityList.add(city.getCity());
      	}
  		new AlertDialog.Builder(context)
  	     .setTitle(R.string.title_choice_city)
  	     .setItems(endCityList.toArray(new String[endCityList.size()]), new DialogInterface.OnClickListener(){
  	       @Override
  	       public void onClick(DialogInterface dialog, int which) {
   	    	 // endCities and endCityList were rebuilt together above, so which addresses the same
   	    	 // entry in both.
   	    	 endCity=endCities.get(which);
   	    	 tvEndCity.setText(endCity.getCity());	
  	       }})
  	       .setNegativeButton(R.string.cancel, null)
  	       .show();
  	}
}
