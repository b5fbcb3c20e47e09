package com.vmware.vdi.mfwj;

/**
 * Interface representing a fragmented response handler.
 * It should be implemented by all consumers of fragmented responses.
 */
public interface IResponseFragment {

    /**
     * @param data the data that should be set by the
     * consumer (for each fragment) of the fragmented response
     * @param fragment a part of the full response
     */
    public void ResponseFragment(Object data, PropertyBag fragment);
}
