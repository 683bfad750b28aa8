/*
 * Models one shipping order as a mutable, serializable record: who booked it and who took it,
 * timestamps, status enums and progress flags, cargo size, route addresses, fees, and a map from
 * Driver to a string. The fields are public and also have plain getters and setters. Identity
 * rests on id alone, through equals and hashCode. Money is summed as BigDecimal built from each
 * double's decimal text, and the insurance-free total is derived from the full total. isDataFull
 * checks the required booking fields and, when they pass, stamps the booking time and, for
 * immediate appointments, the appointment time.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

import com.galsabex.xiaoliangshipments.driver.enums.AppointmentType;
import com.galsabex.xiaoliangshipments.driver.enums.DriverOrderStatus;
import com.galsabex.xiaoliangshipments.driver.enums.OrderType;
import com.galsabex.xiaoliangshipments.driver.enums.PayWay;
import com.galsabex.xiaoliangshipments.driver.enums.ShipperOrderStatus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Because the fields are public and also have accessors, state can change through either path.
 * Serializing an instance needs the referenced Account, TradeRecord and Driver objects to be
 * serializable too, or writing fails with NotSerializableException.
 */
public class Order implements Serializable {

	/**
	 * Keep this value fixed while the class changes compatibly; a different value makes previously
	 * serialized orders fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 9198676729942357754L;

	public String id; // 订单id
	public TradeRecord tradeRecord; // 交易记录
	public Account booker; // 订购人
	public String bookerName; // 订购人姓名
	public String bookerContactTel; // 订购人联系电话
	public Account receiver; // 接收人
	public String receiverName; // 接收人姓名
	public String receiverContactTel; // 接收人联系电话
	/**
	 * These timestamps stay 0 until set. isDataFull writes bookDate with
	 * System.currentTimeMillis(), so it holds epoch milliseconds.
	 */
	public long bookDate; // 订购时间
	public long receiveDate; // 接单时间
	public long finishDate; // 完成时间
	public long overdueDate; // 过期时间
	public ShipperOrderStatus shipperOrderStatus; // 货主订单状态(待定，已支付，已评价)
	public DriverOrderStatus driverOrderStatus; // 司机订单状态（完成运输与签收,交易完成）
	/**
	 * These progress flags start false and are set independently of the two status enums; nothing
	 * in this class keeps them in step with each other.
	 */
	public boolean payed = false; // 是否已支付
	public boolean signedOrder = false; // 是否已签收
	public boolean commented = false; // 是否已评论
	public boolean signedMoney = false; // 是否已签收并完成交款
	public String remark; // 备注
	public PayWay payWay; // 支付方式
	public OrderType orderType; // 订单类型(轻货/重货)
	public String goodsName; // 货物名称
	public String carType; // 车型
	public String carSize; // 车类型
	/**
	 * getTotalWithInsuranceFee adds the pickup, delivery and insurance fees on top of this value.
	 */
	public double price; // 总价
	public double pickupFee; // 提货费
	public double homeDeliveryFee; // 送货费
	public double insuranceFee; // 保险费
	public String fileURL; // 照片路径
	public String receiptImg; // 回执单照片路径
	public AppointmentType appointmentType; // 预约类型
	/**
	 * 0 means no appointment time has been set. isDataFull overwrites it with the current time
	 * when appointmentType is IMMEDIATELY.
	 */
	public long appointmentDate = 0L; // 预约时间
	public double latitude; // 纬度
	public double longitude; // 经度
	/**
	 * Starts at 0 and changes only through the setter, so any counting is done by callers.
	 */
	public int notifyNum = 0; // 通知次数
	public boolean evaluated = false; // 是否已评估过
	public boolean deal = false; // 是否已处理
	public boolean rights = false; // 维权

	
	public double weight; //重量(吨)
	public double volume; //体积(方)
	public int number; //份件(件)
	public String dateOfArrival; //到达日期(yyyy-MM-dd)
	
	/**
	 * These flags are independent of pickupFee and homeDeliveryFee: the totals add both fees
	 * whether or not the matching flag is set.
	 */
	public boolean needPickUp; //是否提货
	public boolean needHomeDelivery; //是否送货
	
	public String startPointProvince; //起点省
	public String startPointCity; //起点市
	public String startPointDetail; //起点详细地址
	public String destinationProvince; //目的地省
	public String destinationCity; //目的地市
	public String destinationDetail; //目的地详细地址
	
	public String insureId; //保险订单id
	
	public long loadingTime;
	/**
	 * Starts as an empty HashMap, so the getter is non-null by default; lookups rely on how Driver
	 * defines equals and hashCode.
	 */
	public Map<Driver, String> driverGoodsMap = new HashMap<Driver, String>();
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Account getBooker() {
		return booker;
	}

	public void setBooker(Account booker) {
		this.booker = booker;
	}

	public String getBookerName() {
		return bookerName;
	}

	public void setBookerName(String bookerName) {
		this.bookerName = bookerName;
	}

	public String getBookerContactTel() {
		return bookerContactTel;
	}

	public void setBookerContactTel(String bookerContactTel) {
		this.bookerContactTel = bookerContactTel;
	}

	public Account getReceiver() {
		return receiver;
	}

	public void setReceiver(Account receiver) {
		this.receiver = receiver;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverContactTel() {
		return receiverContactTel;
	}

	public void setReceiverContactTel(String receiverContactTel) {
		this.receiverContactTel = receiverContactTel;
	}

	public long getBookDate() {
		return bookDate;
	}

	public void setBookDate(long bookDate) {
		this.bookDate = bookDate;
	}

	public long getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(long receiveDate) {
		this.receiveDate = receiveDate;
	}

	public long getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(long finishDate) {
		this.finishDate = finishDate;
	}

	public long getOverdueDate() {
		return overdueDate;
	}

	public void setOverdueDate(long overdueDate) {
		this.overdueDate = overdueDate;
	}

	public ShipperOrderStatus getShipperOrderStatus() {
		return shipperOrderStatus;
	}

	public void setShipperOrderStatus(ShipperOrderStatus shipperOrderStatus) {
		this.shipperOrderStatus = shipperOrderStatus;
	}

	public DriverOrderStatus getDriverOrderStatus() {
		return driverOrderStatus;
	}

	public void setDriverOrderStatus(DriverOrderStatus driverOrderStatus) {
		this.driverOrderStatus = driverOrderStatus;
	}

	public boolean isPayed() {
		return payed;
	}

	public void setPayed(boolean payed) {
		this.payed = payed;
	}

	public boolean isSignedOrder() {
		return signedOrder;
	}

	public void setSignedOrder(boolean signedOrder) {
		this.signedOrder = signedOrder;
	}

	public boolean isCommented() {
		return commented;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}

	public boolean isSignedMoney() {
		return signedMoney;
	}

	public void setSignedMoney(boolean signedMoney) {
		this.signedMoney = signedMoney;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public AppointmentType getAppointmentType() {
		return appointmentType;
	}

	public void setAppointmentType(AppointmentType appointmentType) {
		this.appointmentType = appointmentType;
	}

	public long getAppointmentDate() {
		return appointmentDate;
	}

	public void setAppointmentDate(long appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public TradeRecord getTradeRecord() {
		return tradeRecord;
	}

	public void setTradeRecord(TradeRecord tradeRecord) {
		this.tradeRecord = tradeRecord;
	}

	public PayWay getPayWay() {
		return payWay;
	}

	public void setPayWay(PayWay payWay) {
		this.payWay = payWay;
	}

	public int getNotifyNum() {
		return notifyNum;
	}

	public void setNotifyNum(int notifyNum) {
		this.notifyNum = notifyNum;
	}

	public boolean isEvaluated() {
		return evaluated;
	}

	public void setEvaluated(boolean evaluated) {
		this.evaluated = evaluated;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDateOfArrival() {
		return dateOfArrival;
	}

	public void setDateOfArrival(String dateOfArrival) {
		this.dateOfArrival = dateOfArrival;
	}

	public boolean isNeedPickUp() {
		return needPickUp;
	}

	public void setNeedPickUp(boolean needPickUp) {
		this.needPickUp = needPickUp;
	}

	public double getPickupFee() {
		return pickupFee;
	}

	public void setPickupFee(double pickupFee) {
		this.pickupFee = pickupFee;
	}

	public double getInsuranceFee() {
		return insuranceFee;
	}

	public void setInsuranceFee(double insuranceFee) {
		this.insuranceFee = insuranceFee;
	}

	public boolean isNeedHomeDelivery() {
		return needHomeDelivery;
	}

	public void setNeedHomeDelivery(boolean needHomeDelivery) {
		this.needHomeDelivery = needHomeDelivery;
	}

	public double getHomeDeliveryFee() {
		return homeDeliveryFee;
	}

	public void setHomeDeliveryFee(double homeDeliveryFee) {
		this.homeDeliveryFee = homeDeliveryFee;
	}

	public String getStartPointProvince() {
		return startPointProvince;
	}

	public void setStartPointProvince(String startPointProvince) {
		this.startPointProvince = startPointProvince;
	}

	public String getStartPointCity() {
		return startPointCity;
	}

	public void setStartPointCity(String startPointCity) {
		this.startPointCity = startPointCity;
	}

	public String getStartPointDetail() {
		return startPointDetail;
	}

	public void setStartPointDetail(String startPointDetail) {
		this.startPointDetail = startPointDetail;
	}

	public String getDestinationProvince() {
		return destinationProvince;
	}

	public void setDestinationProvince(String destinationProvince) {
		this.destinationProvince = destinationProvince;
	}

	public String getDestinationCity() {
		return destinationCity;
	}

	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}

	public String getDestinationDetail() {
		return destinationDetail;
	}

	public void setDestinationDetail(String destinationDetail) {
		this.destinationDetail = destinationDetail;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarSize() {
		return carSize;
	}

	public void setCarSize(String carSize) {
		this.carSize = carSize;
	}

	public boolean isDeal() {
		return deal;
	}

	public void setDeal(boolean deal) {
		this.deal = deal;
	}

	public String getInsureId() {
		return insureId;
	}

	public void setInsureId(String insureId) {
		this.insureId = insureId;
	}

	public boolean isRights() {
		return rights;
	}

	public void setRights(boolean rights) {
		this.rights = rights;
	}
	
	public long getLoadingTime() {
		return loadingTime;
	}

	public void setLoadingTime(long loadingTime) {
		this.loadingTime = loadingTime;
	}

	/**
	 * Returns the live map, not a copy, so a caller's changes alter this order.
	 */
	public Map<Driver, String> getDriverGoodsMap() {
		return driverGoodsMap;
	}

	/**
	 * Stores the given reference as is; passing null makes getDriverGoodsMap return null.
	 */
	public void setDriverGoodsMap(Map<Driver, String> driverGoodsMap) {
		this.driverGoodsMap = driverGoodsMap;
	}
	
	public String getReceiptImg() {
		return receiptImg;
	}

	public void setReceiptImg(String receiptImg) {
		this.receiptImg = receiptImg;
	}

	/**
	 * Two orders are equal when their ids are equal or both null, whatever the other fields hold.
	 * For example, two Order objects with id "A1" but different prices compare equal, and so do
	 * two orders that have no id yet.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof Order && (id == null ? ((Order) o).getId() == null : id.equals(((Order) o).getId()))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes only id so it stays consistent with equals, and a null id hashes to 0. Changing
		// id while an order sits in a HashSet or serves as a HashMap key leaves it in the wrong
		// bucket, so lookups miss it.
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * 获取订单总价（包含保险费）
	 */
	public BigDecimal getTotalWithInsuranceFee() {
		// String.valueOf gives the double's shortest decimal text, so each BigDecimal holds
		// exactly that value. With price 0.1 and pickupFee 0.2 the sum is 0.3 here, while adding
		// the doubles directly gives 0.30000000000000004.
		BigDecimal priceB = new BigDecimal(String.valueOf(price));
		BigDecimal homeDeliveryFeeB = new BigDecimal(String.valueOf(homeDeliveryFee));
		BigDecimal pickupFeeB = new BigDecimal(String.valueOf(pickupFee));
		BigDecimal insuranceFeeB = new BigDecimal(String.valueOf(insuranceFee));

		// No rounding is applied, and the result's scale is the largest scale among the four
		// terms, for example 100.5 + 5.0 + 10.0 + 2.25 = 117.75.
		BigDecimal totalPrice = priceB.add(homeDeliveryFeeB).add(pickupFeeB).add(insuranceFeeB);

		return totalPrice;
	}

	/**
	 * 获取订单总价（不包含保险费）
	 */
	public BigDecimal getTotalWithoutInsuranceFee() {
		// Recomputes the full total and subtracts the same decimal form of insuranceFee, so the
		// fee cancels exactly. Continuing the example, 117.75 - 2.25 = 115.50, which keeps two
		// decimal places.
		return getTotalWithInsuranceFee().subtract(new BigDecimal(String.valueOf(insuranceFee)));
	}
	
	/**
	 * 是否填写完整
	 */
	public boolean isDataFull() {
		// Returns false without touching any field when a check fails. On success it also writes
		// timestamps, so calling it again moves bookDate forward.
		boolean dataFull = false;
		// Three references must be non-null and five text fields must hold something besides
		// whitespace after trim, so a bookerName of "  " fails. Receiver, price, destination
		// province and city, and the remaining fields are not checked.
		if (orderType != null && booker != null && appointmentType != null 
				&& startPointDetail != null && !startPointDetail.trim().equals("") 
				&& bookerContactTel != null && !bookerContactTel.trim().equals("") 
				&& destinationDetail != null && !destinationDetail.trim().equals("")
				&& bookerName != null && !bookerName.trim().equals("") 
				&& goodsName != null && !goodsName.trim().equals("")) {

			// An immediate appointment takes the current time; other appointment types keep
			// whatever appointmentDate already holds, including 0.
			if (appointmentType == AppointmentType.IMMEDIATELY) {
				appointmentDate = System.currentTimeMillis();
			}

			// 下单时间
			bookDate = System.currentTimeMillis();

			dataFull = true;
		}
		return dataFull;
	}

}
