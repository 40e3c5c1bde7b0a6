// 替身：广告 SDK 的广告请求。
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
