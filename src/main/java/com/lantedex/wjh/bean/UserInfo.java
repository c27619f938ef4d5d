/*
 * Holds the user's account, profile, balance and shop fields, all as strings. LP.getVerifyToken
 * builds this object from the data object of its reply, matching JSON keys to property names, and
 * LP.updateUserInfo stores it. LP.init restores the first stored row into LP.userInfo, and
 * LP.loginOut deletes every row.
 */
package com.lantedex.wjh.bean;

/**
 * The signed-in user as login and findtoken return it; kept in the local DB with id as the key.
 */
public class UserInfo {

	private String id;
	/**
	 * getVerifyToken copies this into LP.TOKEN and saves it under the token preference. Changing
	 * it here alone does not change the token the requests send.
	 */
	private String token;
	/**
	 * This field is public, as are phone, integral, money, city_name, the shop coordinates and
	 * shopsphone. Code can read and write these directly as well as through the accessors.
	 */
	public String username;
	private String hxname;
	/**
	 * getVerifyToken copies this into LP.phone and the phone preference on every refresh.
	 */
	public String phone;
	private String prize_phone;
	private String verification;
	private String isvip;
	private String name;
	private String sex;
	/**
	 * Numbers such as age, integral and money arrive as text and must be parsed before arithmetic.
	 * For example, LP.getMoneyStr takes a double, so money needs Double.parseDouble first.
	 */
	private String age;
	private String address;
	private String job;
	private String jobtitle;
	private String icon;
	public String integral;
	public String money;
	private String fname;
	private String hmd;
	public String city_name;
	private String shopsname;
	private String shopsaddress;
	/**
	 * Shop latitude and longitude are text here, unlike the doubles in PositionInfo. Parsing them
	 * throws on a null or malformed value.
	 */
	public String shoplat;
	public String shoplon;
	private String shopdesc;
	public String shopsphone;
	private String shoptelephone;
	private String shopsphoto;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHxname() {
		return hxname;
	}
	public void setHxname(String hxname) {
		this.hxname = hxname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPrize_phone() {
		return prize_phone;
	}
	public void setPrize_phone(String prize_phone) {
		this.prize_phone = prize_phone;
	}
	public String getVerification() {
		return verification;
	}
	public void setVerification(String verification) {
		this.verification = verification;
	}
	public String getIsvip() {
		return isvip;
	}
	public void setIsvip(String isvip) {
		this.isvip = isvip;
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
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getHmd() {
		return hmd;
	}
	public void setHmd(String hmd) {
		this.hmd = hmd;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getShopsname() {
		return shopsname;
	}
	public void setShopsname(String shopsname) {
		this.shopsname = shopsname;
	}
	public String getShopsaddress() {
		return shopsaddress;
	}
	public void setShopsaddress(String shopsaddress) {
		this.shopsaddress = shopsaddress;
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
	public String getShoptelephone() {
		return shoptelephone;
	}
	public void setShoptelephone(String shoptelephone) {
		this.shoptelephone = shoptelephone;
	}
	public String getShopsphoto() {
		return shopsphoto;
	}
	public void setShopsphoto(String shopsphoto) {
		this.shopsphoto = shopsphoto;
	}
}
