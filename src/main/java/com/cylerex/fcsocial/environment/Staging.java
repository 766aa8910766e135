/*
 * Points the app at the staging server and chat URLs in Connection; its STAGING type makes
 * FcsEnvironment add the name to the version.
 */
package com.cylerex.fcsocial.environment;

public class Staging implements AppEnvironment {
    @Override
    public int getType() {
        return STAGING;
    }

    @Override
    public String getAppServerUrl() {
        return Connection.serverUrlStaging_;
    }

    @Override
    public String getChatServerUrl() {
        return Connection.chatUrlStaging_;
    }

    @Override
    public String getName() {
        return "STAGING";
    }
}
