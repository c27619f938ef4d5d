/*
 * Central table of server endpoint addresses. Each request constant is HOST followed by a path,
 * and callers append their own query strings to it, as the withdrawal screen does with
 * WITH_DARWENTER. Because every field is a static final String built only from literals and other
 * constants, Java treats them as compile-time constants and copies the values into the classes
 * that use them, so changing a path also means recompiling those classes.
 */
package com.lantedex.wjh.util;

public class LPURL {
	
	/**
	 * BASE_HOST and HOST are separate literals and HOST is not built from BASE_HOST, so editing
	 * one leaves the other unchanged.
	 */
	public static final String BASE_HOST = "https://app-server.example/";// 基本URL
	/**
	 * Ends with a slash, so the paths below are joined with no separator; LOGIN, for example, is
	 * HOST followed by "login".
	 */
	public static final String HOST = "https://app-server.example/app/";// 基本URL
	
	public static final String LOGIN = HOST + "login";// 用户登录
	/**
	 * This verification-code endpoint and GET_VERIFICATION_CODE further down have different paths,
	 * so the two are separate routes.
	 */
	public static final String GETREGISTERVCODE = HOST + "getregistervcode";// 注册之前获取验证码
	public static final String REGISTER = HOST + "register";// 注册
	/**
	 * ZHPASSWORD and UPDATE_PASSWORD point at different paths, zhpassword and updatepassword.
	 */
	public static final String ZHPASSWORD = HOST + "zhpassword";// 更改密码
	public static final String SELECTUSERBYNAME = HOST + "selectuserbyname";//根据手机号查找用户信息
	public static final String USERINFO = HOST + "updateuserinfo";// 更新个人信息
	public static final String UPLOADICON = HOST + "uploadicon";// 更新用户图标
	public static final String PUBLISHADVERT = HOST + "publishadvert";// 发布广告信息
	public static final String MYPUBLISH = HOST + "mypublish";// 我发布的广告信息列表
	public static final String DELADVERT = HOST + "deladvert";// 删除广告信息
	public static final String UPDATEADVERTINFO = HOST + "updateadvertinfo";// 修改广告信息
	/**
	 * The value is split over two lines but is still HOST plus one path string.
	 */
	public static final String UPDATEADVERTIMAGES = HOST
			+ "updateadvertimages";// 上传图片
	public static final String ADVERTLIST = HOST + "advertlist";// 广告支付列表
	public static final String ADVERTINDEX = HOST + "advertindex";// 广告展示
	public static final String BOUNDPHONE = HOST + "boundphone";// 绑定手机号码
	public static final String GETICON = HOST + "geticon";// 获取图标
	public static final String ADDDJTP = HOST + "adddjtp";// 添加点击头像次数接口
	/**
	 * REGISTER and REGISTERNEW are separate paths; which one a caller uses decides which route is
	 * hit.
	 */
	public static final String REGISTERNEW = HOST + "registernew";// 用户注册接口
	public static final String DELETEMYRED = HOST + "deletemyred";// 删除红包接口
	public static final String GROUP_SORT = HOST + "groupsort";// 大分组接口
	public static final String ADDTCPRIZE = HOST + "addtcprize";// 生成批量红包接口
	public static final String ADDORDER = HOST + "addorder";// 添加订单接口
	public static final String FINDALLPRIZE = HOST + "findallprize";// 查找周围的红包接口
	public static final String FINDTCPRIZE = HOST + "findtcprize";// 点击红包出来批量红包接口
	public static final String FINDPRIZEBYID = HOST + "findprizebyid";// 点击批量红包出来单个红包接口
	public static final String MYPRIZELIST = HOST + "myprizelist";// 查询我发出的红包接口
	public static final String ROBREDPACKET = HOST + "robredpacket";// 抢红包
	public static final String SELECTREDPACKET = HOST + "selectredpacket";// 查询红包记录
	public static final String GET_CHILDTYPE = HOST + "getinfochildcategory";// 获取子类别
	public static final String PUBLISHRETROACTION = HOST
			+ "publishretroaction";// 意见反馈
	public static final String UPDATEDEL = HOST + "updatedel";// 删除周围的头像
	public static final String MY_GROUP = HOST + "mygroup";// 查询我的点圈
	public static final String FLUSHINFOMATION = HOST + "flushinfomation";// 更新帖子内容
	public static final String PUBLISH_OTHER = HOST + "publishinformation";// 其他分类发布帖子
	public static final String UNREADNEWS = HOST + "unreadnews";// 查询未读数量
	public static final String UPDATEINFOPHOTO = HOST + "updateinfophoto";// 删除帖子图片
	public static final String FINDONEOFFLINE = HOST + "findoneoffline";// 点击头像帖子消息
	public static final String FINDBYUSERID = HOST + "findbyuserid";// 显示该人userid
	public static final String DELETEINFORMATIONBYID = HOST
			+ "deleteinformationbyid";// 删除围观以外的帖子
	public static final String UPDATEINFOMATION = HOST + "updateinfomation";// 修改帖子内容
	public static final String SEARCHINFOBYKEYWORD = HOST
			+ "searchInfobykeyword";//根据用户信息查询帖子
	/**
	 * The constant name and the path text are both kept exactly as they stand; the path is what
	 * the server matches.
	 */
	public static final String UNROBREDPACKTE = HOST
			+ "unrobredpackte";//更新单个红包状态为0未抢完
	public static final String OBREDPACKETED = HOST
			+ "obredpacketed";//更新单个红包状态为1抢完
	public static final String SEARCHCATEGORYBYKEYWORD = HOST
			+ "searchcategorybykeyword";//根据用户信息查询分类
	public static final String GET_VERIFICATION_CODE = HOST
			+ "getverificationcode";//获取验证码
	public static final String FIND_ZY = HOST
			+ "findzy";//职位
	public static final String FIND_HY = HOST
			+ "findhy";//行业
	/**
	 * The constant name differs from its path, updateshopsinfo, so search by the path when tracing
	 * server routes.
	 */
	public static final String UPDATE_SHOPSUSER =
			HOST +"updateshopsinfo";//修改商铺信息接口

	public static final String UPDATE_SHOP_PHONE =
			HOST +"updateshopphone";//修改商铺手机号码

	public static final String UPDATE_GROUP_NAME =
			HOST +"updategroupname";//修改商圈名字接口

	/**
	 * SHOPFINDPRIZE and PRIZESH have no description; each value is HOST followed by its path.
	 */
	public static final String SHOPFINDPRIZE = HOST
			+ "shopfindprize";
	public static final String PUBLISHREDPACKET = HOST
			+ "publishredpacket";//发布红包
	public static final String PRIZESH = HOST
			+ "prizesh";
	public static final String VALIDATION3D = HOST
			+ "validation3d";//验证3D中奖
	public static final String BUYLOTTERY = HOST
			+ "buylottery";//购买彩票
	public static final String BUYROB = HOST
			+ "buyrob";//购买抢单
	public static final String BUYLOTTERY3D = HOST
			+ "buylottery3d";//购买3D彩票
	public static final String UPDATE_PASSWORD = HOST
			+ "updatepassword";//修改密码

	public static final String MYREDPACKET = HOST
			+ "myredpacket";//我的红包
	/**
	 * FIND_MY_WITH_DRAW, UPDATE_SHOP_ICON and GET_DETAILS_INFORMATION are written on one line
	 * each. Their paths do not match their names word for word; for example,
	 * GET_DETAILS_INFORMATION resolves to findcategoryinformationpage.
	 */
	public static final String FIND_MY_WITH_DRAW = HOST+"findmywithdraw";
	public static final String UPDATE_SHOP_ICON= HOST+"updateshopsicon";
	public static final String GET_DETAILS_INFORMATION= HOST+"findcategoryinformationpage";

	public static final String UPDATE_USER_PHONE= HOST+"updateuserphone";//修改用户手机号码
	public static final String UPDATE_PRIZE_PHONE= HOST+"updateprizephone";//发红包修改手机号码
	/**
	 * ADD_CLICKRATE, MYLOTTERY, HISTORIALOTTERY and SELECTDESC3D are plain HOST-plus-path values
	 * with no query parameters built in.
	 */
	public static final String ADD_CLICKRATE= HOST+"addnewsclickrate";
	public static final String MYLOTTERY= HOST+"mylottery";
	public static final String HISTORIALOTTERY= HOST+"historialottery";
	public static final String SELECTDESC3D= HOST+"selectdesc3d";
	public static final String ADD_TRAFFIC= HOST+"addinformationtraffic";//周边右上角点击流量
	/**
	 * WithdrawFragment2 appends a query string starting with "?user_id=" to this value and sends
	 * it with LP.get, so it must stay free of any query part of its own.
	 */
	public static final String WITH_DARWENTER= HOST
			+ "withdarwenter";//提交提现申请
	public static final String CZZJL= HOST
			+ "czzjl";//充值中奖率
	public static final String FINDNEWSBYCATEGORY= HOST
			+ "findnewsbycategory";//根据二级分类查询周围的用户

	public static final String FINDBYUSERSWITHNAME=HOST+"findbyuserswithname";//根据已绑定微信登录的手机号查userid以及信息
	public static final String FINDBYADVERTINFO=HOST+"findbyadvertinfo";//首页小广告
	/**
	 * The path is findtoken, not a name matching VERIFY_TOKEN.
	 */
	public static final String VERIFY_TOKEN=HOST+"findtoken";//token验证
	public static final String RECOMMENDSHOPS=HOST+"recommendshops";//首页推荐商家
}
