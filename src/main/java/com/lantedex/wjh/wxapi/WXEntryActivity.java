/*
 * Has no code of its own, so all behaviour comes from the Umeng WXCallbackActivity base.
 */
package com.lantedex.wjh.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
