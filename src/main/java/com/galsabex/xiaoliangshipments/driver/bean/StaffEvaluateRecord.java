/*
 * Summary of evaluations: the average grade and how many people gave one.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

/**
 * 评价汇总
 */
public class StaffEvaluateRecord {

	/** 平均评分 */
	public double grade;
	/** 评价人数 */
	public int totalEvaluateCount;

	public double getGrade() {
		return grade;
	}

	public int getTotalEvaluateCount() {
		return totalEvaluateCount;
	}
}
