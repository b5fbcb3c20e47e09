package com.vmware.vdi.mfwj;

/**
 * <b>MfwService Attribute Properties</b>
 * <p>
 * 	Describes an MFW service.
 * </p>
 *
 */
public @interface MfwService
{
	/**
	 * This is a Service name.
	 */
	String Name();

	/**
	 * This is a simple description.
	 */
	String Desc() default "";

	/**
	 * Java package name.
	 */
	String JavaPackage() default "";

	/**
	 * C++ namespace name.
	 */
	String CppNamespace() default "";

	/**
	 * C# namespace name.
	 */
	String CsNamespace() default "";

	/**
	 * PowerShell snap-in name used when generating cmdlets.
	 */
	String SnapinName() default "";
}
