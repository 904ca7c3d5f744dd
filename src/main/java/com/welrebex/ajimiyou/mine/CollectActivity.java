/*
 * Shows the user's collected works, posts and sights as three pages in a ViewPager driven by a
 * CommonTabLayout. initData builds the fragment list and the tab entries from mTitles and attaches
 * MyPageAdapter. It then wires two listeners, so choosing a tab moves the pager and swiping the
 * pager moves the tab highlight. It needs initView to have found stb_collect and vp_collect first.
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
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 我收藏的
 */


public class CollectActivity extends BaseActivity {
    private Context mContext;
    private CommonTabLayout stb_collect;
    private ViewPager vp_collect;
    /**
     * Tab titles by position. They must keep the same order and count as the fragments added in
     * initData, because getPageTitle indexes this array with the pager's position.
     */
    private String[] mTitles = {"作品", "帖子", "景点"};
    private ArrayList<Fragment> fragments;
    private ArrayList<CustomTabEntity> mTabEntities;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mycollect);
        mContext = this;
    }

    @Override
    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我收藏的");
        stb_collect = findViewById(R.id.stb_collect);
        vp_collect = findViewById(R.id.vp_collect);
    }

    @Override
    public void initData() {

        fragments = new ArrayList<>();
        fragments.add(MyCollectPlayedFragment.getInstance());
        fragments.add(MyCollectPostingsFragment.getInstance());
        fragments.add(MyCollectTourFragment.getInstance());

        mTabEntities = new ArrayList<>();
        // One tab entry per title, so the tab bar has as many tabs as mTitles has entries.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TadEntity(mTitles[i], 0, 0));
        }
        stb_collect.setTabData(mTabEntities);
        vp_collect.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        stb_collect.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting tab 2 shows the third fragment, the sights list. onPageSelected then
                // sets tab 2 again, and it is already current.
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
                stb_collect.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        new JSONRequest(mContext).getBehavior("user_collection","user_collection","view","","");
    }

    public void back(View view){
        finish();
    }

    private class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when its fragment manager does not
            // already hold one for that position, so these instances are reused rather than
            // rebuilt on each swipe.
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
