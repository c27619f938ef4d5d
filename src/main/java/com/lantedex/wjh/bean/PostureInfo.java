/*
 * Holds one article as strings: id, title, content and publish time. Being Serializable, the whole
 * object can be put into an Intent extra or a Bundle.
 */
package com.lantedex.wjh.bean;

import java.io.Serializable;

public class PostureInfo implements Serializable {

	private String id;
	private String title;
	private String content;
	private String publishtime;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
}
