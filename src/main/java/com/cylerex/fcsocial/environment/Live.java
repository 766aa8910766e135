package com.cylerex.fcsocial.environment;

/**
 * Points the app at the live server and chat URLs in Connection.
 */
public class Live implements AppEnvironment {
    @Override
    public int getType() {
        return LIVE;
    }

    @Override
    public String getAppServerUrl() {
        return Connection.serverUrlLive10010;
    }

    @Override
    public String getChatServerUrl() {
        return Connection.chatUrlLive10010;
    }

    @Override
    public String getName() {
        return "LIVE";
    }
}
