/*
 * Maps a login reply as nested read-only beans: data holds the token string, a user with id,
 * avatar and nickname, and two boolean flags. Without setters, every value comes from the parsed
 * JSON or stays at its Java default.
 */
package com.welrebex.ajimiyou.modle;

/**
 * Reply of the SMS and third-party logins: the session token, the user and the two first-time flags.
 */
public class LoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no token key.
         */
        private String token;
        private UserBean user;
        private boolean fisrtLogin;
        private boolean hasGotNewGiftBag;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        public boolean isFisrtLogin() {
            return fisrtLogin;
        }

        public boolean isHasGotNewGiftBag() {
            return hasGotNewGiftBag;
        }

        public static class UserBean {
            /**
             * The user id is a String here but a long in PostList.UserBean, so comparing the two
             * needs a conversion.
             */
            private String id;
            private String avatar;
            private String nickname;

            public String getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
