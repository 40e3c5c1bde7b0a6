// 替身：MM 计费 SDK。初始化总是成功；订购总是答未付费（结果码 401，没有订单信息）。
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int NOT_PAID = 401;

	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		return code == INIT_OK ? "初始化成功" : code == NOT_PAID ? "未付费" : "结果码 " + code;
	}

	/**
	 * Ignores both values; the real SDK uses them to identify the app for billing.
	 */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public String order(Context context, String payCode, int count, String userData, boolean nextCycle, OnPurchaseListener listener) {
		listener.onBillingFinish(NOT_PAID, null);
		return null;
	}
}
