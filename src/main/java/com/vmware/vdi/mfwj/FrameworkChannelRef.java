/*
 * Holds the settings for one native channel and its ID, where 0 means no channel is open. Call
 * init before Open. Open and Close serialize on a private lock and close any earlier channel
 * first, while the send methods read the ID without that lock.
 */
package com.vmware.vdi.mfwj;

public class FrameworkChannelRef {

    private long   channelId;
    private String name;
    private String target;
    private PropertyBag params;
    private Object lock;

    public FrameworkChannelRef() {
        lock = new Object();
        this.channelId = 0;
        this.name=null;
        this.target=null;
        this.params=null;
    }

    public String getName() {
        return this.name;
    }

    public void init(String name, String target, PropertyBag params) {

        this.name = name;
        this.target = target;
        this.params = params;
    }

    public boolean Open() {

        synchronized (this.lock){
            closeIfOpen();

            channelId = MessageHandler.connectChannel(this.name, this.target, this.params);
            if (this.channelId!=0L)
                return true;
        }
        return false;
    }

    public void Close() {

        synchronized (this.lock){
            closeIfOpen();
        }
    }

    public boolean IsChannelUp() {

        // A nonzero ID only means the last connect returned nonzero and nothing here has closed it
        // since.
        if (channelId!=0L)
            return true;
        return false;
    }

    public void PostMsg(String command, String data, PropertyBag response) {

        if (true == IsChannelUp()){
            MessageHandler.PostChannelMsg(this.channelId, command, data, response);
        }

        return;
    }

    public int SendMsg(String command, String dataName, PropertyBag data, PropertyBag response) {

        if (IsChannelUp()){
           return MessageHandler.SendChannelMsg(this.channelId, command, dataName, data, response);
        }

        // With no open channel, the send is not attempted and MsgError is returned.
        return MessageHandler.MsgError;
    }

    private boolean reconnect() {

        closeIfOpen();

        channelId = MessageHandler.connectChannel(this.name, this.target, this.params);
        if (this.channelId!=0L){
            return true;
        }

        return false;
    }

    private void closeIfOpen() {

        if (IsChannelUp()){
            MessageHandler.closeChannel(channelId);
            // Resetting to 0 makes IsChannelUp report down, so a second close skips the native
            // call.
            this.channelId = 0L;
        }
    }
}
