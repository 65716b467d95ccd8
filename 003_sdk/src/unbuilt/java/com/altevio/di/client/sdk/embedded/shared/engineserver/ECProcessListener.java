/*
 * Turns engine project callbacks into PROCESS job events. Project progress, status, errors and
 * step results, plus the step-named conversion progress and error callbacks, each copy their
 * arguments into a new string map and call the inherited send with their own event name. Every
 * other callback, including the conversion overloads without a step name, has an empty body and
 * reports nothing. The project callbacks are synchronized; the step-named conversion callbacks are
 * not.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import DataJunction.ec.IProjectListenerExt;

import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;

import java.util.HashMap;
import java.util.Map;

class ECProcessListener extends EventListener implements IProjectListenerExt {

    ECProcessListener() {
        super(JobEventType.PROCESS);
    }

    /* (non-Javadoc)
     * @see DataJunction.ec.IProjectListener#ProjectProgress(java.lang.String, java.lang.String, int, int)
     */
    @Override
    public synchronized void ProjectProgress(String step, String item, int record_count, int percent_complete) {
        // Values are concatenated with "", so nulls arrive as the text "null". record_count is
        // stored under both read_count and record_count, so a reader using either key gets the
        // same figure.
        Map<String, String> data = new HashMap<>();
        data.put("name", "" + step);
        data.put("item", "" + item);
        data.put("read_count", "" + record_count);
        data.put("record_count", "" + record_count);
        data.put("percent_complete", "" + percent_complete);
        send(JobEventName.PROCESS_PROGRESS, data);
    }

    /* (non-Javadoc)
     * @see DataJunction.ec.IProjectListener#OnProjectError(java.lang.String, java.lang.String, int)
     */
    @Override
    public synchronized void OnProjectError(String item, String error_message, int error_number) {
        // The error is written twice: under its own keys, and again under name, last_message and
        // return_code, the keys ProjectStepResult uses. For example, item "load" with error 5 also
        // gives name=load and return_code=5.
        Map<String, String> data = new HashMap<>();
        data.put("item", "" + item);
        data.put("error_message", "" + error_message);
        data.put("error_number", "" + error_number);
        data.put("name", "" + item);
        data.put("last_message", "" + error_message);
        data.put("return_code", "" + error_number);
        send(JobEventName.ON_PROCESS_ERROR, data);
    }

    /* (non-Javadoc)
     * @see DataJunction.ec.IProjectListener#ProjectStatus(java.lang.String, java.lang.String)
     */
    @Override
    public synchronized void ProjectStatus(String name, String status) {
        Map<String, String> data = new HashMap<>();
        data.put("name", "" + name);
        data.put("status", "" + status);
        send(JobEventName.PROCESS_STATUS, data);
    }

    /* (non-Javadoc)
     * @see DataJunction.ec.IProjectListener#ProjectStepResult(java.lang.String, java.lang.String, int, java.lang.String, int, int, int)
     */
    @Override
    public synchronized void ProjectStepResult(String step, String status, int return_code, String last_message, int error_count, int reject_count, int output_count) {
        Map<String, String> data = new HashMap<>();
        data.put("name", "" + step);
        data.put("status", "" + status);
        data.put("return_code", "" + return_code);
        data.put("last_message", "" + last_message);
        data.put("error_count", "" + error_count);
        data.put("reject_count", "" + reject_count);
        data.put("output_count", "" + output_count);
        send(JobEventName.PROCESS_STEP_RESULT, data);
    }

    /**
     * This overload without a step name sends nothing; only the step-named overload below reports
     * progress.
     */
    @Override
    public void ConversionStepProgress(int record_number, int read_count, int write_count) {
    }

    @Override
    public void OnConversionStepError(int record_number, int error_number, String error_message) {
    }

    @Override
    public void ConversionStepProgress(String step, int record_number, int read_count, int write_count) {
        Map<String, String> data = new HashMap<>();
        // step is put in directly rather than concatenated, so a null step stays null in the map
        // instead of becoming "null".
        data.put("name", step);
        data.put("record_number", "" + record_number);
        data.put("read_count", "" + read_count);
        data.put("write_count", "" + write_count);
        send(JobEventName.TRANSFORMATION_STEP_PROGRESS, data);
    }

    @Override
    public void OnConversionStepError(String step, int record_number, int error_number, String error_message) {
    	Map<String, String> data = new HashMap<>();
        data.put("name", step);
        data.put("record_number", "" + record_number);
        data.put("error_number", "" + error_number);
        data.put("error_message", "" + error_message);
        // As in OnProjectError, the error number and message are repeated under return_code and
        // last_message.
        data.put("return_code", "" + error_number);
        data.put("last_message", "" + error_message);
        send(JobEventName.ON_TRANSFORMATION_STEP_ERROR, data);
    }

    /**
     * Loading and loaded notifications for steps and sub-projects, in both overload forms, produce
     * no event.
     */
    @Override
    public void OnConversionStepConversionLoading(String step, String path) {
    }

    @Override
    public void OnConversionStepConversionLoaded(String step, boolean loaded) {
    }

    @Override
    public void OnProjectStepProjectLoading(String path) {
    }

    @Override
    public void OnProjectStepProjectLoaded(boolean loaded) {
    }

    @Override
    public void OnConversionStepConversionLoading(String path) {
    }

    @Override
    public void OnConversionStepConversionLoaded(boolean loaded) {
    }

    @Override
    public void OnProjectStepProjectLoading(String step, String path) {
    }

    @Override
    public void OnProjectStepProjectLoaded(String step, boolean loaded) {
    }

}
