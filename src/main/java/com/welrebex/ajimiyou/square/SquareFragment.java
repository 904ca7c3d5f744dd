/*
 * Builds the square page. The layout is inflated once and kept in rootView, but each onCreateView
 * runs initView and initData again, which rebuild the child fragment list, the tab entries and the
 * pager adapter. Two listeners mirror selection in both directions, tab to pager and pager to tab,
 * and both start on index 1. Opening the page also logs a screen view and wires the search icon to
 * SearchActivity.
 */
package com.welrebex.ajimiyou.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.main.MainActivity;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.widget.MyViewPager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Square tab: four child pages (关注, 推荐, 人气榜, 景点) in a MyViewPager, kept in step with a
 * CommonTabLayout.
 */
public class SquareFragment extends Fragment {

    private View rootView;
    private CommonTabLayout stb_square;
    private String[] mTitles = {"关注", "推荐", "人气榜", "景点"};
    private ArrayList<Fragment> fragments;
    private ArrayList<CustomTabEntity> mTabEntities;
    private MyViewPager vp_square;
    private Context mContext;
    private MainActivity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing rootView avoids inflating again when the view is recreated; the listeners and
        // adapter are still bound afresh below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_square, null);
        }
        mContext = getContext();
        // Throws ClassCastException unless the host activity is a MainActivity.
        mActivity = (MainActivity) getActivity();

        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        fragments = new ArrayList<>();
        fragments.add(FollowFragment.getInstance());
        fragments.add(RecommendFragment.getInstance());
        fragments.add(PopularityFragment.getInstance());
        fragments.add(TourFragment.getInstance());
        mTabEntities = new ArrayList<>();
        // One tab entry per title, with both icon values set to 0.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TadEntity(mTitles[i], 0, 0));
        }
        stb_square.setTabData(mTabEntities);
        // The tab and the pager are both set to index 1, so they agree before either listener is
        // attached.
        stb_square.setCurrentTab(1);
        // Child fragment manager, because the pages are nested inside this fragment.
        vp_square.setAdapter(new MyPageAdapter(getChildFragmentManager()));
        vp_square.setCurrentItem(1);
        stb_square.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp_square.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        vp_square.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                stb_square.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        SensorsUtils.viewScreen("广场");

    }

    private void initView(View rootView) {
        stb_square = rootView.findViewById(R.id.stb_square);
        vp_square = rootView.findViewById(R.id.vp_square);
        ImageView iv_search = rootView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, SearchActivity.class));
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("广场的pause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("广场的resume");
    }

    /**
     * Positions map straight onto fragments and mTitles, so the two must keep the same length and
     * order.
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
