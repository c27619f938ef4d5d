/*
 * Serializable data holder for one record of string and int fields, set and read only through its
 * getters and setters with no checks. Int fields start at 0 and string fields at null until a
 * setter runs. Nothing here ties one field's value to another's.
 */
package com.lantedex.wjh.bean;

import java.io.Serializable;

public class Pwoinfo implements Serializable {

	/**
	 * Fixed version number, so an instance serialized by one build still reads back in another as
	 * long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 6874340352616633411L;
	private String blueball;
	private String djsj;
	private String djtp;
	private int id;
	private String issue;
	private int iswinning;
	private String phone;
	private int prize_id;
	private String prize_name;
	private String purchasetime;
	private String redball;
	/**
	 * An int field kept apart from the String robnum below; setting either never changes the
	 * other.
	 */
	private int robnumber;
	private int tctype;
	private int type;
	private int user_id;
	private String username;
	private int zs;
	/**
	 * Has its own getter and setter, but toString never prints it.
	 */
	private String robnum;
	
	/**
	 * Lists every field except robnum in declaration order; a new field appears in this text only
	 * once it is added here too.
	 */
	@Override
	public String toString() {
		return "Pwoinfo [blueball=" + blueball + ", djsj=" + djsj + ", djtp="
				+ djtp + ", id=" + id + ", issue=" + issue + ", iswinning="
				+ iswinning + ", phone=" + phone + ", prize_id=" + prize_id
				+ ", prize_name=" + prize_name + ", purchasetime="
				+ purchasetime + ", redball=" + redball + ", robnumber="
				+ robnumber + ", tctype=" + tctype + ", type=" + type
				+ ", user_id=" + user_id + ", username=" + username + ", zs="
				+ zs + "]";
	}

	public String getRobnum() {
		return robnum;
	}

	public void setRobnum(String robnum) {
		this.robnum = robnum;
	}

	public String getBlueball() {
		return blueball;
	}
	public void setBlueball(String blueball) {
		this.blueball = blueball;
	}
	public String getDjsj() {
		return djsj;
	}
	public void setDjsj(String djsj) {
		this.djsj = djsj;
	}
	public String getDjtp() {
		return djtp;
	}
	public void setDjtp(String djtp) {
		this.djtp = djtp;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public int getIswinning() {
		return iswinning;
	}
	public void setIswinning(int iswinning) {
		this.iswinning = iswinning;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getPrize_id() {
		return prize_id;
	}
	public void setPrize_id(int prize_id) {
		this.prize_id = prize_id;
	}
	public String getPrize_name() {
		return prize_name;
	}
	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}
	public String getPurchasetime() {
		return purchasetime;
	}
	public void setPurchasetime(String purchasetime) {
		this.purchasetime = purchasetime;
	}
	public String getRedball() {
		return redball;
	}
	public void setRedball(String redball) {
		this.redball = redball;
	}
	public int getRobnumber() {
		return robnumber;
	}
	public void setRobnumber(int robnumber) {
		this.robnumber = robnumber;
	}
	public int getTctype() {
		return tctype;
	}
	public void setTctype(int tctype) {
		this.tctype = tctype;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getZs() {
		return zs;
	}
	public void setZs(int zs) {
		this.zs = zs;
	}
	
	
}
