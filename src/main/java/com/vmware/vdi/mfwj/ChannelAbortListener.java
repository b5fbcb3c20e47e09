/*
 * Lets ChannelAborted find a listener by channel ID and notify it.
 */
package com.vmware.vdi.mfwj;

public interface ChannelAbortListener {

    long getChannelId();

    void channelDownCallback();
}
