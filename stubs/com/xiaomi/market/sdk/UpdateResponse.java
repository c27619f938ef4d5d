// Stand-in for the Xiaomi update SDK: details of an available update (there never is one).
package com.xiaomi.market.sdk;

public class UpdateResponse {
}
