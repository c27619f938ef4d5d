// Stand-in for the Umeng share SDK: the shared entity a post callback carries.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
