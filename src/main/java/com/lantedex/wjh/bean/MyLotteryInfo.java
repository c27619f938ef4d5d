/*
 * Holds one lottery record as plain fields: ids, issue, the red and blue ball values, the win flag
 * and a nested Prizes object. Every value except prize is a string, and no accessor validates,
 * converts or derives anything, so a value that was never set stays null.
 */
package com.lantedex.wjh.bean;

public class MyLotteryInfo {

	private String id;
	private String prize_id;
	private String prize_name;
	private String type;
	private String tctype;
	private String issue;
	private String robnumber;
	private String redball;
	private String blueball;
	private String iswinning;
	/**
	 * The nested prize object; prize_id and prize_name are separate fields, and nothing here keeps
	 * them matching this object.
	 */
	private Prizes prize;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPrize_id() {
		return prize_id;
	}
	public void setPrize_id(String prize_id) {
		this.prize_id = prize_id;
	}
	public String getPrize_name() {
		return prize_name;
	}
	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTctype() {
		return tctype;
	}
	public void setTctype(String tctype) {
		this.tctype = tctype;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public String getRobnumber() {
		return robnumber;
	}
	public void setRobnumber(String robnumber) {
		this.robnumber = robnumber;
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
	public String getIswinning() {
		return iswinning;
	}
	public void setIswinning(String iswinning) {
		this.iswinning = iswinning;
	}
	public Prizes getPrize() {
		return prize;
	}
	public void setPrize(Prizes prize) {
		this.prize = prize;
	}
}
