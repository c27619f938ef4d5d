// Stand-in for the Umeng share SDK: content shared to Qzone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
