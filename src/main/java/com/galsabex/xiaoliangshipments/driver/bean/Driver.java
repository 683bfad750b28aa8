package com.galsabex.xiaoliangshipments.driver.bean;

import com.galsabex.xiaoliangshipments.driver.enums.OrderType;

import java.io.Serializable;

/**
 * 单个司机实体
 * 
 */
public class Driver implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 8964363979633855716L;

	/** id */
	public String id;
	/** 司机帐号 */
	public Account account;
	/** 联系人 */
	public String contactPerson;
	/** 车头图片URL */
	public String carHeadImg;
	/** 车身图片url */
	public String carBodyImg;
	/** 车尾图片URL */
	public String carTailImg;
	/** 公司名称 */
	public String companyName;
	/** 联系方式 */
	public String contactTel;
	/** 司机姓名 */
	public String driverName;
	/** 注册时间 */
	public long registerDate;
	/** 头像 */
	public String headImg;
	/** 接单类型 */
	public OrderType listenType;
	/** 联系电话 */
	public String contactMobile;
	/** 信誉度 */
	public double reputation;
	/** 驾驶证 */
	public String driverLicenseImg;
	/** 行驶证 */
	public String drivingLicenseImg;

	/** 车型 */
	public String carType;
	/** 车辆大小 */
	public String carSize;
	/** 备用联系方式 */
	public String backupContactTel;
	/** 车牌号 */
	public String carId;
	/** 营业执照 */
	public String companyLicenseImg;
	/** 道路运输许可证 */
	public String roadTransportPermitImg;
	/** 税务登记证 */
	public String taxRegistrationCertificateImg;
	/** logo图 */
	public String logoImg;

	/** 注册地址 */
	public String registeredAddress;

	/**
	 * @return the id
	 */
	public String getId() {
		// Equality between drivers rests only on this id, so two objects with different field
		// values but the same id compare equal.
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the account
	 */
	public Account getAccount() {
		// This is the driver's login account, held as a full Account object. Its own equality also
		// goes by id.
		return account;
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * @return the carHeadImg
	 */
	public String getCarHeadImg() {
		return carHeadImg;
	}

	/**
	 * @param carHeadImg
	 *            the carHeadImg to set
	 */
	public void setCarHeadImg(String carHeadImg) {
		this.carHeadImg = carHeadImg;
	}

	/**
	 * @return the carBodyImg
	 */
	public String getCarBodyImg() {
		return carBodyImg;
	}

	/**
	 * @param carBodyImg
	 *            the carBodyImg to set
	 */
	public void setCarBodyImg(String carBodyImg) {
		this.carBodyImg = carBodyImg;
	}

	/**
	 * @return the carTailImg
	 */
	public String getCarTailImg() {
		return carTailImg;
	}

	/**
	 * @param carTailImg
	 *            the carTailImg to set
	 */
	public void setCarTailImg(String carTailImg) {
		this.carTailImg = carTailImg;
	}

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * @param companyName
	 *            the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * @return the contactTel
	 */
	public String getContactTel() {
		return contactTel;
	}

	/**
	 * @param contactTel
	 *            the contactTel to set
	 */
	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	/**
	 * @return the listenType
	 */
	public OrderType getListenType() {
		// The order type this driver listens for. It stays null until set.
		return listenType;
	}

	/**
	 * @param listenType
	 *            the listenType to set
	 */
	public void setListenType(OrderType listenType) {
		this.listenType = listenType;
	}

	/**
	 * @return the driverName
	 */
	public String getDriverName() {
		return driverName;
	}

	/**
	 * @param driverName
	 *            the driverName to set
	 */
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	/**
	 * @return the registerDate
	 */
	public long getRegisterDate() {
		return registerDate;
	}

	/**
	 * @param registerDate
	 *            the registerDate to set
	 */
	public void setRegisterDate(long registerDate) {
		this.registerDate = registerDate;
	}

	/**
	 * @return the headImg
	 */
	public String getHeadImg() {
		return headImg;
	}

	/**
	 * @param headImg
	 *            the headImg to set
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * @return the contactMobile
	 */
	public String getContactMobile() {
		return contactMobile;
	}

	/**
	 * @param contactMobile
	 *            the contactMobile to set
	 */
	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	/**
	 * @return the reputation
	 */
	public double getReputation() {
		// Reputation is a plain double and defaults to 0.0 when never set.
		return reputation;
	}

	/**
	 * @param reputation
	 *            the reputation to set
	 */
	public void setReputation(double reputation) {
		this.reputation = reputation;
	}

	/**
	 * @return the driverLicenseImg
	 */
	public String getDriverLicenseImg() {
		return driverLicenseImg;
	}

	/**
	 * @param driverLicenseImg
	 *            the driverLicenseImg to set
	 */
	public void setDriverLicenseImg(String driverLicenseImg) {
		this.driverLicenseImg = driverLicenseImg;
	}

	/**
	 * @return the drivingLicenseImg
	 */
	public String getDrivingLicenseImg() {
		return drivingLicenseImg;
	}

	/**
	 * @param drivingLicenseImg
	 *            the drivingLicenseImg to set
	 */
	public void setDrivingLicenseImg(String drivingLicenseImg) {
		this.drivingLicenseImg = drivingLicenseImg;
	}

	/**
	 * @return the carType
	 */
	public String getCarType() {
		return carType;
	}

	/**
	 * @param carType
	 *            the carType to set
	 */
	public void setCarType(String carType) {
		this.carType = carType;
	}

	/**
	 * @return the carSize
	 */
	public String getCarSize() {
		return carSize;
	}

	/**
	 * @param carSize
	 *            the carSize to set
	 */
	public void setCarSize(String carSize) {
		this.carSize = carSize;
	}

	/**
	 * @return the backupContactTel
	 */
	public String getBackupContactTel() {
		return backupContactTel;
	}

	/**
	 * @param backupContactTel
	 *            the backupContactTel to set
	 */
	public void setBackupContactTel(String backupContactTel) {
		this.backupContactTel = backupContactTel;
	}

	/**
	 * @return the carId
	 */
	public String getCarId() {
		return carId;
	}

	/**
	 * @param carId
	 *            the carId to set
	 */
	public void setCarId(String carId) {
		this.carId = carId;
	}

	/**
	 * @return the companyLicenseImg
	 */
	public String getCompanyLicenseImg() {
		return companyLicenseImg;
	}

	/**
	 * @param companyLicenseImg
	 *            the companyLicenseImg to set
	 */
	public void setCompanyLicenseImg(String companyLicenseImg) {
		this.companyLicenseImg = companyLicenseImg;
	}

	/**
	 * @return the roadTransportPermitImg
	 */
	public String getRoadTransportPermitImg() {
		return roadTransportPermitImg;
	}

	/**
	 * @param roadTransportPermitImg
	 *            the roadTransportPermitImg to set
	 */
	public void setRoadTransportPermitImg(String roadTransportPermitImg) {
		this.roadTransportPermitImg = roadTransportPermitImg;
	}

	/**
	 * @return the taxRegistrationCertificateImg
	 */
	public String getTaxRegistrationCertificateImg() {
		return taxRegistrationCertificateImg;
	}

	/**
	 * @param taxRegistrationCertificateImg
	 *            the taxRegistrationCertificateImg to set
	 */
	public void setTaxRegistrationCertificateImg(
			String taxRegistrationCertificateImg) {
		this.taxRegistrationCertificateImg = taxRegistrationCertificateImg;
	}

	public String getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(String logoImg) {
		this.logoImg = logoImg;
	}

	/**
	 * 获取联系人
	 * 
	 * @return
	 */
	public String getContactPerson() {
		return contactPerson;
	}

	/**
	 * 设置联系人
	 * 
	 * @param contactPerson
	 */
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	/**
	 * 获取注册地址
	 * 
	 * @return
	 */
	public String getRegisteredAddress() {
		return registeredAddress;
	}

	/**
	 * 设置注册地址
	 * 
	 * @param registeredAddress
	 */
	public void setRegisteredAddress(String registeredAddress) {
		this.registeredAddress = registeredAddress;
	}

	@Override
	public boolean equals(Object o) {
		// Only another Driver can match, and only when both ids are equal (or both unset).
		if (o == null || !(o instanceof Driver)) {
			return false;
		}

		Driver other = (Driver) o;
		return this.id == null ? other.getId() == null : this.id.equals(other.getId());
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
