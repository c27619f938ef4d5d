/*
 * Holds one combined record of city, prize, issue, ball and shop position data, plus a nested list
 * of Pwoinfo entries, as plain fields with getters and setters. It is Serializable with its own
 * fixed serialVersionUID. Its only logic is toString, which prints the fields in declaration
 * order.
 */
package com.lantedex.wjh.bean;

import java.io.Serializable;
import java.util.List;

public class MyAllInfo implements Serializable {

	private static final long serialVersionUID = 6874340352616633479L;
	private String city_code;
	private String city_name;
	private String content;
	private String image;
	private String issue;
	private int powid;
	private int prize_id;
	private String prizename;
	private String purchasetime;
	private String robnum;
	/**
	 * The nested list is stored and returned by reference, so edits through the getter or the
	 * setter are shared. Its elements must also be Serializable for this object to serialize.
	 */
	private List<Pwoinfo> pwoinfo;
	private String redball;
	/**
	 * shoplat and shoplon are strings, so any numeric use needs parsing first, and an unset value
	 * stays null.
	 */
	private String shoplat;
	private String shoplon;
	/**
	 * sxjf is the only double field, and an unset value stays 0.0.
	 */
	private double sxjf;
	/**
	 * tctype is an int here, while PrizeInfo keeps a field of the same name as a String.
	 */
	private int tctype;
	private int type;
	private String zs;
	
	@Override
	public String toString() {
		// Every field except robnum appears in the output. pwoinfo is printed through the list's
		// own toString, and null fields print as null.
		return "MyAllInfo [city_code=" + city_code + ", city_name=" + city_name + ", content=" + content + ", image=" + image + ", issue=" + issue + ", powid=" + powid + ", prize_id=" + prize_id + ", prizename=" + prizename + ", purchasetime=" + purchasetime + ", pwoinfo=" + pwoinfo + ", redball=" + redball + ", shoplat=" + shoplat + ", shoplon=" + shoplon + ", sxjf=" + sxjf + ", tctype=" + tctype + ", type=" + type + ", zs=" + zs + "]";
	}
	public String getRobnum() {
		return robnum;
	}
	public void setRobnum(String robnum) {
		this.robnum = robnum;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public int getPowid() {
		return powid;
	}
	public void setPowid(int powid) {
		this.powid = powid;
	}
	public int getPrize_id() {
		return prize_id;
	}
	public void setPrize_id(int prize_id) {
		this.prize_id = prize_id;
	}
	public String getPrizename() {
		return prizename;
	}
	public void setPrizename(String prizename) {
		this.prizename = prizename;
	}
	public String getPurchasetime() {
		return purchasetime;
	}
	public void setPurchasetime(String purchasetime) {
		this.purchasetime = purchasetime;
	}
	public List<Pwoinfo> getPwoinfo() {
		return pwoinfo;
	}
	public void setPwoinfo(List<Pwoinfo> pwoinfo) {
		this.pwoinfo = pwoinfo;
	}
	public String getRedball() {
		return redball;
	}
	public void setRedball(String redball) {
		this.redball = redball;
	}
	public String getShoplat() {
		return shoplat;
	}
	public void setShoplat(String shoplat) {
		this.shoplat = shoplat;
	}
	public String getShoplon() {
		return shoplon;
	}
	public void setShoplon(String shoplon) {
		this.shoplon = shoplon;
	}
	public double getSxjf() {
		return sxjf;
	}
	public void setSxjf(double sxjf) {
		this.sxjf = sxjf;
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
	public String getZs() {
		return zs;
	}
	public void setZs(String zs) {
		this.zs = zs;
	}
	
}
