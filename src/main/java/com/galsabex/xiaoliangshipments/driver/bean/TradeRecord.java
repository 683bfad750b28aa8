package com.galsabex.xiaoliangshipments.driver.bean;

import com.galsabex.xiaoliangshipments.driver.enums.ConsumptionType;

import java.io.Serializable;

/**
 * 交易记录实体
 */
public class TradeRecord implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 3305114208841236871L;

	/** 交易类型 */
	public ConsumptionType consumptionType;
	/** 金额 */
	public double money;
	/** 交易时间 */
	public long createTime;
}
