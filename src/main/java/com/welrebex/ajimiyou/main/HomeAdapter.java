/*
 * Binds a list of game entries to a RecyclerView, with an optional header view that takes position
 * 0 and shifts every data index by one. Each row shows a cover, name, summary, like count and a
 * state-dependent tag and play button. The ViewHolder keeps the bound entry's fields so its click
 * handlers can use them later. One set of liked ids is shared by all holders of an adapter, so a
 * like stays shown after a row is recycled and rebound. Likes and plays are sent to the server
 * through JSONRequest, and taps open the login, detail or web-game screens.
 */
package com.welrebex.ajimiyou.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.net.TotalURLs;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.details.PublicDetailsActiivty;
import com.welrebex.ajimiyou.mine.LoginActivity;
import com.welrebex.ajimiyou.modle.HomeData;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.uitls.GlideUtils;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.widget.RoundImageView;
import com.google.gson.Gson;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private final Context mContext;

     /**
      * Null means no header; when set, it is returned as the holder view for position 0 and
      * counted as one extra item.
      */
     View headView;
     static final int TYPE_HEAD = 0;
     static final int TYPE_NORMAL = 1;
    private final LayoutInflater inflater;
    /**
     * Ids of entries liked from the server flag or by a tap in this adapter, checked when a row is
     * bound and when the like button is pressed.
     */
    private final Set praiseList;
    /**
     * The caller's list is stored as given, not copied, so addAll appends to that same list.
     */
    private final List<HomeData.DataBean> homeData;
    public HomeAdapter(Context mContext, List<HomeData.DataBean> result) {
        this.mContext = mContext;
        this.homeData = result;
        inflater = LayoutInflater.from(mContext);
        praiseList = new HashSet();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The header holder is built only when a header exists; the ViewHolder constructor skips
        // its view lookups for it.
        if(headView != null && viewType == TYPE_HEAD){
            holder = new ViewHolder(headView);
        }else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false);
            holder = new ViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        // The header has no data entry, so only normal rows are bound, using the index with the
        // header offset removed.
        if(getItemViewType(position)!=TYPE_HEAD){
            int pos = getRealPosition(holder);
            if(holder instanceof ViewHolder){
                holder.initData(homeData.get(pos),pos);
            }
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Header holders never get ivHome assigned, so only item rows cancel their pending Glide
        // load.
        if (holder!=null&&holder.getItemViewType() != HomeAdapter.TYPE_HEAD) {
            Glide.clear(holder.ivHome);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // One extra item is counted for the header, for example 10 entries plus a header gives 11.
        return headView == null ? homeData.size():homeData.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return headView != null && position == 0 ? TYPE_HEAD : TYPE_NORMAL;
    }

    /**
     * Turns a layout position into an index in homeData; with a header, layout position 3 maps to
     * entry 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headView == null ? position : position-1;
    }

    /**
     * Triggers a full rebind rather than a range insert.
     */
    public void addAll(List<HomeData.DataBean> data) {
        homeData.addAll(data);
        notifyDataSetChanged();
    }

    public void setHeadView(View headView){

        this.headView = headView;
        // Announces the header as a new item at position 0, which shifts every existing row down
        // by one.
        notifyItemInserted(0);

    }
    /**
     * Set from outside while the list scrolls; read at bind time to choose between preloading and
     * showing the cover.
     */
    private boolean scrolling;

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        RoundImageView ivHome;
        ShineButton ivPraise;
        TextView tvName,tv_praisesum,tv_des,tv_tag;
        private String onlineUrl, id;
        private int praiseInt;
        private boolean isHide;
        private RelativeLayout rl_des,rl_root,ll_tag_bg;
        private int state;
        private boolean isPraise;
        private HomeData.DataBean dataBean;
        private String name;
        private boolean isCollect;
        private ImageView iv_head_tag,iv_end_tag;
        private Button bt_play;

        /**
         * For the header view the constructor returns before any lookup, so every field stays null
         * for that holder.
         */
        ViewHolder(View view) {
            super(view);
            if(view == headView)return;
            ivHome = view.findViewById(R.id.iv_home);
            iv_head_tag = view.findViewById(R.id.iv_head_tag);
            iv_end_tag = view.findViewById(R.id.iv_end_tag);
            ivPraise = view.findViewById(R.id.iv_praise);
            rl_des = view.findViewById(R.id.rl_des);
            rl_root = view.findViewById(R.id.rl_root);
            bt_play = view.findViewById(R.id.bt_play);
            ll_tag_bg = view.findViewById(R.id.ll_tag_bg);
            bt_play.setOnClickListener(this);
            ivPraise.setOnClickListener(this);
            tvName = view.findViewById(R.id.tv_name);
            tv_praisesum = view.findViewById(R.id.tv_praisesum);
            tv_des = view.findViewById(R.id.tv_des);
            tv_tag = view.findViewById(R.id.tv_tag);
            ivPraise.setOnClickListener(this);
            ivHome.setOnClickListener(this);
        }

        @SuppressLint("ResourceType")
        private void initData(final HomeData.DataBean dataBean, final int position) {
            // While scrolling the cover is only preloaded into Glide's cache and not set on
            // ivHome, keeping binding light during a fling.
            if (HomeAdapter.this.scrolling) {
                GlideUtils.preload(mContext,dataBean.getCoverImage() );
            }else{
                GlideUtils.setImg(mContext, dataBean.getCoverImage(), ivHome);
            }
            tvName.setText(dataBean.getName());
                // State drives the tag colours, the play button label and what a play tap does: 0
                // and 3 are playable, 1 and 2 only show a message.
                state = dataBean.getState();
            this.dataBean = dataBean;
            isPraise = dataBean.isFavour();
            onlineUrl = dataBean.getOnlineUrl();
            id = dataBean.getId();
            isHide = dataBean.isHideNavigation();
            name = dataBean.getName();
            isCollect = dataBean.isFavorite();
            tv_des.setText(dataBean.getSummary());
            // The favour count is converted to a double so large values can be shown in units of
            // ten thousand.
            double praiseNum = Double.valueOf(dataBean.getFavourCount());
            praiseInt = (int) praiseNum;
            // Above 10000 the count is divided by 10000 and shown with one decimal and a "w"
            // suffix, for example 25000 becomes "2.5w"; exactly 10000 is shown in full.
            if(praiseNum>10000){
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                tv_praisesum.setText(decimalFormat.format(praiseNum/10000) + "w");
            }else {

                tv_praisesum.setText("" + praiseInt);
            }

            // A liked id is also added to the shared set, so later binds and the like handler
            // treat it as liked even after the entry object changes.
            if (praiseList.contains(id)||dataBean.isFavour()) {
                praiseList.add(id);
                ivPraise.setChecked(true, false);
                ivPraise.setImageResource(R.mipmap.bt_like);

            }else{
                ivPraise.setImageResource(R.mipmap.bt_like_off);
            }

            // This per-bind listener replaces the one set in the constructor, so cover taps reach
            // here and not onClick.
            ivHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, PublicDetailsActiivty.class);
                    // The local like state and count are written back into the entry before it is
                    // passed on, so the detail screen opens with what this row shows.
                    dataBean.setFavour(isPraise);
                    if(isPraise){
                        dataBean.setFavourCount(
                                praiseInt);
                    }
                    intent.putExtra("data",dataBean);
                    intent.putExtra("Forward_page","首页");
                    mContext.startActivity(intent);
                }
            });


            // The tag strip is hidden when there is no tag text; otherwise its middle, head and
            // end images are red for playable states and blue for all others.
            if(TextUtils.isEmpty(dataBean.getTagText())){
                ll_tag_bg.setVisibility(View.GONE);
            } else {
                ll_tag_bg.setVisibility(View.VISIBLE);
                tv_tag.setText(dataBean.getTagText());
                if (state == 0 || state == 3) {
                    tv_tag.setBackgroundResource(R.mipmap.bg_home_tag_red_mid);
                    GlideUtils.setImg(mContext, R.mipmap.bg_home_tag_red_head, iv_head_tag);
                    GlideUtils.setImg(mContext, R.mipmap.bg_home_tag_reg_end, iv_end_tag);
                } else {
                    tv_tag.setBackgroundResource(R.mipmap.bg_home_tag_blue_mid);
                    GlideUtils.setImg(mContext, R.mipmap.bg_home_tag_blue_head, iv_head_tag);
                    GlideUtils.setImg(mContext, R.mipmap.bg_home_tag_blue_end, iv_end_tag);
                }
            }

            // The button label follows the state; any state outside 0 to 3 keeps the label from
            // the previous bind of this recycled holder.
            if(state == 0||state == 3){
                bt_play.setText("传送门");
            }else if(state==1){

                bt_play.setText("更新维护");
            }else if(2 == state){
                bt_play.setText("敬请期待");
            }

        }


        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_praise:

                    // Liking needs a logged-in user; otherwise the login screen opens and nothing
                    // is recorded.
                    if (!BaseApplication.isLogin()) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }

                    // A repeat tap on an already liked entry only shows a toast and re-asserts the
                    // liked look, without raising the count or calling the server again.
                    if(isPraise||praiseList.contains(id)){
                        ivPraise.setChecked(true,false);
                        ToastUtil.showToast(mContext,"您已经点过赞了哦");
                        ivPraise.setImageResource(R.mipmap.bt_like);
                        praiseList.add(id);
                        isPraise = true;
                    }else {
                        // The second argument turns on the shine animation, which the repeat-like
                        // branch leaves off.
                        ivPraise.setChecked(true,true);
                        praiseList.add(id);
                        isPraise = true;
                        ivPraise.setImageResource(R.mipmap.bt_like);
                        // The count shown after a tap is the plain incremented integer, not the
                        // shortened "w" form used at bind time.
                        praiseInt++;
                        dataBean.setFavour(true);
                        dataBean.setFavourCount(praiseInt);
                        tv_praisesum.setText(String.valueOf(praiseInt));
                        praise();

                        // 播放声音
                        final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
                        soundPool.load(mContext, R.raw.praise_voice, 1);
                        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
                                soundPool.play(1, 0.1f, 0.1f, 1, 0, 1);
                            }
                        });

                        // A click event tagged index_3 is logged with the game id only for a first
                        // like.
                        new JSONRequest(mContext).getBehavior("index_3", "index", "click", "&gId="+id,"");
                    }
                    break;
                case R.id.bt_play:

                            // Playing needs a logged-in user; otherwise the login screen opens.
                            if(BaseApplication.isLogin()){

                                if(state == 0 || state == 3 ){


                                    // Below Lollipop the game opens in an external browser; the
                                    // token, uid and game id are appended to the stored onlineUrl
                                    // itself.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        // The separator depends on whether the URL already has a
                                        // query: one without gets "?token=...", one such as
                                        // "page?x=1" gets "&token=...".
                                        if (onlineUrl.contains("?")) {
                                            onlineUrl = onlineUrl + "&token="
                                                    + SpUtil.getString(mContext, "token", "")
                                                    + "&shareUid="
                                                    + SpUtil.getString(mContext, "uid", "") + "&gameId=" + id;
                                        } else {
                                            onlineUrl = onlineUrl + "?token="
                                                    + SpUtil.getString(mContext, "token", "")
                                                    + "&shareUid="
                                                    + SpUtil.getString(mContext, "uid", "") + "&gameId=" + id;

                                        }

                                        Uri uri = Uri.parse(onlineUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mContext.startActivity(intent);

                                    } else {
                                        Intent intent;
                                        // Entries flagged to hide navigation open in
                                        // CommunalWebActivity; the others open in
                                        // TitleGameActivity, which also gets the entry's name as
                                        // its title.
                                        if (isHide) {
                                            intent = new Intent(mContext, CommunalWebActivity.class);
                                        } else {
                                            intent = new Intent(mContext, TitleGameActivity.class);
                                            // 标题
                                            intent.putExtra("title", name);

                                        }

                                        // Here the parameters are added only to the URL in the
                                        // intent, so onlineUrl keeps its value across taps.
                                        if (onlineUrl.contains("?")) {
                                            intent.putExtra("url", onlineUrl + "&token="
                                                    + SpUtil.getString(mContext, "token", "")
                                                    + "&shareUid="
                                                    + SpUtil.getString(mContext, "uid", "") + "&gameId=" + id);
                                        } else {
                                            intent.putExtra("url", onlineUrl + "?token="
                                                    + SpUtil.getString(mContext, "token", "")
                                                    + "&shareUid="
                                                    + SpUtil.getString(mContext, "uid", "") + "&gameId=" + id);

                                        }
                                        // The launch time, game id and collected flag go with the
                                        // URL to the game screen.
                                        intent.putExtra("time",System.currentTimeMillis());
                                        intent.putExtra("id",id);
                                        intent.putExtra("isCollect",isCollect);

                                        mContext.startActivity(intent);
                                        // 上传热度
                                        JSONRequest jsonRequest = new JSONRequest(mContext);
                                        // An empty body is sent with the play-count PATCH to this
                                        // game's play path, and every callback ignores the
                                        // outcome.
                                        Map map = new HashMap();
                                        jsonRequest.patchNoDialog(TotalURLs.HOST + "/app/game/"+id+"/play",map, new JSONRequest.NetCallBack() {
                                            @Override
                                            public void onSuccess(String result, Gson gson) {

                                            }

                                            @Override
                                            public void onError(String result, String errorMessage, int code) {

                                            }

                                            @Override
                                            public void onNetFailure() {

                                            }
                                        });
                                    }
                                }else if(2 == state){
                                    // States 2 and 1 only show a toast, and state 0 or 3 is needed
                                    // to start a game.
                                    ToastUtil.showToast(mContext,"敬请期待哦");
                                }else if(1 == state){
                                    ToastUtil.showToast(mContext,"更新维护中");
                                }
                            }else {
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            }
                    // This index_2 click event is logged on every play-button tap, whether or not
                    // the user is logged in and for all states.
                    new JSONRequest(mContext).getBehavior("index_2", "index", "click", "&gId="+id,"");
                    break;
            }
        }



        /**
         * Sends an empty PATCH to this game's like path; the local count and liked state were
         * already updated, and all callbacks ignore the outcome.
         */
        private void praise() {
            Map<String,String> map = new HashMap<>();
            new JSONRequest(mContext).patchNoDialog(TotalURLs.HOST + "/app/game/"+id+"/like", map, new JSONRequest.NetCallBack() {
                @Override
                public void onSuccess(String result, Gson gson) {

                }

                @Override
                public void onError(String result, String errorMessage, int code) {

                }

                @Override
                public void onNetFailure() {

                }
            });

        }


    }

}
