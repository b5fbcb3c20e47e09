package com.vmware.vdi.mfwj;

/**
 * <b>MfwParam Attribute Properties</b>
 * <p>
 * Describes a parameter of an MFW method.
 */
public @interface MfwParam
{
	/**
	 * Name of the MfwParam, the name of the parameter in the PropertyBag.
	 */
	String Name();

	/**
	 * This is a simple description.
	 */
	String Desc() default "";

	/**
	 * The MfwType of the parameter.
	 */
	MfwType Type();

	/**
	 * Whether this parameter is IN, OUT or INOUT.
	 */
	MfwInOut InOut();

	/**
	 * Whether this is a mandatory parameter or not.
	 */
	boolean Mandatory() default false;

	/**
	 * Is this parameter populated from the pipeline?
	 */
	boolean PipeFilter() default false;

	/**
	 * Default value of the parameter when running from the command line.
	 */
	String DefaultValue() default "";

	/**
	 * Filter alias of the parameter.
	 */
	String FilterAlias() default "";

	/**
	 * The max length allowed for the content of the parameter.
	 */
	int MaxStringLen() default 0;

	/**
	 * The parameter's alias name.
	 */
	String Alias() default "";

	/**
	 * The PowerShell <c>position</c> property.
	 * One can specify an ordinal value for the position of the parameter on the command line.
	 */
	String Position() default "";

	/**
	 * The PowerShell type name of the parameter, as written in the corresponding ps1xml file.
	 */
	String PSObjectType() default "PSObject";

	/**
	 * Translation of the user specified input object to MFW PropertyBag readable data.
	 */
	String PSObjectTransform() default "";
}
