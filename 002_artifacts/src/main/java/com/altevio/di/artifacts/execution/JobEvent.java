package com.altevio.di.artifacts.execution;

import java.util.Date;
import java.util.Map;

/**
 * Defines a JobMonitor event object
 */

public class JobEvent {
  /**
   * Every event is stamped with the creation time in epoch milliseconds; deserialization
   * overwrites it through setTimeStamp when the JSON carries one.
   */
  public JobEvent() {
	  Date ts = new Date();        
    this.setTimeStamp(ts.getTime());     
  }

  public String getScheduleId() {
    return scheduleId;
  }

  public void setScheduleId(String sid) {
    this.scheduleId = sid;
  }

  public String getJobId() {
    return jobId;
  }

  public void setJobId(String jid) {
    this.jobId = jid;
  }

  public String getEventSource() {
    return eventSource;
  }

  public void setEventSource(String source) {
    this.eventSource = source;
  }

  public JobEventType getEventType() {
    return eventType;
  }

  public void setEventType(JobEventType type) {
    this.eventType = type;
  }

  public JobEventName getEventName() {
    return eventName;
  }

  public void setEventName(JobEventName name) {
    this.eventName = name;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(long ts) {
    this.timeStamp = ts;
  }

	public Map<String, String> getData() {
		return data;
	}

	/**
	 * The map is kept by reference, not copied, and may be null.
	 */
	public void setData(Map<String, String> dt) {
		this.data = dt;
	}

  /**
   * Milliseconds since the epoch, as returned by Date.getTime().
   */
  private long timeStamp;		  // timestamp of the event 
	private Map<String, String> data; // data associated with the event
  private JobEventType eventType;   // e.g.TRANSFORM ; PROCESS; DATAFLOW ..etc.
  private String eventSource;       // instance of the event source like operation ref value
  private String scheduleId;        // (source) schedule Id
  private String jobId;             // (source) job Id
  private JobEventName eventName;   // name of the event
}
