/*
 * Holds one withdrawal row as plain strings: its time, amount and iswithdraw flag. Because money
 * is text, it has to be parsed before any arithmetic.
 */
package com.lantedex.wjh.bean;

public class PayForTheQueryInfo {

	private String withdrawtime;
	private String money;
	private String iswithdraw;
	public String getWithdrawtime() {
		return withdrawtime;
	}
	public void setWithdrawtime(String withdrawtime) {
		this.withdrawtime = withdrawtime;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getIswithdraw() {
		return iswithdraw;
	}
	public void setIswithdraw(String iswithdraw) {
		this.iswithdraw = iswithdraw;
	}
}
