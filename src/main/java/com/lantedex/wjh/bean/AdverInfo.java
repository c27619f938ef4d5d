/*
 * Holds one advertisement record as plain fields with getters and setters and no logic of its own.
 * It is Serializable with a fixed serialVersionUID, so stored instances stay readable while the
 * fields remain compatible.
 */
package com.lantedex.wjh.bean;

import java.io.Serializable;

public class AdverInfo implements Serializable{

	/**
	 * 过预热广告
	 */
	private static final long serialVersionUID = 6874340352616633489L;
	/**
	 * price is kept as text, not as a number, so any arithmetic has to parse it first.
	 */
	private String price;
	/**
	 * image and images are separate strings; nothing here links them or splits one into the other.
	 */
	private String image;
	private String images;
	private String shopname;
	private String title;
	private String publishtime;
	private String descs;
	private int advert_id;
	private int user_id;
	/**
	 * isdel is a plain int, and no range is enforced on it here.
	 */
	private int isdel;
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setAdvert_id(int advert_id) {
		this.advert_id = advert_id;
	}
	public int getAdvert_id() {
		return advert_id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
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
	public void setImages(String images) {
		this.images = images;
	}
	public String getImages() {
		return images;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getShopname() {
		return shopname;
	}
	public void setDescs(String descs) {
		this.descs = descs;
	}
	public String getDescs() {
		return descs;
	}
	
}
