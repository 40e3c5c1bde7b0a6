/*
 * Main cocos2d-x game activity that links the native game to Android services. Callers post
 * message codes to the public handler, which resumes the game, opens web views, shows or removes
 * ads, shows the exit and redemption dialogs and toasts redemption results. Redemption runs in
 * this order: the dialog's confirm button reads the code, CheckNetWork gates doDuijiang, a worker
 * thread fetches one line of JSON in getData, parseJson turns the retcode into a message, and the
 * handler shows the result and hands the reward string to native code. Static getters go through
 * the newPopEM instance stored in onCreate.
 */
package cn.solrelin.game.popem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.solrelin.android.pay.testdata.EMTestData;
import cn.solrelin.checkversion.CheckVersion;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPopEM extends Cocos2dxActivity implements AdListener{

	/**
	 * Set in onCreate; getUDID and getAPPKEY dereference it, so they depend on onCreate having
	 * run.
	 */
	private static NewPopEM newPopEM = null;
	/**
	 * Base added to a redemption retcode to form a handler message: retcode 101 becomes 601
	 * (has_no_code toast), 102 becomes 602, 103 becomes 603 and 104 becomes 604.
	 */
	private static int TAG_RET_CODE = 500;
	/**
	 * While false, the payment cases in handler skip the native buy calls and only resume the
	 * game.
	 */
	private static boolean PAY_DEBUG = false;
	
	private String duijiangCode;//兑奖码
	/**
	 * After a successful redemption it holds six comma-separated values, a type and a number for
	 * each of three rewards, e.g. "1,50,2,3,3,1".
	 */
	private String duijiangStr;//兑奖数值查询结果，包含了兑换奖励id和数值
	private Thread duijiangThread;
	
	private RelativeLayout layoutall;
	private RelativeLayout layout;
	String IMSI;
    private InterstitialAd interstitial;
    private Dialog duijiangDialog;
    private ProgressDialog pgDialog;
	
    
    private String mPageName = "NewPopEM";
    
    private native void gameResume();
    private native void finishDuijiang(String sDuijiangStr);
    private native void quitGame(int retId, int isReceipt);
    
    private native void buyNewLibao(int index);
    private native void buyJinbi(int index);
    private native void buyJinbilibao(int index);
    private native void buyDaoju();
    private native void buyDaojuFail();
    private native void doFuhuo(boolean flag);
    

	static {
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published first so the static accessors, and the handler cases that use newPopEM, see
		// this instance.
		newPopEM = this;
		TransJNI.mactActivity = this;
		CheckVersion ck = new CheckVersion(this);
		ck.Check();
		// A full-screen overlay on top of the GL view; the inner bottom-centred layout is the
		// container that banner ads are added to and removed from.
		layoutall = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlall = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		rlall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlall.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutall.setLayoutParams(rlall);
		addContentView(layoutall, rlall);
		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layout.setLayoutParams(rl);
		layoutall.addView(layout);
		initData();
	}
	
	private void initData() {
		TelephonyManager telephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// May be null when the subscriber ID is unavailable; case 10 of the handler checks for
		// that.
		IMSI    = telephonyMgr.getSubscriberId();
		//umeng开启debug模式测试
		MobclickAgent.setDebugMode(true);
		//关闭Activity时长统计
		MobclickAgent.openActivityDurationTrack(false);
		//使用在线设置参数
		MobclickAgent.updateOnlineConfig(this);
		// Built once and reused for every redemption; because it can't be cancelled by the user,
		// only the worker thread in doDuijiang or the offline branch of mClick closes it.
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(this);
		}
		pgDialog.setMessage(getString(R.string.loading));
		pgDialog.setCancelable(false);
		pgDialog.setCanceledOnTouchOutside(false);
	}
	

    private void doDuijiang() {
    	duijiangThread = new Thread() {
            // Runs on a worker thread because getData blocks on network I/O; results reach the UI
            // only through the handler messages that parseJson posts.
            public void run() {
            	String resultStr = getData();
            	Log.e("em","================ resultStr = "+resultStr);
            	parseJson(resultStr);
            	pgDialog.dismiss();
            }
          };
        duijiangThread.setName("兑奖线程");
        duijiangThread.start();
    }
	private void parseJson(String resultStr) {
		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			int retCode = jsonObject.getInt("retcode");
			// Retcodes below 104 become error messages, but only 101 to 103 have handler cases, so
			// other low codes fall through the switch unhandled; retcodes above 104 post nothing.
			if(retCode<104){
				handler.sendEmptyMessage(TAG_RET_CODE+retCode);
			}
			if(retCode==104){
				JSONObject data = jsonObject.getJSONObject("data");
				StringBuffer tempStr = new StringBuffer();
				// Builds type1,number1,type2,number2,type3,number3 with no trailing comma; a
				// missing key throws JSONException, which is caught below, so no result message is
				// posted.
				for(int k =1;k<=3;k++){
					String tempKey1 = "type"+k;
					String tempKey2 = "number"+k;
						String tempValue1 = data.getString(tempKey1);
						String tempValue2 = data.getString(tempKey2);
							Log.e("mm", String.format("key1 =  %s, value1 = %s,key2 = %s,value2 = %s", tempKey1,tempValue1,tempKey2,tempValue2));
							
							tempStr.append(tempValue1+",");
							if(k<3){
								tempStr.append(tempValue2+",");
							}else{
								tempStr.append(tempValue2);
							}
							
							// Rewritten on every pass, so the field holds the full six-value
							// string only after the third iteration.
							this.duijiangStr = tempStr.toString();
				}
				
				handler.sendEmptyMessage(TAG_RET_CODE+retCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void UMStatistics(int iIndex)
	{
		Log.i("info", "index===" + iIndex);
		// The event ID is the index as a decimal string, e.g. 7 sends "7".
		MobclickAgent.onEvent(this, iIndex+"");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is done by hand because automatic activity duration tracking is turned off
		// in initData.
		MobclickAgent.onPageEnd(mPageName); 
		MobclickAgent.onPause(newPopEM);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        //umeng
        MobclickAgent.onPageStart(mPageName); 
        MobclickAgent.onResume(newPopEM);
	}

	public void openWebView()
	{
		Intent more = new Intent(this, WebActivity.class);
		
		more.putExtra("url", "http://www.play.cn");
		startActivity(more);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// NewPopEM should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * Created while the activity is built on the main thread, so messages are handled there even
	 * when posted from the redemption worker thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("em", "=================> 计费类型   =  "+msg.what);
			// Payment codes 0 to 4 and 6; outside debug mode only code 0 does more than resume the
			// game, by opening the reward screen.
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
				int iWhat = msg.what;
				Log.i("info", "iWhat============"+iWhat);
			    if(PAY_DEBUG) {
			    	if(iWhat==6)
			    	buyNewLibao(iWhat);
			    	else
			    		buyJinbi(iWhat);//領取金幣
			    	gameResume();
			    }	else {
			    	if(iWhat == 0){//獲得獎勵
			    		startActivity(new Intent(NewPopEM.this, GetRewardActivity.class));
			    		gameResume();
			    	}
			    }
				gameResume();
				break;
			case 10:
			    if(PAY_DEBUG) {
			    	buyJinbilibao(3);
			    	gameResume();
			    }	else {
					if(IMSI == null) {
						gameResume();
					}
			    }
				gameResume();
				break;	
			case 50:
			    if(PAY_DEBUG) {
				    buyDaoju();
				    gameResume();
			    }	else {
					gameResume();
			    }
			    
				break;
			case 60:
			    if(PAY_DEBUG) {
				    doFuhuo(true);//直接复活
				    gameResume();
			    }	else {
					gameResume();
			    }

			    break;
			case 100:
				// Tells native code the game is ending before the activity finishes and the
				// process exits.
				quitGame(1,221); //离开游戏
				finish();
				System.exit(1);
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case 101: //退出
				showExitDialog();
				break;
			case 200: //打开网页
				openWebView();
				break;
			case 300: //打开网页视图
				// Expects the sender to attach a Bundle with "url" and "data" strings, which are
				// forwarded as WebActivity extras.
				Bundle b = msg.getData();
				Intent intent = new Intent(NewPopEM.this, WebActivity.class);
				intent.putExtra("url",  b.getString("url"));
				intent.putExtra("data", b.getString("data"));
				newPopEM.startActivity(intent);
				break;
			case 400: //兑奖显示
				showDuijiangDialog();
				break;
			case 401: //显示横幅广告
				AdView adView = new AdView(newPopEM, AdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID");
				layout.addView(adView);
				adView.loadAd(new AdRequest());
				break;
			case 402: //移除横幅广告
				layout.removeAllViews();
				break;
			case 403:
				// The listener is set after loadAd; onReceiveAd shows the ad only when the loaded
				// ad is this interstitial.
				interstitial = new InterstitialAd(newPopEM, "YOUR_INTERSTITIAL_AD_UNIT_ID");
				// Create ad request.
				AdRequest adRequest = new AdRequest();
			 
				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);
			 
				// Set Ad Listener to use the callbacks below.
				interstitial.setAdListener(newPopEM);
				break;
			case 601: //code
				Toast.makeText(getApplicationContext(), R.string.has_no_code, Toast.LENGTH_LONG).show();
				break;
			case 602: //code
				Toast.makeText(getApplicationContext(), R.string.used_code, Toast.LENGTH_LONG).show();
				break;
			case 603: //code
				Toast.makeText(getApplicationContext(), R.string.invalid_code, Toast.LENGTH_LONG).show();
				break;
			case 604: //code
				// Native code gets the whole reward string, but the dialog shows only the numbers
				// at positions 1, 3 and 5, e.g. "1,50,2,3,3,1" displays 50, 3 and 1.
				finishDuijiang(duijiangStr); 
				handler.sendEmptyMessage(700);
				String[] tempArr = duijiangStr.split(",");
				Toast.makeText(getApplicationContext(), R.string.reward_succeed, Toast.LENGTH_LONG).show();
				String toastText = String.format(getString(R.string.msg_duijiang), Integer.parseInt(tempArr[1]),Integer.parseInt(tempArr[3]),Integer.parseInt(tempArr[5]));
				AlertDialog.Builder builder = new AlertDialog.Builder(NewPopEM.this);
				builder.setMessage(toastText);
				builder.setTitle(getString(R.string.quitgame_tishi));
				builder.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        dialog.dismiss();
				    }
				});
				builder.create().show();
				break;
			case 800: //net error
				Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_LONG).show();
				break;
			}
		}
		
	};

	public void toQuitGame() {
		handler.sendEmptyMessage(101);
	}

	public static NewPopEM getInstance() {

        return newPopEM;
    }
	public void resultInfo(String sInfo) {
		
		Log.e("qq", "=========================== resultInfo" + sInfo);
		EMTestData.testdata(this, sInfo);	
	}
	/**
	 * Returns a name-based UUID derived from ANDROID_ID unless it equals one fixed value, in which
	 * case the telephony device ID is used instead; only when that is null is a random UUID
	 * returned, and that one differs on every call.
	 */
	public static String getUDID() {
		String uuid = null;
		synchronized (NewPopEM.class) {
			final String androidId = Settings.Secure.getString(
					newPopEM.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				if (!"9774d56d682e549c".equals(androidId)) {
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
							.toString();
				} else {
					final String deviceId = ((TelephonyManager) newPopEM
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getDeviceId();
					if (deviceId != null) {
						uuid = UUID.nameUUIDFromBytes(
								deviceId.getBytes("utf8")).toString();
					} else {
						uuid = UUID.randomUUID().toString();
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		Log.e("em", "++++++++++++++++++uuid = " + uuid);
		return uuid;
	}

	/**
	 * Reads "appKey" from the application meta-data; returns null when the package lookup fails.
	 */
	public static String getAPPKEY() {
		String appKey = null;
		try {
			ApplicationInfo appInfo = newPopEM.getPackageManager()
					.getApplicationInfo(newPopEM.getPackageName(),
							PackageManager.GET_META_DATA);
			// 获得appKey 属性值
			appKey = appInfo.metaData.getString("appKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}
    
	/**
	 * Confirming posts 100, which quits the game; cancelling only closes the dialog.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(NewPopEM.this);
	    builder.setMessage(getString(R.string.quitgame_title));
	    builder.setTitle(getString(R.string.quitgame_tishi));
	    builder.setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
	    builder.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            handler.sendEmptyMessage(100);
	        }
	    });
	    builder.create().show();

	}
	

	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_duijiang:
				// The code is read before the dialog is cancelled; the progress dialog is shown
				// first and is closed either by the worker thread or here when no network is
				// found.
				EditText etText = duijiangDialog.findViewById(R.id.et_duihuan_num);
				duijiangCode = etText.getText().toString();
				duijiangDialog.cancel();
				//检测网络，是否有网络
				pgDialog.show();
				if(CheckNetWork(NewPopEM.this)){
					doDuijiang();
				}else{
					pgDialog.dismiss();
					handler.sendEmptyMessage(800);
				}
				break;
			case R.id.btn_cancel:
				duijiangDialog.cancel();
				break;
			}
		}
	};
	private void showDuijiangDialog() {
		// Built once and reused; the input is cleared on every show so an earlier code is not
		// submitted again.
		if(duijiangDialog==null){
			duijiangDialog = new Dialog(this,R.style.dialog_duijiang);
			duijiangDialog.setContentView(R.layout.duijiang_layout);
			
			EditText et = duijiangDialog.findViewById(R.id.et_duihuan_num);
			et.setText("");
			Button btnDuijiang = duijiangDialog.findViewById(R.id.btn_duijiang);
			btnDuijiang.setOnClickListener(mClick);
			Button btnCancel = duijiangDialog.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(mClick);
		}
		EditText et = duijiangDialog.findViewById(R.id.et_duihuan_num);
		et.setText("");
		duijiangDialog.show();
	}
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, e.g. after a dialog or the reward screen closes, resumes the native
		// game.
		if(hasFocus){//获得焦点
			gameResume();
		}
	}
	
	public boolean CheckNetWork(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself available.
		if(info != null && info.isAvailable()){
			return true;
		}
		return false;
	}
	
	public String getData(){
		String result = "";
		try {
			// The device UUID and the URL-encoded redemption code go in the query string.
			final String urlStr = String.format("http://reward.example/server/cdkey.php?device=%s&cdkey=%s",getUDID(),URLEncoder.encode(duijiangCode, "UTF-8"));
			Log.e("em","================ urlStr = "+urlStr);
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			BufferedReader br = new BufferedReader(
					new InputStreamReader(
							conn.getInputStream(),"UTF-8"));
			//读取数据
			result = br.readLine();
			br.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(800);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// The ad callbacks are shared, so only the interstitial is shown on receipt; banners
		// display in their own view.
		if (ad == interstitial) {
		    interstitial.show();
		}
	}
}
