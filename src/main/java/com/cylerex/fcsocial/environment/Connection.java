/*
 * Holds base URLs for server and chat endpoints as package-private static fields, grouped in
 * server/chat pairs. Live and Staging read them when their URL getters run. The fields are not
 * final, so any class in this package can reassign them, and later calls then return the new
 * value.
 */
package com.cylerex.fcsocial.environment;

/**
 * This class is dedicated to hold all connections URLs for live, staging or any development environment
 */
class Connection {
    static public String chatUrlStagingTestEnv = " http://203.0.113.10:8080/SocialChatApi_Staging/socialchatapi";
    static public String serverUrlStagingTestEnv = "http://203.0.113.10:8080/SosialServerApi_Staging/sosialapi";

    //staging url
    static public String chatUrlStaging = "http://social.chatapp.example:8080/SocialChatApi_Staging/socialchatapi";
    static public String serverUrlStaging = "http://social.chatapp.example:8080/SosialServerApi_Staging/sosialapi";
    //live
    static public String chatUrlLive = "http://social.chatapp.example:8080/SocialChatApi/socialchatapi";
    static public String serverUrlLive = "http://social.chatapp.example:8080/SosialServerApi/sosialapi";

    //migrated
    static public String chatUrlMigrated = "http://social.chatapp.example:8080/SocialChatApi_Migrated/socialchatapi";
    /**
     * Holds the same text as serverUrlLive; only the chat URL differs between the live and
     * migrated pairs.
     */
    static public String serverUrlMigrated = "http://social.chatapp.example:8080/SosialServerApi/sosialapi";

    static public String chatUrlStaging_12 = "http://staging.chatapp.example:8080/SocialChatApi_Staging/socialchatapi";
    static public String serverUrlStaging_12 = "http://staging.chatapp.example:8080/SosialServerApi_Staging/sosialapi";

    /**
     * Live returns this pair when the fcs.server.url and fcs.chat.url system properties are unset.
     */
    static public String chatUrlLive10010 = "https://live.chatapp.example/Chat_1.1.0/socialchatapi";
	static public String serverUrlLive10010 = "https://live.chatapp.example/Server_1.1.0/sosialapi";

    /**
     * Staging returns this pair as is, with no property override.
     */
    static public String chatUrlStaging_ = "https://stage.chatapp.example/Chat_1.1.0/socialchatapi";
    static public String serverUrlStaging_ = "https://stage.chatapp.example/Server_1.1.0/sosialapi";

    static public String chatUrlStaging10007 = "http://staging.chatapp.example:8080/SocialChatApi010007/socialchatapi";
    static public String serverUrlStaging10007 = "http://staging.chatapp.example:8080/SosialServerApi010007/sosialapi";
}
