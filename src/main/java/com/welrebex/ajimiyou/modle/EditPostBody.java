package com.welrebex.ajimiyou.modle;

import java.util.List;

/**
 * JSON body of a new post, comment or reply: the field names are the JSON keys. Fields left unset
 * are null and so not sent.
 */
public class EditPostBody {

    private String title;
    private String content;
    private List<String> topicNames;
    private Long postId;
    private Long commentId;
    private Integer type;
    private Long replyId;
    private RepliesUserBean repliesUser;
    /** Pictures of a game comment. */
    private List<PicturesBean> images;
    /** Pictures of a game comment reply. */
    private List<PicturesBean> pics;
    /** Pictures of a post, a post comment or its reply. */
    private List<PicturesBean> pictures;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getTopicNames() {
        return topicNames;
    }

    public void setTopicNames(List<String> topicNames) {
        this.topicNames = topicNames;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setRepliesUser(RepliesUserBean repliesUser) {
        this.repliesUser = repliesUser;
    }

    public void setImages(List<PicturesBean> images) {
        this.images = images;
    }

    public void setPics(List<PicturesBean> pics) {
        this.pics = pics;
    }

    public void setPcitures(List<PicturesBean> pictures) {
        this.pictures = pictures;
    }

    public static class PicturesBean {
        private String picUrl;
        /** Order of arrival of the upload. */
        private int sequence;

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }

    public static class RepliesUserBean {
        private long id;

        public void setId(long id) {
            this.id = id;
        }
    }
}
