/*
 * Models the profile reply: DataBean holds the profile fields in UserinfoBean, the task flag, and
 * the two wealth counters in UserWealthBean. DataBean extends JsonParcel and exposes a CREATOR
 * built by creator(DataBean.class), so it can be parcelled and read back as a whole.
 */
package com.welrebex.ajimiyou.modle;

/**
 * Reply of /app/profile/get: the user's profile, the task flag and the two wealth counters.
 */
public class UserIfonBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Parcelled as its JSON text.
     */
    public static class DataBean extends JsonParcel {
        private UserinfoBean userinfo;
        private boolean taskReult;
        private UserWealthBean userWealth;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public boolean isTaskReult() {
            return taskReult;
        }

        public UserWealthBean getUserWealth() {
            return userWealth;
        }

        public static class UserinfoBean {
            private String nickname;
            private String avatar;
            private String gender;
            private String location;
            private String birthday;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getGender() {
                return gender;
            }

            public String getLocation() {
                return location;
            }

            public String getBirthday() {
                return birthday;
            }
        }

        public static class UserWealthBean {
            /**
             * Both wealth counters are strings, unlike TaskList's int yuanqiCoin.
             */
            private String dodaCoin;
            private String yuanqiCoin;

            public String getDodaCoin() {
                return dodaCoin;
            }

            public String getYuanqiCoin() {
                return yuanqiCoin;
            }
        }

        /**
         * Android looks up a public static field named CREATOR when unparcelling, so this field
         * must keep that name and stay on DataBean itself.
         */
        public static final Creator<DataBean> CREATOR = creator(DataBean.class);
    }
}
