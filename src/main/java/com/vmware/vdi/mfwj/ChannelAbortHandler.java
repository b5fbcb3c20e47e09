package com.vmware.vdi.mfwj;

/**
 * Invoked without the channel registry lock held, either from the abort path or from
 * setAbortHandler.
 */
public interface ChannelAbortHandler {

    /**
     * Invoked when a channel is aborted.
     */
    void onChannelAbort(Channel channel);
}
