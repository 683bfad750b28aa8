/*
 * Holds one advertisement: an id, image URLs at four sizes from smallest to extra large, the URL a
 * click leads to, and a version number. All state is private and changes only through plain
 * getters and setters with no checks, so fields stay null (version 0) until a caller sets them.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

import java.io.Serializable;

/**
 * 广告实体
 *
 */
public class Advertisement implements Serializable  {

    /** serialVersionUID */
    private static final long serialVersionUID = -6056519097956725438L;

    /** id */
    private String id;
    /** 图片最小URL */
    private String minImageURL;
    /** 图片中等URL */
    private String middleImageURL;
    /** 图片大号URL */
    private String bigImageURL;
    /** 图片超大号URL */
    private String superBigImageURL;
    /** 点击图片跳转URL */
    private String clickURL;
    /** 版本号 */
    private int version;

    /**
     * The id is not used for equality; this class keeps Object's equals and hashCode.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMinImageURL() {
        return minImageURL;
    }

    public void setMinImageURL(String minImageURL) {
        this.minImageURL = minImageURL;
    }

    public String getMiddleImageURL() {
        return middleImageURL;
    }

    public void setMiddleImageURL(String middleImageURL) {
        this.middleImageURL = middleImageURL;
    }

    public String getBigImageURL() {
        return bigImageURL;
    }

    public void setBigImageURL(String bigImageURL) {
        this.bigImageURL = bigImageURL;
    }

    public String getSuperBigImageURL() {
        return superBigImageURL;
    }

    public void setSuperBigImageURL(String superBigImageURL) {
        this.superBigImageURL = superBigImageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
