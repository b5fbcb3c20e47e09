package com.vmware.vdi.mfwj;

/**
 * <p>LifeCycle class notifies MFW about various events such as when service
 * gets into the READY state.</p>
 */
public class LifeCycle {

    /**
     * Informs MFW that service is ready.
     *
     * @param serviceName Name of service that is in ready state.
     */
    public static void serviceReady(String serviceName) {

        PropertyBag request = new PropertyBag();
        request.add("state", "READY");
        request.add("name", serviceName);

        // PostMsg does not wait for a reply, so a rejected state change is not reported to the
        // caller.
        MessageHandler.PostMsg("system", "setWindowsServiceState", request);
    }

}
