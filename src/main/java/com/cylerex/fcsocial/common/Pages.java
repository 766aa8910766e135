/*
 * Lists the page kinds temp, SEARCH, SHOUT, NEARBY and DEFAULT as enum constants.
 */
package com.cylerex.fcsocial.common;

public enum Pages {
    temp, SEARCH, SHOUT, NEARBY, DEFAULT;
}
