/*
 * Moment model filled from keys matching its field names. Its lists are built as ArrayLists of
 * their declared element types: ThumbUpUserInfo for likes, CommentInfo for comments, and text for
 * the URL lists. Setters exist for content, images, location, property and the like and comment
 * counts and state, so these can change after parsing. Author, account and time fields stay as
 * parsed. Every nested type it holds is Serializable too.
 */
package com.pritatec.StartParty.model;

import java.io.Serializable;
import java.util.List;

/**
 * A moment (post) with its likes and comments.
 */
public class SoulerMoment implements Serializable {
    /**
     * Primitive: an absent or null value keeps 0, and numeric text such as "12" is parsed to 12.
     */
    private int id;
    private String loginAccount;
    private String userAccount;
    private String userName;
    private String headImageUrl;
    private String sex;
    private String time;
    private String content;
    /**
     * Each array element becomes text through String.valueOf, so numbers turn into their digits.
     */
    private List<String> contentImageUrls;
    private int property;
    private String location;
    /**
     * likeNumber and likeList are separate: setLikeNumber never touches the list, so code that
     * changes one must update the other.
     */
    private int likeNumber;
    private int likeState;
    private List<ThumbUpUserInfo> likeList;
    /**
     * Likewise, setCommentNumber leaves commentList as parsed.
     */
    private int commentNumber;
    private List<CommentInfo> commentList;
    private List<String> recommendImageUrl;

    public int getId() {
        return id;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getContentImageUrls() {
        return contentImageUrls;
    }

    public void setContentImageUrls(List<String> contentImageUrls) {
        this.contentImageUrls = contentImageUrls;
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getLikeState() {
        return likeState;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public List<ThumbUpUserInfo> getLikeList() {
        return likeList;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public List<String> getRecommendImageUrl() {
        return recommendImageUrl;
    }

    @Override
    public String toString() {
        // Omits the author's name and picture, time, location, likeState, both lists and the
        // recommended images.
        return "SoulerMoment{id=" + id + ", userAccount='" + userAccount + "', content='" + content + "', contentImageUrls="
                + contentImageUrls + ", property=" + property + ", likeNumber=" + likeNumber + ", commentNumber=" + commentNumber + '}';
    }
}
