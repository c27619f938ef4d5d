// Stand-in for the Umeng share SDK: the platform a share went to (the stand-in posts to none).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
