/*
 * Hosts two swipeable pages, game details and comments, under a CommonTabLayout whose titles match
 * the pages by index. onCreateView finds the tab bar and pager. initData then builds both child
 * fragments, passes this fragment's arguments on to the comment page, and links the tab bar and
 * pager so that selecting either one moves the other.
 */
package com.welrebex.ajimiyou.details;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.square.TadEntity;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.widget.MyViewPager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class FragmentPicBottom extends Fragment {

    private View rootView;
    private CommonTabLayout stb_pic;
    private MyViewPager vp_square;
    private ArrayList<CustomTabEntity> mTabEntities;
    private ArrayList<Fragment> fragments;
    /**
     * mTitles copies this string when the fragment is constructed, so assigning comment_sum later
     * changes neither the tab nor the page title.
     */
    private String comment_sum = "评论()";
    private String[] mTitles = {"详情", comment_sum};
    private PublicDetailsActivity_3 publicDetailsActivity_3;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, but initView and initData still run on every call,
        // so the child fragments, tab data and pager adapter are built again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pic_bottom, null);
        }
        mContext = getContext();
        initView(rootView);
        initData();

        return rootView;
    }

    private void initData() {
        fragments = new ArrayList<>();
        Bundle bundle = getArguments();
        // Only the comment page receives this fragment's arguments; it reads the game id from
        // them.
        fragments.add(FragmentPicDetails.getInstance());
        FragmentPicComment fragmentPicComment = FragmentPicComment.getInstance();
        fragmentPicComment.setArguments(bundle);
        fragments.add(fragmentPicComment);

        mTabEntities = new ArrayList<>();

        // One tab per title, in the same order as fragments, so a tab position and a pager item
        // position can be passed to each other directly.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TadEntity(mTitles[i], 0, 0));
        }
        stb_pic.setTabData(mTabEntities);
        stb_pic.setCurrentTab(0);

        // getChildFragmentManager makes the pages children of this fragment rather than of the
        // activity.
        vp_square.setAdapter(new MyPageAdapter(getChildFragmentManager()));
        vp_square.setCurrentItem(0);

        // The tab and pager listeners mirror each other: a tab tap moves the pager, and any page
        // change, swipes included, updates the selected tab.
        stb_pic.setOnTabSelectListener(new OnTabSelectListener() {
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
                stb_pic.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        SensorsUtils.viewScreen("广场");

    }


    private void initView(View rootView) {
        stb_pic = rootView.findViewById(R.id.stb_pic);
        vp_square = rootView.findViewById(R.id.vp_square);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // fragments and mTitles both hold two entries, so positions 0 and 1 map to details and
            // comments in each of these methods.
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

    @Override
    public void onResume() {
        super.onResume();
    }

}
