package com.altevio.di.artifacts.schema;

/**
 * Thrown when a name reference in an artifact, such as a recognition rule or type reference, names
 * nothing that the artifact defines.
 */
public class ResolutionException extends Exception
{
	/**
	 * This is the fixed version for Java serialization of this exception.
	 */
	private static final long serialVersionUID = 1L;

	public ResolutionException( String message )
	{
		super( message );
	}
}
