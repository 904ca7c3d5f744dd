/*
 * Models a task's reward reply as data holding energy, content, tipEnergy and firstFlag, read
 * through getters only.
 */
package com.welrebex.ajimiyou.modle;

/**
 * 任务奖励 {data:{energy, content, tipEnergy, firstFlag}}
 */
public class TaskResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int energy;
        private String content;
        /**
         * Text, while energy is an int, so the two values are read and shown separately.
         */
        private String tipEnergy;
        private boolean firstFlag;

        public int getEnergy() {
            return energy;
        }

        public String getContent() {
            return content;
        }

        public String getTipEnergy() {
            return tipEnergy;
        }

        public boolean isFirstFlag() {
            return firstFlag;
        }
    }
}
