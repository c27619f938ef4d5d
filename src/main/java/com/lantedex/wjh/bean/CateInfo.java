/*
 * Carries one post together with its category, its publisher and the publisher's shop. Every
 * field, numbers and coordinates included, is a String, so callers parse what they need. It is
 * Serializable, so a whole post can travel in an Intent extra. Each field has a plain getter and
 * setter with no checks, and those names are the bean property names any bean-based parser or
 * serializer sees, so renaming one changes that key.
 */
package com.lantedex.wjh.bean;

import java.io.Serializable;

/**
 * A post with its publisher's details. images is a comma-separated list of relative paths.
 */
public class CateInfo implements Serializable {

	private String id;
	private String category_id;
	private String category_name;
	private String childcategory_name;
	private String title;
	private String childtitle;
	private String contents;
	/**
	 * price is text, not a number: it may be null or hold any characters, so arithmetic needs
	 * parsing first.
	 */
	private String price;
	private String traffic;
	private String photo;
	/**
	 * Stored exactly as received; splitting it into paths is left to callers.
	 */
	private String images;
	private String publishtime;
	/**
	 * user_name and username are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	private String user_name;
	private String username;
	private String name;
	private String sex;
	private String age;
	/**
	 * phone, shopsphone and shoptelephone are likewise independent values, and so are address,
	 * useraddress and shopsaddress.
	 */
	private String phone;
	private String address;
	private String job;
	private String jobtitle;
	private String icon;
	private String useraddress;
	private String shopsname;
	private String shopdesc;
	private String shopsphone;
	private String shopsaddress;
	private String shoptelephone;
	/**
	 * shoplat and shoplon are text and must be parsed, for example with Double.parseDouble, before
	 * use as numbers. That call throws on a null or empty value.
	 */
	private String shoplat;
	private String shoplon;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getChildcategory_name() {
		return childcategory_name;
	}
	public void setChildcategory_name(String childcategory_name) {
		this.childcategory_name = childcategory_name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getChildtitle() {
		return childtitle;
	}
	public void setChildtitle(String childtitle) {
		this.childtitle = childtitle;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTraffic() {
		return traffic;
	}
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getJobtitle() {
		return jobtitle;
	}
	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUseraddress() {
		return useraddress;
	}
	public void setUseraddress(String useraddress) {
		this.useraddress = useraddress;
	}
	public String getShopsname() {
		return shopsname;
	}
	public void setShopsname(String shopsname) {
		this.shopsname = shopsname;
	}
	public String getShopdesc() {
		return shopdesc;
	}
	public void setShopdesc(String shopdesc) {
		this.shopdesc = shopdesc;
	}
	public String getShopsphone() {
		return shopsphone;
	}
	public void setShopsphone(String shopsphone) {
		this.shopsphone = shopsphone;
	}
	public String getShopsaddress() {
		return shopsaddress;
	}
	public void setShopsaddress(String shopsaddress) {
		this.shopsaddress = shopsaddress;
	}
	public String getShoptelephone() {
		return shoptelephone;
	}
	public void setShoptelephone(String shoptelephone) {
		this.shoptelephone = shoptelephone;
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
}
