/*
 * Holds one withdrawal request: account, bank card number, bank name, amount and the account
 * holder's name, each set through its own setter.
 */
package com.galsabex.xiaoliangshipments.driver.bean;

/**
 * 提现申请实体
 */
public class Withdraw {

	/** 帐号 */
	public String account;
	/** 银行卡号 */
	public String bankAccount;
	/** 开户银行 */
	public String bankName;
	/** 提现金额 */
	public double money;
	/** 开户人姓名 */
	public String openAccountUserName;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	/**
	 * Sets openAccountUserName; callers must use this exact method name.
	 */
	public void setOpenAccountUserNme(String openAccountUserName) {
		this.openAccountUserName = openAccountUserName;
	}
}
