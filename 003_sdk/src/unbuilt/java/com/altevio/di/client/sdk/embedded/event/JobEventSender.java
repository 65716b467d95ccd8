/*
 * Builds job lifecycle events and hands them to an EventSender as a serialized JobEvent plus a
 * Properties set of routing keys. Each send uses the event type and source address fixed at
 * construction, and takes job and schedule ids from the arguments or, when those are null, from
 * the job properties. start and stop only pass through to the EventSender.
 */
package com.altevio.di.client.sdk.embedded.event;

import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;
import com.altevio.di.client.sdk.embedded.support.util.JXUtil;

import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class JobEventSender {

	public JobEventSender(EventSender eventSender, JobEventType eventType, Properties jobProps) throws Exception {
		this.eventSender = eventSender;
		this.myEventType = eventType;
		this.jobProps = jobProps;
		jxu = JXUtil.getInstance();
		myAddr = "unknown";
		try {
			// The local host text replaces unknown when the lookup succeeds; failures are ignored
			// and keep unknown.
			myAddr = InetAddress.getLocalHost().toString();
		} catch(Exception e) {}
	}
	
	public EventSender getEventSender() {
		return eventSender;
	}
	
	public void send(JobEventName name, String jobId, String schedId, Map<String,String> data) {
		JobEvent je = new JobEvent();		
		je.setEventType(myEventType);
		je.setEventSource(myAddr);
		je.setEventName(name);
		je.setData(data);
		Properties outps = new Properties();
		outps.put("pervasive_job_event_type", myEventType.toString());
		outps.put("pervasive_job_event_name", name.toString());
		
		String outJobId = jobId;
		if(outJobId==null && jobProps != null) {
			outJobId = jobProps.getProperty("pervasive_job_id");
		}		
		// An id missing from both places is left out of the properties and set as null on the
		// event.
		if(outJobId != null) {
			outps.put("pervasive_job_id", outJobId);
		}
		je.setJobId(outJobId);
		
		String outSchedId = schedId;
		if(outSchedId==null && jobProps != null) {
			outSchedId = jobProps.getProperty("pervasive_schedule_id");
		}		
		if(outSchedId != null) {
			outps.put("pervasive_schedule_id", outSchedId);
		}
		je.setScheduleId(outSchedId);
		
		// Only job-ended data is copied, after the fixed keys, so a data key with the same name
		// replaces them; null and empty values are skipped.
		if(JobEventName.JOB_ENDED.equals(name) && data != null) {
			Set<String> keys = data.keySet();
			for(String key : keys) {
				String value = data.get(key);
				if(value != null && value.length() != 0) {
					if (key.equals("error_message")) {
						// An error_message of 300 characters, for example, is cut to its first
						// 128.
						if(value.length() > 128) {
							value = value.substring(0, 128);
						}
					}
					outps.setProperty(key, value);
				}
			}
		}
		String msg = jxu.toString(je, true);
		eventSender.send(msg, outps);
	}
	
	public void start() throws Exception {
		eventSender.start();
	}
	
	public void stop() {
		eventSender.stop();
	}


	private EventSender  eventSender 	= null;
	private Properties	 jobProps		= null;
	private JobEventType myEventType 	= null;
	private JXUtil		 jxu			= null;
	private String		 myAddr			= null;
}
