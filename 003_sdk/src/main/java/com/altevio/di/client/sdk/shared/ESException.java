/*
 * Checked exception that the message converters throw, often wrapping a cause; each constructor
 * only forwards to Exception.
 */
package com.altevio.di.client.sdk.shared;

public class ESException extends Exception
{
	public ESException()
	{
		super();
	}
	
	public ESException(String msg)
	{
		super(msg);
	}
	
	public ESException(Throwable t)
	{
		super(t);
	}
	
	public ESException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
