package com.altevio.di.artifacts.execution;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

/**
 * Enumerator of job event types
 * 
 * - logic to map a submitted job's entry point to an event type
 * 
 */
public enum JobEventType {
  TRANSFORM,
  PROCESS,
  DATAFLOW,
  EXECUTION_SERVICE;

  /**
   * Maps an entry point to an event type by its suffix, e.g. "a/b.map" gives TRANSFORM and
   * "x.dataflow" gives DATAFLOW. A null config, a null or empty entry point, or an unknown suffix
   * gives EXECUTION_SERVICE.
   */
  public static JobEventType findJobEventType(RuntimeConfig rtc) {
    JobEventType type = JobEventType.EXECUTION_SERVICE;
    if (rtc != null && rtc.getEntryPoint() != null && !rtc.getEntryPoint().isEmpty()) {  
      String entryPoint = rtc.getEntryPoint();  // given entry point string 
      // the type is derived from the entry point's file suffix
      int startOfSuffix = entryPoint.lastIndexOf(".");
      // Without a dot the whole string is compared, so "process" with no dot is not matched as
      // PROCESS.
      if (startOfSuffix == -1) {
        startOfSuffix = 0;
      }
      String suffix = entryPoint.substring(startOfSuffix);
      // The comparison is case sensitive, so ".MAP" falls through to EXECUTION_SERVICE.
      if (".process".equals(suffix)) {
        type = JobEventType.PROCESS;
      } else if (".map".equals(suffix)) {
        type = JobEventType.TRANSFORM;
      } else if (".dataflow".equals(suffix)) {
        type = JobEventType.DATAFLOW;
      }
    }
    return type;
  }
}
