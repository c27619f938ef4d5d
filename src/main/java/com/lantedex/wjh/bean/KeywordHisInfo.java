/*
 * Holds one search-history row. Unlike the other beans, its id is an int and dateline a long, so
 * entries can be compared by time with no parsing.
 */
package com.lantedex.wjh.bean;

/**
 * A searched keyword kept in the local DB; dateline is the time of the last search in ms.
 */
public class KeywordHisInfo {

	private int id;
	private String keyword;
	private long dateline;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public long getDateline() {
		return dateline;
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
}
