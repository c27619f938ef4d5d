// Stand-in for the Umeng share SDK: something that can be shared (an image or a platform's content).
package com.umeng.socialize.media;

public interface UMediaObject {
}
