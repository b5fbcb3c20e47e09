package com.vmware.vdi.mfwj;

/**
 * MfwMethod.ReturnType defaults to BOOL. PARAM is used together with MfwMethod.ReturnParam.
 */
public enum MfwReturnType
{
	/**
	 * Method returns nothing.
	 */
	VOID,

	/**
	 * For bool method.
	 */
	BOOL,

	/**
	 * For PropertyBag method.
	 */
	PROPERTYBAG,

	/**
	 * The returning parameter is defined in ReturnParam.
	 */
	PARAM;
}
