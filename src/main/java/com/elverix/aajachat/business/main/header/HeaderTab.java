/*
 * Tabs whose selection decides which header icons are shown.
 */
package com.elverix.aajachat.business.main.header;

public enum HeaderTab {
    TRENDING,
    CATEGORY,
    PROFILE,
    CHAT
}
