package com.altevio.di.client.sdk;

/**
 * Thrown by ConnectionFactory when the maximum number of engine instances is already in use.
 * Callers catching SDKException also catch this.
 */
public class CreateConnectionFailedException extends SDKException
{
	/**
     * Create a CreateConnectionFailedException without any details.
     */
	public CreateConnectionFailedException()
	{
		super();
	}

    /**
     * Create a CreateConnectionFailedException with details.
     * 
     * @param exceptionMessage Specifies more details about the error.
     */
	public CreateConnectionFailedException( String exceptionMessage )
	{
		super ( exceptionMessage );
	}
	
    /**
     * Create a CreateConnectionFailedException wrapping a cause.
     * 
     * @param cause Specifies an exception to be wrapped as the cause of this SDKException.
     */
	public CreateConnectionFailedException(Throwable cause)
	{
		super (cause);
	}
	
	
    /**
     * Create a CreateConnectionFailedException with details.
     * 
     * @param exceptionMessage Specifies more details about the error.
     * @param cause Specifies an exception to be wrapped as the cause of this SDKException.
     */
	public CreateConnectionFailedException( String exceptionMessage, Throwable cause)
	{
		super ( exceptionMessage, cause );
	}
}
