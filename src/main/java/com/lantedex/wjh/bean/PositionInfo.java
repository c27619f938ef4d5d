/*
 * Holds a named place with both coordinates as doubles; a coordinate that is never set reads as 0.
 */
package com.lantedex.wjh.bean;

/**
 * A place; x is the longitude and y the latitude.
 */
public class PositionInfo {

	private String name;
	private double x;
	private double y;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
}
