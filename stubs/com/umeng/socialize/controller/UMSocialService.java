// Stand-in for the Umeng share SDK's share service: takes the content and listeners; no share platform is
// reachable, so opening the share panel ends at once as if it were closed, and no post is reported.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMediaObject media) {
	}

	/**
	 * The listener is dropped and never called; Umeng calls it per post.
	 */
	public void registerListener(SocializeListeners.SnsPostListener listener) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}
}
