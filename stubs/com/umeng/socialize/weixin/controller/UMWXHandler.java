// Stand-in for the Umeng share SDK: adds WeChat (or WeChat Moments) to the share panel (there is no panel here).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.media.UMediaObject;

public class UMWXHandler {
	public String mShareContent;
	public UMediaObject mShareMedia;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
