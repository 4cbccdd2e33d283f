/*
 * Holds app-wide state and server endpoint addresses as static members, so any caller reads and
 * writes them without passing references around. Each endpoint string is built once, when the
 * class loads, by appending a path to URL. URL comes from the system property haoju.url or a
 * built-in default. The flags, cached lists, pending action list and shared Timer live for the
 * whole process, so a change made by one caller is seen by every other. Static initializers run
 * top to bottom, so URL is set before any endpoint that uses it.
 */
package com.lorneRex.HaojuDm.global;

import com.lorneRex.HaojuDm.model.ActionModel;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.PhoneContact;
import com.lorneRex.HaojuDm.slidingmenu.MenuFragment;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Every member is static, so nothing here needs an instance, and its state lasts as long as the
 * class stays loaded.
 */
public class Global {
	/**
	 * 应用程序头像地址
	 */
	public final static  String AVATAR_URL = System.getProperty("haoju.avatarUrl", "https://api.sales-app.example");
	/**
	 * Read once at class load and final. Setting haoju.url after that has no effect, because every
	 * endpoint below has already copied this value. The value must end in a slash because the
	 * paths have none, so login becomes URL directly followed by site/login.
	 */
	public static final  String URL = System.getProperty("haoju.url", "https://api.sales-app.example/");//线上服务器，可由系统属性 haoju.url 改指
	public static boolean isToIntentionClientMsg = false;
	/**
	 * Null until some code assigns it, so readers must check it before use.
	 */
	public static SlidingFragmentActivity slidingMainActivity;
	
	//客源搜索条件   搜索传递参数
	public static Map<String,String> addClientParameterMap = new HashMap();
	
	//客源到访分类
	public static MenuFragment menuFragment;
	/**
	 * Picker options. The first entry here means all, which shifts the indexes: isNewCome index 2
	 * (not visited) matches isCome index 1.
	 */
	public static String[] isNewCome = {"全部","已到访","未到访"};
	public static String[] isCome = {"到访","未到访"};
	public static String[] LastCommunicationTime = {"全部","超过一周","超过两周","超过一个月","从未联系"};
	/**
	 * Index 0 is no and index 1 is yes, so a position doubles as a 0/1 flag.
	 */
	public static String[] isStar = {"否","是"};
	public static String[] queueWay = {"最近添加","最近联系","到访时间","字母"};
	//通话记录   短信记录
	public static List<PhoneContact> phoneContactList = new ArrayList<PhoneContact>();
	/**
	 * Starts at 0. It is an int rather than a boolean, so it can hold more than two states.
	 */
	public static int hasLoadingSmsCall=0;//标记通话记录 短信记录是否加载完 是否可以进行拨打电话
	public static boolean hasEdit = false;//通知客源信息列表页是否删除了客户资料和通话记录
	/**
	 * Starts true, so loading and uploading are cancelled until some code clears it.
	 */
	public static boolean isCancleLoadingSmsCall = true;//是否取消   获取或上传通话记录
	public static boolean isLoginWindow = true;//是否显示登陆页面
	//通讯记录 本地加载_带搜索
	public static List<Communication> communicationList = new ArrayList<Communication>();

	//标签
	public static List<Dictionary> clientTypeDictionaries = new ArrayList<Dictionary>();
	//客户来源
	public static List<Dictionary> sourceDictionaries = new ArrayList<Dictionary>();

	/**
	 * Starts true and is shared by all callers.
	 */
	public static boolean isCallTel =true;
	/**
	 * Default location written as province and city joined by a vertical bar. Splitting on that
	 * bar gives two parts.
	 */
	public static String lbsPosition ="安徽省|合肥市";//默认


	/**
	 * Batch size for action uploads, read together with actionList.
	 */
	public static int actionCount = 10;//上传action条数
	/**
	 * 2 * 60 * 1000 = 120000 milliseconds, in the unit java.util.Timer scheduling expects.
	 */
	public static int actiontime = 2*60*1000;//两分钟上传一次
	public static boolean isActionFfalg = true;//是否上传 行为分析
	public static List<ActionModel> actionList = new ArrayList<ActionModel>();
	/**
	 * Created at class load, so its background thread starts the first time Global is touched.
	 * Once cancel() is called, this Timer rejects new tasks, and every caller scheduling through
	 * it is affected.
	 */
	public static Timer timer = new Timer();

	/**
	 * These addresses are not final, so a caller can repoint one, but the change stays in that
	 * single field.
	 */
	public static String usrAndHelp = URL + "public/help/device_type/1";//登录获取 帮助文档
	public static String getSmsCode = URL + "site/getSmsCode";//验证码
	public static String login = URL + "site/login";//登录
	public static String city = URL + "user/user/getCityList";//城市列表
	public static String citycode = URL + "user/user/getCityInfo";//城市编码
	public static String projectlisturl = URL + "user/user/getProjectList"; //项目列表
	public static String searchProject = URL + "user/user/searchProject";  //项目搜索
	public static String addProject =URL +"user/user/addProject";//新增项目
	public static String postUpdateProjecturl=URL +"user/user/updateProject";//修改项目
	public static String getcodeurl = URL + "user/user/useInviteCode";//邀请码
	public static String gettotalurl = URL+"client/client/getTotal";//获取客源信息
	public static String getRemindList = URL+"client/client/getRemindList"; //提醒
	public static String postaddRemindurlString = URL+"client/client/addRemind"; //添加提醒
	public static String postupdateRemindurl =URL +"client/client/updateRemind";//修改提醒
	public static String postsetRemindCompleteurl=URL +"client/client/setRemindComplete";//设置提醒完成
	public static String add =URL + "client/client/add";
	/**
	 * Same path as getAllContact, so both fields hold equal strings.
	 */
	public static String contactList = URL + "client/client/getList"; //联系人列表
	public static String postaddDealUrl =URL +"client/client/addDeal";//添加成交通知
	public static String postupdateDealUrl=URL +"client/client/updateDeal";//修改成交通知
	public static String postremoveDealUrl=URL +"client/client/removeDeal"; //成交通知删除
	public static String postCrashLogUrl =URL +"user/user/addSystemLog"; //数据处理 错误日志记录
	public static String getDealList =URL +"client/client/getDealList";
	public static String upPhoneContact =URL +"client/client/import";//导入通信录
	public static String postUpdateClientAvatar = URL + "client/client/updateClientAvatar";//头像 update

	public static String getDictionary = URL + "user/user/clientParams";//字典分类
	public static String getAllContact = URL + "client/client/getList";//获取所有客源信息
	public static String updataContact = URL + "client/client/update";//更改客户资料【联系人】
	public static String postdeleteContact = URL + "client/client/remove";//删除客源【联系人】 支持批量删除
	public static String batchStar=URL +"client/client/mark";//星标
	public static String batchGroup=URL +"client/client/batchGroup";//批量分组
	public static String addSmsModule = URL + "user/user/addSmsModule";
	public static String deleteSmsModule = URL + "user/user/removeSmsModule";
	public static String updataSmsModule = URL + "user/user/updateSmsModule";
	public static String upLoadRecord = URL + "client/client/addCommunicateRecord";//上传通讯记录
	public static String postAvatar = URL + "user/user/updateAvatar";//上传头像
	public static String postUpdateUserInfo = URL + "user/user/updateUserInfo";//更改用户资料
	public static String postauthenticateurl = URL + "user/user/authenticate";//身份认证
	public static String getAuthenticateStateurl = URL + "user/user/queryAuthenticationState"; //查询用户状体
	/**
	 * Same path as getCommunicateOther, so the two fields are interchangeable.
	 */
	public static String getCommunicateRecordList = URL + "client/client/getCommunicateRecordList";//跟进列表
	public static String removeCommunicateRecord = URL + "client/client/removeCommunicateRecord";//删除沟通记录
	public static String updateCommunicateRecord = URL + "client/client/updateCommunicateRecord";//更改沟通记录
	public static String upLoadMyGroup=URL +"client/client/addClientTag";//上传自定义分组标签
	public static String updateMyGroup=URL +"client/client/updateClientTag";//编辑自定义分组标签
	public static String deleteMyGroup=URL +"client/client/removeClientTag";//删除自定义分组标签
	public static String upLoadOrderGroup=URL +"client/client/orderClientTag";//自定义标签排序
	public static String increment = URL +"user/user/getUpdateData"; //增量数据拉取
	public static String postfeedback=URL +"other/other/feedback"; //意见反馈
	public static String abouturl=URL +"public/aboutUs";//关于我们
	public static String actionUrl =URL + "user/user/addUserAction";//行为分析上传
	public static String logoutUrl = URL +"user/user/logOut";//退出登录
	public static String checkClientValid = URL +"client/client/checkClientValid";//依据手机号 判断当前客源是否存在
	public static String removeRemindUrl = URL +"client/client/removeRemind"; //提醒删除
	/**
	 * Like the rest, this is a plain concatenation with no query part.
	 */
	public static String getDailyPush=URL +"user/user/getDailyPush";

	//消息（通知）接口
	public static String getNotification=URL +"user/user/getNotification";//  通知消息
	/**
	 * Both this and setClientPushHasRead work on the push list, while setNotificationHasRead works
	 * on notifications.
	 */
	public static String getPushList=URL +"user/user/getPushList";//  推送列表数据获取【置业顾问小秘书】
	public static String setClientPushHasRead=URL +"user/user/setClientPushHasRead";//  设置为已读【置业顾问小秘书】
	public static String setNotificationHasRead=URL +"user/user/setNotificationHasRead";//  设置为已读
	public static String findNewVersion = URL +"other/other/findNewVersion";//查看新的版本
	public static String getAllMessageIsRead = URL +"user/user/allNotificationIsRead";


	/**
	 * Unlike the others, this ends in a question mark, so anything appended is read as the query
	 * string.
	 */
	public static String getCustomerAnalyseData=URL +"client/client/analyze?";//客源分析

	public static String get400PhoneRecord = URL +"client/client/get400PhoneRecord";//400电话记录

	public static String getCloudPhoneRecord= URL +"client/client/getCloudPhoneRecord";//云总机电话记录

	/**
	 * Like increment, this sits under the user path, but it is a separate address.
	 */
	public static String gethasUpdateData = URL + "user/user/hasUpdateData";
	public static String getBuildingNoList = URL + "user/user/getBuildingBlock";//楼号列表
	public static String getBuildingCellList =URL + "user/user/getBuildingCell";//单元列表
	public static String getRoomList = URL + "user/user/searchRoom";//房间号
	public static String getPinControlDefaultInfo=URL + "user/user/getDefaultSellControl";//项目置业顾问权限
	public static String getSaleControlRoomList =URL + "user/user/getSellControl";//房间号及置业顾问
	public static String getSaleRank =URL + "user/user/getConsultantRanking"; //获取置业顾问排行


	/**
	 * Built on the same user/user prefix as the building, cell and room lookups above.
	 */
	public static String getRoomDetailInfo =URL + "user/user/getBuildingHouse";//获取房间号

	/**
	 * Equal to getCommunicateRecordList.
	 */
	public static String getCommunicateOther =URL + "client/client/getCommunicateRecordList";//沟通记录 跟据客源ID


	public static String geIdentifyClinet = URL +"client/client/IdentifyClient";//客源鉴别
	public static String getCompanyList = URL +"site/getCompanyList";
	public static String getConsultantAuthorization = URL +"user/user/getConsultantAuthorization";//获取置业顾问邀请授权
	public static String verifyRoomExist = URL +"user/user/verifyRoom";//验证房间号
	public static String authSmsCode = URL +"site/authSmsCode";
	/**
	 * Like getSaleControlRoomList, this sits under the user path, at a different address.
	 */
	public static String getIsHasControlChart = URL +"user/user/isExistSellControl";//判断项目是否存在销售管控表

	public static String getBargainProgressList = URL +"client/client/getDealProgressList";//获取成交进度
	/**
	 * Same client path as getBargainProgressList, differing only in the final segment.
	 */
	public static String deleteBargainProgress = URL +"client/client/removeDealProgress";//删除成交进度
}
