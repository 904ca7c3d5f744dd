/*
 * Holds backend endpoint URLs as string constants for callers such as JSONRequest. HOST is taken
 * from a system property once, when the class initializes, and BASELINE, BASELINE_WEB,
 * BASELINE_PAY and every endpoint built on them are computed from it at that moment, so setting
 * the property later has no effect. TESTURl and BASELINE_WEBSOCKET are fixed strings that do not
 * follow HOST. No constant carries a query, since JSONRequest appends platform, device and the SDK
 * value itself, except in postImg, which sends its URL as given.
 */
package com.welrebex.ajimiyou.net;

/**
 * Constants ending in a slash, such as POSTTASK, take a segment appended directly, as postTask
 * does with POSTTASK + type before the query. Several names hold equal strings: GETGAMEDETAIL,
 * COLLECT_GAME, PRAISE_GAME, CANCLE_COLLECT_GAME, ADDPLAYED, GETGAMECOMMENTLIST and PUTGAMECOMMENT
 * are all BASELINE + "/game/"; HOMEDATA equals GETCOLLECTPLAYEDLIST; GETSEARCHHOT equals
 * GETTOPICLIST; GETSEARCHPOST_RESULT, GETFOLLOWPOST and EDITPOST match; and so do
 * GETCOLLECTPOSTLIST and GETMYPUBLISH, and POSTFOLLOWUSER and DELETEFOLLOWUESR. Changing one of
 * them leaves its twins as they were.
 */
public class TotalURLs {


    /**
     * The one backend's address: system property "ajimiyou.host", by default the given host.
     */
    public static final String HOST = System.getProperty("ajimiyou.host", "https://api.service.example");

    /**
     * 基线
     */
    public static final String BASELINE = HOST + "/app";

    /**
     * 基线-web
     */
    public static final String BASELINE_WEB = HOST + "/web";

    /**
     * h5的测试页
     */
    public static final String TESTURl = "https://m.service.example/app/bridgeDebug.html";
    /**
     * 行为分析用的
     */
    public static final String BEHAVIOR = HOST + "/monitor/static/image/tyh.gif";





    /**
     * 支付
     */
    public static final String BASELINE_PAY = HOST + "/pay";

    /**
     * 基线--websocket
     */
    public static final String BASELINE_WEBSOCKET = "wss://api.service.example/ws/websocket/";


    /**
     * 获取开屏页
     */
    public static final String GETSPLASH = BASELINE + "/launch/get";
    /**
     * 获取版本信息
     */
    public static final String GETVERSION = BASELINE + "/version/lastest";

    /**
     * 获取短信接口
     */
    public static final String GETSMS = BASELINE + "/v2/login/getCaptcha";

    /**
     * 短信登录/注册接口
     */

    public static final String LOGIN_SMS = BASELINE + "/v2/login";


    /**
     * 微博登录
     */
    public static final String WEIBO_LOGIN = BASELINE + "/v2/login/open";

    /**
     * 检验验证码
     */
    public static final String CHICKTOKEN = BASELINE + "/token";


    /**
     * 获取该用户信息
     */
    public static final String USERINFO = BASELINE + "/profile/get";
    /**
     * 设置用户信息
     */
    public static final String SETUSERINFO = BASELINE + "/profile/setting";
    /**
     * 获取展示的市值
     */
    public static final String GETCOIN = BASELINE + "/my/getCoin";

    /**
     * 上传图片
     */
    public static final String UPDATAIMG = HOST + "/luna/image/upload";



    /**
     * 获取首页的banner数据
     */
    public static final String HOMEBANNER = BASELINE + "/banners";
    /**
     * 获取首页列表游戏数据
     */
    public static final String HOMEDATA = BASELINE + "/games";

    /**
     * 游戏详情
     */
    public static final String GETGAMEDETAIL = BASELINE + "/game/";

    /**
     * 收藏游戏
     */
    public static final String COLLECT_GAME = BASELINE + "/game/";

    /**
     * 游戏点赞
     */
    public static final String PRAISE_GAME = BASELINE + "/game/";

    /**
     *  游戏点赞评论发送
     */
    public static final String PRAISE_GAME_COMMMENT = BASELINE + "/game";

    /**
     * 取消收藏游戏
     */
    public static final String CANCLE_COLLECT_GAME = BASELINE + "/game/";

    /**
     * 收藏过的游戏
     */
    public static final String GETCOLLECTPLAYEDLIST = BASELINE + "/games";
    /**
     * 已玩过的游戏
     */
    public static final String GETPALEYEDLIST = BASELINE + "/game/plays";
    /**
     * 添加已玩过的游戏
     */
    public static final String ADDPLAYED = BASELINE + "/game/";
    /**
     * 我发布的评论
     */
    public static final String GETCOLLECTPOSTLIST = BASELINE + "/myPost";
    /**
     * 我的发布
     */
    public static final String GETMYPUBLISH = BASELINE + "/myPost";
    /**
     * 每日签到记录
     */
    public static final String GETSIGNINR = BASELINE + "/profile/hasSignin";
    /**
     * 关注用户--互粉
     */
    public static final String GETFOLLOWUSER = BASELINE + "/follow/user";

    /**
     * 话题
     */
    public static final String GETTOPIC = BASELINE + "/topic";
    /**
     * 关注话题
     */
    public static final String GETFOLLOWTOPIC = BASELINE + "/follow/topic";
    /**
     * 关注用户
     */
    public static final String GETFOLLOWFANS = BASELINE + "/follow/followUser";
    /**
     * 推荐的话题
     */
    public static final String GETRECOMMENDTOPIC = BASELINE + "/topic/recommend";
    /**
     * 关注话题
     */
    public static final String POSTFOLLOWTOPIC = BASELINE + "/topic/follow/";
    /**
     * 取消关注话题
     */

    public static final String DELETEFOLLOWTOPIC = BASELINE + "/topic/";
    /**
     * 关注用户
     */
    public static final String POSTFOLLOWUSER = BASELINE + "/userFollow";
    /**
     * 取消关注用户
     */
    public static final String DELETEFOLLOWUESR = BASELINE + "/userFollow";
    /**
     * 搜索热门话题
     */
    public static final String GETHOTTOPIC = BASELINE + "/search/hotTopic";
    /**
     * 搜索历史
     */
    public static final String GETSEARCHHIS = BASELINE + "/search/topicLog";
    /**
     * 搜索热门
     */
    public static final String GETSEARCHHOT = BASELINE + "/topic/list";
    /**
     *  获取推荐的帖子
     */
    public static final String GETRECOMMENDPOST  = BASELINE + "/recommendPost";
    /**
     * 搜索话题时，自动完成话题
     */
    public static final String GETSEARCHTOPIC = BASELINE + "/topic/checkTopic";
    /**
     * 搜索话题
     */
    public static final String GETSEARCHTOPIC_RESULT =  BASELINE + "/search/topic";
    /**
     * 搜索帖子的具体动态
     */
    public static final String GETSEARCHPOST_RESULT = BASELINE + "/post";
    /**
     * 关注帖子
     */
    public static final String GETFOLLOWPOST = BASELINE + "/post";
    /**
     * 编辑帖子
     */
    public static final String EDITPOST = BASELINE + "/post";
    /**
     * 分享，点赞，操作帖子
     */
    public static final String POSTSHARE_COLLECT_PRAISE = BASELINE + "/postOperate";
    /**
     * 删除帖子
     */
    public static final String DELETEPOST = BASELINE +  "/deletePost/";
    /**
     * 上传一级评论
     */
    public static final String POSTFRISTCOMMENT = BASELINE + "/firstComment";
    /**
     * 可以赞一级评论
     */
    public static final String POSTCOMMENTPRAISE = BASELINE + "/firstCommentFavour";
    /**
     * 获取该帖子的一级评论
     */
    public static final String GETPOSTINGS_COMMENTS = BASELINE + "/comments";
    /**
     * 获取二级评论列表
     */
    public static final String GETPOSTSECONEDCOMMENT = BASELINE + "/commentDoubles";
    /**
     * 二级评论
     */
    public static final String POSTFRISTCOMMENTSECOND = BASELINE + "/secondComment";
    /**
     * 二级评论点赞
     */
    public static final String POSTCOMMENTPRAISESECOND = BASELINE + "/secondCommentFavour";
    /**
     *  获取我的游戏评论列表
     */
    public static final String GETGAMECOMMENTLIST = BASELINE + "/game/";

    /**
     * 游戏评论
     */
    public static final String PUTGAMECOMMENT = BASELINE + "/game/";

    /**
     * 获取全部的话题列表
     */
    public static final String GETTOPICLIST = BASELINE + "/topic/list";

    /**
     * 任务上报
     */
    public static final String POSTTASK = BASELINE +   "/task/";

    /**
     * 领取能量
     */
    public static final String POSTGETENERGY = BASELINE + "/task/energy/";

    /**
     * 通用分享
     */
    public static final String GETSHARE = BASELINE_WEB + "/getShare/";

    /**
     * 意见反馈
     */
    public static final String POSTADVICE = BASELINE + "/feedback";

    /**
     * 公告
     */
    public static final String GETNOTICE = BASELINE + "/notice";

    /**
     * 获取兑换明细列表数据
     */
    public static final String GETEXCHANGELOG = BASELINE_PAY + "/log/change";

    /**
     * 获取充值明细列表数据
     */
    public static final String GETRECHARGELOG = BASELINE_PAY + "/log/pay";
    /**
     * 系统通知
     */
    public static final String NOTICEMSGLIST = BASELINE + "/notification/sys";

    /**
     * 用户消息
     */
    public static final String USERMSGLIST = BASELINE + "/notification/itr";



    /**
     * 景点简介
     */
    public static final String TOURDETAILS = BASELINE_WEB + "/tour/get";

    /**
     * 获取景点评论列表
     */
    public static final String TOURDETAILSCOMMENT  = BASELINE_WEB + "/tour/comment/list";

    /**
     * 发景点的一级评论
     */
    public static final String PUTTOURCOMMMENT  = BASELINE_WEB + "/tour/comment/add";

    /**
     *  获取景点的列表
     */
    public static final String GETTOURLIST    = BASELINE_WEB + "/tour/list";

    /**
     * 获取收藏的景点列表
     */
    public static final String GETCOLLECTTOURLIST    = BASELINE_WEB + "/tour/favorites";

    /**
     *  点赞景点
     */
    public static final String PRAISETOUR    = BASELINE_WEB + "/tour/like";

    /**
     * 发布景点
     */
    public static final String PUBLISHTOUR    = BASELINE_WEB + "/tour/add";


    /**
     * 收藏景点
     */
    public static final String COLLECTTOUR   = BASELINE_WEB + "/tour/favorite";


    /**
     * 取消收藏景点
     */
    public static final String CANCLECOLLECTTOUR   = BASELINE_WEB + "/tour/favorite/cancel";

    /**
     *  获取兑换金额列表
     */
    public static final String GETEXCHANGELIST  = BASELINE_PAY + "/energy";

    /**
     * 兑换多达币
     */
    public static final String POSTEXCHANGE  = BASELINE_PAY + "/payDodaCoin";


    /**
     *  获取充值的金额列表
     */
    public static final String GETRECHARGELIST   = BASELINE_PAY + "/amount";

    /**
     * 支付宝充值
     */
    public static final String ALIPAY  = BASELINE_PAY + "/ali/getOrderInfo";


    /**
     * 微信充值
     */
    public static final String WECHATPAY         = BASELINE_PAY + "/wx/getPreyId";

}
