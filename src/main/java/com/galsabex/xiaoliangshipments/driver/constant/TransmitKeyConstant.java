package com.galsabex.xiaoliangshipments.driver.constant;

/**
 * 页面间传递常量
 * 
 */
public interface TransmitKeyConstant {

}
