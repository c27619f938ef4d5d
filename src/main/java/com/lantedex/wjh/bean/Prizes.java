/*
 * Holds one prize as strings: shop, name, content, price, images and the isdel flag. Serializable,
 * so it can travel inside a Bundle along with the record that nests it.
 */
package com.lantedex.wjh.bean;

import java.io.Serializable;

/**
 * A prize as nested in a lottery record; img is a comma-separated list of relative paths.
 */
public class Prizes implements Serializable {

	private String id;
	private String shop_id;
	private String prizename;
	private String content;
	/**
	 * Price is text and must be parsed before any arithmetic.
	 */
	private String price;
	/**
	 * LP.getManyToOneImgUrl returns the first path of this list, or an empty string when it is
	 * null or empty.
	 */
	private String img;
	private String isdel;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getPrizename() {
		return prizename;
	}
	public void setPrizename(String prizename) {
		this.prizename = prizename;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getIsdel() {
		return isdel;
	}
	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}
}
