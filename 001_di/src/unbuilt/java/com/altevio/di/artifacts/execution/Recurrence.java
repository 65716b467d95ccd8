package com.altevio.di.artifacts.execution;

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

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Represents a single rule for determining when a job will run. Multiple
 * recurrences can be defined as part of a <code>Schedule</code> to indicate
 * multiple rules for job execution.
 */
@XmlType(namespace = "urn:com.altevio.di.execution.support")
@JsonIgnoreProperties("CustomDateSerializer")
public class Recurrence {

   /**
    * Default constructor
    */
   public Recurrence() {
   }

   /**
    * Gets the date to start this recurrence.
    * 
    * @return start date
    */
   @JsonSerialize(using = CustomDateSerializer.class)
   public Date getStartTime() {
      return startTime;
   }

   /**
    * Sets the date to start this recurrence.
    * 
    * @param startTime
    *           start date
    */
   public void setStartTime(Date startTime) {
      this.startTime = startTime;
   }

   /**
    * Gets the date to end this recurrence.
    * 
    * @return end time
    */
   @JsonSerialize(using = CustomDateSerializer.class)
   public Date getEndTime() {
      return endTime;
   }

   /**
    * Sets the date to end this recurrence.
    * 
    * @param endTime
    *           end date
    */
   public void setEndTime(Date endTime) {
      this.endTime = endTime;
   }

   /**
    * Gets the type of recurrence.
    * 
    * @return recurrence type
    */
   public RecurrenceType getRecurrenceType() {
      return recurType;
   }

   /**
    * Sets the type of recurrence.
    * 
    * @param rct
    *           recurrence type
    */
   public void setRecurrenceType(RecurrenceType rct) {
      recurType = rct;
   }

   /**
    * Gets the set of execution periods.
    * 
    * @return set of execution periods
    */
   @XmlElement(name = "period")
   public Set<Integer> getPeriods() {
      return periods;
   }

   /**
    * Sets the set of execution periods.
    * 
    * @param periods
    *           set of execution periods
    */
   public void setPeriods(Set<Integer> periods) {
      this.periods = periods;
   }

   /**
    * Gets the list of exclude dates.
    * 
    * @return list of exclusion dates
    */
   @XmlElement(name = "exclude")
   public Set<Date> getExcludes() {
      return excludes;
   }

   /**
    * Sets the list of exclude dates.
    * 
    * @param edates
    *           list of exclusion dates
    */
   public void setExcludes(Set<Date> edates) {
      excludes = edates;
   }

   /**
    * Gets the runtime configuration overriding the parent schedule default
    * 
    * @return runtime configuration for this recurrence
    */
   public RuntimeConfig getOverridingConfig() {
      return execParams;
   }

   /**
    * Sets the runtime configuration overriding the parent schedule default
    * 
    * @param execParams
    *           runtime configuration for this recurrence
    */
   public void setOverridingConfig(RuntimeConfig execParams) {
      this.execParams = execParams;
   }

   /**
    * Validates the recurrence settings.
    * 
    * @return String containing message if invalid, null if valid
    */
   public String validate() {
      // Both dates are required; a null start or end is reported before any exclude check.
      Date start = getStartTime();
      Date end = getEndTime();

      if (start == null) {
         return "StartTime not set";
      } else if (end == null) {
         return "EndTime not set";
      } else if (start.equals(end) || start.after(end)) {
         return "StartTime is equal to or after EndTime";
      }

      Set<Date> excludes = getExcludes();
      // Excludes are optional; a null or empty set skips the check.
      if ((excludes != null) && !(excludes.size() == 0)) {
         Iterator<Date> it = excludes.iterator();
         while (it.hasNext()) {
            Date exclude = it.next();
            // Compared by calendar day, not instant, so an exclude at any time on the start or end
            // day makes the recurrence invalid.
            if (equalDates(start, exclude)) {
               return "StartTime is in the Exclude list";
            } else if (equalDates(end, exclude)) {
               return "EndTime is in the Exclude list";
            }
         }
      }
      // null signals valid; any non-null return is a message to show.
      return null;
   }

   /**
    * True when both dates fall on the same year, month and day in the default time zone, ignoring
    * time of day. Dates from different zones may compare differently than expected.
    */
   private static boolean equalDates(Date d1, Date d2) {
      Calendar c1 = Calendar.getInstance();
      Calendar c2 = Calendar.getInstance();
      c1.setTime(d1);
      c2.setTime(d2);

      return ((c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) && (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) && (c1
            .get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)));

   }

   private Date startTime;
   private Date endTime;
   private RecurrenceType recurType;
   private Set<Integer> periods;
   private Set<Date> excludes;
   private RuntimeConfig execParams = null;

   static class CustomDateSerializer extends JsonSerializer<Date> {

      @Override
      public void serialize(Date value, JsonGenerator gen, SerializerProvider arg2) throws IOException, JsonProcessingException {
         try {
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(value);
            XMLGregorianCalendar xmlDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
            gen.writeString(xmlDate.toString());
         } catch (DatatypeConfigurationException e) {
            // fall back to a plain formatted timestamp
            gen.writeString(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz").format(value));
         }
      }
   }

}
