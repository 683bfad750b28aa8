/*
 * A form for a driver to publish a car source: departure and destination province and city,
 * loading date, car length and type, expected price, remark and phone. initData loads provinces
 * from AreaDao and prepares the first province's cities with a "全部" entry at index 0. initView
 * pre-fills the date, car type, length and phone from the driver's data. MyClickListener sends
 * each tap to a choice dialog. The dialogs share and overwrite province, cities and cityList, so
 * each province text view keeps its own chosen Province as a tag, and the city row restores it
 * before listing cities. postCarSource copies the visible text of every field into one CarSource
 * and sends it.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.bean.CarSource;
import com.galsabex.xiaoliangshipments.driver.bean.City;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.bean.Province;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.dao.AreaDao;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.netserver.CarSourceServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class PostCarSourceActivity extends Activity{
	private ImageView ivReturn;
	private RelativeLayout rlDepartureProvince;
	private TextView tvDepartureProvince;
	private RelativeLayout rlDepartureCity;
	private TextView tvDepartureCity;
	private RelativeLayout rlDestinationProvince;
	private TextView tvDestinationProvince;
	private RelativeLayout rlDestinationCity;
	private TextView tvDestinationCity;
	private RelativeLayout rlCanLoadingTime;
	private TextView tvCanLoadingTime;
	private EditText etTel;
	private RelativeLayout rlLength;
	private TextView tvLength;
	private RelativeLayout rlModels;
	private TextView tvModels;
	private EditText etExpectedPrice;
	private EditText etRemark;
	private Button btnPost;
	
	private View.OnClickListener clickListener;
	
	private AreaDao areaDao;
	private List<Province>provinces;
	private List<City>cities;
	private List<String> provinceList;
	private List<String> cityList;
	private String provinceStr;
	private String cityStr;
	/**
	 * The province whose cities chooseCity lists; it is overwritten by every province choice and
	 * by each city-row tap.
	 */
	private Province province;
	
	private Driver driver;
	/**
	 * Created once per screen and reused; each post overwrites every field except the driver.
	 */
	private CarSource carSource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_car_source);
		initData();
		initView();
		initListener();
	}
	
	private void initData(){
		// Must run before initView, which reads the driver's car type, size and account.
		driver=DriverData.getAccountData(this).getDriver();
		carSource=new CarSource();
		carSource.setDriver(driver);
		
		areaDao=new AreaDao(this);
		
		provinces=areaDao.getProvinces();
		
		provinceList=new ArrayList<String>();
		for(Province province:provinces){
			provinceList.add(province.getProvince());
		}
		// Requires AreaDao to return at least one province; the first one becomes the default for
		// both rows.
		province=provinces.get(0);
		provinceStr=this.province.getProvince();
		
		cities=areaDao.getCities(provinces.get(0).getProvinceid());//默认省查询
		// Inserting at index 0 makes "全部" the first entry, so cityStr starts as that entry.
		cities.add(0, new City(this.province.getProvinceid(), "全部", provinces.get(0)));
		
		// chooseCity clears and refills this same list instead of replacing it, so the list the
		// dialog listener reads by index is always the current one.
		cityList=new LinkedList<String>();
		for(City city:cities){
			cityList.add(city.getCity());
		}
		
		cityStr=cityList.get(0);
	}
	
	private void initView(){
		ivReturn=(ImageView)findViewById(R.id.imageView_return);
		rlDepartureProvince=(RelativeLayout)findViewById(R.id.relativeLayout_departure_province);
		tvDepartureProvince=(TextView)findViewById(R.id.textView_departure_province);
		rlDepartureCity=(RelativeLayout)findViewById(R.id.relativeLayout_departure_city);
		tvDepartureCity=(TextView)findViewById(R.id.textView_departure_city);
		rlDestinationProvince=(RelativeLayout)findViewById(R.id.relativeLayout_destination_province);
		tvDestinationProvince=(TextView)findViewById(R.id.textView_destination_province);
		rlDestinationCity=(RelativeLayout)findViewById(R.id.relativeLayout_destination_city);
		tvDestinationCity=(TextView)findViewById(R.id.textView_destination_city);
		rlCanLoadingTime=(RelativeLayout)findViewById(R.id.relativeLayout_can_loading_time);
		tvCanLoadingTime=(TextView)findViewById(R.id.textView_can_loading_time);
		etTel=(EditText)findViewById(R.id.editText_car_source_tel);
		rlLength=(RelativeLayout)findViewById(R.id.relativeLayout_car_length);
		tvLength=(TextView)findViewById(R.id.textView_car_length);
		rlModels=(RelativeLayout)findViewById(R.id.relativeLayout_car_models);
		tvModels=(TextView)findViewById(R.id.textView_car_models);
		etExpectedPrice=(EditText)findViewById(R.id.editText_expected_price);
		etRemark=(EditText)findViewById(R.id.editText_remark);
		btnPost=(Button)findViewById(R.id.button_post);
		
		Calendar calendar=Calendar.getInstance();
		// Calendar.MONTH starts at zero, so 1 is added: month index 2, day 5 is shown as year-3-5,
		// with no zero padding.
		tvCanLoadingTime.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1)
			+ "-" + calendar.get(Calendar.DATE));
		// Each province row keeps the province chosen for it, which its city row lists.
		tvDepartureProvince.setTag(province);
		tvDestinationProvince.setTag(province);
		// Pre-filled from the driver's data; the type and length dialogs can change them for this
		// post only.
		tvModels.setText(driver.carType);
		tvLength.setText(driver.carSize);
		etTel.setText(driver.account.account);
		
	}
	
	private void initListener(){
		clickListener=new MyClickListener();
		ivReturn.setOnClickListener(clickListener);
		rlDepartureProvince.setOnClickListener(clickListener);
		rlDepartureCity.setOnClickListener(clickListener);
		rlDestinationProvince.setOnClickListener(clickListener);
		rlDestinationCity.setOnClickListener(clickListener);
		rlCanLoadingTime.setOnClickListener(clickListener);
		rlLength.setOnClickListener(clickListener);
		rlModels.setOnClickListener(clickListener);
		btnPost.setOnClickListener(clickListener);
	}
	
	
	
	
	/**
	 * 时间选择
	 */
	private void showDateDialog(){
		DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth){            
		        tvCanLoadingTime.setText(new StringBuilder().append(year).append("-")
		                .append(monthOfYear + 1).append("-").append(dayOfMonth));         
		      }
		};
		Calendar calendar=Calendar.getInstance();
		// The picker always opens on today's date, not on the date already shown in the text view.
		DatePickerDialog datePickerDialog=new DatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
		datePickerDialog.show();
	}
	
	/**
	 * 省份地区选择
	 * @param tvProvince
	 * @param tvCity
	 */
	private void chooseProvince(final TextView tvProvince,final TextView tvCity){
		// The array follows the order of provinces, so the tapped index "which" picks the matching
		// Province.
		String[] Provs=provinceList.toArray(new String[provinceList.size()]);
		new AlertDialog.Builder(this).setTitle(R.string.title_choice_province)
			.setItems(Provs,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The shared province and this row's tag are both updated, then the city row
					// is reset to "全部" and the city dialog opens at once.
					province=provinces.get(which);
					provinceStr= provinces.get(which).getProvince();
					tvProvince.setText(provinceStr);
					tvProvince.setTag(province);
					
					tvCity.setText("全部");
					cityStr="全部";
					chooseCity(tvCity);
				}
			}).setNegativeButton(R.string.cancel, null)
			.show();
	}
	
	/**
	 * 城市地区选择
	 * @param tvCity
	 */
	private void chooseCity(final TextView tvCity){
		// Cities are queried again for the current province each time, with "全部" inserted at index
		// 0 as in initData.
		cities=areaDao.getCities(province.getProvinceid());
		cities.add(0, new City(province.getProvinceid(), "全部", provinces.get(0)));
		
		cityList.clear();
		for(City city:cities){
			cityList.add(city.getCity());
		}
		new AlertDialog.Builder(this).setTitle(R.string.title_choice_city)
			.setItems(cityList.toArray(new String[cityList.size()]),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the text view is used by postCarSource; cityStr is kept but never sent.
					cityStr=cityList.get(which);
					tvCity.setText(cityStr);				
				}
			}).setNegativeButton(R.string.cancel, null)
			.show();
	}
	
	/**
	 * 	选择车型对话框
	 */
	private void dlgChooseCarType(){
		// The dialog shows the resource array entries, and the chosen text is written straight
		// into the text view.
		final String[] carTypes = getResources().getStringArray(R.array.car_type);		
		new AlertDialog.Builder(this)
		    .setTitle("选择车型")
		    .setItems(carTypes, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {		           
		        	tvModels.setText(carTypes[which]);
		        	// Choosing a type leads straight into the length dialog, while tapping the
		        	// length row opens only the length dialog.
		        	dlgChooseCarLenth();
		        }
		    })
		    .setNegativeButton(R.string.content_cancel, null)
		    .show();
	}
	
	/**
	 * 选择车长对话框
	 */
	private void dlgChooseCarLenth(){
		final String[] carLenths = getResources().getStringArray(R.array.car_lenth);
		new AlertDialog.Builder(this)
	    .setTitle("选择车长")
	    .setItems(carLenths, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {		           
	        	tvLength.setText(carLenths[which]);
	        }
	    })
	    .setNegativeButton(R.string.content_cancel, null)
	    .show();
	}
	
	private void postCarSource(){
		// Sends exactly what is displayed, with no check for empty price, phone or remark, so a
		// city row still on "全部" is sent as that text.
		carSource.setStartPointProvince(tvDepartureProvince.getText().toString());
		carSource.setStartPointCity(tvDepartureCity.getText().toString());
		carSource.setDestinationProvince(tvDestinationProvince.getText().toString());
		carSource.setDestinationCity(tvDestinationCity.getText().toString());
		carSource.setCanLoadingDate(tvCanLoadingTime.getText().toString());
		carSource.setCarSize(tvLength.getText().toString());
		carSource.setCarType(tvModels.getText().toString());
		carSource.setHopePrice(etExpectedPrice.getText().toString());
		carSource.setDescriptionStr(etRemark.getText().toString());
		carSource.setTel(etTel.getText().toString());
		
		new CarSourceServer().addCarSource(carSource, new NetMessageResponseHandler() {
			
			@Override
			public void onSuccess(NetMessage netMessage) {
				// Success closes the form; any other code shows the server message. Joining it to
				// an empty string turns a null message into the text "null".
				if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
					Toast.makeText(PostCarSourceActivity.this, "车源发布成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(PostCarSourceActivity.this,""+netMessage.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				// The form stays open after a network failure, so posting can be retried with the
				// same input.
				Toast.makeText(PostCarSourceActivity.this, ToastMsgConstants.FailureMessage, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * One listener serves every row and tells them apart by comparing the tapped view with the
	 * stored fields.
	 */
	private final class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v==ivReturn){
				finish();
			}else if(v==rlDepartureProvince){
				chooseProvince(tvDepartureProvince,tvDepartureCity);
			}else if(v==rlDepartureCity){
				// Restores this row's own province before listing cities, because a choice on the
				// other row may have overwritten the shared field. For example, with departure set
				// to A and destination to B, tapping the departure city row lists A's cities
				// again.
				province=(Province)tvDepartureProvince.getTag();
				chooseCity(tvDepartureCity);
			}else if(v==rlDestinationProvince){
				chooseProvince(tvDestinationProvince,tvDestinationCity);
			}else if(v==rlDestinationCity){
				province=(Province)tvDestinationProvince.getTag();
				chooseCity(tvDestinationCity);
			}else if(v==rlCanLoadingTime){
				showDateDialog();
			}else if(v==rlLength){
				dlgChooseCarLenth();
			}else if(v==rlModels){
				dlgChooseCarType();
			}else if(v==btnPost){
				postCarSource();
			}
		}
	}
}
