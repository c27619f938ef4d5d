/*
 * Holds one ranking row as three text fields, group_name, disciple and opentime, with plain
 * getters and setters.
 */
package com.lantedex.wjh.bean;

public class FactionRankingInfo {

	private String disciple;//团队人数
	private String group_name;
	private String opentime;
	public String getDisciple() {
		return disciple;
	}
	public void setDisciple(String disciple) {
		this.disciple = disciple;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getOpentime() {
		return opentime;
	}
	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}
	
}
