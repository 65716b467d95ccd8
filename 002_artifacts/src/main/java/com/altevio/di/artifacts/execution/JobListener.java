package com.altevio.di.artifacts.execution;

/**
 * Listener class for transported process/transformation information
 * 
 * 
 */
public interface JobListener {
  /**
   * Callback for progress and status updates of a running process.
   *
   * @param jp the status data
   */
  void jobProgress(JobProgress jp);
}
