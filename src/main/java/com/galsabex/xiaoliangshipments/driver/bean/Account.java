/*
 * Serializable account record whose fields are public and also reachable through getters and
 * setters. Until changed, a new account has the creation time as its register date, verify status
 * UN_VERIFY, and is not frozen. Two accounts are the same account when their ids match, and
 * hashCode follows the same rule. isDataFull reports whether the login fields needed for the
 * account's role are present.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

import com.galsabex.xiaoliangshipments.driver.enums.RoleType;
import com.galsabex.xiaoliangshipments.driver.enums.VerifyStatus;

import java.io.Serializable;

/**
 * 账户实体
 * 
 */
public class Account implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -4993682654088874408L;

	/** id */
	public String id;
	/** 账号 */
	public String account;
	/** 密码 */
	public String password;
	/** 用户类型 */
	public RoleType roleType;
	/** 注册时间 */
	public long registerDate = System.currentTimeMillis();
	/** 验证状态 */
	public VerifyStatus verifyStatus = VerifyStatus.UN_VERIFY;
	/** 是否被冻结 */
	public boolean freeze = false;
	/** 支付密码 */
	public String payPassword;
	/** 推广人员 */
	public String promotionPersonnel;
	
	public Account () {
		super();
	}
	
	/**
	 * The id is not set here, so equals treats the new object as equal to any other account that
	 * has no id. registerDate keeps the creation time.
	 */
	public Account (String account, String password, String payPassword, RoleType roleType, VerifyStatus verifyStatus, boolean freeze, String promotionPersonnel) {
		this();
		this.account = account;
		this.password = password;
		this.payPassword = payPassword;
		this.roleType = roleType;
		this.verifyStatus = verifyStatus;
		this.freeze = freeze;
		this.promotionPersonnel = promotionPersonnel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public RoleType getRoleType() {
		return roleType;
	}

	public void setRoleType(RoleType roleType) {
		this.roleType = roleType;
	}

	public boolean isFreeze() {
		return freeze;
	}

	public void setFreeze(boolean freeze) {
		this.freeze = freeze;
	}

	public VerifyStatus getVerifyStatus() {
		return verifyStatus;
	}

	public void setVerifyStatus(VerifyStatus verifyStatus) {
		this.verifyStatus = verifyStatus;
	}

	public String getPayPassword() {
		return payPassword;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public String getPromotionPersonnel() {
		return promotionPersonnel;
	}

	public void setPromotionPersonnel(String promotionPersonnel) {
		this.promotionPersonnel = promotionPersonnel;
	}

	public long getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(long registerDate) {
		this.registerDate = registerDate;
	}

	@Override
	public boolean equals(Object o) {
		// Accounts are equal when their ids match; two accounts without an id are equal too.
		if (o == null || !(o instanceof Account)) {
			return false;
		}

		Account other = (Account) o;
		// Only the id is compared. Two accounts with different names but the same id are equal,
		// and two accounts without an id are equal to each other.
		return this.id == null ? other.getId() == null : this.id.equals(other.getId());
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null id so that accounts without an id, which equals treats as equal,
		// share a hash code.
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * 数据是否填充满
	 * 
	 * @return
	 */
	public boolean isDataFull() {
		// An account of "  " fails after trimming. With role USER, a null password still passes.
		// With any other role, a password of "" or "  " fails.
		return account != null && !account.trim().equals("") &&
				roleType != null &&
				(roleType == RoleType.USER || (password != null && !password.trim().equals("")));
	}
}
