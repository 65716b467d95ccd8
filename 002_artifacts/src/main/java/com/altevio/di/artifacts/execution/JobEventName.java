package com.altevio.di.artifacts.execution;

/**
 * enumerator of job event names 
 * 
 */
public enum JobEventName {
  /**
   * Constant names are what Jackson writes into JSON, so renaming one breaks readers of stored or
   * transmitted events.
   */
  TRANSFORMATION_PROGRESS,   // report of progress of a transformation 
  ON_TRANSFORMATION_ERROR,   // transformation abnormal termination
  SORT_PROGRESS,             // report of progress of a sort group-by operation
  DOWNLOAD_PROGRESS,         // report of progress of a file download operation
  PROCESS_PROGRESS,
  ON_PROCESS_ERROR,
  PROCESS_STATUS,
  PROCESS_STEP_RESULT,
  TRANSFORMATION_STEP_PROGRESS,
  ON_TRANSFORMATION_STEP_ERROR,
  GRAPH_STATUS,
  OPERATION_STATUS,
  LINK_STATUS,
  JOB_QUEUED,
  JOB_ABOUT_TO_RUN,
  JOB_ENDED,
}
