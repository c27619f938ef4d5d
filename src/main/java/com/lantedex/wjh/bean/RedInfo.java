/*
 * Holds one red packet: sender details, publish time, counters and up to four text parts and four
 * file paths. The counters are ints that read 0 until they are set; all other values are strings.
 */
package com.lantedex.wjh.bean;

import java.io.Serializable;

/**
 * A red packet: integral points for each of num grabs, robnum grabbed so far; isrob is 0 while this user has not grabbed it.
 */
public class RedInfo implements Serializable {

	private String id;
	private String title;
	private String name;
	private String username;
	private String icon;
	private String phone;
	private String publishtime;
	private int integral;
	/**
	 * Nothing here keeps robnum at or below num. Grabs left are num - robnum; for example, num 10
	 * and robnum 3 leave 7.
	 */
	private int num;
	private int robnum;
	private int isrob;
	/**
	 * The four texts and the four files are held in numbered fields rather than lists, so any
	 * reader must check each one for null on its own.
	 */
	private String content1;
	private String content2;
	private String content3;
	private String content4;
	private String file1;
	private String file2;
	private String file3;
	private String file4;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getRobnum() {
		return robnum;
	}
	public void setRobnum(int robnum) {
		this.robnum = robnum;
	}
	public int getIsrob() {
		return isrob;
	}
	public void setIsrob(int isrob) {
		this.isrob = isrob;
	}
	public String getContent1() {
		return content1;
	}
	public void setContent1(String content1) {
		this.content1 = content1;
	}
	public String getContent2() {
		return content2;
	}
	public void setContent2(String content2) {
		this.content2 = content2;
	}
	public String getContent3() {
		return content3;
	}
	public void setContent3(String content3) {
		this.content3 = content3;
	}
	public String getContent4() {
		return content4;
	}
	public void setContent4(String content4) {
		this.content4 = content4;
	}
	public String getFile1() {
		return file1;
	}
	public void setFile1(String file1) {
		this.file1 = file1;
	}
	public String getFile2() {
		return file2;
	}
	public void setFile2(String file2) {
		this.file2 = file2;
	}
	public String getFile3() {
		return file3;
	}
	public void setFile3(String file3) {
		this.file3 = file3;
	}
	public String getFile4() {
		return file4;
	}
	public void setFile4(String file4) {
		this.file4 = file4;
	}
}
