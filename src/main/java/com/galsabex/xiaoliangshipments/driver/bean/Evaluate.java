/*
 * Holds one rating tied to an order, with the account giving it and the account receiving it, a
 * grade that starts at 3.0, a time and a text. isDataFull both checks the record and stamps the
 * rating time, so it is a required step before the rating's time is meaningful.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

import java.io.Serializable;

/**
 * 评价实体
 *
 */
public class Evaluate implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 71783800860196828L;

    /** id */
    private String id;
    /** 订单 */
    public Order order;
    /** 评价等级 */
    public double grade = 3.0;
    /** 评价时间 */
    public long evaluateDate;
    /** 评价内容 */
    public String description;
    /** 评价人员 */
    public Account evaluateAccount;
    /** 被评价人员 */
    public Account beenEvaluateAccount;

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

    public double getGrade() {
        return grade;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public long getEvaluateDate() {
        return evaluateDate;
    }

    public void setEvaluateDate(long evaluateDate) {
        this.evaluateDate = evaluateDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Account getEvaluateAccount() {
        return evaluateAccount;
    }

    public void setEvaluateAccount(Account evaluateAccount) {
        this.evaluateAccount = evaluateAccount;
    }

    public Account getBeenEvaluateAccount() {
        return beenEvaluateAccount;
    }

    public void setBeenEvaluateAccount(Account beenEvaluateAccount) {
        this.beenEvaluateAccount = beenEvaluateAccount;
    }

    /**
     * 数据是否填充满
     * @return
     */
    public boolean isDataFull() {
        // Only the order is required. The grade, description and both accounts may be null or
        // unset and still pass.
        if (order == null) {
            return false;
        }
        // Each passing check overwrites any evaluateDate set earlier with the current time. A
        // failing check leaves it unchanged.
        evaluateDate = System.currentTimeMillis();

        return true;
    }
}
