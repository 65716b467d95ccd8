package com.altevio.di.artifacts.execution;

/**
 * Service return values, used as return codes in JobResult objects.
 *
 */
  public enum JobServiceReturnCode {
  /**
   * Names are serialized as-is, so reordering is harmless but renaming is not.
   */
  SUCCEEDED,
  UNKNOWN,
  
  FAULT_RECOVERABLE,
  FAULT_GET_ENGINE,
  
  ERROR_UNRECOVERABLE,
   // execution errors
   ERROR_READ_NORMALIZEDMESSAGE,
   ERROR_BAD_PARAMETERS,
   ERROR_EXECUTION,
   ERROR_ABORTED,
   ERROR_CONVERT_MSG_DI2COSMOS,
   ERROR_CONVERT_MSG_COSMOS2DI,
   ERROR_CONVERT_MSG_JBI2COSMOS,
   ERROR_CONVERT_MSG_COSMOS2JBI,
}
