// Stand-in for the Xiaomi app-store update SDK: every check answers "no update" on the main thread.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XiaomiUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;
	private static XiaomiUpdateListener listener;

	/** Without an update there is no popup to show or hold back. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(XiaomiUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Skips the store query the real agent makes and reports no update to any listener that is
	 * set.
	 */
	public static void update(Context context) {
		final XiaomiUpdateListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(STATUS_NO_UPDATE, null));
		}
	}

	/** Installs the update last reported; there never is one. */
	public static void arrange() {
	}
}
