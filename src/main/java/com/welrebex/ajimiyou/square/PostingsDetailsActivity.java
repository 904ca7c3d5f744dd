/*
 * Shows one square post with its paged comments and lets the viewer follow the author, like,
 * collect, share, delete or report it. initData reads the post id from the intent and fetches the
 * detail. When the detail has a user, head() builds every header view, wraps the comment adapter
 * in header and load-more wrappers, and requests comment page 1 through refreshData. The page,
 * orderType and commentList state is shared by the sort toggle, load-more, onResume and the EDIT
 * result, and each of them reloads through refreshData. The more button opens a share board whose
 * clicks first fetch share settings and then branch on platform or button keyword.
 */
package com.welrebex.ajimiyou.square;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.main.CommunalWebActivity;
import com.welrebex.ajimiyou.modle.PostingsDetails;
import com.welrebex.ajimiyou.modle.PostingsDetailsComment;
import com.welrebex.ajimiyou.modle.ShareBean;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.uitls.ShareBitmap;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.uitls.UIUtils;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.welrebex.ajimiyou.widget.TagSpan;
import com.welrebex.ajimiyou.widget.TagTextView;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场帖子详情
 */
public class PostingsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private RecyclerView rv_postings;
    /**
     * Post id from the "Id" extra, 0 when absent; every detail, comment, delete and share request
     * for this screen uses it.
     */
    private long id;
    private int position;
    private JSONRequest jsonRequest;
    private Dialog dialog;
    /**
     * Author id as a string. It stays null until a detail with a user arrives, and it is compared
     * with the stored "uid" to decide whether the delete button is offered.
     */
    private String userId;
    /**
     * One-based comment page sent as the index parameter. Every full reload resets it to 1, and
     * load-more raises it only after a full page has arrived.
     */
    private int page = 1;
    /**
     * Start of the current stay interval in milliseconds. initData sets it and each onPause resets
     * it after reporting.
     */
    private long launch;
    private int orderType = 1;//0:时间排序  1:热度排序
    private PostingsDetailsCommentAdapter commentAdapter;
    /**
     * Backing list of commentAdapter. Each page is appended to it, and a reload clears it before
     * the request and again when the page-1 response arrives.
     */
    private List<PostingsDetailsComment.DataBean> commentList = new ArrayList<>();
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private LoadMoreWrapper loadMoreWrapper;
    //判断是否是图库
    private static final int PHOTO_REQUEST_CAMERA = 0;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 1;//从相册中选择
    //编辑
    private static final int EDIT = 2;
    private ImagePicker imagePicker;
    /**
     * Image paths collected from picker results in onActivityResult; entries accumulate across
     * results.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Snapshot of the collect flag taken in head(); the click handlers read and update data
     * directly instead.
     */
    private int favorite;
    private int favour;
    /**
     * One flag per post picture, in picture order. It is true when the picture, scaled to the
     * content width, is taller than the screen, and it decides which extra the image viewer
     * receives.
     */
    private ArrayList<Boolean> isLongs = new ArrayList<>();
    /**
     * Stays true until the first onResume runs. It makes onResume skip its reload once and lets
     * refreshData scroll to the comments only afterwards.
     */
    private boolean isFirst = true;
    /**
     * Detail object kept for the follow tracking event; initData assigns it the same detail that
     * is passed to head().
     */
    private PostingsDetails.DataBean dataBean;

    @Override
    public void setContentView() {
        // Binds the layout and keeps the activity as the context that every later view, request
        // and dialog uses.
        setContentView(R.layout.activity_postings_details);
        mContext = this;
    }

    @Override
    public void initView() {
        // The title, back, more and comment controls are static; all post content is added later
        // as RecyclerView headers.
        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView iv_more = findViewById(R.id.iv_more);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("帖子详情");
        rv_postings = findViewById(R.id.rv_postings);
        rv_postings.setLayoutManager(new LinearLayoutManager(mContext));
        TextView tv_comment = findViewById(R.id.tv_comment);

        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave id and position at 0, and the detail request then asks for post
            // 0.
            id = intent.getLongExtra("Id", 0);
            position = intent.getIntExtra("pos", 0);
        }
        jsonRequest = new JSONRequest(mContext);
        // The detail request has no retry and no failure UI; if it fails the screen stays empty
        // and loadMoreWrapper stays null.
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/post/" + id, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {
            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e("数据"+result);
                PostingsDetails postingsDetails = gson.fromJson(result, PostingsDetails.class);
                // head() dereferences getUser() throughout, so the header and the comment list are
                // built only when a user is present; otherwise refreshData keeps returning early.
                if (postingsDetails.getData().getUser() != null) {
                    userId = String.valueOf(postingsDetails.getData().getUser().getId());
                    dataBean = postingsDetails.getData();
                    head(postingsDetails.getData());
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e(errorMessage + code+result);
            }
        });
        // Configures the shared ImagePicker for a single cropped picture, using Glide for loading;
        // the camera button is enabled in the picker.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideUtils());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        // Prepares a centered loading dialog that a touch outside cannot dismiss.
        dialog = new Dialog(mContext, R.style.MyDialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // Starts the first stay interval and records a screen view for this page.
        launch = System.currentTimeMillis();
        SensorsUtils.viewScreen("帖子详情");
    }
    private void head(final PostingsDetails.DataBean data) {
        // Author block: avatar, optional badge icon, nickname, post date, follow button, split
        // title and tagged content text.
        View item_detail_head_1 = LinearLayout.inflate(mContext, R.layout.item_postings_details_head_1, null);
        RoundImageView iv_head = item_detail_head_1.findViewById(R.id.iv_head);
        ImageView iv_title_icon = item_detail_head_1.findViewById(R.id.iv_title_icon);
        ImageView iv_user_icon = item_detail_head_1.findViewById(R.id.iv_user_icon);
        TextView tv_title_right = item_detail_head_1.findViewById(R.id.tv_title_right);
        TextView tv_title_bottom = item_detail_head_1.findViewById(R.id.tv_title_bottom);
        TextView tv_nickname = item_detail_head_1.findViewById(R.id.tv_nickname);
        TextView tv_time = item_detail_head_1.findViewById(R.id.tv_time);
        final TextView tv_follow = item_detail_head_1.findViewById(R.id.tv_follow);
        TagTextView count = item_detail_head_1.findViewById(R.id.tv_count);
        GlideUtils.setImg(mContext, data.getUser().getAvatar(), iv_head);
        if (TextUtils.isEmpty(data.getUser().getIconUrl())) {
            iv_user_icon.setVisibility(View.GONE);
        } else {
            iv_user_icon.setVisibility(View.VISIBLE);
            GlideUtils.setImg(mContext, data.getUser().getIconUrl(), iv_user_icon);
        }

        tv_nickname.setText(data.getUser().getNickname());
        // getTime() is used as epoch milliseconds and shown as month-day only, so the year is
        // dropped.
        Date date = new Date(data.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        String time = simpleDateFormat.format(date);
        tv_time.setText(time);

        // Text between a pair of # signs in the content becomes a tag. The callback receives that
        // tag text and opens TopicDetailsActivity with it as topicName.
        count.tag("#", "#");
        count.setCallback(new TagSpan.Callback<String>() {
            @Override
            public void onClick(String data) {
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                intent.putExtra("topicName", data);
                mContext.startActivity(intent);
            }
        });
        //设置文本过长，可以根据宽度自动转折
        float textSize = tv_title_right.getTextSize();
        int width = UIUtils.dip2px(260);
        // Estimates how many characters fit beside the title icon. If dip2px(260) gives 780,
        // dip2px(18) gives 54 and textSize is 42, then (780 - 54) / 42 = 17.28, truncated to 17
        // characters on the first row.
        int columnCount = (int) ((width - UIUtils.dip2px(18)) / textSize);
        if (data.getIconUrls() == null || data.getIconUrls().size() == 0) {
            iv_title_icon.setVisibility(View.GONE);
        } else {
            iv_title_icon.setVisibility(View.VISIBLE);
            // Only the first entry of getIconUrls() is shown as the title icon.
            GlideUtils.setImg(mContext, data.getIconUrls().get(0), iv_title_icon);
        }
        String title = data.getTitle();
        String titleRight;
        // A title longer than columnCount is split: the first columnCount characters go beside the
        // icon and the rest go to the row below.
        if (title.length() > columnCount) {
            titleRight = title.substring(0, columnCount);
            String titleBottom = title.substring(columnCount);
            // The bottom row is held to one line when the remainder is longer than a full row.
            // With the numbers above, 780 / 42 ≈ 18.6, so a remainder of 19 or more characters
            // gets one line.
            if (titleBottom.length() > (width / textSize)) {
                tv_title_bottom.setLines(1);
            }
            tv_title_bottom.setText(titleBottom);
        } else {
            titleRight = title;
            tv_title_bottom.setVisibility(View.GONE);
        }
        tv_title_right.setText(titleRight);

        count.tagColor(Color.parseColor("#1989FA"));
        count.text(data.getContent());
        // The initial follow button style comes from the isFollow flag that the server sends.
        if (data.isFollow()) {
            tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
            tv_follow.setText("已关注");
            tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
        } else {
            tv_follow.setBackgroundResource(R.drawable.shape_red_round);
            tv_follow.setText("+关注");
            tv_follow.setTextColor(Color.parseColor("#ffffff"));
        }
        // The toggle is optimistic: the button and data.isFollow flip before the follow or
        // unfollow request, and nothing restores them if that request fails.
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.isFollow()) {
                    tv_follow.setBackgroundResource(R.drawable.shape_red_round);
                    tv_follow.setText("+关注");
                    data.setFollow(false);
                    deleteFollow(data.getUser().getId());
                    tv_follow.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    data.setFollow(true);
                    tv_follow.setBackgroundResource(R.drawable.shape_white_red_round);
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(Color.parseColor("#FF5F5F"));
                    follow(data.getUser().getId());
                }
                // Sent after the toggle, so Type_of_concern carries the button text for the new
                // state.
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("Type_of_concern", tv_follow.getText());
                    properties.put("follow_content", "用户");
                    properties.put("User_ID", dataBean.getUser().getId());
                    SensorsDataAPI.sharedInstance().track("follow", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Adapter chain: commentAdapter is wrapped by headerAndFooterWrapper, which is wrapped by
        // loadMoreWrapper. Headers appear in the order they are added: author block, one view per
        // picture, then the stats and sort row.
        commentAdapter = new PostingsDetailsCommentAdapter(mContext, commentList);
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(commentAdapter);
        headerAndFooterWrapper.addHeaderView(item_detail_head_1);
        if (data.getPictures() != null) {
            for (int i = 0; i < data.getPictures().size(); i++) {
                // Each picture gets its own header view.
                View item_iv = LinearLayout.inflate(mContext, R.layout.item_postings_details_iv, null);
                final ImageView imageView = item_iv.findViewById(R.id.iv_postings);
                final int finalI = i;
                // 占位，图片加载完成后按下标更新
                isLongs.add(false);
                Glide.with(mContext).load(data.getPictures().get(i).getPicUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        int ws = wm.getDefaultDisplay().getWidth();
                        int hs = wm.getDefaultDisplay().getHeight();
                        // Long-image test on the scaled height. With a 1080-pixel display, 32 dp
                        // of margin as 96 pixels and a 1000x3000 bitmap, 984 * 3000 / 1000 = 2952,
                        // which exceeds a 1920-pixel height, so the flag is true.
                        if ((ws - UIUtils.dip2px(32)) * height / width > hs) {
                            //长图模式
                            isLongs.set(finalI, true);
                        } else {
                            isLongs.set(finalI, false);
                        }
                        // Sizes the view to the content width and the proportional height with 16
                        // dp side margins, then loads the same URL into it through GlideUtils.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ws - UIUtils.dip2px(32), (ws - UIUtils.dip2px(32)) * height / width);
                        params.setMargins(UIUtils.dip2px(16), 0, UIUtils.dip2px(16), 0);
                        imageView.setLayoutParams(params);
                        GlideUtils.setImg(mContext, data.getPictures().get(finalI).getPicUrl(), imageView);
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ViewPagerActivity.class);
                        // Long pictures are passed to ViewPagerActivity under "url" and the others
                        // under "img"; the activity receives only this one picture.
                        if (isLongs.get(finalI)) {
                            intent.putExtra("url", data.getPictures().get(finalI).getPicUrl());
                            mContext.startActivity(intent);
                        } else {
                            intent.putExtra("img", data.getPictures().get(finalI).getPicUrl());
                            mContext.startActivity(intent);
                        }
                    }
                });
                headerAndFooterWrapper.addHeaderView(item_iv);
            }
        }


        View item_comment_head = LinearLayout.inflate(mContext, R.layout.item_postings_details_comment_head, null);
        TextView tv_readsum = item_comment_head.findViewById(R.id.tv_read_sum);
        final TextView tv_sort = item_comment_head.findViewById(R.id.tv_sort);
        final TextView tv_collect_sum = item_comment_head.findViewById(R.id.tv_collect_sum);
        final TextView tv_praise_sum = item_comment_head.findViewById(R.id.tv_praise_sum);
        final ImageView iv_collect = item_comment_head.findViewById(R.id.iv_collect);
        final ImageView iv_praise = item_comment_head.findViewById(R.id.iv_praise);
        final ImageView iv_read_sum = item_comment_head.findViewById(R.id.iv_read_sum);
        final ImageView iv_elite = item_comment_head.findViewById(R.id.iv_elite);
        final LinearLayout ll_collect = item_comment_head.findViewById(R.id.ll_collect);
        final LinearLayout ll_praise = item_comment_head.findViewById(R.id.ll_praise);

        //阅读数量是否大于一万
        double read_sum = Double.valueOf(data.getScanCount());
        if (read_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            tv_readsum.setText(decimalFormat.format(read_sum / 10000) + "w");
        } else {
            int i = (int) read_sum;
            tv_readsum.setText(i + "");
        }
        //判断是否得到过精灵状态
        if (data.isEnlighten()) {
            iv_elite.setVisibility(View.VISIBLE);
        } else {
            iv_elite.setVisibility(View.GONE);
        }
        double praise_sum = Double.valueOf(data.getFavourCount());
        if (praise_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            tv_praise_sum.setText(decimalFormat.format(praise_sum / 10000) + "w");
        } else {
            int i = (int) praise_sum;
            tv_praise_sum.setText(i + "");
        }
        double collect_sum = Double.valueOf(data.getFavoriteCount());
        if (collect_sum > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            tv_collect_sum.setText(decimalFormat.format(collect_sum / 10000) + "w");
        } else {
            int i = (int) collect_sum;
            tv_collect_sum.setText(i + "");
        }


        // For getFavorite and getFavour, 1 means the viewer has already collected or liked the
        // post; any other value shows the off icon.
        if (1 == data.getFavorite()) {
            iv_collect.setImageResource(R.mipmap.ic_postings_collected);
        } else {
            iv_collect.setImageResource(R.mipmap.ic_postings_no_collect);
        }
        if (1 == data.getFavour()) {
            iv_praise.setImageResource(R.mipmap.bt_like);
        } else {
            iv_praise.setImageResource(R.mipmap.bt_like_off);
        }
        if (data.isScan()) {
            iv_read_sum.setImageResource(R.mipmap.ic_postings_watched);
        } else {
            iv_read_sum.setImageResource(R.mipmap.ic_postings_no_watched);
        }

        //排序
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentList.clear();
                page = 1;
                if (tv_sort.getText().toString().contains("热度")) {//时间排序
                    orderType = 0;
                    tv_sort.setText("按时间");
                    refreshData();
                } else {//热度排序
                    orderType = 1;
                    tv_sort.setText("按热度");
                    refreshData();
                }
            }
        });
        //收藏
        favorite = data.getFavorite();
        // Collecting is one-way here. After data.setFavorite(1) a repeat tap only shows a toast,
        // and uncollecting is not offered.
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == data.getFavorite()) {
                    ToastUtil.showToast(mContext, "你已经收藏过了");
                } else {
                    praise_collect_share("2", data.getId());
                    data.setFavorite(1);
                    iv_collect.setImageResource(R.mipmap.ic_postings_collected);
                    // The new count is the server's favoriteCount plus one; data's count is not
                    // updated, because the flag already blocks a second increment.
                    double collect_sum = Double.valueOf(data.getFavoriteCount()) + 1;
                    if (collect_sum > 10000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        tv_collect_sum.setText(decimalFormat.format(collect_sum / 10000) + "w");
                    } else {
                        int i = (int) collect_sum;
                        tv_collect_sum.setText(i + "");
                    }
                }

            }
        });
        //点赞数量
        favour = data.getFavour();
        // Liking works like collecting: once only, an optimistic count of favourCount + 1, and a
        // type "1" operation sent to the server.
        ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (1 == data.getFavour()) {
                    ToastUtil.showToast(mContext, "你已经点过赞了");
                } else {
                    double praise_sum = Double.valueOf(data.getFavourCount()) + 1;
                    if (praise_sum > 10000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        tv_praise_sum.setText(decimalFormat.format(praise_sum / 10000) + "w");
                    } else {
                        int i = (int) praise_sum;
                        tv_praise_sum.setText(i + "");
                    }

                    praise_collect_share("1", data.getId());
                    data.setFavour(1);
                    iv_praise.setImageResource(R.mipmap.bt_like);
                }
            }
        });
        headerAndFooterWrapper.addHeaderView(item_comment_head);
        // The load-more wrapper shows item_end as its footer and asks for more when it comes into
        // view.
        loadMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        loadMoreWrapper.setLoadMoreView(R.layout.item_end);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is asked for only once the current one came back full.
                if (commentList.size() >= page * 20) {
                    page++;
                    refreshData();
                }
            }
        });
        rv_postings.setAdapter(loadMoreWrapper);
        // First comment page, requested as soon as the list is attached.
        refreshData();
    }

    private void refreshData() {
        // Until head() has built the list (detail pending, failed or without user) there is
        // nothing to fill; head() loads the first page itself.
        if (loadMoreWrapper == null) return;
        // Requests 20 comments of the current page in the current order; the response is parsed
        // with PostingsDetailsComment.
        jsonRequest.getNoDialog(TotalURLs.HOST + "/app/comments" + "?pageSize=20&index=" + page + "&postId=" + id + "&orderType=" + orderType, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                // Only a page-1 response clears the list. The reload paths also clear commentList
                // before they send.
                if (page == 1) {
                    commentList.clear();
                }
                PostingsDetailsComment postingsDetailsComment = gson.fromJson(result, PostingsDetailsComment.class);
                // Appends the page and refreshes through the outermost wrapper, so header and
                // footer positions are recalculated as well.
                commentList.addAll(postingsDetailsComment.getData());
                loadMoreWrapper.notifyDataSetChanged();
                // Once the first onResume has passed, the list scrolls to position
                // getHeadersCount(), which is the first comment row after all headers.
                if (!isFirst) {
                    rv_postings.smoothScrollToPosition(headerAndFooterWrapper.getHeadersCount());
                }
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e(errorMessage + code);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the comment editor for this post (commentType 3); its result arrives as EDIT
            // and reloads the comments.
            case R.id.tv_comment:
                final Intent intent = new Intent(mContext, EditCommentActivity.class);
                intent.putExtra("commentType", 3);
                intent.putExtra("id", id);
                startActivityForResult(intent, EDIT);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                boolean isDelete;
                // The delete option depends on the stored "uid" equalling the author id. Before
                // the detail arrives userId is null, so the comparison is false.
                if (SpUtil.getString(mContext, "uid", "").equals(userId)) {
                    isDelete = true;
                } else {
                    isDelete = false;
                }
                share(isDelete);
                break;
            default:
                break;
        }
    }

    /**
     * 添加关注
     */
    private void follow(long id) {
        // Builds the follow request body around the author's id.
        PostJson postJson = new PostJson();
        PostJson.FollowedUser user = new PostJson.FollowedUser();
        user.setId(id);
        postJson.setUser(user);
        // Gson serializes fields, so the body is {"followedUser":{"id":N}}; the getUser and
        // setUser accessor names do not affect the key.
        final String s = new Gson().toJson(postJson);
        jsonRequest.postJSON(TotalURLs.HOST + "/app/userFollow", s, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e("成功:" + result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e(result + errorMessage + code);
            }
        });
    }

    /**
     * 删除关注
     */
    private void deleteFollow(long id) {
        // Unfollow sends a DELETE with the author id as the followedUserId query parameter;
        // success and failure are only logged.
        jsonRequest.delete(TotalURLs.HOST + "/app/userFollow" + "?followedUserId=" + id, new JSONRequest.NetCallBack() {
            @Override
            public void onNetFailure() {

            }

            @Override
            public void onSuccess(String result, Gson gson) {
                LogUtil.e(result);
            }

            @Override
            public void onError(String result, String errorMessage, int code) {
                LogUtil.e(result + errorMessage + code);
            }
        });
    }

    /**
     * Share result handler used by both the board and each individual share.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A completed share reports the "share" task and records a type "3" operation on this
            // post.
            jsonRequest.postTask("share", "10", "");
            praise_collect_share("3", id);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.e(t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share only shows a toast; nothing is sent to the server.
            ToastUtil.showToast(mContext, "取消分享");
        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
            // Every board click, including delete, collect and report, waits for this share
            // settings request, so those actions do nothing if it fails.
            OkGo.<String>get(TotalURLs.HOST + "/web/getShare/").tag(mContext).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    final ShareBean shareBean = new Gson().fromJson(response.body(), ShareBean.class);
                    String title = shareBean.getData().getTitle();
                    String text = shareBean.getData().getDes();
                    // The in-app link is URL-encoded so it can be passed as the sURL query value
                    // inside the share URL.
                    String sURl = "doda://square";
                    try {
                        sURl = URLEncoder.encode(sURl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Landing URL carrying the current user's uid as shareUid; the WEIXIN, SINA,
                    // QQ and web card branches use it.
                    final String url = "https://m.sample.example/tg/?square&shareUid=" + SpUtil.getString(mContext, "uid", "") + "&platform=android&sURL=" + sURl;
                    // WEIXIN shares a mini-program card whose path opens this post by id, with
                    // wxImage as the thumbnail and the landing URL as the fallback web page.
                    if (share_media == SHARE_MEDIA.WEIXIN) {
                        UMImage image = new UMImage(mContext, shareBean.getData().getWxImage());//网络图片
                        UMMin umMin = new UMMin(url);
                        umMin.setThumb(image);
                        umMin.setTitle(title);
                        umMin.setDescription(text);
                        umMin.setPath("pages/postDtl/postDtl?id=" + id);
                        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                        new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(umMin).setPlatform(share_media).share();
                    } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        // WEIXIN_CIRCLE shares a poster image from ShareBitmap built from
                        // commentImage and a separate URL that carries only the uid; errors are
                        // only logged.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                String s = "https://m.sample.example/wx/app/?shareUid=" + SpUtil.getString(mContext, "uid", "");
                                try {
                                    final UMImage image = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), s));
                                    // The poster is drawn on this thread; the share itself starts on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(image).withText(shareBean.getData().getDes()).setPlatform(share_media).share();
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtil.e("错误:" + e.toString());
                                }
                            }
                        };
                        new Thread(runnable).start();
                    } else {
                        // Custom board buttons are told apart by the keywords set in share(); any
                        // other keyword falls through to the platform branches.
                        if (snsPlatform.mKeyword.equals("delete")) {
                            delete();
                        } else if (snsPlatform.mKeyword.equals("collectClose")) {
                            // The board's collect button sends the type "2" operation directly;
                            // unlike the header button, it checks no flag and changes no icon.
                            praise_collect_share("2", id);
                        } else if (snsPlatform.mKeyword.equals("report")) {
                            report();
                        } else {
                            if (share_media == SHARE_MEDIA.SINA) {
                                UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());
                                // SINA gets the comment image with the description and the landing
                                // URL joined as its text.
                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(image).withText(text + url).setPlatform(share_media).share();
                            } else if (share_media == SHARE_MEDIA.QQ) {
                                // QQ gets a poster whose embedded URL is the full landing URL.
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final UMImage image = new UMImage(mContext, ShareBitmap.getBitmap(mContext, shareBean.getData().getCommentImage(), url));
                                            // The poster is drawn on this thread; the share itself starts on the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(image).withText(shareBean.getData().getDes()).setPlatform(share_media).share();
                                                }
                                            });
                                        } catch (Exception e) {
                                            LogUtil.e("错误:" + e.toString());
                                        }
                                    }
                                };
                                new Thread(runnable).start();
                            } else {
                                // Remaining platforms, QZONE in this board's list, get a web card
                                // with title, description and commentImage as the thumbnail.
                                UMWeb web = new UMWeb(url);
                                UMImage image = new UMImage(mContext, shareBean.getData().getCommentImage());//网络图片
                                web.setTitle(title);//标题
                                web.setThumb(image);  //缩略图
                                web.setDescription(text);//描述
                                new ShareAction((Activity) mContext).setCallback(shareListener).withMedia(web).setPlatform(share_media).share();
                            }
                        }
                    }
                }
            });
        }
    };

    private void share(boolean isDelete) {
        // Both board variants show these five platforms and add collect and report; only the
        // author also gets delete. The keywords must match the ones checked in shareBoardlistener.
        SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        if (isDelete) {
            new ShareAction((Activity) mContext).setDisplayList(displaylist)
                    .addButton("删除", "delete", "umeng_socialize_delete_post", "umeng_socialize_delete_post")
                    .addButton("收藏", "collectClose", "umeng_socialize_collect", "umeng_socialize_collect")
                    .addButton("举报", "report", "umeng_socialize_report", "umeng_socialize_report")
                    .setCallback(shareListener).setShareboardclickCallback(shareBoardlistener).open();
        } else {
            new ShareAction((Activity) mContext).setDisplayList(displaylist).addButton("收藏", "collectClose", "umeng_socialize_collect", "umeng_socialize_collect").addButton("举报", "report", "umeng_socialize_report", "umeng_socialize_report").setCallback(shareListener).setShareboardclickCallback(shareBoardlistener).open();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped because head() already starts the first comment load. Every
        // later resume reloads from page 1, once head() has built the list.
        if (isFirst) {
            isFirst = false;
        } else {
            commentList.clear();
            page = 1;
            refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the milliseconds since launch as stayTime, then restarts the interval, so each
        // report covers the time since the previous pause or since initData.
        jsonRequest.getBehavior("", "post_detail", "stay", "", "&stayTime=" + (System.currentTimeMillis() - launch));
        launch = System.currentTimeMillis();
    }

    /**
     * 删除自己的帖子
     */
    private void delete() {
        // Asks for confirmation first; only the positive button sends the delete request.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("确认删除");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<>();
                        // Deletion is a POST with an empty form to the post's delete path. On
                        // success the screen closes; on any failure the dialog is dismissed and
                        // the screen stays open.
                        jsonRequest.post(TotalURLs.HOST + "/app/deletePost/" + id, map, new JSONRequest.NetCallBack() {
                            @Override
                            public void onNetFailure() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(String result, Gson gson) {
                                ToastUtil.showToast(mContext, "删除成功");
                                dialog.dismiss();
                                finish();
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
        // 显示
        normalDialog.show();
    }

    /**
     * 举报
     */
    private void report() {
        // Opens the report page in CommunalWebActivity with the stored token as a query parameter;
        // no post id is passed.
        Intent intent = new Intent(mContext, CommunalWebActivity.class);
        intent.putExtra("url", "https://m.sample.example/app/report.html?token=" + SpUtil.getString(mContext, "token", ""));

        mContext.startActivity(intent);
    }

    /**
     * 品赞  收藏   分享
     */
    private void praise_collect_share(String type, long id) {
        // Sends one post operation as form fields postId and type. The call sites use "1" for
        // like, "2" for collect and "3" for share. Results are ignored, so the optimistic UI
        // changes are never undone.
        Map<String, String> map = new HashMap<>();
        map.put("postId", id + "");
        map.put("type", type);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Appends every picked image path to paths when the picker returns data; a null result
            // adds nothing.
            case PHOTO_REQUEST_CAMERA:
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    for (int i = 0; i < images.size(); i++) {
                        paths.add(images.get(i).path);
                    }
                }
                break;
            //相册
            case PHOTO_REQUEST_GALLERY:
                // Gallery results are appended to paths like camera results, and then the list is
                // trimmed when it holds more than six entries.
                if (data != null && requestCode == PHOTO_REQUEST_GALLERY) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    for (int i = 0; i < images.size(); i++) {
                        paths.add(images.get(i).path);
                    }
                    if (paths.size() > 6) {
                        for (int spilth = 0; spilth < paths.size() - 5; spilth++) {
                            paths.remove(spilth);
                            LogUtil.e("paths:" + paths.size() + "spilth" + spilth);
                        }
                    }
                }
                break;
            // Any return from the comment editor reloads page 1 in the current order, whatever the
            // result code.
            case EDIT:
                commentList.clear();
                page = 1;
                refreshData();
                break;
            default:
                break;
        }
    }

    /**
     * 用户关注,生产mocker对象用于传输数据
     */
    static class PostJson {

        /**
         * Serialized under the key followedUser, which is the field name Gson uses.
         */
        private FollowedUser followedUser;

        /**
         * Carries only the id of the user to follow.
         */
        static class FollowedUser {
            private long id;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }

        /**
         * Accessor named user over the followedUser field; only setUser is called, in follow().
         */
        public FollowedUser getUser() {
            return followedUser;
        }

        public void setUser(FollowedUser user) {
            this.followedUser = user;
        }


    }
}
