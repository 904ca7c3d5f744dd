/*
 * Binds a feed post with no picture or one picture into a RecyclerView row for a multi-type
 * adapter, and handles the row's like, collect, share, open and tag taps. convert fills the
 * avatar, badge, nickname, up to two comment previews, picture, split title, tagged content, date
 * and four counters from the bean. Its click listeners update the bean and the labels at once,
 * then post the action through praise_collect_share. A share tap copies the post's id, bean,
 * counter view and count into instance fields and opens the Umeng share board. The board and share
 * listeners read those fields later, so they act on the most recently tapped row. The board
 * listener first fetches share text and images with OkGo, then dispatches to a platform share or
 * to the delete, collect or report buttons.
 */
package com.welrebex.ajimiyou.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.main.CommunalWebActivity;
import com.welrebex.ajimiyou.modle.PostList;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.ShareBitmap;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;
import com.welrebex.ajimiyou.widget.TagSpan;
import com.welrebex.ajimiyou.widget.TagTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves every row of its view type, so the share fields below are shared by all
 * rows. The context must be an Activity once sharing starts, because share and the board listener
 * cast it.
 */
public class OnePicItemDelagate implements ItemViewDelegate<PostList.DataBean> {

    /**
     * Used for every server call here: post operations, deletion and the share task report.
     */
    private final JSONRequest jsonRequest;
    private final Context mContext;

    /**
     * Keeps the given context for loading images, starting screens and opening the share board;
     * JSONRequest is built from the same context.
     */
    public OnePicItemDelagate(Context mContext) {
        this.mContext = mContext;
        jsonRequest = new JSONRequest(mContext);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_topic_details_one_pic;
    }

    @Override
    public boolean isForViewType(PostList.DataBean item, int position) {
        // Claims posts with no picture list or with fewer than two pictures, so this row shows at
        // most one image.
        return item.getPictures() == null || item.getPictures().size() < 2;
    }

    @Override
    public void convert(final ViewHolder holder, final PostList.DataBean itemsBean, final int position) {
        // Avatar, badge, nickname and comment previews are bound only when the post has a user;
        // without one, only the comment block is changed, and it is hidden.
        if (itemsBean.getUser() != null) {
            //用户头像
            GlideUtils.setImg(mContext, itemsBean.getUser().getAvatar(), holder.getView(R.id.iv_head));
            //名字右下角的图标
            ImageView iv_name_icon = holder.getView(R.id.iv_user_icon);
            // TextUtils.isEmpty is true for both null and "", so the badge beside the name is
            // hidden in either case.
            if (TextUtils.isEmpty(itemsBean.getUser().getIconUrl())) {
                iv_name_icon.setVisibility(View.GONE);
            } else {
                iv_name_icon.setVisibility(View.VISIBLE);
                GlideUtils.setImg(mContext, itemsBean.getUser().getIconUrl(), iv_name_icon);
            }
            //nickname
            holder.setText(R.id.tv_nickname, itemsBean.getUser().getNickname());
            // The comment block shows when commentCount is positive and the list holds at least
            // one comment.
            if (itemsBean.getComments() != null && itemsBean.getComments().size() > 0 && itemsBean.getCommentCount() > 0) {
                holder.getView(R.id.ll_comment).setVisibility(View.VISIBLE);
                // Exactly one comment fills the first line and hides the second; two or more show
                // only the first two.
                if (itemsBean.getComments().size() < 2 && itemsBean.getComments().size() > 0) {
                    SpannableString spannableString = new SpannableString(itemsBean.getComments().get(0).getUser().getNickname() + ":" + itemsBean.getComments().get(0).getContent());
                    // The span runs from 0 to the nickname length plus one, so the colon takes the
                    // color too: for "Amy:hi" it covers indices 0 to 3, which is "Amy:".
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, itemsBean.getComments().get(0).getUser().getNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //评论
                    ((TextView) holder.getView(R.id.tv_comment_1)).setText(spannableString);
                    holder.getView(R.id.ll_comment_2).setVisibility(View.GONE);
                    //图片
                    if (TextUtils.isEmpty(itemsBean.getComments().get(0).getContent())) {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.GONE);
                    }
                } else {
                    // The outer check already ensured the list is not empty, so this branch means
                    // two or more comments, and indices 0 and 1 both exist.
                    holder.getView(R.id.ll_comment_2).setVisibility(View.VISIBLE);
                    //评论
                    SpannableString spannableString = new SpannableString(itemsBean.getComments().get(0).getUser().getNickname() + ":" + itemsBean.getComments().get(0).getContent());
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, itemsBean.getComments().get(0).getUser().getNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //评论
                    ((TextView) holder.getView(R.id.tv_comment_1)).setText(spannableString);
                    //图片
                    if (TextUtils.isEmpty(itemsBean.getComments().get(0).getContent())) {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.GONE);
                    }
                    // The second comment follows the same icon rule as the first.
                    if (TextUtils.isEmpty(itemsBean.getComments().get(1).getContent())) {
                        holder.getView(R.id.iv_comment_2).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_comment_2).setVisibility(View.GONE);
                    }
                    SpannableString spannableString1 = new SpannableString(itemsBean.getComments().get(1).getUser().getNickname() + ":" + itemsBean.getComments().get(1).getContent());
                    // Same coloring rule as the first line: the nickname and the colon are
                    // colored.
                    spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, itemsBean.getComments().get(1).getUser().getNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) holder.getView(R.id.tv_comment_2)).setText(spannableString1);
                }
            } else {
                holder.getView(R.id.ll_comment).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.ll_comment).setVisibility(View.GONE);
        }
        //图片
        if (itemsBean.getPictures() != null && itemsBean.getPictures().size() > 0) {
            holder.getView(R.id.iv_1).setVisibility(View.VISIBLE);
            GlideUtils.setImg(mContext, itemsBean.getPictures().get(0).getPicUrl(), holder.getView(R.id.iv_1));
        } else {
            holder.getView(R.id.iv_1).setVisibility(View.GONE);
        }
        //标题第一个Icon
        ImageView iv_title_icon = holder.getView(R.id.iv_title_icon);
        // Only the first icon URL is shown; any further entries are ignored.
        if (itemsBean.getIconUrls() != null && itemsBean.getIconUrls().size() != 0) {
            iv_title_icon.setVisibility(View.VISIBLE);
            GlideUtils.setImg(mContext, itemsBean.getIconUrls().get(0), iv_title_icon);
        } else {
            iv_title_icon.setVisibility(View.GONE);
        }
        //标题
        TextView tv_right = holder.getView(R.id.tv_title_right);
        TextView tv_title_bottom = holder.getView(R.id.tv_title_bottom);
        float textSize = tv_right.getTextSize();//单位为px
        int width = UIUtils.dip2px(300);
        // columnCount is how many characters fit on the first title line beside the icon, taking
        // the text size in pixels as each character's width. Example: if dip2px(300) gives 900 and
        // dip2px(18) gives 54 with a 42 px text size, then (900 - 54) / 42 = 20.1, which truncates
        // to 20.
        int columnCount = (int) ((width - UIUtils.dip2px(18)) / textSize);
        final String title = itemsBean.getTitle();
        String titleRight;
        // A title longer than columnCount breaks at that index: in the example, a 30-character
        // title puts characters 0 to 19 on the right and the last 10 below. The title must not be
        // null, since length() is called on it.
        if (title.length() > columnCount) {
            titleRight = title.substring(0, columnCount);
            String titleBottom = title.substring(columnCount);
            // The bottom line gets the full width, 900 / 42 = 21 characters in the example; if the
            // rest is longer than that, the bottom view is set to a single line.
            if (titleBottom.length() > (int) (width / textSize)) {
                tv_title_bottom.setLines(1);
            }
            tv_title_bottom.setVisibility(View.VISIBLE);
            tv_title_bottom.setText(titleBottom);
        } else {
            titleRight = title;
            tv_title_bottom.setVisibility(View.GONE);
        }
        tv_right.setText(titleRight);
        //内容
        TagTextView count = holder.getView(R.id.tv_count);
        count.tag("#", "#");
        // Tapping a tag in the content opens TopicDetailsActivity with the tag's text as
        // "topicName"; the tag color matches the comment nickname color.
        count.setCallback(new TagSpan.Callback<String>() {
            @Override
            public void onClick(String text) {
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("topicName", text);
                mContext.startActivity(intent);
            }
        });
        count.tagColor(Color.parseColor("#1989FA"));
        count.text(itemsBean.getContent());
        //时间
        Date date = new Date(itemsBean.getTime());
        String time = new SimpleDateFormat("MM-dd").format(date);
        holder.setText(R.id.tv_time, time);
        //阅读数
        double read_sum = Double.valueOf(itemsBean.getScanCount());
        // Counts above 10000 are shown in units of ten thousand with one decimal and a "w" suffix:
        // 12345 gives 1.2345, formatted as "1.2w". Exactly 10000 is not above the bound, so it
        // shows as "10000". The collect, share and praise counts and the click handlers repeat
        // this rule.
        if (read_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_read_sum, decimalFormat.format(read_sum / 10000) + "w");
        } else {
            int i = (int) read_sum;
            holder.setText(R.id.tv_read_sum, i + "");
        }
        //收藏数
        double collect_sum = Double.valueOf(itemsBean.getFavoriteCount());
        if (collect_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_collect_sum, decimalFormat.format(collect_sum / 10000) + "w");
        } else {
            int i = (int) collect_sum;
            holder.setText(R.id.tv_collect_sum, i + "");
        }
        //分享数
        double share = Double.valueOf(itemsBean.getShareCount());
        if (share > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_share_sum, decimalFormat.format(share / 10000) + "w");
        } else {
            int i = (int) share;
            holder.setText(R.id.tv_share_sum, i + "");
        }
        //赞数
        double praise_sum = Double.valueOf(itemsBean.getFavourCount());
        if (praise_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_praise_sum, decimalFormat.format(praise_sum / 10000) + "w");
        } else {
            int i = (int) praise_sum;
            holder.setText(R.id.tv_praise_sum, i + "");
        }
        //精英小标签显示
        if (itemsBean.isEnlighten()) {
            holder.getView(R.id.iv_elite).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_elite).setVisibility(View.GONE);
        }
        //全部评论
        holder.setText(R.id.tv_comment_all, "全部" + itemsBean.getCommentCount() + "条回复>");
        //点赞是否
        if (1 == itemsBean.getFavour()) {
            holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like);
        } else {
            holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like_off);
        }
        //收藏是否
        if (1 == itemsBean.getFavorite()) {
            holder.setImageResource(R.id.iv_collect, R.mipmap.ic_postings_collected);
        } else {
            holder.setImageResource(R.id.iv_collect, R.mipmap.ic_postings_no_collect);
        }
        if (itemsBean.getShare() == 0) {
            holder.setImageResource(R.id.iv_share, R.mipmap.ic_postings_no_share);
        } else {
            holder.setImageResource(R.id.iv_share, R.mipmap.ic_postings_shared);
        }
        if (itemsBean.isScan()) {
            holder.setImageResource(R.id.iv_read_sum, R.mipmap.ic_postings_watched);
        } else {
            holder.setImageResource(R.id.iv_read_sum, R.mipmap.ic_postings_no_watched);
        }
        //点击事件
        holder.setOnClickListener(R.id.ll_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, icon and label change before the request returns, and the request
                // callbacks do nothing, so a failed request still leaves the row showing it as
                // collected. The bean keeps the new count, so rebinding the row shows it too.
                if (itemsBean.getFavorite() == 0) {
                    itemsBean.setFavorite(1);
                    praise_collect_share("2", itemsBean.getId());
                    holder.setImageResource(R.id.iv_collect, R.mipmap.ic_postings_collected);
                    // The count is read from the bean, raised by one and stored back before
                    // formatting. So 9999 becomes 10000 and still shows "10000", while 10000
                    // becomes 10001 and shows "1.0w".
                    double collect_sum = Double.valueOf(itemsBean.getFavoriteCount()) + 1;
                    itemsBean.setFavoriteCount((int) collect_sum);
                    if (collect_sum > 10000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        holder.setText(R.id.tv_collect_sum, decimalFormat.format(collect_sum / 10000) + "w");
                    } else {
                        int i = (int) collect_sum;
                        holder.setText(R.id.tv_collect_sum, i + "");
                    }
                } else {
                    // Nothing in this row sets the flag back to 0, so a second tap only shows a
                    // toast.
                    ToastUtil.showToast(mContext, "你已经收藏过了");
                }
            }
        });
        holder.setOnClickListener(R.id.ll_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking mirrors collecting: it posts type "1", sets the flag to 1 and raises the
                // count, and a second tap only shows a toast.
                if (itemsBean.getFavour() == 0) {
                    itemsBean.setFavour(1);
                    praise_collect_share("1", itemsBean.getId());
                    holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like);
                    double praise_sum = Double.valueOf(itemsBean.getFavourCount()) + 1;
                    itemsBean.setFavourCount((int) praise_sum);
                    if (praise_sum > 10000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        holder.setText(R.id.tv_praise_sum, decimalFormat.format(praise_sum / 10000) + "w");
                    } else {
                        int i = (int) praise_sum;
                        holder.setText(R.id.tv_praise_sum, i + "");
                    }
                } else {
                    ToastUtil.showToast(mContext, "你已经赞过了");
                }
            }
        });
        holder.setOnClickListener(R.id.ll_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDelete stays false when the post has no user.
                boolean isDelete = false;
                // The running share count is reloaded from the bean only when a different post is
                // tapped. Tapping the same post again keeps the count that countShare already
                // raised, and countShare wrote that count back to the bean too.
                if (id != itemsBean.getId()) {
                    share_sum = itemsBean.getShareCount();
                }
                id = itemsBean.getId();
                // These fields hand the row to the share callbacks, which run after the board
                // closes and have no other reference to it.
                sharedBean = itemsBean;
                tv_share_sum = holder.getView(R.id.tv_share_sum);
                if (itemsBean.getUser() != null) {
                    // The delete button is offered only when the stored "uid" equals the author's
                    // id turned into a string.
                    if (SpUtil.getString(mContext, "uid", "").equals(String.valueOf(itemsBean.getUser().getId()))) {
                        isDelete = true;
                    } else {
                        isDelete = false;
                    }
                }
                // The shared flag and icon change as soon as the board opens, before any platform
                // is chosen; both branches then open the same board.
                if (itemsBean.getShare() == 0) {
                    itemsBean.setShare(1);
                    holder.setImageResource(R.id.iv_share, R.mipmap.ic_postings_shared);
                    share(isDelete);
                } else {
                    share(isDelete);
                }

            }
        });
        holder.setOnClickListener(R.id.rl_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read label and the bean's scan count both go up by one, so rebinding the row
                // shows the new count too.
                double read_sum = Double.valueOf(itemsBean.getScanCount()) + 1;
                itemsBean.setScanCount((int) read_sum);
                if (read_sum > 10000) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    holder.setText(R.id.tv_read_sum, decimalFormat.format(read_sum / 10000) + "w");
                } else {
                    int i = (int) read_sum;
                    holder.setText(R.id.tv_read_sum, i + "");
                }
                holder.setImageResource(R.id.iv_read_sum, R.mipmap.ic_postings_watched);
                itemsBean.setScan(true);
                // The detail screen gets the post id as "Id" and the adapter position captured at
                // bind time as "pos".
                Intent intent = new Intent(mContext, PostingsDetailsActivity.class);
                intent.putExtra("Id", itemsBean.getId());
                intent.putExtra("pos", position);
                LogUtil.e("position:" + position);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Written by the share tap and read by the board listener, the share listener and delete. They
     * hold the post id sent with operations, the bean whose count is updated, the counter label to
     * refresh and the running share count.
     */
    private long id;
    private PostList.DataBean sharedBean;
    private TextView tv_share_sum;
    private int share_sum;

    /**
     * The board shows five platforms plus custom buttons whose keywords, "delete", "collectClose"
     * and "report", the board listener matches; the delete button is added only when isDelete is
     * true.
     */
    private void share(boolean isDelete) {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
        };
        if (isDelete) {
            new ShareAction((Activity) mContext).setDisplayList(displaylist)
                    .addButton("删除", "delete", "umeng_socialize_delete_post", "umeng_socialize_delete_post")
                    .addButton("收藏", "collectClose", "umeng_socialize_collect", "umeng_socialize_collect")
                    .addButton("举报", "report", "umeng_socialize_report", "umeng_socialize_report")
                    .setCallback(shareListener)
                    .setShareboardclickCallback(shareBoardlistener)
                    .open();
        } else {
            new ShareAction((Activity) mContext).setDisplayList(displaylist)
                    .addButton("收藏", "collectClose", "umeng_socialize_collect", "umeng_socialize_collect")
                    .addButton("举报", "report", "umeng_socialize_report", "umeng_socialize_report")
                    .setCallback(shareListener)
                    .setShareboardclickCallback(shareBoardlistener)
                    .open();
        }
    }

    /** Counts a completed share (from onResult): the shown count, the type "3" report and the share task. */
    private void countShare() {
        // Each successful share, on any platform, adds one; the label uses the same ten-thousand
        // format as convert.
        share_sum = share_sum + 1;
        LogUtil.e("分享数:" + share_sum);
        if (share_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            tv_share_sum.setText(decimalFormat.format(Double.valueOf(share_sum) / 10000) + "w");
        } else {
            tv_share_sum.setText(share_sum + "");
        }
        // Writing the count back keeps the bean in step, so a later bind shows the raised count.
        sharedBean.setShareCount(share_sum);
        // Type "3" records the share against the post id saved at the share tap.
        praise_collect_share("3", id);
        // Also reports a share task through JSONRequest with the arguments as given.
        jsonRequest.postTask("share", "10", "");
    }

    /**
     * Asks the server to delete the post saved at the share tap. The map is empty because the id
     * travels in the path. The callbacks are empty, so nothing in this class removes or updates
     * the row afterwards.
     */
    private void delete() {
        Map<String, String> map = new HashMap<>();
        jsonRequest.post(TotalURLs.HOST + "/app/deletePost/" + id, map, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
            }

            @Override
            public void onNetFailure() {
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
            }
        });
    }

    private void report() {
        // Opens the report page in CommunalWebActivity with the stored login token as a query
        // parameter; the default "" is used when none is stored.
        Intent intent = new Intent(mContext, CommunalWebActivity.class);
        intent.putExtra("url", "https://m.app.example/app/report.html?token=" + SpUtil.getString(mContext, "token", ""));
        mContext.startActivity(intent);
    }

    /**
     * Posts one operation on a post: type "1" comes from the like tap, "2" from the collect tap
     * and the collect button, and "3" from countShare. The id parameter shadows the field, so each
     * caller chooses which post is meant. Responses and failures are ignored.
     */
    private void praise_collect_share(String type, long id) {
        Map<String, String> map = new HashMap<>();
        map.put("postId", id + "");
        map.put("type", type);
        jsonRequest.post(TotalURLs.HOST + "/app/postOperate", map, new JSONRequest.NetCallBack() {
            @Override
            public void onSuccess(String result, Gson gson) {
            }

            @Override
            public void onNetFailure() {

            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }

    /**
     * Receives the outcome of every share started in this class, whether the board or the board
     * listener started it.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only a reported success counts a share; errors are logged and cancels show a toast.
            countShare();
            LogUtil.e("分享数:" + share_sum);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.e(t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, "取消分享");
        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
            // Every board choice, custom buttons included, first loads the share title,
            // description and images; if that request fails, only a toast shows and the chosen
            // action does not run. tag(mContext) files the request under the context so OkGo can
            // cancel it by that tag.
            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/").tag(mContext).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    LogUtil.e(response.body());
                    // The body is parsed with Gson into ShareBean, and the lines below expect
                    // getData() to be present.
                    final ShareBean shareBean = new Gson().fromJson(response.body(), ShareBean.class);
                    String title = shareBean.getData().getTitle();
                    String text = shareBean.getData().getDes();
                    String sURl = "doda://square";
                    try {
                        // The in-app link is percent-encoded so that it fits as one sURL query
                        // value; Java always supports UTF-8, so this catch is not reached in
                        // practice.
                        sURl = URLEncoder.encode(sURl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The landing link carries the sharer's stored uid and the encoded in-app
                    // link.
                    final String url = "https://m.app.example/tg/?square" + "&shareUid=" +
                            SpUtil.getString(mContext, "uid", "") + "&platform=android&sURL=" + sURl;
                    // WEIXIN and WEIXIN_CIRCLE are tested before the custom button keywords, which
                    // come next, and SINA and QQ are tested after those.
                    if (share_media == SHARE_MEDIA.WEIXIN) {
                        // WEIXIN shares a mini program card: the url serves as its web page, and
                        // the path opens the post saved at the share tap.
                        UMImage umImage = new UMImage(mContext, shareBean.getData().getWxImage());
                        UMMin umMin = new UMMin(url);
                        umMin.setThumb(umImage);
                        umMin.setTitle(title);
                        umMin.setDescription(text);
                        umMin.setPath("pages/postDtl/postDtl?id=" + id);//小程序跳转的id
                        umMin.setUserName("gh_xxxxxxxxxxxx");//appid 小程序的id
                        new ShareAction((Activity) mContext)
                                .setCallback(shareListener)
                                .withMedia(umMin)//绑定一个处理好的分享实体对象
                                .setPlatform(share_media)
                                .share();//调用分享的action方法
                    } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        // The WEIXIN_CIRCLE poster embeds its own link, which carries only the
                        // stored uid, instead of url; the bitmap is built off the main thread.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                String s = "https://m.app.example/wx/app/?shareUid=" + SpUtil.getString(mContext, "uid", "");
                                try {
                                    final UMImage umImage = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), s));
                                    // The poster is drawn on this thread; the share itself starts on the main thread.
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ShareAction((Activity) mContext)
                                                    .setCallback(shareListener)
                                                    .withMedia(umImage)
                                                    .withText(shareBean.getData().getDes())
                                                    .setPlatform(share_media)
                                                    .share();//调用分享的action方法
                                        }
                                    });
                                } catch (Exception e) {
                                    // If building the poster throws, the error is logged and
                                    // nothing is shared, so onResult does not run and no share is
                                    // counted.
                                    LogUtil.e("错误:" + e.toString());
                                }

                            }
                        };
                        new Thread(runnable).start();
                    } else if (snsPlatform.mKeyword.equals("delete")) {
                        delete();
                    } else if (snsPlatform.mKeyword.equals("collectClose")) {
                        // The collect button posts type "2" without changing the row's collect
                        // flag, icon or count.
                        praise_collect_share("2", id);
                    } else if (snsPlatform.mKeyword.equals("report")) {
                        report();
                    } else if (share_media == SHARE_MEDIA.SINA) {
                        // SINA shares the comment image with the description and the landing link
                        // joined as its text.
                        UMImage umImage = new UMImage(mContext, shareBean.getData().getCommentImage());
                        new ShareAction((Activity) mContext)
                                .setCallback(shareListener)//回调监听器
                                .withMedia(umImage)
                                .withText(text + url)
                                .setPlatform(share_media).share();//调用分享的action方法
                    } else if (share_media == SHARE_MEDIA.QQ) {
                        // QQ builds its poster from the landing link url, unlike WEIXIN_CIRCLE.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final UMImage umImage = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), url));
                                    // The poster is drawn on this thread; the share itself starts on the main thread.
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ShareAction((Activity) mContext)
                                                    .setCallback(shareListener)
                                                    .withMedia(umImage)
                                                    .withText(shareBean.getData().getDes())
                                                    .setPlatform(share_media)
                                                    .share();//调用分享的action方法
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtil.e("错误:" + e.toString());
                                }
                            }
                        };
                        new Thread(runnable).start();
                    } else {
                        // Any other platform, including QZONE from the displayed list, shares a
                        // web card with a title, description and thumbnail.
                        UMWeb web = new UMWeb(url);
                        UMImage umImage = new UMImage(mContext, shareBean.getData().getCommentImage());
                        web.setTitle(title);
                        web.setThumb(umImage);
                        web.setDescription(text);
                        new ShareAction((Activity) mContext)
                                .setCallback(shareListener)//回调监听器
                                .withMedia(web)
                                .setPlatform(share_media).share();//调用分享的action方法
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showToast(mContext, "分享方案获取异常");
                }
            });
        }
    };
}
