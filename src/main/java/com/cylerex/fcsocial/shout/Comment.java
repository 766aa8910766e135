/*
 * Holds one comment on a shout as plain public fields: its id, author, text, time, like and hug
 * counts, and whether the viewer liked or hugged it.
 */
package com.cylerex.fcsocial.shout;

import com.cylerex.fcsocial.utils.User;

public class Comment {

    /**
     * Copies each argument into the matching field unchanged; rid becomes commentId.
     */
    public Comment(long rid, User user, String commentMessage, long commentTime, int likeCount, int hugCount, boolean isLiked, boolean isHugged) {
        this.commentId = rid;
        this.user = user;
        this.commentMessage = commentMessage;
        this.commentTime = commentTime;
        this.likeCount = likeCount;
        this.hugCount = hugCount;
        this.isLiked = isLiked;
        this.isHugged = isHugged;
    }

    public long commentId;
    public User user;
    public String commentMessage;
    public long commentTime;
    public int likeCount;
    public int hugCount;
    public boolean isLiked;
    public boolean isHugged;
}
