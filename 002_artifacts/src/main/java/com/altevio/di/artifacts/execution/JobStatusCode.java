/*
 * Lists the states a job can be in; Job and JobProgress both start at QUEUED, and toString gives
 * each state its own constant name.
 */
package com.altevio.di.artifacts.execution;

/**
 * enumerator of possible job status during processing. 
 */
public enum JobStatusCode {
  QUEUED,
  RUNNING,
  FINISHED_OK,
  FINISHED_ERROR,
  ABORTED;

  @Override
  public String toString() {
    // Returned only for a constant with no case below, so any new state needs a matching case
    // here.
    String status = "UNKNOWN";
    switch (this) {
      case ABORTED:
        status = "ABORTED";
        break;
      case FINISHED_ERROR:
        status = "FINISHED_ERROR";
        break;
      case FINISHED_OK:
        status = "FINISHED_OK";
        break;
      case QUEUED:
        status = "QUEUED";
        break;
      case RUNNING:
        status = "RUNNING";
        break;
      default: break;
    }
    return status;
  }
}
