// Stand-in for the Umeng share SDK: the content shared to one platform (text, title, image, link).
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	/**
	 * These values are discarded; Umeng keeps them.
	 */
	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setShareImage(UMImage image) {
	}

	public void setTargetUrl(String url) {
	}
}
