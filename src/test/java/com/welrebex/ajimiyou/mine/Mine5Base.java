package com.welrebex.ajimiyou.mine;

import android.view.View;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.main.MainActivity;

/** Helpers of the mine5 tests: the Mine tab. */
abstract class Mine5Base extends AppTest {

    /** Taps the Mine tab of the main screen and answers the tab's view. */
    static View mineTab(MainActivity main) {
        main.findViewById(com.welrebex.ajimiyou.R.id.ll_mine).performClick();
        advance(0);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment) return f.getView();
        throw new AssertionError("no Mine tab");
    }
}
