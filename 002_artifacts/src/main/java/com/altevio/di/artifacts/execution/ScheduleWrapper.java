/*
 * Extends Schedule with an id and a derived url; both constructors copy every Schedule property
 * into the new object, one from a Schedule and one from JSON text in the wrapped form that
 * toString produces. Setting the id through a constructor or setId also rebuilds the url from the
 * local host name.
 */
package com.altevio.di.artifacts.execution;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Represents a Schedule together with its id and url.
 */
public class ScheduleWrapper extends Schedule {
	private String id = "";
	private String url = "";
	
	public ScheduleWrapper() { }
	
	/**
	 * Copies references, so the recurrence set and runtime config stay shared with the given
	 * schedule.
	 */
	public ScheduleWrapper(String id, Schedule schedule)
		throws IOException
	{
		this.id = id;
		createUrl(id);
		
		setName(schedule.getName());
		setDescription(schedule.getDescription());
		setState(schedule.getState());
		setRuntimeConfig(schedule.getRuntimeConfig());
		setRecurrences(schedule.getRecurrences());
		setOverlap(schedule.getOverlap());
	}
	
	public ScheduleWrapper(String id, String scheduleString)
		throws IOException
	{
		this.id = id;
		createUrl(id);
		
		Schedule schedule = null;
		ObjectMapper objectMapper = new ObjectMapper();
		// strip the outer wrapping object, keeping the inner schedule object
		scheduleString  = scheduleString.substring( scheduleString.indexOf('{', 1), scheduleString.length() -1 );
		// Assumes the text is one outer object holding the schedule object: for
		// {"schedule":{"name":"a"}} the inner object starts at index 12 and the final closing
		// brace is dropped, leaving {"name":"a"}.
		StringReader sr = new StringReader(scheduleString);
		schedule = objectMapper.readValue(sr, Schedule.class);
	
		setName(schedule.getName());
		setDescription(schedule.getDescription());
		setState(schedule.getState());
		setRuntimeConfig(schedule.getRuntimeConfig());
		setRecurrences(schedule.getRecurrences());
		setOverlap(schedule.getOverlap());
	}

	@Override
	 public String toString() {
        String value = "{\"schedule\":";
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            StringWriter sw = new StringWriter();
            objectMapper.writeValue(sw, this);
            value += sw.toString();
        }
        catch (IOException e) {}      
        value += "}";
        return value;
    }
	/**
	 * The id used to identify the schedule for an external caller.
	 * Setting it also rebuilds the url.
	 */
	public void setId(String id) {
		this.id = id;
		createUrl(id);
	}
	public String getId() {
		return id;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}

    private void createUrl(String id) {
    	String url = "";
        try {
            String localHost = InetAddress.getLocalHost().toString();
            String hostName = localHost.substring(0, localHost.lastIndexOf('/'));
            url = hostName + "/di/services/batch/schedules/" + id;
        }
        catch (UnknownHostException e) {
        	url = "";
        }
        this.url = url;
    }

}
