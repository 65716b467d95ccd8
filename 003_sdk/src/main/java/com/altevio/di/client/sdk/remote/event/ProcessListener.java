/*
 * Turns process callbacks into PROCESS events by packing each callback's arguments into a string
 * map under fixed keys and passing it, with an event name, to the inherited send. Several
 * callbacks store one argument under two keys, so a consumer can read either name. Every callback
 * returns true except pauseStatus, which returns 0 and sends nothing.
 */
package com.altevio.di.client.sdk.remote.event;

import com.actian.di.designsdk.process.ProcessEventListener;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;

import java.util.HashMap;
import java.util.Map;

public class ProcessListener extends EventListener implements ProcessEventListener {

	public ProcessListener() {
		super(JobEventType.PROCESS);
	}

	public boolean progress(
		String step, 
		String item, 
		long recordCount, 
		int rc)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("name", "" + step);
		data.put("item", "" + item);
		// recordCount fills both read_count and record_count, and rc is sent as percent_complete.
		data.put("read_count", "" + recordCount);
		data.put("record_count", "" + recordCount);
		data.put("percent_complete", "" + rc);
		send(JobEventName.PROCESS_PROGRESS, data);
		return true;
	}

	/**
	 * Here item is sent under the key name, the same key that progress uses for the step and
	 * status uses for the item.
	 */
	public boolean result(
			String item, 
			String resultStatus,
			long returnCode,
			String lastMessage, 
			long errorCnt, 
			long rejectCnt, 
			long outputCnt)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("name", "" + item);
		data.put("status", "" + resultStatus);
		data.put("return_code", "" + returnCode);
		data.put("last_message", "" + lastMessage);
		data.put("error_count", "" + errorCnt);
		data.put("reject_count", "" + rejectCnt);
		data.put("output_count", "" + outputCnt);
		send(JobEventName.PROCESS_STEP_RESULT, data);
		return true;
	}

	public boolean onError(
		String name, 
		long errorCode, 
		String message) 
	{
		// The name, the code and the message each go under two keys: item and name, error_number
		// and return_code, error_message and last_message.
		Map<String, String> data = new HashMap<String, String>();
		data.put("item", "" + name);
		data.put("error_message", "" + message);
		data.put("error_number", "" + errorCode);
		data.put("name", "" + name);
		data.put("last_message", "" + message);
		data.put("return_code", "" + errorCode);
		send(JobEventName.ON_PROCESS_ERROR, data);
		return true;
	}

	public boolean status(String item, String status)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("name", "" + item);
		data.put("status", "" + status);
		send(JobEventName.PROCESS_STATUS, data);
		return true;
	}

	public boolean transformationProgress(String planName, long recordNumber, long readCount, long writeCount)
	{
		Map<String, String> data = new HashMap<String, String>();
		// planName is stored without string concatenation, so a null plan name stays a null map
		// value instead of becoming "null".
		data.put("name", planName);
		data.put("record_number", "" + recordNumber);
		data.put("read_count", "" + readCount);
		data.put("write_count", "" + writeCount);
		send(JobEventName.TRANSFORMATION_STEP_PROGRESS, data);
		return true;
	}

	public boolean onTransformationError(String planName, long recordNumber, long errorCode, String message)
	{
		// errorCode and message are also stored under return_code and last_message, the keys that
		// result uses.
		Map<String, String> data = new HashMap<String, String>();
		data.put("name", planName);
		data.put("record_number", "" + recordNumber);
		data.put("error_number", "" + errorCode);
		data.put("error_message", "" + message);
		data.put("return_code", "" + errorCode);
		data.put("last_message", "" + message);
		send(JobEventName.ON_TRANSFORMATION_STEP_ERROR, data);
		return true;
	}
	
	public int pauseStatus(String stepName, HashMap<String, String> variables)
	{
		return 0;
	}

}
