/*
 * Turns a job event name and data map into a JSON JobEvent and hands it, with a Properties set of
 * headers, to an EventSender. Job and schedule ids come from the arguments when given, otherwise
 * from the job properties passed at construction, and go into both the event and the headers.
 * start and stop forward to the wrapped sender.
 */
package com.altevio.di.client.sdk.remote.event;

import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;
import com.altevio.di.client.sdk.shared.JsonUtil;

import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class JobEventSender {
    public JobEventSender(final EventSender sender, 
        final JobEventType type,
        final Properties jobps) {

        eventSender = sender;
        myEventType = type;
        jobProps = jobps;
        jsu = JsonUtil.getInstance();
        // The local host is looked up once here; if that fails the event source stays "unknown"
        // and construction still succeeds.
        myAddr = "unknown";
        try {
            myAddr = InetAddress.getLocalHost().toString();
        } catch (Exception e) {}
    }

    public EventSender getEventSender() {
        return eventSender;
    }

    public void send(JobEventName name, 
        String jobId, String schedId, Map<String, String> data) {
            
        JobEvent je = new JobEvent();
        je.setEventType(myEventType);
        je.setEventSource(myAddr);
        je.setEventName(name);
        je.setData(data);

        Properties outps = new Properties();
        outps.put("pervasive_job_event_type", myEventType.toString());
        outps.put("pervasive_job_event_name", name.toString());

        String outJobId = jobId;
        // A null jobId falls back to the pervasive_job_id property; if both are absent the header
        // is left out and the event's job id is null.
        if (outJobId == null && jobProps != null) {
            outJobId = jobProps.getProperty("pervasive_job_id");
        }
        if (outJobId != null) {
            outps.put("pervasive_job_id", outJobId);
        }
        je.setJobId(outJobId);

        String outSchedId = schedId;
        if (outSchedId == null && jobProps != null) {
            outSchedId = jobProps.getProperty("pervasive_schedule_id");
        }
        if (outSchedId != null) {
            outps.put("pervasive_schedule_id", outSchedId);
        }
        je.setScheduleId(outSchedId);

        // Only JOB_ENDED events copy their data into the headers, skipping null or empty values;
        // an error_message longer than 128 characters is cut to its first 128, so a 300-character
        // message becomes 128. The event body keeps the full data through setData.
        if (JobEventName.JOB_ENDED.equals(name) && data != null) {
            Set<String> keys = data.keySet();
            for (String key : keys) {
                String value = data.get(key);
                if (value != null && value.length() != 0) {
                    
                    if (key.equals("error_message") && value.length() > 128) {
                        value = value.substring(0, 128);
                    }
                    outps.setProperty(key, value);
                }
            }
        }

        // The JSON body carries the whole event, while outps carries the flat header properties
        // alongside it.
        String msg = jsu.toString(je);
        eventSender.send(msg, outps);
    }

    public void start() throws Exception {
        eventSender.start();
    }

    public void stop() {
        eventSender.stop();
    }

    private EventSender eventSender = null;
    private Properties jobProps = null;
    private JobEventType myEventType = null;
    private JsonUtil jsu = null;
    private String myAddr = null;
}
