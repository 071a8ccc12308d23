/*
 * Plain holder for a channel string and a subCh string; both stay null until their setters are
 * called.
 */
package com.common.sdk.base.data;

public class ChannelInfo {

    private String channel;
    private String subCh;

    public String getChannel() {
        return channel;
    }

    public String getSubCh() {
        return subCh;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubCh(String subCh) {
        this.subCh = subCh;
    }
}
