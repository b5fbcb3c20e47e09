package com.vmware.vdi.mfwj;

import java.util.LinkedList;
import java.util.List;

/**
 * Provides a mechanism for channel abort notification. Channel listeners are to
 * be registered and abort notifications will be forwarded accordingly.
 */
public class ChannelAborted {

    private static Object LOCK = new Object();

    /**
     * LISTENERS is read and changed only while holding LOCK.
     */
    private static List<ChannelAbortListener> LISTENERS = new LinkedList<ChannelAbortListener>();

    public static void registerNotif(ChannelAbortListener listener) {
        synchronized (LOCK) {
            // A listener already in the list, as judged by equals, is not added a second time.
            if (!LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }

    public static void unregisterNotif(ChannelAbortListener listener) {
        synchronized (LOCK) {
            LISTENERS.remove(listener);
        }
    }

    private static void notifyChannelDown(long channelID) {
        ChannelAbortListener listener = null;
        synchronized (LOCK) {
            // The search stops at the first listener with this ID, so other listeners with the
            // same ID are never notified.
            for (ChannelAbortListener l : LISTENERS) {
                if (l.getChannelId() == channelID) {
                    listener = l;
                    break;
                }
            }
        }
        // The callback runs after LOCK is released, so it may register or unregister listeners
        // without disturbing the iteration.
        if (listener != null) {
            listener.channelDownCallback();
        }
    }

    /**
     * Notification callback from the native layer about channel abort
     */
    public static void ChannelAbort(long channelID) {
        sysmsg.trace("Java got ChannelAbort for channel " + channelID);
        // The Channel is marked closed and its handler run before any listener callback.
        Channel.abortChannel(channelID);
        notifyChannelDown(channelID);
    }
}
