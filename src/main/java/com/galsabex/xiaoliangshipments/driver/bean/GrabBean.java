/*
 * Holds one driver's grab of an order: the driver and three separate fees for pickup, transport
 * and home delivery. The fees are boxed Double, so each can be null when not given. No total is
 * computed, and nothing is validated.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

import java.io.Serializable;

/**
 * 应抢实体
 *
 */
public class GrabBean implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 4801667101408663327L;

    /** id */
    public String id;
    /** 司机 */
    public Driver driver;
    /** 提货费用 */
    public Double pickupFee;
    /** 送货费用 */
    public Double homeDeliveryFee;
    /** 运输费用 */
    public Double deliveryFee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    /**
     * The returned Double may be null; assigning it to a double unboxes it and throws
     * NullPointerException.
     */
    public Double getPickupFee() {
        return pickupFee;
    }

    public void setPickupFee(Double pickupFee) {
        this.pickupFee = pickupFee;
    }

    public Double getHomeDeliveryFee() {
        return homeDeliveryFee;
    }

    public void setHomeDeliveryFee(Double homeDeliveryFee) {
        this.homeDeliveryFee = homeDeliveryFee;
    }

    public Double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(Double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }
}
