package com.welrebex.ajimiyou.main;

import com.welrebex.ajimiyou.AppTest;

import server.Store;

/** Home and game tests: the app signed in with a new account. */
public abstract class HomeBase extends AppTest {

    /** Makes an account on the stand-in and signs the app in with it. */
    public static Store.User loggedIn(String nickname) {
        return signIn(account(nickname));
    }
}
