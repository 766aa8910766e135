package com.cylerex.json;

/**
 * The shouts of one friend, in the form of a shout list reply.
 */
public class ListFriendShoutResponse extends GetShoutListResponse {
}
