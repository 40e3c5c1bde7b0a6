/*
 * Wraps the MM purchase SDK in a lazily created singleton. init reads the app ID and key from
 * manifest meta-data and starts the SDK, while pay records the product and listeners and then
 * either orders or starts init. One shared OnPurchaseListener handles the SDK callbacks: it sets
 * bInit when init completes and, when billing completes, reads the stored proid and univalent,
 * starts a ConnecThread with a success or failure flag and notifies the pay listener.
 */
package cn.solrelin.android.pay.mminenet;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class EMMMIntenetManager {

	/**
	 * Created once by getInstance, so the Context passed on that first call is the one kept for
	 * all later reporting.
	 */
	private static EMMMIntenetManager manager = null;

	public static Purchase purchase =  null;

	protected boolean bInit;
	protected int proid;
	protected int univalent;
	protected String payCode;
	protected int iPayNum;
	protected OnPayFinishListener payListener;
	protected OnLoginFinishListener logListener;
	protected Context context;
	protected OnPurchaseListener onPurLis;

	public static EMMMIntenetManager getInstance(Context context) {
		if(manager==null) {
			manager = new EMMMIntenetManager();
			manager.bInit = false;
			manager.proid = 0;
			manager.univalent = 0;
			manager.payCode = null;
			manager.iPayNum = 0;
			manager.payListener = null;
			manager.logListener = null;
			manager.context = context;
			manager.onPurLis=new OnPurchaseListener() {
				
				@Override
				public void onUnsubscribeFinish(int code) {
				}
				
				@Override
				public void onQueryFinish(int code, HashMap info) {

				}
				
				@Override
				public void onInitFinish(int code) {
					// Set for any completion code, not only success, so later pay calls go
					// straight to order().
					manager.bInit = true;
					manager.logListener.onLoginFinish(8);
					
					Log.d("mmint","Init finish, status code = " + code);
					String text = "初始化结果：" + Purchase.getReason(code);
					Log.e("qq",text);
				}
				
				@Override
				public void onBillingFinish(int code, HashMap info) {
					// Codes 102 and 104 count as a successful purchase, but success is reported
					// only when info is non-null, so a success code with null info notifies no
					// one; every other code reports flag 0 and onPayFinish(0).
					if(code == 102 || code == 104){
						if(info != null){
							ConnecThread mConnec = new ConnecThread( manager.context.getApplicationContext(), 
																						1003, 
																						manager.proid, 
																						manager.univalent,
																						1,1,null); 
							mConnec.start();
							manager.payListener.onPayFinish(1);
						}
					}else{
						ConnecThread mConnec = new ConnecThread( manager.context.getApplicationContext(), 
								1003, 
								manager.proid, 
								manager.univalent,
								1,0,null);
						mConnec.start();
						manager.payListener.onPayFinish(0);
					}
				}
				
				@Override
				public void onBeforeDownload() {
				}
				
				@Override
				public void onBeforeApply() {
				}
				
				@Override
				public void onAfterDownload() {
					
				}
				@Override
				public void onAfterApply() {
					
				}
			};
		}
		return manager;
	}

	public void init(Context context, OnLoginFinishListener listener) {
		manager.logListener = listener; 	
		String appid = null;
		String appkey = null;
		String channelkey=null;
		  try {
		   ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 
		                                             PackageManager.GET_META_DATA);
		   //获得MM_APP_ID 和 MM_CHANNEL_CODE 属性值
		   appkey = appInfo.metaData.getString("MM_APP_ID");
		   channelkey= appInfo.metaData.getString("MM_CHANNEL_CODE");
		   // Drops the first two characters of the channel code, e.g. "ab12345" becomes "12345",
		   // and passes the rest as the app ID.
		   appid=channelkey.substring(2);
		  } catch (PackageManager.NameNotFoundException e) {
			   e.printStackTrace();
		  }
		  purchase=Purchase.getInstance();
		 try {
			 // setAppInfo runs before init so the SDK has the ID and key when it starts; a failure
			 // here is only logged and init still runs.
			 purchase.setAppInfo(appid, appkey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		 try {
			purchase.init(context, onPurLis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pay(Activity context, int proid, int univalent, String payCode, int iPayNum, OnPayFinishListener payListener, OnLoginFinishListener logListener) {
		// Stored before ordering because onBillingFinish reads proid, univalent and payListener
		// from the singleton, not from this call.
		manager.proid = proid;
		manager.univalent = univalent;
		manager.payCode = payCode;
		manager.iPayNum = iPayNum;
		manager.payListener = payListener; 
		manager.logListener = logListener; 
		// Until onInitFinish has fired, this call only starts initialization and places no order.
		if(bInit)
		{
			 try {
				 purchase.order(context, payCode, 1, "", false, onPurLis);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			init(context, logListener);
	}
}
