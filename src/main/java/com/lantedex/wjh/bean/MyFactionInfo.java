/*
 * Holds one team's summary as text fields: a group name, five numbered levels each paired with a
 * level_Nm field, and a money field. Every value is a String with a plain getter and setter, so
 * any sum or comparison needs parsing by the caller.
 */
package com.lantedex.wjh.bean;

public class MyFactionInfo {


	private String group_name;
	/**
	 * Each level_N sits next to the level_Nm field with the same number; keep the pairs together
	 * when adding or reading levels.
	 */
	private String level_1;
	private String level_1m;
	private String level_2;
	private String level_2m;
	private String level_3;
	private String level_3m;
	private String level_4;
	private String level_4m;
	private String level_5;
	private String level_5m;
	private String money;//当期团队佣金
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getLevel_1() {
		return level_1;
	}
	public void setLevel_1(String level_1) {
		this.level_1 = level_1;
	}
	public String getLevel_1m() {
		return level_1m;
	}
	public void setLevel_1m(String level_1m) {
		this.level_1m = level_1m;
	}
	public String getLevel_2() {
		return level_2;
	}
	public void setLevel_2(String level_2) {
		this.level_2 = level_2;
	}
	public String getLevel_2m() {
		return level_2m;
	}
	public void setLevel_2m(String level_2m) {
		this.level_2m = level_2m;
	}
	public String getLevel_3() {
		return level_3;
	}
	public void setLevel_3(String level_3) {
		this.level_3 = level_3;
	}
	public String getLevel_3m() {
		return level_3m;
	}
	public void setLevel_3m(String level_3m) {
		this.level_3m = level_3m;
	}
	public String getLevel_4() {
		return level_4;
	}
	public void setLevel_4(String level_4) {
		this.level_4 = level_4;
	}
	public String getLevel_4m() {
		return level_4m;
	}
	public void setLevel_4m(String level_4m) {
		this.level_4m = level_4m;
	}
	public String getLevel_5() {
		return level_5;
	}
	public void setLevel_5(String level_5) {
		this.level_5 = level_5;
	}
	public String getLevel_5m() {
		return level_5m;
	}
	public void setLevel_5m(String level_5m) {
		this.level_5m = level_5m;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	
}
