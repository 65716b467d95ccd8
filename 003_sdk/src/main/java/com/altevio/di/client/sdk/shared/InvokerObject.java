package com.altevio.di.client.sdk.shared;

/**
 * A request of the engine line protocol: the method to call, its parameters and the class names
 * of their types, written as {"methodName","parameters","types"}.
 */
public class InvokerObject
{
	/**
	 * Leaves all three fields null, for filling through the setters.
	 */
	public InvokerObject()
	{
	}
	
	/**
	 * The arrays are stored as given, not copied. Each entry of types names the class of the
	 * parameter at the same index.
	 */
	public InvokerObject(String methodName, Object[] parameters, String[] types)
	{
		this.methodName = methodName;
		this.parameters = parameters;
		this.types = types;
	}
	
	public String getMethodName()
	{
		return methodName;
	}
	
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}
	
	public Object[] getParameters()
	{
		return parameters;
	}
	
	public void setParameters(Object[] parameters)
	{
		this.parameters = parameters;
	}
	
	public String[] getTypes()
	{
		return types;
	}
	
	public void setTypes(String[] types)
	{
		this.types = types;
	}
	
	private String methodName;
	private Object[] parameters;
	private String[] types;
}
