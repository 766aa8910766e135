/*
 * Maps each kind of shout response to a fixed integer code, from comment as 1 to hugOnComment as
 * 5, which getValue returns.
 */
package com.cylerex.fcsocial.common;

public enum ResponseType {
    comment(1),
    likeOnShout(2),
    hugOnShout(3),
    likeOnComment(4),
    hugOnComment(5);

    private int value;
    private ResponseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
