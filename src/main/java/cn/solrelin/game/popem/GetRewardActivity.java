/*
 * Hosts the reward screen inherited from RewardActivity and passes each granted item to native
 * code as a "type,count" string, e.g. type 2 with count 5 becomes "2,5"; the listener is
 * registered only after super.onCreate.
 */
package cn.solrelin.game.popem;

import android.os.Bundle;
import android.util.Log;

import cn.solrelin.reward.OnGetRewardListener;
import cn.solrelin.reward.RewardActivity;
import cn.solrelin.reward.RewardItem;

import java.util.ArrayList;

public class GetRewardActivity extends RewardActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnGetRewardListener(mReward);
	}
	
	private OnGetRewardListener mReward = new OnGetRewardListener() {
		
		@Override
		public void onGetReward(ArrayList<RewardItem> rewardItems) {
			for (RewardItem rewardItem : rewardItems) {
				Log.e("em", "========================= reward = "+rewardItem.getType()+","+rewardItem.getCount());
				doGetReward(rewardItem.getType()+","+rewardItem.getCount());
			}
		}
	};
	
	private native void doGetReward(String reward);
}
