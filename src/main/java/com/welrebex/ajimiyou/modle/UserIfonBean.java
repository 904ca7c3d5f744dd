package com.welrebex.ajimiyou.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of /app/profile/get: the user's profile, the task flag and the two wealth counters.
 */
public class UserIfonBean {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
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
            private String dodaCoin;
            private String yuanqiCoin;

            public String getDodaCoin() {
                return dodaCoin;
            }

            public String getYuanqiCoin() {
                return yuanqiCoin;
            }
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            taskReult = in.readByte() != 0;
            if (in.readByte() != 0) {
                userinfo = new UserinfoBean();
                userinfo.nickname = in.readString();
                userinfo.avatar = in.readString();
                userinfo.gender = in.readString();
                userinfo.location = in.readString();
                userinfo.birthday = in.readString();
            }
            if (in.readByte() != 0) {
                userWealth = new UserWealthBean();
                userWealth.dodaCoin = in.readString();
                userWealth.yuanqiCoin = in.readString();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (taskReult ? 1 : 0));
            dest.writeByte((byte) (userinfo != null ? 1 : 0));
            if (userinfo != null) {
                dest.writeString(userinfo.nickname);
                dest.writeString(userinfo.avatar);
                dest.writeString(userinfo.gender);
                dest.writeString(userinfo.location);
                dest.writeString(userinfo.birthday);
            }
            dest.writeByte((byte) (userWealth != null ? 1 : 0));
            if (userWealth != null) {
                dest.writeString(userWealth.dodaCoin);
                dest.writeString(userWealth.yuanqiCoin);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
