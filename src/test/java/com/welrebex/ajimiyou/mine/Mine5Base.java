package com.welrebex.ajimiyou.mine;

import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.AppTest;
import com.welrebex.ajimiyou.main.MainActivity;

import server.Store;

/** Helpers of the mine5 tests: a signed-in account, the Mine tab, a view's text. */
abstract class Mine5Base extends AppTest {

    static Store.User loggedIn(String nickname) {
        return signIn(account(nickname));
    }

    /** Taps the Mine tab of the main screen and answers the tab's view. */
    static View mineTab(MainActivity main) {
        main.findViewById(com.welrebex.ajimiyou.R.id.ll_mine).performClick();
        advance(0);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment) return f.getView();
        throw new AssertionError("no Mine tab");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
