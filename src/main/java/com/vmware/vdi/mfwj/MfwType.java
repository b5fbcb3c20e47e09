/*
 * Lists the value types an MfwParam can declare for a parameter.
 */
package com.vmware.vdi.mfwj;

public enum MfwType
{
	STRING,
	BOOL,
	INT,
	LONG,
	DATE,
	PROPERTYBAG,
	VIOBJECT,
	PSOBJECT;
}
