package com.altevio.di.client.sdk;

/**
 * JobServiceReturnCode represents all possible return values encountered in transformation
 * execution.
 */

public enum JobServiceReturnCode
{
  
  /** The transformation has finished its execution successfully. */
  SUCCEEDED,
  /** Unknown resulting return code */
  UNKNOWN,
  /** The task services throws a fault which could be resolved by retry */
  FAULT_RECOVERABLE,
  /** Unable to get the Execution engine */
  FAULT_GET_ENGINE,
  /** The error is unrecoverable when SDK or other assembly modules throw a exception */
  ERROR_UNRECOVERABLE,
  /** Task service throws ComException when trying to read input messages */
  ERROR_READ_NORMALIZEDMESSAGE,
  /** The caller stream DataHandler parameter is null 
   *  or DynamicParameter contains insufficient data 
   */
  ERROR_BAD_PARAMETERS,
  /** An exception thrown by engine during execution */
  ERROR_EXECUTION,
  /** An abort signal received from jmssc */
  ERROR_ABORTED,
  /** Unable to convert DI to Cosmos msg */
  ERROR_CONVERT_MSG_DI2COSMOS,
  /** Unable to convet Cosmos to DI msg */
  ERROR_CONVERT_MSG_COSMOS2DI,
  /** Unable to convert JBI to Cosmos msg */
  ERROR_CONVERT_MSG_JBI2COSMOS,
  /** Unable to convet Cosmos to JBI msg */
  ERROR_CONVERT_MSG_COSMOS2JBI;

  /**
   * A null code maps to UNKNOWN. valueOf never returns null; a name not declared here throws
   * IllegalArgumentException, so the null check after it only guards the null-input path.
   */
  public static JobServiceReturnCode translatedValueOf ( com.altevio.di.artifacts.execution.JobServiceReturnCode code )
  {
	  JobServiceReturnCode translatedCode = null;
	  if ( code != null )
	  {
		  translatedCode = JobServiceReturnCode.valueOf( code.name() );
	  }
	  if ( translatedCode == null )
	  {
		  translatedCode = JobServiceReturnCode.UNKNOWN;
	  }
	  return translatedCode;
  }
  
}
