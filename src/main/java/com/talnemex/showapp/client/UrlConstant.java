package com.talnemex.showapp.client;

/**
 * 服务器地址及接口路径
 *
 */
public class UrlConstant {
	/**服务器地址*/
	public static String SERVER_URL = "https://culture.example:8061/culture/";
	
	/**图片服务器地址*/
	public static String IMG_URL = "http://culture.example:8035/";
	
	/**base服务*/
	public static final String base = "v1/base/";
	
	/**上传文件*/
	public static final String upload = "upload/appupload";
	
	/**登录*/
	public static final String login = "v1/users/login";
	
	/**注册*/
	public static final String regist = "v1/users/regist";
	
	/**验证短信验证码*/
	public static final String valshortmsg = "v1/users/valshortmsg";
	
	/**设置密码*/
	public static final String setpwd = "v1/users/setpwd";
	
	/** 获取服务器端上传文件的函数*/
	public static final String upimg = "test/file2m";

	/**取区县**/
	public static final String getArea = "v1/org/area/";
	
	/**产品类型：获取全部一级二级产品类型*/
	public static final String get_pro_type = "v1/res/";
	
	/**产品类型：获取一级二级产品类型*/
	public static final String get_one_type = "v1/res/info/";
	
	/**根据经纬度获取附近的服务点*/
	public static final String get_serve_dian = "v1/org/";
	
	/**获取服务商列表*/
	public static final String getServeProList = "v1/volunteer/volsearch";
	
	/**获取服务商*/
	public static final String getProvider = "v1/volunteer/";
	
	/**忘记密码*/
	public static final String forgetpwd = "v1/users/forgetpwd/";
	
	/**设置新密码*/
	public static final String setnewpwd = "v1/users/setforgetpwd";
	
	/**获取产品列表*/
	public static final String get_show_list = "v1/apply/search";

	/**设置头像*/
	public static final String setphoto = "v1/users/setphoto";
	
	/**获取用户信息*/
	public static final String getUserinfo = "v1/users/userinfo/";
	
	/**获取用户评价*/
	public static final String evaluation = "v1/users/evaluation/";
	
	/**联系人列表*/
	public static final String get_lianxiren = "v1/apply/iteminfo/";
	
	/**提交申请订单*/
	public static final String submit_apply = "v1/apply/save";
	
	/**产品的主题相册*/
	public static final String get_show_album = "v1/apply/photo/";
	
	/**订单详情*/
	public static final String show_detail = "v1/apply/show/";
	
	/**获取产品详情*/
	public static final String getShowDetail = "v1/volunteer/iteminfo/";

	/**产品配送*/
	public static final String my_order_peisong = "v1/apply/wait";
	
	/**重新申请*/
	public static final String new_apply = "v1/apply/init/";
	
	/**获取已经申请的服务*/
	public static final String getapply = "v1/apply/";
	
	/**验证申请资格*/
	public static final String valapplyitem = "v1/apply/valapplyitem";
	
	/**新变更申请*/
	public static final String changeview = "v1/apply/changeview";
	
	/**我的点赞*/
	public static final String my_dianzan = "v1/users/praise/";
	
	/**我的点赞数*/
	public static final String my_dianzan_count = "v1/users/praisecount/";
	
	/**我的关注*/
	public static final String my_guanzhu = "v1/users/follows/";
	
	/**我的关注数*/
	public static final String my_guanzhu_count = "v1/users/followscount/";
	
	/**我的申请数*/
	public static final String applycount = "v1/apply/applycount/";
	
	/**添加点赞*/
	public static final String add_dianzan = "v1/users/praise/add";
	
	/**添加关注*/
	public static final String add_guanzhu = "v1/users/follows/add";
	
	/**获取关注详情*/
	public static final String getGuanzhuDetail = "v1/apply/search";
	
	/**是否点赞*/
	public static final String ispraise = "v1/users/praise/ispraise";
	
	/**是否关注*/
	public static final String isfollows = "v1/users/follows/isfollows";
	
	/**是否评论*/
	public static final String isevaluation = "v1/users/evaluation/isevaluation";
	
	/**保存个人资料*/
	public static final String saveUserInfo = "v1/users/eduser";
	
	/**取消申请*/
	public static final String back_org = "v1/apply/back";
	
	/**服务完成评价服务*/
	public static final String serve_complete = "v1/apply/shure";
	
	/**完成申请*/
	public static final String complete_apply = "v1/apply/complete";
	
	/**转赠产品*/
	public static final String change_pro = "v1/apply/changeitemlist";
	
	/**关注*/
	public static final String love = "v1/users/love";
	
	/**分享*/
	public static final String share = "v1/users/share";
}
