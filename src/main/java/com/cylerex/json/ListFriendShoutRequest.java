package com.cylerex.json;

/**
 * The shouts of one friend: a shout list request with that friend's qrC.
 */
public class ListFriendShoutRequest extends GetShoutListRequest {
}
