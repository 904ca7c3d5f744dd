/*
 * Models the task reply as nested beans: TaskList wraps DataBean, which carries the energy balance
 * and a list of TaskListBean entries. Each entry exposes a name, description, status, type and
 * icon through getters only, so values are read as received.
 */
package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * Reply of /app/task/: the energy balance and the task list. status 0 claimable, 1 claimed, 2 not done.
 */
public class TaskList {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The energy balance is a whole number here, unlike the string yuanqiCoin in
         * UserIfonBean's wealth counters.
         */
        private int yuanqiCoin;
        private List<TaskListBean> taskList;

        public int getYuanqiCoin() {
            return yuanqiCoin;
        }

        public List<TaskListBean> getTaskList() {
            return taskList;
        }

        public static class TaskListBean {
            private String taskName;
            private String des;
            /**
             * Holds the status code described on the class, so compare it as a number rather than
             * treating it as a flag.
             */
            private int status;
            private String type;
            private String icon;

            public String getTaskName() {
                return taskName;
            }

            public String getDes() {
                return des;
            }

            public int getStatus() {
                return status;
            }

            public String getType() {
                return type;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
