package com.vmware.vdi.mfwj;

/**
 * <b>MfwMethod Attribute Properties</b>
 * <p>
 * Describes an MFW method. The PowerShell cmdlet is generated from it.
 * <pre>
 * 	<code>
 *          [ MfwMethod( Name = "Import", Desc = "Replacing current dcts by imported ones" )
 *          [ MfwParam( Name = "input", Type=MfwType.STRING, Desc = "DocName of the dct to be imported", InOut = MfwInOut.IN )
 *          boolean Import( input )
 *  </code>
 * </pre>
 */
public @interface MfwMethod
{
	/**
	 * The MFW method name; the PowerShell cmdlet class name is generated from it.
	 */
	String Name();

	/**
	 * This is a simple description.
	 */
	String Desc() default "";

	/**
	 * Return type of the method.
	 */
	MfwReturnType ReturnType() default MfwReturnType.BOOL;

	/**
	 * This is the name of the parameter that will be returned by this method.
	 */
	String ReturnParam() default "";

	/**
	 * This is the description of the returned parameter.
	 */
	String ReturnDesc() default "";

	/**
	 * Whether this method is a private(internal) method.
	 */
	boolean Private() default false;

	/**
	 * Whether a message is sent for each pipeline input object.
	 */
	boolean SendMsgPerPipeObject() default true;

	/**
	 * Whether to send a final message after all pipe input objects are sent.
	 */
	boolean SendEndNotif() default false;

	/**
	 * Name of the parameter that receives the pipeline input list.
	 */
	String NameOf_ListObjectName() default "";

	/**
	 * Optional cmdlet verb. For example, "Get" gives Get-.
	 */
	String cmdlet_Operation() default "";

	/**
	 * Detailed help description; Desc is used when this is empty.
	 */
	String help_DetailedDesc() default "";

	/**
	 * PowerShell type name of the output objects.
	 */
	String OutputObjectType () default "";
}
