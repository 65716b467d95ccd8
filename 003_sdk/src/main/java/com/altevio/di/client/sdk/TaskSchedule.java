package com.altevio.di.client.sdk;

import com.altevio.di.artifacts.runtimeconfig.JsonRuntimeConfig;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.shared.RecurrenceInstance;
import com.altevio.di.client.sdk.shared.ScheduleInstance;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class TaskSchedule {

    /**
     * The id is random per instance and is not copied by clone, so a clone gets a new id.
     */
    private String scheduleId = "schedule_" + UUID.randomUUID().toString();
    private String name = null;
    private String description;
    private Task task = new Task();
    private Set<Recurrence> recurrences = new HashSet<Recurrence>();
    private ScheduleState state = ScheduleState.INCOMPLETE;


    private static String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * Clones the schedule.
     * Shallow clone of objects that are not primitives.
     *
     * @return A shallow clone of Schedule
     */
    @Override
    public TaskSchedule clone() {
        // Task and the recurrences set are shared with the clone, so adding a recurrence to one
        // also changes the other.
        TaskSchedule taskSchedule = new TaskSchedule();
        taskSchedule.name = this.name;
        taskSchedule.description = this.description;
        taskSchedule.task = this.task;
        taskSchedule.recurrences = this.recurrences;
        taskSchedule.state = this.state;
        return taskSchedule;
    }

    /**
     * Gets the schedule id.
     * @return Id for this schedule.
     */
    public String getScheduleId() {
        return scheduleId;
    }



    /**
     * sets the name of the TaskSchedule
     *
     * @param name
     */
    public void setName(String name){
        this.name = name;
    }

    /**
     * gets the name of the TaskSchedule
     *
     * @return String
     */
    public String getName(){
        return name;
    }

    /**
     * Set the schedule description.
     * @param description The schedule description.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * Get the schedule description.
     * @return The schedule description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * sets a Task for the TaskSchedule
     * @param task the task
     */
    public void setTask(Task task){
        this.task = task;
    }

    /**
     * returns a Task for the TaskSchedule
     * @return Task
     */
    public Task getTask(){
        return task;
    }

    /**
     * Creates a Schedule
     *
     * @return Schedule
     */
    public Schedule getSchedule(){

        // The recurrences set is handed over as the live set, and the runtime config is generated
        // anew from the current task on each call.
        com.altevio.di.client.sdk.shared.ScheduleInstance schedule =
            new com.altevio.di.client.sdk.shared.ScheduleInstance();

        schedule.setName(name);
        schedule.setDescription(description);
        schedule.setState(state);

        schedule.setRecurrences(recurrences);
        schedule.setRuntimeConfig(task.generateRuntimeConfig());

        return schedule;
    }

    /**
     * populates the TaskSchedule from a Schedule
     *
     * @param schedule
     * @throws java.io.IOException
     * @throws com.altevio.di.client.sdk.SDKException
     */
    public void populate(Schedule schedule) throws IOException, SDKException {
        this.name = schedule.getName();
        this.description = schedule.getDescription();
        // Uses the schedule's recurrences set, which Schedule rebuilds on each call, so later
        // changes here do not reach the schedule.
        setRecurrences(schedule.getRecurrences());
        setState(schedule.getState());
        setTask(schedule.getRuntimeConfig());
    }

    /**
     * This generates a run time configuration
     * depending on the type of task set.
     *
     * @return com.altevio.di.artifacts.runtimeconfig.RuntimeConfig
     */
    public RuntimeConfig getRuntimeConfig(){
        return task.generateRuntimeConfig();
    }

    /**
     * Sets the task from a RuntimeConfig
     */
    public void setTask(RuntimeConfig config) throws IOException, SDKException {
        // The task is replaced before parsing, so a failure in populate leaves a fresh empty Task
        // in place of the old one.
        this.task = new Task();

        JsonRuntimeConfig jrtc = new JsonRuntimeConfig();
        jrtc.setRuntimeConfig(config);
        task.populate(jrtc.marshallJson());

    }

    /**
     * creates a new Recurrence and adds to the list of Recurrences
     * for this TaskSchedule
     *
     * @param recurrenceType
     * @param startTime
     * @param endTime
     * @param periods
     */
    public void createRecurrence(String recurrenceType, String startTime, String endTime, Set<Integer> periods){

        com.altevio.di.client.sdk.shared.RecurrenceInstance recurrence = new com.altevio.di.client.sdk.shared.RecurrenceInstance();

        // Enum valueOf throws IllegalArgumentException for an unknown or wrongly cased name, and a
        // null startTime or endTime throws in stringToDate.
        recurrence.setRecurrenceType(RecurrenceType.valueOf(recurrenceType));
        recurrence.setStartTime(stringToDate(startTime));
        recurrence.setEndTime(stringToDate(endTime));
        recurrence.setPeriods(periods);

        recurrences.add(recurrence);
    }

    /**
     * adds a Recurrence to the list of Recurrences
     */
    public void addRecurrence(Recurrence recurrence){
        recurrences.add(recurrence);
    }

    /**
     * removes a Recurrence from the list of Recurrences
     */
    public boolean removeRecurrence(Recurrence recurrence){
        return recurrences.remove(recurrence);
    }

    /**
     * Sets all the recurrences
     *
     * @param recurrences
     */
    public void setRecurrences(Set<Recurrence> recurrences) {
        this.recurrences = recurrences;
    }

    /**
     * Gets a set of recurrences, for modifying the set
     *
     * @return recurrences
     */
    public Set<Recurrence> getRecurrences() {
        return recurrences;
    }


   public void setState(ScheduleState state){
       this.state = state;
   }

    /**
     * An unmatched string leaves the state unchanged, and a null string throws
     * NullPointerException.
     */
    public void setState(String stateString){

        if(stateString.equalsIgnoreCase("ACTIVE"))
            state = ScheduleState.ACTIVE;
        else if(stateString.equalsIgnoreCase("INCOMPLETE"))
            state = ScheduleState.INCOMPLETE;
        else if(stateString.equalsIgnoreCase("SUSPENDED"))
            state = ScheduleState.SUSPENDED;

    }

   public ScheduleState getState(){
        return state;
   }

    public static Date stringToDate(String dateString){
        // turns a trailing zone offset such as "-08:00" or "+05:30" into "-0800" or "+0530" so the format's Z can parse it
        dateString = dateString.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");

        // A new SimpleDateFormat is created on each call because instances are not thread-safe and
        // the format string is static.
        DateFormat df = new SimpleDateFormat(dateFormat);

        Date date;
        try{
            date = df.parse(dateString);
        }catch(ParseException exception){
            // An unparseable string is an error; for example, "2020-01-01" without a time is rejected.
            throw new IllegalArgumentException("Unparseable date: " + dateString, exception);
        }

        return date;
    }

    public static String dateToString(Date d){
        // The Calendar is not used by the formatting, and a null date throws NullPointerException.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        DateFormat df = new SimpleDateFormat(dateFormat);
        return df.format(d);
    }
}
