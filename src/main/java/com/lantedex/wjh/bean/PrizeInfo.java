/*
 * Holds one prize record as plain fields with getters and setters: text, images, a price, shop and
 * city data, timing, type flags and a position. It is Serializable but declares no
 * serialVersionUID, so the id is computed from the shape of the class. Adding, removing or
 * retyping a member changes that id, and instances written before the change can then no longer be
 * read.
 */
package com.lantedex.wjh.bean;

import java.io.Serializable;

public class PrizeInfo implements Serializable {

	/**
	 * image and img are separate fields with separate accessors; nothing here derives one from the
	 * other.
	 */
	private String image;
	private String content;
	private String city_name;
	private String prizename;
	/**
	 * price is text, not a number, so any arithmetic has to parse it first.
	 */
	private String price;
	private int shop_id;
	private String sh;
	private String publishtime;
	private String img;
	private int id;
	private String city_code;
	private int isdel;
	/**
	 * type is an int while tctype is a String, so comparisons use == for the first and equals for
	 * the second.
	 */
	private int type;
	private String tctype;
	/**
	 * activitytime is an int and begintime is text; nothing here computes one from the other.
	 */
	private int activitytime;
	private String begintime;
	/**
	 * lon and lat are strings, so numeric use needs parsing, and an unset value stays null.
	 */
	private String lon;
	private String lat;
	
	public int getActivitytime() {
		return activitytime;
	}
	public void setActivitytime(int activitytime) {
		this.activitytime = activitytime;
	}
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getTctype() {
		return tctype;
	}
	public void setTctype(String tctype) {
		this.tctype = tctype;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setPrizename(String prizename) {
		this.prizename = prizename;
	}
	public String getPrizename() {
		return prizename;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}
	public int getIsdel() {
		return isdel;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getImg() {
		return img;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setSh(String sh) {
		this.sh = sh;
	}
	public String getSh() {
		return sh;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	
}
