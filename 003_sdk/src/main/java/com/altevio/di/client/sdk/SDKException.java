package com.altevio.di.client.sdk;

/**
 * The root of all of the exception from the SDK.
 */

public class SDKException extends Exception
{
	/**
     * Create a SDKException without any details.
     */
	public SDKException()
	{
		// Checked base type; the more specific SDK exceptions extend it, so a single catch handles
		// all of them.
		super();
	}

    /**
     * Create a SDKException with details.
     * 
     * @param exceptionMessage Specifies more details about the error.
     */
	public SDKException(String exceptionMessage)
	{
		super ( exceptionMessage );
	}
	
    /**
     * Create a SDKException wrapping a cause.
     * 
     * @param cause Specifies an exception to be wrapped as the cause of this SDKException.
     */
	public SDKException(Throwable cause)
	{
		super (cause);
	}
	
	
    /**
     * Create a SDKException with details.
     * 
     * @param exceptionMessage Specifies more details about the error.
     * @param cause Specifies an exception to be wrapped as the cause of this SDKException.
     */
	public SDKException(String exceptionMessage, Throwable cause)
	{
		super ( exceptionMessage, cause );
	}
}
