/*
 * Small working replacement for the SDK helpers' channel info: the channel and the other keys of
 * the JSON that the APK signing block carries.
 */
package com.valtavo.startobj.util.pack.tool;

import java.util.Map;

public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
