/*
 * Binds one post that has two or more pictures into a recycler row and handles the row's taps.
 * convert fills in the avatar, the badge, up to two comment previews, up to three pictures, a
 * title split over two text views, the tagged content and four counters. It then wires click
 * handlers that set the bean's praise, collect, share and scan flags and send praise and collect
 * through praise_collect_share. A share tap stores the post's id, bean, share-count view and count
 * in fields and opens the board through share; shareBoardlistener fetches share texts before
 * sharing or running the delete, collect or report button. A finished share reaches
 * shareListener.onResult, which calls countShare; because one delegate serves every row, those
 * fields describe the row whose share button was tapped last.
 */
package com.welrebex.ajimiyou.square;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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

public class TwoThreePicItemDelagate implements ItemViewDelegate<PostList.DataBean> {
    /**
     * Used for image loading, toasts and starting activities; share and the share board cast it to
     * Activity, so the delegate must be built with an Activity context.
     */
    private final Context mContext;
    private final JSONRequest jsonRequest;

    public TwoThreePicItemDelagate(Context mContext) {
        this.mContext = mContext;
        // One JSONRequest serves all rows for the praise, collect, share, delete and task
        // requests.
        jsonRequest = new JSONRequest(mContext);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_topic_details_2or3pic;
    }

    @Override
    public boolean isForViewType(PostList.DataBean item, int position) {
        // Claims posts with at least two pictures; a null list or a single picture leaves the post
        // to another delegate, so convert gets picture lists of size two or more.
        return item.getPictures() != null && item.getPictures().size() > 1;
    }

    @Override
    public void convert(ViewHolder holder, PostList.DataBean itemsBean, int position) {
        // When the post has no user, the avatar, badge and nickname keep whatever a recycled row
        // last showed, and the comment block is hidden.
        if (itemsBean.getUser() != null) {
            GlideUtils.setImg(mContext, itemsBean.getUser().getAvatar(), holder.getView(R.id.iv_head));
            ImageView iv_name_icon = holder.getView(R.id.iv_user_icon);
            // The badge beside the nickname appears only when the user has an icon URL; a null or
            // empty one hides it.
            if (TextUtils.isEmpty(itemsBean.getUser().getIconUrl())){
                iv_name_icon.setVisibility(View.GONE);
            }else {
                iv_name_icon.setVisibility(View.VISIBLE);
                GlideUtils.setImg(mContext, itemsBean.getUser().getIconUrl(),iv_name_icon);
            }
            holder.setText(R.id.tv_nickname, itemsBean.getUser().getNickname());
            // The block is shown only when the comment list is non-empty and commentCount is above
            // zero.
            if (itemsBean.getComments() != null && itemsBean.getComments().size() > 0 && itemsBean.getCommentCount() > 0) {
                holder.getView(R.id.ll_comment).setVisibility(View.VISIBLE);
                // The outer test already guarantees a non-empty list, so this branch means exactly
                // one comment; two or more take the else branch, which shows only the first two.
                if (itemsBean.getComments().size() < 2 && itemsBean.getComments().size() > 0) {
                    SpannableString spannableString = new SpannableString(itemsBean.getComments().get(0).getUser().getNickname() + ":" + itemsBean.getComments().get(0).getContent());
                    // The blue span runs from 0 to the nickname length plus one, so it covers the
                    // nickname and the colon: for nickname "Ann" and content "hi" the text
                    // "Ann:hi" is blue over "Ann:" only.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, itemsBean.getComments().get(0).getUser().getNickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) holder.getView(R.id.tv_comment_1)).setText(spannableString);
                    holder.getView(R.id.ll_comment_2).setVisibility(View.GONE);
                    // A comment with empty content shows the iv_comment_1 view beside its line;
                    // one with text hides it.
                    if (TextUtils.isEmpty(itemsBean.getComments().get(0).getContent())) {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.ll_comment_2).setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString(itemsBean.getComments().get(0).getUser().getNickname() + ":" + itemsBean.getComments().get(0).getContent());
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, itemsBean.getComments().get(0).getUser().getNickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) holder.getView(R.id.tv_comment_1)).setText(spannableString);
                    if (TextUtils.isEmpty(itemsBean.getComments().get(0).getContent())) {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_comment_1).setVisibility(View.GONE);
                    }
                    // Same rule for the second comment, using iv_comment_2.
                    if (TextUtils.isEmpty(itemsBean.getComments().get(1).getContent())) {
                        holder.getView(R.id.iv_comment_2).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_comment_2).setVisibility(View.GONE);
                    }
                    SpannableString spannableString1 = new SpannableString(itemsBean.getComments().get(1).getUser().getNickname() + ":" + itemsBean.getComments().get(1).getContent());
                    spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#1989FA")), 0, itemsBean.getComments().get(1).getUser().getNickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) holder.getView(R.id.tv_comment_2)).setText(spannableString1);

                }
            } else {
                holder.getView(R.id.ll_comment).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.ll_comment).setVisibility(View.GONE);
        }
        // Exactly two pictures fill the first two slots; the third slot is made INVISIBLE rather
        // than GONE, so it keeps its space, and the count label is cleared.
        if (itemsBean.getPictures() != null && itemsBean.getPictures().size() == 2) {
            GlideUtils.setImg(mContext, itemsBean.getPictures().get(0).getPicUrl(), holder.getView(R.id.iv_1));
            GlideUtils.setImg(mContext, itemsBean.getPictures().get(1).getPicUrl(), holder.getView(R.id.iv_2));
            holder.getView(R.id.iv_3).setVisibility(View.INVISIBLE);
            holder.setText(R.id.tv_pic_sum, "");
        } else if (itemsBean.getPictures() != null) {
            holder.getView(R.id.iv_3).setVisibility(View.VISIBLE);
            GlideUtils.setImg(mContext, itemsBean.getPictures().get(0).getPicUrl(), holder.getView(R.id.iv_1));
            GlideUtils.setImg(mContext, itemsBean.getPictures().get(1).getPicUrl(), holder.getView(R.id.iv_2));
            GlideUtils.setImg(mContext, itemsBean.getPictures().get(2).getPicUrl(), holder.getView(R.id.iv_3));
            holder.setText(R.id.tv_pic_sum, "共" + itemsBean.getPictures().size() + "张");
        }
        ImageView iv_title_icon = holder.getView(R.id.iv_title_icon);
        // Only the first title icon URL is used; a null or empty list hides the icon.
        if (itemsBean.getIconUrls()==null||itemsBean.getIconUrls().size()==0){
            iv_title_icon.setVisibility(View.GONE);
        }else {
            iv_title_icon.setVisibility(View.VISIBLE);
            GlideUtils.setImg(mContext, itemsBean.getIconUrls().get(0),iv_title_icon);
        }
        TextView tv_right = holder.getView(R.id.tv_title_right);
        TextView tv_title_bottom = holder.getView(R.id.tv_title_bottom);
        // The title is split by character count: columnCount is how many characters fit in 300dp
        // minus 18dp, treating every character as textSize pixels wide.
        float textSize = tv_right.getTextSize();
        int width = UIUtils.dip2px(300);
        // If dip2px(300) gives 900, dip2px(18) gives 54 and textSize is 42, columnCount is (900 -
        // 54) / 42 = 20.14, cast down to 20.
        int columnCount = (int) ((width - UIUtils.dip2px(18)) / textSize);
        String title = itemsBean.getTitle();
        // With those numbers a 30-character title puts characters 0 to 19 in tv_title_right and
        // the last 10 in tv_title_bottom; a title of 20 characters or fewer stays on the right and
        // the bottom view is hidden.
        if (title.length() > columnCount) {
            String titleRight = title.substring(0, columnCount);
            String titleBottom = title.substring(columnCount);
            // The bottom part is limited to one line when it is longer than a full 300dp row of
            // width / textSize characters; with the numbers above that is 21.
            if (titleBottom.length() > (int) (width / textSize)) {
                tv_title_bottom.setLines(1);
            }
            tv_title_bottom.setVisibility(View.VISIBLE);
            tv_title_bottom.setText(titleBottom);
            tv_right.setText(titleRight);
        } else {
            tv_title_bottom.setVisibility(View.GONE);
            tv_right.setText(title);
        }
        TagTextView count = holder.getView(R.id.tv_count);
        // The tag markers are # at both ends; the callback receives a tag's data string and opens
        // TopicDetailsActivity with it as topicName.
        count.tag("#", "#");
        count.setCallback(new TagSpan.Callback<String>() {
            @Override
            public void onClick(String data) {
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("topicName", data);
                mContext.startActivity(intent);
            }
        });
        count.tagColor(Color.parseColor("#1989FA"));
        count.text(itemsBean.getContent());
        // The post time goes to the Date constructor, so it is read as milliseconds since the
        // epoch, and it is shown as month-day in the device's default time zone, without the year.
        Date date = new Date(itemsBean.getTime());
        String time = new SimpleDateFormat("MM-dd").format(date);
        holder.setText(R.id.tv_time, time);
        // Counters above 10000 are shown in units of ten thousand with one decimal and a w suffix:
        // 15000 becomes 1.5w and 12345 becomes 1.2w, while exactly 10000 is not above the limit
        // and prints as 10000. The same rule repeats for collects, shares and praises below and in
        // the click handlers.
        double read_sum = Double.valueOf(itemsBean.getScanCount());
        if (read_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_read_sum, decimalFormat.format(read_sum / 10000) + "w");
        } else {
            int i = (int) (read_sum);
            holder.setText(R.id.tv_read_sum, i + "");
        }
        double collect_sum = Double.valueOf(itemsBean.getFavoriteCount());
        if (collect_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_collect_sum, decimalFormat.format(collect_sum / 10000) + "w");
        } else {
            int i = (int) (collect_sum);
            holder.setText(R.id.tv_collect_sum, i + "");
        }
        double shareCount = Double.valueOf(itemsBean.getShareCount());
        if (shareCount > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_share_sum, decimalFormat.format(shareCount / 10000) + "w");
        } else {
            int i = (int) (shareCount);
            holder.setText(R.id.tv_share_sum, i + "");
        }
        double praise_sum = Double.valueOf(itemsBean.getFavourCount());
        if (praise_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            holder.setText(R.id.tv_praise_sum, decimalFormat.format(praise_sum / 10000) + "w");
        } else {
            int i = (int) (praise_sum);
            holder.setText(R.id.tv_praise_sum, i + "");
        }
        if (itemsBean.isEnlighten()) {
            holder.getView(R.id.iv_elite).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_elite).setVisibility(View.GONE);
        }
        // The reply link shows the server's commentCount, which can exceed the at most two
        // previews above.
        holder.setText(R.id.tv_comment_all, "全部" + itemsBean.getCommentCount() + "条回复>");
        // Praise and collect show as on only when the flag equals 1, and any other value shows the
        // off icon; share uses the reverse test, where only 0 counts as not shared.
        if (1 == itemsBean.getFavour()) {
            holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like);
        } else {
            holder.setImageResource(R.id.iv_praise, R.mipmap.bt_like_off);
        }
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

        holder.setOnClickListener(R.id.ll_collect, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collect only goes from 0 to 1 here; a second tap shows a toast and sends
                // nothing. The bean is changed first, so a rebind of this row keeps the collected
                // state.
                if (itemsBean.getFavorite() == 0) {
                    itemsBean.setFavorite(1);
                    // Type 2 is the collect operation for praise_collect_share.
                    praise_collect_share("2", itemsBean.getId());
                    holder.setImageResource(R.id.iv_collect, R.mipmap.ic_postings_collected);
                    // The bean and the label both take the stored count plus one.
                    double collect_sum = Double.valueOf(itemsBean.getFavoriteCount()) + 1;
                    itemsBean.setFavoriteCount((int) collect_sum);
                    if (collect_sum > 10000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        holder.setText(R.id.tv_collect_sum, decimalFormat.format(collect_sum / 10000) + "w");
                    } else {
                        int i = (int) (collect_sum);
                        holder.setText(R.id.tv_collect_sum, i + "");
                    }
                } else {
                    ToastUtil.showToast(mContext, "你已经收藏过了");
                }
            }
        });
        holder.setOnClickListener(R.id.ll_praise, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Praise follows the same one-way rule as collect; the request uses type 1, and
                // the count becomes the stored favour count plus one.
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
                        int i = (int) (praise_sum);
                        holder.setText(R.id.tv_praise_sum, i + "");
                    }
                } else {
                    ToastUtil.showToast(mContext, "你已经赞过了");
                }
            }
        });
        holder.setOnClickListener(R.id.ll_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isDelete = false;
                // share_sum is reloaded from the bean only when a different post's share button is
                // tapped; tapping the same post again keeps the running in-memory count, which
                // includes shares already counted by countShare.
                if (id != itemsBean.getId()) {
                    share_sum = itemsBean.getShareCount();
                }
                // These fields hand the tapped row's post to shareBoardlistener and countShare,
                // which run later from the share board and have no holder or bean of their own.
                id = itemsBean.getId();
                sharedBean = itemsBean;
                LogUtil.e("分享数:" + share_sum);
                tv_share_sum = holder.getView(R.id.tv_share_sum);
                if (itemsBean.getUser() != null) {
                    // Delete is offered only when the stored uid string equals the author's id as
                    // a string; a post without a user keeps isDelete false.
                    if (SpUtil.getString(mContext, "uid", "").equals(String.valueOf(itemsBean.getUser().getId()))) {
                        isDelete = true;
                    } else {
                        isDelete = false;
                    }
                }
                // The shared flag and icon switch on as soon as the board opens, before any share
                // finishes; the count only rises later in countShare.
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
            public void onClick(View view) {
                // The bean keeps its scan count plus one, which the label shows, and the row is
                // marked as scanned before the details page opens.
                double read_sum = Double.valueOf(itemsBean.getScanCount()) + 1;
                itemsBean.setScanCount((int) read_sum);
                if (read_sum > 10000) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    holder.setText(R.id.tv_read_sum, decimalFormat.format(read_sum / 10000) + "w");
                } else {
                    int i = (int) (read_sum);
                    holder.setText(R.id.tv_read_sum, i + "");
                }
                holder.setImageResource(R.id.iv_read_sum, R.mipmap.ic_postings_watched);
                // Marking the bean keeps the watched icon if the row is rebound after the details
                // page closes.
                itemsBean.setScan(true);
                Intent intent = new Intent(mContext, PostingsDetailsActivity.class);
                // PostingsDetailsActivity receives the post id under the key Id.
                intent.putExtra("Id", itemsBean.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Id of the post whose share button was tapped last; read by the mini program path, delete,
     * the board's collect button and countShare.
     */
    private long id;
    /**
     * Bean of that post, whose share count countShare overwrites.
     */
    private PostList.DataBean sharedBean;
    /**
     * Share counter view of that row, updated by countShare.
     */
    private TextView tv_share_sum;
    /**
     * Running share count of that post, reset from the bean only when a different post is tapped.
     */
    private int share_sum;

    /**
     * Opens the share board; a completed share is counted in countShare.
     */
    private void share(boolean isDelete) {
        // Five platforms are listed; the extra buttons' keywords delete, collectClose and report
        // are what shareBoardlistener matches on.
        SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        // The author's board adds a delete button in front of collect and report; everyone else
        // gets only collect and report.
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
        // With a stored count of 9999, one share gives 10000 and shows 10000; the next gives
        // 10001, which is above the limit and shows 1.0w.
        share_sum = share_sum + 1;
        if (share_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            tv_share_sum.setText(decimalFormat.format(Double.valueOf(share_sum) / 10000) + "w");
        } else {
            tv_share_sum.setText("" + share_sum);
        }
        // Writing back to the bean lets a rebind show the new count and lets a later tap on the
        // same post continue from it.
        sharedBean.setShareCount(share_sum);
        praise_collect_share("3", id);
        // Both the type 3 operation and this task report are sent on each completed share, in this
        // order.
        jsonRequest.postTask("share", "10", "");
    }


    /**
     * Every board button, platform or custom, first fetches the share texts and images; the chosen
     * action runs only in onSuccess, so delete, collect and report also wait for that request and
     * run only when it succeeds.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The request is tagged with the context, so OkGo can cancel it by that tag.
            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/").tag(mContext).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // The body is parsed into ShareBean; its title, description and images feed
                    // every branch below.
                    final ShareBean shareBean = new Gson().fromJson(response.body(), ShareBean.class);
                    final String title = shareBean.getData().getTitle();
                    final String text = shareBean.getData().getDes();
                    String sURl = "doda://square";
                    try {
                        // The scheme string is percent-encoded so that its colon and slashes
                        // survive as the sURL query value; if the encoding were refused, the raw
                        // string would be used.
                        sURl = URLEncoder.encode(sURl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The link carries the stored uid as shareUid, an empty value when none is
                    // stored.
                    final String url = "https://m.app.example/tg/?square&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&platform=android&sURL=" + sURl;
                    // Branches are tested in order: the WEIXIN and WEIXIN_CIRCLE platforms first,
                    // then the custom button keywords, then SINA and QQ, with a web card for
                    // anything left.
                    if (share_media == SHARE_MEDIA.WEIXIN) {//小程序分享
                        UMImage umImage = new UMImage(mContext, shareBean.getData().getWxImage());
                        UMMin umMin = new UMMin(url);
                        umMin.setThumb(umImage);
                        umMin.setTitle(title);
                        umMin.setDescription(text);
                        // The mini program path uses the id field, that is, the post of the last
                        // share tap.
                        umMin.setPath("pages/postDtl/postDtl?id=" + id);
                        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                        new ShareAction((Activity) mContext).setCallback(shareListener)
                                .withMedia(umMin).setPlatform(share_media).share();
                    } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {//微信朋友圈分享
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // This link carries only the uid, not the sURL target of url, and
                                // is passed with the comment image to ShareBitmap.getBitmap.
                                String s = "https://m.app.example/wx/app/?shareUid=" + SpUtil.getString(mContext, "uid", "");
                                try {
                                    final UMImage umImage = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), s));
                                    // The poster is drawn on this thread; the share itself starts on the main thread.
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ShareAction((Activity) mContext).setCallback(shareListener)
                                                    .withMedia(umImage).withText(shareBean.getData().getDes())
                                                    .setPlatform(share_media).share();
                                        }
                                    });
                                } catch (Exception e) {
                                    // A failure while building the bitmap is logged and no share
                                    // starts, so shareListener is not called.
                                    LogUtil.e("错误:" + e.toString());
                                }
                            }
                        };
                        new Thread(runnable).start();
                    } else if (snsPlatform.mKeyword.equals("delete")) {//删除帖子
                        delete();
                    } else if (snsPlatform.mKeyword.equals("collectClose")) {//收藏
                        // The board's collect button sends type 2 without changing the bean or the
                        // row's collect icon and count, and without the already-collected check of
                        // the row's own button.
                        praise_collect_share("2", id);
                    } else if (snsPlatform.mKeyword.equals("report")) {//举报
                        report();
                    } else if (share_media == SHARE_MEDIA.SINA) {//新浪微博分享
                        UMImage umImage = new UMImage(mContext, shareBean.getData().getCommentImage());
                        // This platform gets the description with url appended directly, with no
                        // separator.
                        new ShareAction((Activity) mContext).setCallback(shareListener)
                                .withMedia(umImage)
                                .withText(text+url)
                                .setPlatform(share_media).share();
                    } else if (share_media == SHARE_MEDIA.QQ) {//QQ分享
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Unlike the WEIXIN_CIRCLE branch, the QQ poster gets url,
                                    // which includes the sURL target.
                                    final UMImage umImage = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), url));
                                    // The poster is drawn on this thread; the share itself starts on the main thread.
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ShareAction((Activity) mContext).setCallback(shareListener)
                                                    .withMedia(umImage).withText(shareBean.getData().getDes())
                                                    .setPlatform(share_media).share();
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtil.e("错误:" + e.toString());
                                }
                            }
                        };
                        new Thread(runnable).start();
                    } else {//其他分享
                        // The only listed platform left here is QZONE, which receives a web card
                        // with the title, the description and the comment image as thumb.
                        UMWeb web = new UMWeb(url);
                        UMImage umImage = new UMImage(mContext, shareBean.getData().getCommentImage());
                        web.setTitle(title);
                        web.setThumb(umImage);
                        web.setDescription(text);
                        new ShareAction((Activity) mContext).setCallback(shareListener)
                                .withMedia(web)
                                .setPlatform(share_media).share();
                    }
                }
            });
        }
    };

    private void delete() {
        // Asks for confirmation before posting the delete request for the id field, with an empty
        // map as the body.
        final android.support.v7.app.AlertDialog.Builder normalDialog = new android.support.v7.app.AlertDialog.Builder(mContext);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("确认删除");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        Map map = new HashMap();
                        // Each outcome, failure, success or error, only dismisses the dialog.
                        jsonRequest.post(TotalURLs.HOST + "/app/deletePost/" + id, map, new JSONRequest.NetCallBack() {
                            @Override
                            public void onNetFailure() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(String result, Gson gson) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(String result, String errorMessage, int code) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

    //跳转到webview
    private void report() {
        // The report page gets the stored token as a query parameter, empty when none is stored.
        Intent intent = new Intent(mContext, CommunalWebActivity.class);
        intent.putExtra("url", "https://m.app.example/app/report.html?token=" + SpUtil.getString(mContext, "token", ""));
        mContext.startActivity(intent);
    }

    //请求点赞收藏
    private void praise_collect_share(final String type, final long id) {
        // id here is the parameter, which hides the field of the same name, so each caller chooses
        // the post explicitly.
        Map<String, String> map = new HashMap<>();
        map.put("postId", id + "");
        map.put("type", type);
        // The types used in this class are 1 for praise, 2 for collect and 3 for share. The
        // callbacks are empty, so the bean and row changes the callers made stay as they are
        // whatever the server answers.
        jsonRequest.post(TotalURLs.HOST + "/app/postOperate", map, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
            }

            @Override
            public void onSuccess(String result, Gson gson) {

            }

            @Override
            public void onError(String result, String errorMessage, int code) {

            }
        });
    }



    /**
     * Receives the outcome of every share started from the board; only a successful result is
     * counted.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // countShare relies on the fields set by the last share tap.
            countShare();
            LogUtil.e("分享数:" + share_sum);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.e(t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share only shows a toast; the count stays.
            ToastUtil.showToast(mContext, "取消分享");
        }
    };


}
