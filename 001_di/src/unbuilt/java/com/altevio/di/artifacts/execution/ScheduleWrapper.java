package com.altevio.di.artifacts.execution;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Extends Schedule with an id and a service URL for the schedule.
 *
 * A schedule string of the form {"schedule":{...}} can be read into an
 * instance with org.codehaus.jackson.map.ObjectMapper, and toString
 * writes the instance back out in the same wrapped form.
 */
public class ScheduleWrapper extends Schedule
{
	private String id = "";
	private String url = "";

	public ScheduleWrapper()
	{
		super();
	}
	/**
	 * Both identifying fields are set before parsing, so a parse failure still throws out of the
	 * constructor with no partly built wrapper returned.
	 */
	public ScheduleWrapper(String id, String s) throws IOException
	{
		super();

		this.id = id;
		createUrl(id);

		Schedule aSchedule = null;
		ObjectMapper objectMapper = new ObjectMapper();
		// Strip the outer wrapper object, keeping the inner schedule object
		s = s.substring(s.indexOf('{', 1), s.length() - 1);
		StringReader sReader = new StringReader(s);
		// Parsing goes into a plain Schedule first, then each field is copied across, because the
		// wrapper's id and url are not part of the inner object.
		aSchedule = objectMapper.readValue(sReader, Schedule.class);

		setName(aSchedule.getName());
		setDescription(aSchedule.getDescription());
		setState(aSchedule.getState());
		setRuntimeConfig(aSchedule.getRuntimeConfig());
		setRecurrences(aSchedule.getRecurrences());
		setOverlap(aSchedule.getOverlap());
	}
	/**
	 * This copies field by field from the given Schedule, so any field added to Schedule must also
	 * be copied here and in the string constructor.
	 */
	public ScheduleWrapper(String id, Schedule aSchedule) throws IOException
	{
		super();

		this.id = id;
		createUrl(id);

		setName(aSchedule.getName());
		setDescription(aSchedule.getDescription());
		setState(aSchedule.getState());
		setRuntimeConfig(aSchedule.getRuntimeConfig());
		setRecurrences(aSchedule.getRecurrences());
		setOverlap(aSchedule.getOverlap());
	}
	@Override
	public String toString()
	{
		String s = "{\"schedule\":";
		try
		{
			ObjectMapper objectMapper = new ObjectMapper();
			StringWriter sWriter = new StringWriter();
			// If writing fails, the result is the empty wrapper {"schedule":}, which is not valid
			// JSON.
			objectMapper.writeValue(sWriter, this);
			s = s.concat(sWriter.toString());
		}
		catch (IOException e)
		{
			// Blank intentionally
		}
		s = s.concat("}");
		return(s);
	}
	public void setId(String id)
	{
		this.id = id;
		createUrl(id);
	}
	public String getId()
	{
		return(id);
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getUrl()
	{
		return(url);
	}
    /**
     * On UnknownHostException the url becomes the empty string, not null.
     */
    private void createUrl(String id)
    {
        String host = "";
        try
        {
            host = InetAddress.getLocalHost().toString();
            // Keep the host name, drop the address after the last '/'
            host = host.substring(0, host.lastIndexOf('/'));
            // For example, host "srv1" and id "42" give "srv1/di/services/batch/schedules/42",
            // with no scheme or port.
            host = host + "/di/services/batch/schedules/" + id;
        }
        catch (UnknownHostException e)
        {
            // Blank intentionally
        }
        this.url = host;
    }
}
