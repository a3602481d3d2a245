/*
 * Constants used to tag analytics events. The string constants name UI spots and channels. The int
 * codes are grouped by thousands: 1xxx main tab, 2xxx discovery, 3xxx mine and login, 4xxx another
 * user's page, 5xxx messages.
 */
package com.zalleren.shortvideo.model.entity;

public interface EventParam {

	/**
	 * String ids for where a call or click started. The value must match the id the receiving side
	 * expects, because the constant name is not sent.
	 */
	String RANDOM_CALL = "VideoList_3";
    String HOT_CALL = "VideoList_2";
    String BEAUTY_CALL = "VideoList_5";
    //Homepage_1：个人主页界面视频列表对方
    String USERFEED_CALL = "Homepage_1";
    //点击banner：videolist_1
    String BANNER = "VideoList_1";



	String MY_PAGE = "Mine_Homepage";

	String MY_MOMENTS = "Mine_Moments";

	String MY_FOLLOW = "Mine_Follow";

	String MY_FOLLOWER = "Mine_Follower";

	String MY_MSG_SETTING = "Mine_HelpSetting";

	String IM_CALL = "IM_1";
	String IM_HELLO = "ChatList_recommend_hi";

	String RONG_TUNNEL = "RongTunnel";
	String AGORA_TUNNEL = "AgoraTunnel";
	String CLICK_FULI = "click_RedPacket"; //福利按钮

	/**
	 * Main tab actions, 1001 to 1011.
	 */
	int MAIN_FTAB = 1001;
	int MAIN_DOWN = 1002;
	int MAIN_UP = 1003;
	int MAIN_GO_PERSONAL = 1004;


	int MAIN_CLICK_NORMAL_PIC = 1005;
	int MAIN_CLICK_PACKET_PIC = 1006;
	int MAIN_CLICK_WX_PAY = 1007;
	int MAIN_CLICK_PACKET_PAYED_PIC = 1008;
	int MAIN_PLAY_AUDIO = 1009;
	int MAIN_STOP_AUDIO = 1010;
	int MAIN_LIKE = 1011;

	/**
	 * Actions on another user's page, 4001 to 4010.
	 */
	int USER_FOLLOW = 4001;
	int USER_UNFOLLOW = 4002;
	int USER_UP = 4003;
	int USER_CLICK_NORMAL_PIC = 4004;
	int USER_CLICK_PACKET_PIC = 4005;
	int USER_CLICK_WX_PAY = 4006;
	int USER_CLICK_PACKET_PAYED_PIC = 4007;
	int USER_PLAY_AUDIO = 4008;
	int USER_STOP_AUDIO = 4009;
	int USER_LIKE = 4010;





	/**
	 * Discovery tab actions.
	 */
	int DISCOVERY_FTAB = 2001;
	int DISCOVERY_DOWN = 2002;
	int DISCOVERY_UP = 2003;
	int DISCOVERY_GO_PERSONAL = 2004;



	/**
	 * Mine tab, login and profile-completion actions. Some of the 30xx codes are not used.
	 */
	int MINE_FTAB = 3001;
	int LOGIN_EXIT = 3002;
	int GO_PHONE_LOGIN = 3003;
	int GO_REG = 3004;
	int CLICK_PHONE_LOGIN = 3005;

	int CHOOSE_MALE = 3006;
	int CHOOSE_FEMALE = 3007;
	int COMPLETE_INFO = 3008;
	int MINE_VERIFY = 3009;
	int MINE_INCOME = 3010;
	int MINE_FOLLOWING_GO_PERSONAL = 3014;
	int MINE_ORDERS = 3015;


	/**
	 * Message tab action.
	 */
	int MSG_FTAB = 5001;
}
