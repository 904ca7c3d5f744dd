/*
 * Hosts two fragments, MyFootedGameFragment and MyFootedPostingsFragment, in a ViewPager with a
 * CommonTabLayout titled from mTitles. initView must run before initData, which uses the tab
 * layout and pager that initView looks up. setContentView sets mContext, which the end of initData
 * needs. Tab taps move the pager and page swipes move the tab, so the two stay on the same index.
 * initData also fires one getBehavior request whose result is not used here.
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

public class FootPrintActivity extends BaseActivity {
    private Context mContext;
    private CommonTabLayout stb_collect;
    private ViewPager vp_collect;
    /**
     * Index order here is the tab and page order. It must not hold more entries than mTitles,
     * which getPageTitle indexes by the same position.
     */
    private ArrayList<Fragment> fragments;
    private String[] mTitles = {"作品", "帖子"};
    private ArrayList<CustomTabEntity> mTabEntities;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mycollect);
        mContext = this;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的足迹");
        stb_collect = findViewById(R.id.stb_collect);
        vp_collect = findViewById(R.id.vp_collect);
    }

    @Override
    public void initData() {
        fragments = new ArrayList<>();
        fragments.add(MyFootedGameFragment.getInstance());
        fragments.add(MyFootedPostingsFragment.getInstance());
        mTabEntities = new ArrayList<>();
        // One tab entry per title, which gives two tabs to match the two fragments.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TadEntity(mTitles[i], 0, 0));
        }

        stb_collect.setTabData(mTabEntities);
        //viewpager加载adapter
        vp_collect.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        vp_collect.setCurrentItem(0);

        stb_collect.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only drives the pager. The tab is then updated by onPageSelected below, which
                // settles on the same position.
                vp_collect.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //监听ViewPager的切换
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

        new JSONRequest(mContext).getBehavior("user_history", "user_history", "view", "", "");
    }

    //返回事件
    public void back(View view) {
        finish();
    }

    //适配器
    private class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in initData rather than new ones, so each page keeps
            // its own fragment.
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
