/*
 * Holds one past draw as plain strings: issue, type, robnum and the red and blue ball values, with
 * no checking or conversion.
 */
package com.lantedex.wjh.bean;

public class MyhistoriaInfo {

	private String issue;
	private String type;
	/**
	 * Named robnum here, while MyLotteryInfo calls its field robnumber.
	 */
	private String robnum;
	private String redball;
	private String blueball;
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRobnum() {
		return robnum;
	}
	public void setRobnum(String robnum) {
		this.robnum = robnum;
	}
	public String getRedball() {
		return redball;
	}
	public void setRedball(String redball) {
		this.redball = redball;
	}
	public String getBlueball() {
		return blueball;
	}
	public void setBlueball(String blueball) {
		this.blueball = blueball;
	}
}
