/*
 * Holds one recurrence rule of a schedule: start and end times, a RecurrenceType, sets of periods
 * and excluded dates, and an optional RuntimeConfig that overrides the schedule's own. validate
 * checks the times and exclusions in a fixed order and returns the first problem as a message,
 * using equalDates to compare by calendar day. The start and end getters go through the nested
 * CustomDateSerializer, so Jackson writes them as lexical date-time strings, while the other
 * properties use Jackson's default handling.
 */
package com.altevio.di.artifacts.execution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Defines a single recurrence rule for a schedule.
 */
@JsonIgnoreProperties({"CustomDateSerializer"})
@XmlType(namespace="urn:com.altevio.di.execution.support")
public class Recurrence {

	// Jackson and JAXB need a no-argument constructor to build an instance before calling the
	// setters.
	public Recurrence() {}

	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	@JsonSerialize(using=CustomDateSerializer.class)
	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public RecurrenceType getRecurrenceType() {
		return recurType;
	}

	public void setRecurrenceType(RecurrenceType rct) {
		this.recurType = rct;
	}

	@XmlElement(name = "period")
	public Set<Integer> getPeriods() {
		return periods;
	}

	public void setPeriods(Set<Integer> periods) {
		this.periods = periods;
	}

	@XmlElement(name = "exclude")
	public Set<Date> getExcludes() {
		return excludes;
	}

	public void setExcludes(Set<Date> edates) {
		this.excludes = edates;
	}
	
	/** The overriding of runtime arguments for the schedule of this recurrence rule is optional. */
	public RuntimeConfig getOverridingConfig() {
		return execParams;
	}
	
	/** The overriding of runtime arguments for the schedule of this recurrence rule is optional. */
	public void setOverridingConfig(RuntimeConfig execParams) {
		this.execParams = execParams;
	}
	
	/** Returns null if no errors, or an error message if the schedule's content is invalid. */
	public String validate() {
		Date start = getStartTime();
		Date end = getEndTime();
		if (start == null) {
			return "StartTime not set";
		}
		if (end == null) {
			return "EndTime not set";
		}
		// Equality is rejected as well as a later start, so a rule must span at least one
		// millisecond.
		if (start.equals(end) || start.after(end)) {
			return "StartTime is equal to or after EndTime";
		}
		// Excludes are matched by calendar day, not exact instant, and the loop returns at the
		// first hit, so start is reported before end when one excluded day holds both.
		Set<Date>excludes = getExcludes(); 
		if (excludes != null) {
			Iterator<Date> it = excludes.iterator();
			while (it.hasNext()) {
				Date exclude = it.next();
				if (equalDates(start, exclude))
					return "StartTime is in the Exclude list";
				if (equalDates(end, exclude))
					return "EndTime is in the Exclude list";
			}
		}
		return null;
	}
	
	// Fields are read in the JVM default time zone, so a start at 09:00 and an exclude at 17:30 on
	// the same local day count as equal, and the result can change with that zone.
	private static boolean equalDates(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(d1);
		c2.setTime(d2);
		return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
				c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
				c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH));
	}

	private Date startTime;
	private Date endTime;
	private RecurrenceType recurType;
	private Set<Integer> periods;
	private Set<Date> excludes;
	private RuntimeConfig execParams = null;




	static class CustomDateSerializer extends JsonSerializer<Date> {
		@Override
		public void serialize(Date value, JsonGenerator gen, SerializerProvider arg2)
		      throws IOException, JsonProcessingException {
			try {
				// The calendar takes the JVM default time zone, so the written string carries that
				// zone's offset.
				GregorianCalendar c = new GregorianCalendar();
				c.setTime(value);
				XMLGregorianCalendar date2 = 
						DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
				gen.writeString(date2.toString()); //"2010-10-30T16:33:14.718+05:30"
			} catch (DatatypeConfigurationException e) {
				// Reached only when no DatatypeFactory implementation can be created; the z
				// pattern writes a zone name rather than a numeric offset.
				gen.writeString(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz").format(value));
			}
		}
	}
}
