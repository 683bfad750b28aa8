/*
 * Holds one vehicle listing as plain public fields: the posting driver, the start and destination
 * province and city, loading date, vehicle length and type, hoped-for price, remark and contact
 * phone. Every value except driver is kept as a string exactly as given. Each setter only assigns
 * its field, so setting the field directly has the same effect. Nothing here checks formats,
 * ranges or null.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

/**
 * 车源实体
 */
public class CarSource {

	/** 发布司机 */
	public Driver driver;
	/** 出发省 */
	public String startPointProvince;
	/** 出发市 */
	public String startPointCity;
	/** 目的地省 */
	public String destinationProvince;
	/** 目的地市 */
	public String destinationCity;
	/** 可装货日期 */
	public String canLoadingDate;
	/** 车长 */
	public String carSize;
	/** 车型 */
	public String carType;
	/** 期望价格 */
	public String hopePrice;
	/** 备注 */
	public String descriptionStr;
	/** 联系电话 */
	public String tel;

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public void setStartPointProvince(String startPointProvince) {
		this.startPointProvince = startPointProvince;
	}

	public void setStartPointCity(String startPointCity) {
		this.startPointCity = startPointCity;
	}

	public void setDestinationProvince(String destinationProvince) {
		this.destinationProvince = destinationProvince;
	}

	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}

	public void setCanLoadingDate(String canLoadingDate) {
		this.canLoadingDate = canLoadingDate;
	}

	public void setCarSize(String carSize) {
		this.carSize = carSize;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setHopePrice(String hopePrice) {
		this.hopePrice = hopePrice;
	}

	public void setDescriptionStr(String descriptionStr) {
		this.descriptionStr = descriptionStr;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
