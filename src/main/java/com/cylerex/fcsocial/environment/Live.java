package com.cylerex.fcsocial.environment;

/**
 * Points the app at the live server and chat URLs in Connection.
 * The system properties fcs.server.url and fcs.chat.url, read on each call, override them.
 */
public class Live implements AppEnvironment {
    @Override
    public int getType() {
        return LIVE;
    }

    @Override
    public String getAppServerUrl() {
        return System.getProperty("fcs.server.url", Connection.serverUrlLive10010);
    }

    @Override
    public String getChatServerUrl() {
        return System.getProperty("fcs.chat.url", Connection.chatUrlLive10010);
    }

    @Override
    public String getName() {
        return "LIVE";
    }
}
