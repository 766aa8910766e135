/*
 * Describes one deployment target: a type code, a display name, and server and chat base URLs.
 */
package com.cylerex.fcsocial.environment;

public interface AppEnvironment {
    int LIVE = 0;
    int STAGING = 1;
    int getType();
    String getAppServerUrl();
    String getChatServerUrl();
    String getName();
}
