/*
 * Sends messages to a named queue only after the system endpoint answers IsWorkerInstalled for
 * that queue with MsgOk. The answer is cached in a volatile flag, and a MsgNoQueueHandler reply
 * clears it so the next send checks again.
 */
package com.vmware.vdi.mfwj;

public class FrameworkQueueRef {
    private String queueName;
    private long timeout;
    private volatile boolean ready;

    public FrameworkQueueRef(String queueName, long timeout) {
        this.queueName = queueName;
        this.timeout = timeout;
        this.ready = false;
    }

    public int SendMsg(String command, PropertyBag data, PropertyBag response) {
        // When the check fails, the response gets the same error code that the method returns.
        if (!waitForQueue()) {
            if (response != null) {
                response.setError(MessageHandler.MsgNoQueueHandler, "NoQueueHandler");
            }
            return MessageHandler.MsgNoQueueHandler;
        }

        int rc = MessageHandler.SendMsg(this.queueName, command, data, response);
        if (rc == MessageHandler.MsgNoQueueHandler) {
            ready = false;
        }
        return rc;
    }

    public boolean waitForQueue() {
        if (ready) {
            return true;
        }

        PropertyBag qData = new PropertyBag();
        PropertyBag qResponse = new PropertyBag();
        qData.add("QueueName", queueName);
        qData.addLong("Timeout", timeout);

        int rc = MessageHandler.SendMsg("system", "IsWorkerInstalled", qData, qResponse);
        if (rc == MessageHandler.MsgOk) {
            ready = true;
            return true;
        }
        // Still false here unless another thread set it in the meantime.
        return ready;
    }

    public String getName() {
        return queueName;
    }
}
