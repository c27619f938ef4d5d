/*
 * category_id identifies the category. count is a String, not a number; KeywordLbAdapter shows it
 * followed by "条", or a blank when null or empty.
 */
package com.lantedex.wjh.bean;

/**
 * A category holding posts that match a keyword, with how many match.
 */
public class MoreLbInfo {

	private String category_id;
	private String category_name;
	private String count;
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
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
