package com.vmware.vdi.mfwj;

/**
 * Base interface representing a single Windows Service.<br>
 * It should be extended by interfaces representing services.
 *
 */
public interface IService {

    /**
     * Prepare service for work.<br>
     * This method is called when service starts. While this method is running
     * framework sends service state change requests to SCM of PENDING start.
     * When init method finishes successfully framework changes service state to
     * SERVICE_RUNNING. If this method fails startup fails.
     *
     * @return true if service was created successfully and false in case of
     *         error.
     */
    boolean Init(String svcId);

    /**
     * Stops service.<br>
     * This method is called when service is stopped (from SCM UI or using
     * service stop command. While this method is running framework sends
     * service state change requests to SCM of PENDING STOPPED. When this
     * method finishes successfully framework changes service state to
     * SERVICE_STOPPED. If this method fails stop fails and an error message
     * is reported to SCM UI.
     *
     * @return true if service was stopped successfully and false in case of
     *         error.
     */
    boolean Exit();

    /**
     * Pause service work.<br>
     * This method is called when service is paused (from SCM UI or using
     * service pause command. While this method is running framework sends
     * service state change requests to SCM of PENDING PAUSED. When this
     * method finishes successfully framework changes service state to
     * SERVICE_PAUSED.
     */
    void Pause();

    /**
     * Continue service work.<br>
     * This method is called when service is continued (from SCM UI or using
     * service resume command. While this method is running framework sends
     * service state change requests to SCM of PENDING CONTINUE. When this
     * method finishes successfully framework changes service state to
     * SERVICE_RUNNING.
     */
    void Continue();

    /**
     * Creates work item for processing long running operations.
     */
    WorkItem CreateWorkItem();
}
