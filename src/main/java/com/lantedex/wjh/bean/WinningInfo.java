/*
 * Holds one win record as plain strings: image, prize name, price, purchase time, phone, djsj and
 * type. No accessor parses, formats or checks any of them, so price and the times need converting
 * before use.
 */
package com.lantedex.wjh.bean;

public class WinningInfo {

	private String image;
	private String prizename;
	private String price;
	private String purchasetime;
	private String phone;
	private String djsj;
	private String type;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getPrizename() {
		return prizename;
	}
	public void setPrizename(String prizename) {
		this.prizename = prizename;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPurchasetime() {
		return purchasetime;
	}
	public void setPurchasetime(String purchasetime) {
		this.purchasetime = purchasetime;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDjsj() {
		return djsj;
	}
	public void setDjsj(String djsj) {
		this.djsj = djsj;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
