/*
 * Two-state value marking a user's status as INCOMPLETE or COMPLETE.
 */
package com.cylerex.fcsocial.common;

public enum UserStatus {

    INCOMPLETE,
    COMPLETE
}
