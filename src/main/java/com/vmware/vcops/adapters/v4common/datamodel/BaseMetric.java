/*
 * Holds one named metric whose value sits in one of three typed slots (double, long or string),
 * plus a list of child metrics. Each typed put method stores its value and sets valueType to
 * match, so valueType says which slot is current, while the other slots keep their earlier values.
 * The copy constructor builds a new BaseMetric for every child, level by level, so the copy gets
 * its own list and child objects.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a generic metric base class.
 */
public class BaseMetric implements Serializable, Metric {
	
	private static final long	serialVersionUID	= 1L;
	private String name = "";
	/**
	 * Null until a typed put or putValueType is called; putValueType alone changes the type
	 * without touching any value slot.
	 */
	private ValueType valueType;
	private double doubleValue;
	private long longValue;
	private String stringValue = "";
	/**
	 * Starts empty and is only replaced by the copy constructor, which may set it to null.
	 */
	private List<Metric> instances = new ArrayList<Metric>();

	/**
	 * Simple constructor.
	 */
	public BaseMetric() {
	}
	
	/**
	 * Simple constructor.
	 * 
	 * @param name Name of the metric.
	 */
	public BaseMetric(String name) {
		if (name != null)
			this.name = name;
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param metric Metric to base structure on.
	 */
	public BaseMetric(Metric metric) {
		this.name =  metric.getName();
		this.valueType = metric.getValueType();
		this.doubleValue = metric.getDoubleValue();
		this.longValue = metric.getLongValue();
		this.stringValue = metric.getStringValue();
		// Each child goes through this same constructor, so nested children are copied the same
		// way.
		if(metric.getInstances() != null) {
			this.instances = new ArrayList<Metric>();
			for(Metric m : metric.getInstances()) {
				this.instances.add(new BaseMetric(m));
			}
		} else {
			// A null source list stays null rather than becoming empty, so getInstances on the
			// copy can return null.
			this.instances = null;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#getName()
	 */
	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#putName(java.lang.String)
	 */
	public void putName(String name) {
		if (name != null)
			this.name = name;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#getValueType()
	 */
	public ValueType getValueType() {
		return valueType;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#putValueType(com.vmware.vcops.adapters.v4common.datamodel.Metric.ValueType)
	 */
	public void putValueType(ValueType valueType) {
		this.valueType = valueType;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#getDoubleValue()
	 */
	public double getDoubleValue() {
		return doubleValue;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#putDoubleValue(double)
	 */
	public void putDoubleValue(double doubleValue) {
		this.doubleValue = doubleValue;
		// Only the type changes besides the double slot: putLongValue(5) then putDoubleValue(2.5)
		// gives type DOUBLE while getLongValue still returns 5.
		putValueType (ValueType.DOUBLE);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#getLongValue()
	 */
	public long getLongValue() {
		return longValue;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#putLongValue(long)
	 */
	public void putLongValue(long longValue) {
		this.longValue = longValue;
		putValueType (ValueType.LONG);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#getStringValue()
	 */
	public String getStringValue() {
		return stringValue;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#putStringValue(java.lang.String)
	 */
	public void putStringValue(String stringValue) {
		// A null string is ignored entirely, so neither the value nor the type changes.
		if (stringValue != null)	{
			this.stringValue = stringValue;
			putValueType (ValueType.STRING);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#getInstances()
	 */
	public List<Metric> getInstances() {
		// Returns the live list, so changes made by the caller show up in this metric.
		return instances;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.Metric#addInstance(com.vmware.vcops.adapters.v4common.datamodel.Metric)
	 */
	public void addInstance(Metric instance) {
		// Null children are skipped and never stored.
		if (instance != null) {
			instances.add(instance);
		}
	}
}
