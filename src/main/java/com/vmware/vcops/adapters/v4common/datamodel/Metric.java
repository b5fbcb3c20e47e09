package com.vmware.vcops.adapters.v4common.datamodel;

import java.util.List;

/**
 * The Metric interface models a single metric.
 */
public interface Metric {

	/**
	 * Enumerates Metric value types.
	 *
	 */
	public enum ValueType {
		/**
		 * A signed double value.
		 */
		DOUBLE,
		/**
		 * A signed long value.
		 */
		LONG,
		/**
		 * A string value.
		 */
		STRING
	}

	/**
	 * Get the name of the Metric.
	 *
	 * @return The name of the Metric.
	 */
	public abstract String getName();

	/**
	 * Set the name of the Metric.
	 *
	 * @param name
	 *            The name of the Metric.
	 */
	public abstract void putName(String name);

	/**
	 * Get the Metric's value's value type.
	 *
	 * @return The Metric's value type.
	 */
	public abstract ValueType getValueType();

	/**
	 * Set the value type.  This must happen before attempting to access a
	 * metric value of a different type.
	 *
	 * @param valueType
	 *            The value type of the Metric.
	 */
	public abstract void putValueType(ValueType valueType);

	/**
	 * Get the Metric's double value.
	 *
	 * @return The Metric's double value.
	 */
	public abstract double getDoubleValue();

	/**
	 * Set the Metric's double value.  Calling this method will automatically
	 * set the valueType property.
	 *
	 * @param value
	 *            The value of the Metric.
	 */
	public abstract void putDoubleValue(double value);

	/**
	 * Get the Metric's long value.
	 *
	 * @return The Metric's long value.
	 */
	public abstract long getLongValue();

	/**
	 * Set the Metric's long value.  Calling this method will automatically
	 * set the valueType property.
	 *
	 * @param value
	 *            The value of the Metric.
	 */
	public abstract void putLongValue(long value);

	/**
	 * Get the Metric's string value.
	 *
	 * @return The Metric's string value.
	 */
	public abstract String getStringValue();

	/**
	 * Set the Metric's string value.  Calling this method will automatically
	 * set the valueType property.
	 *
	 * @param value
	 *            The value of the Metric.
	 */
	public abstract void putStringValue(String value);

	/**
	 * Get the Metric's instances.  A Metric can represent multiple instances
	 * of the same Metric.
	 *
	 * @return The Metric's instances.
	 */
	public abstract List<Metric> getInstances();

	/**
	 * Adds a Metric instance to the list of instances.
	 *
	 * @param instance
	 *            The Metric instance to add.
	 */
	public abstract void addInstance(Metric instance);
}
