/*
 * Holds two strings, postings and sum, set together by the only constructor and changed one at a
 * time by plain setters, with no checks, so either may be null.
 */
package com.welrebex.ajimiyou.modle;

/**
 * 帖子内容文字
 */
public class PostingsString {

    public PostingsString(String postings, String sum) {
        this.postings = postings;
        this.sum = sum;
    }

    private String postings;
    private String sum;

    public String getPostings() {
        return postings;
    }

    public void setPostings(String postings) {
        this.postings = postings;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
