/*
 * Hosts the three follow lists, which are topics, followed users and fans, in a ViewPager with a
 * CommonTabLayout tab strip kept in step with it. initData builds the fragment list and one tab
 * entry per title, then attaches MyPageAdapter, which reads the fragments field. The tab strip and
 * the pager each forward selection to the other: a tab tap moves the pager, and a swipe highlights
 * the matching tab. The screen view is reported both through SensorsUtils and through
 * JSONRequest.getBehavior.
 */
package com.welrebex.ajimiyou.mine;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.TadEntity;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 我的关注
 */
public class FollowActivity extends BaseActivity {

    private CommonTabLayout stb_collect;
    private ViewPager vp_collect;
    /**
     * Filled from mTitles in initData; built in a loop so the tab count always equals the number
     * of titles.
     */
    private ArrayList<CustomTabEntity> mTabEntities;
    /**
     * Index order must match mTitles, since tab i and page i are treated as the same item.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Also used as page titles by MyPageAdapter, so it needs at least as many entries as
     * fragments.
     */
    private String[] mTitles = {"话题", "人", "粉丝"};
    private Context mContext;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_myfollow);
        mContext = this;
    }

    @Override
    public void initView() {
        TextView textView = findViewById(R.id.tv_title);
        textView.setText("关注");
        stb_collect = findViewById(R.id.stb_collect);
        vp_collect = findViewById(R.id.vp_collect);

        SensorsUtils.viewScreen("我的关注");
    }

    @Override
    public void initData() {
        fragments = new ArrayList<>();
        fragments.add(FollowTopicFragment.getInstance());
        fragments.add(FollowUserFragment.getInstance());
        fragments.add(FollowFansFragment.getInstance());

        mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TadEntity(mTitles[i], 0, 0));
        }
        stb_collect.setTabData(mTabEntities);
        // fragments must already be filled here, because the adapter reads that field for getItem
        // and getCount.
        vp_collect.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        vp_collect.setCurrentItem(0);

        stb_collect.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Moving the pager fires onPageSelected, which sets the same tab again, so the two
                // listeners settle without looping further.
                vp_collect.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        vp_collect.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes instead of tapping.
                stb_collect.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        new JSONRequest(mContext).getBehavior("user_focus", "user_focus", "view", "", "");

    }

    public void back(View v) {
        finish();
    }

    /**
     * Serves pages straight from the activity's fragments list and mTitles; the three fragments
     * are built once in initData.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
