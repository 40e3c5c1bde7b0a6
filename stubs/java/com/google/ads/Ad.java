// 替身：广告 SDK 的广告接口。
package com.google.ads;

public interface Ad {
}
