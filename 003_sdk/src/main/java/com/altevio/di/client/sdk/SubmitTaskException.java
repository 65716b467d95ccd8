package com.altevio.di.client.sdk;

/**
 * Thrown from the submit methods of ExecutionConnection. It is a subtype of SDKException, so catch
 * it first when handling the two separately.
 */
public class SubmitTaskException extends SDKException
{
	/**
     * Create a SubmitTaskException without any details.
     */
	public SubmitTaskException()
	{
		super();
	}

    /**
     * Create a SubmitTaskException with details.
     * 
     * @param exceptionMessage Specifies more details about the error.
     */
	public SubmitTaskException( String exceptionMessage )
	{
		super ( exceptionMessage );
	}
	
    /**
     * Create a SubmitTaskException wrapping a cause.
     * 
     * @param cause Specifies an exception to be wrapped as the cause of this SDKException.
     */
	public SubmitTaskException(Throwable cause)
	{
		super (cause);
	}
	
	
    /**
     * Create a SubmitTaskException with details.
     * 
     * @param exceptionMessage Specifies more details about the error.
     * @param cause Specifies an exception to be wrapped as the cause of this SDKException.
     */
	public SubmitTaskException( String exceptionMessage, Throwable cause)
	{
		super ( exceptionMessage, cause );
	}
}
