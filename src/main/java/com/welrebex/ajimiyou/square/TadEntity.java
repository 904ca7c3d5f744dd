/*
 * Holds one tab entry for CommonTabLayout: a title and two icon values, fixed in the constructor
 * and returned unchanged by the getters.
 */
package com.welrebex.ajimiyou.square;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TadEntity implements CustomTabEntity {
    private final String mTitle;
    private final int mSelecteds;
    private final int mUnSelecteds;

    public TadEntity(String title, int selecteds, int unSelecteds) {
        this.mTitle = title;
        this.mSelecteds = selecteds;
        this.mUnSelecteds = unSelecteds;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return mSelecteds;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mUnSelecteds;
    }
}
