package com.vmware.vdi.mfwj;

import com.vmware.vdi.logger.Logger;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A two-way communication channel wrapper for JMFW. Note that the channel
 * is allocated natively by the MfwJava plugin.
 *
 */
public class Channel implements AutoCloseable {

    /**
     * Logger used for tracing.
     */
    private static Logger LOG = Logger.getLogger(Channel.class);

    /**
     * Map of channel IDs to corresponding channels. This is so MfwJava can
     * inform us when a channel is aborted.
     */
    private static final HashMap<Long, Channel> CHANNELS =
            new HashMap<Long, Channel>();

    /**
     * Called by ChannelAborted when a channel is aborted.
     *
     * @param channelID The channel ID.
     */
    static void abortChannel(long channelID) {
        // The registry removal, the closed flag and the handler read all happen under the CHANNELS
        // lock, the same lock close() and setAbortHandler use. So an abort racing with either call
        // is reported exactly once or not at all.
        Channel channel;
        ChannelAbortHandler abortHandler;
        synchronized (CHANNELS) {
            channel = CHANNELS.remove(channelID);
            // If the ID is unknown or the channel was already closed by close(), the abort is
            // ignored. The compareAndSet keeps a second abort for the same ID from running the
            // handler again.
            if (channel == null || !channel.closed.compareAndSet(false, true)) {
                return;
            }
            abortHandler = channel.abortHandler;
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("Aborted: " + channel);
        }
        // The handler runs after the lock is released, so it may call back into Channel or the
        // registry without blocking other channels.
        if (abortHandler != null) {
            abortHandler.onChannelAbort(channel);
        }
    }

    /**
     * Establish a two-way communication channel (will be assigned a channel ID)
     * with the named server using the MFW. The channel can be reused by any
     * number of calls, from any number of threads.
     *
     * @param target
     *     A string representing the destination for the channel.
     * @param name
     *     A string representing the type of service being accessed.
     * @param params
     *     A PropertyBag containing the params for the channel.
     * @return channel
     *     A wrapped channel ID (will be null if the connection failed).
     */
    public static Channel connect(String target, String name,
            PropertyBag params) {
        long id = MessageHandler.connectChannel(target, name, params);
        // connectChannel returns 0 on failure. In that case no Channel object is created or
        // registered.
        if (id == 0) {
            return null;
        }
        Channel channel = new Channel(id, target, name);
        // The channel is registered only after construction, so abortChannel can map a native
        // abort for this ID back to the object.
        synchronized (CHANNELS) {
            CHANNELS.put(id, channel);
        }
        return channel;
    }

    /**
     * The handler called when the channel is aborted.
     */
    private ChannelAbortHandler abortHandler = null;

    /**
     * Keep a reference to the target string, for diagnostics.
     */
    private final String target;

    /**
     * Keep a reference to the name string, for diagnostics.
     */
    private final String name;

    /**
     * The channel will be closed once and only once. Additional calls to
     * close() won't do anything.
     */
    private AtomicBoolean closed = new AtomicBoolean(false);

    private final long channelId;

    /**
     * Initializes object with the given params.
     */
    private Channel(long channelId, String target, String name) {
        this.channelId = channelId;
        this.target = target;
        this.name = name;
        if (LOG.isTraceEnabled()) {
            LOG.trace("Opened: " + target);
        }
    }

    /**
     * A way to determine if the channel has been closed.
     */
    public boolean isClosed() {
        return closed.get();
    }

    /**
     * Close an already established communication channel. This member function
     * is thread safe.
     */
    @Override
    public void close() {
        // Only the first caller gets past the compareAndSet. The channel leaves the registry
        // before the native close, so a late abort for this ID finds nothing.
        if (closed.compareAndSet(false, true)) {
            synchronized (CHANNELS) {
                CHANNELS.remove(channelId);
            }
            MessageHandler.closeChannel(channelId);
            if (LOG.isTraceEnabled()) {
                LOG.trace("Closed: " + target);
            }
        }
    }

    /**
     * Getter for the channel ID.
     */
    final long channelId() {
        return channelId;
    }

    /**
     * Sets a handler to be invoked when the channel is aborted.
     */
    public void setAbortHandler(ChannelAbortHandler handler) {
        boolean abort;
        // The handler is stored and closed is read under the registry lock. Either abortChannel
        // sees the new handler, or this call sees closed as true, so an abort is not missed.
        synchronized (CHANNELS) {
            abortHandler = handler;
            abort = closed.get();
        }
        // closed is also true after a plain close(), so setting a handler on a closed channel
        // invokes it at once on this thread.
        if (abort && handler != null) {
            handler.onChannelAbort(this);
        }
    }

    @Override
    public String toString() {
        return "Channel#" + channelId + "(" + target + "::" + name + ")";
    }

    /**
     * Sends a message on this channel and waits for the response.
     */
    public boolean SendMsg(String endpoint,
            String method, PropertyBag params, PropertyBag response) {

        // A closed or aborted channel returns false without calling into the native layer.
        if (isClosed()) {
            return false;
        }

        int ret = MessageHandler.SendChannelMsg(channelId, endpoint,
                method, params,response);
        // Every result other than MsgOk, including timeouts and routing failures, becomes false,
        // so the caller loses the specific code.
        if (ret == MessageHandler.MsgOk) {
            return true;
        }
        return false;
    }
}
