/*
 * Holds one tracking update for an order: the order, a description text and an update time.
 * isDataFull accepts the record only when both the order and a non-blank description are present.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

import java.io.Serializable;

/**
 * 物流信息实体
 *
 */
public class LogisticsInfo implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = -2613763823713655393L;

    /**
     * The field initializers run before this body even though they are declared below, so
     * updateDate already holds the creation time.
     */
    public LogisticsInfo () {
        super();
    }

    /**
     * The id is left null, and the given updateDate replaces the default creation time.
     */
    public LogisticsInfo (Order order, String descriptionStr, long updateDate) {
        this();
        this.order = order;
        this.descriptionStr = descriptionStr;
        this.updateDate = updateDate;
    }

    /** id */
    public String id;
    /** 订单 */
    public Order order;
    /** 描述 */
    public String descriptionStr;
    /** 更新时间 */
    public long updateDate = System.currentTimeMillis();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getDescriptionStr() {
        return descriptionStr;
    }

    public void setDescriptionStr(String descriptionStr) {
        this.descriptionStr = descriptionStr;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public boolean isDataFull() {
        if (order == null) {
            return false;
        }
        // A description of "   " trims to "" and is rejected, like a null description.
        if (descriptionStr == null || descriptionStr.trim().equals("")) {
            return false;
        }
        return true;
    }
}
