package com.altevio.di.client.sdk;

public enum ConnectionType
{
	UNKNOWN,
	REMOTE,
	LOCAL;
	
	/**
	 * Matching ignores case, so "Local" and "LOCAL" both give LOCAL. Empty or unrecognised text
	 * gives UNKNOWN; a null argument throws NullPointerException.
	 */
	public static ConnectionType fromString ( String connectionTypeString )
	{
		// It's likely that someone will get the case wrong, so be a bit forgiving
		if (connectionTypeString.isEmpty())
		{
			return ConnectionType.UNKNOWN;
		}	
		else if (connectionTypeString.equalsIgnoreCase( "local" ))
		{
			return ConnectionType.LOCAL;
		}	
		else if (connectionTypeString.equalsIgnoreCase( "remote" ))
		{
			return ConnectionType.REMOTE;
		}
		else
		{
			return ConnectionType.UNKNOWN;
		}
	}

	/**
	 * Static helper taking the constant as an argument; it does not override Enum.toString. A null
	 * argument throws NullPointerException from the switch.
	 */
	public static String toString( ConnectionType connt )
	{
		switch(connt)
		{
		case LOCAL:
			return "LOCAL";
		case REMOTE:
			return "REMOTE";
		default:
			return "UNKNOWN";
		}		
	}
}
