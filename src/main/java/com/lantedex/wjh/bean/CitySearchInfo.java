/*
 * Holds one address suggestion: the suggested text and the city it belongs to, both Strings, shown
 * as one row by CitySearchAdapter.
 */
package com.lantedex.wjh.bean;

public class CitySearchInfo {

	private String citySearch;
	private String city;
	public String getCitySearch() {
		return citySearch;
	}
	public void setCitySearch(String citySearch) {
		this.citySearch = citySearch;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
