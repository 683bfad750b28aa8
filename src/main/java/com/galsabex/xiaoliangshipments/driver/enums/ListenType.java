/*
 * Declares the ListenType enum, which has no constants.
 */
package com.galsabex.xiaoliangshipments.driver.enums;

public enum ListenType {
}
