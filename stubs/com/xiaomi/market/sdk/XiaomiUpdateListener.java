// Stand-in for the Xiaomi update SDK: hears the result of an update check.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
