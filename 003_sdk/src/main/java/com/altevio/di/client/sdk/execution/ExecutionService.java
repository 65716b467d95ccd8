/*
 * Client for a DI server's batch REST API. It submits jobs and schedules as wrapped JSON, lists,
 * reads, updates and deletes schedules, and reads a job's state, status, log and profile bytes or
 * aborts it. Most operations build a URL or take one from the caller, then send it through the
 * inherited getHttpClient(). They check the status code, read the body through
 * processGetResponseBody, and finish with consumeContent to close the entity stream. Both
 * constructors call validateDIServer, so an unreachable or foreign server fails at construction.
 * The URLs that submit and schedule return are the values callers later pass to getJob,
 * getScheduledJobs, deleteSchedule and the other methods.
 */
package com.altevio.di.client.sdk.execution;

import com.altevio.di.artifacts.execution.Job;
import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JsonJob;
import com.altevio.di.artifacts.execution.JsonJobEvent;
import com.altevio.di.artifacts.execution.JsonSchedule;
import com.altevio.di.artifacts.execution.JsonScheduledJobs;
import com.altevio.di.artifacts.execution.Schedule;
import com.altevio.di.artifacts.execution.ScheduleState;
import com.altevio.di.artifacts.execution.ScheduledJobs;
import com.altevio.di.artifacts.runtimeconfig.JsonRuntimeConfig;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.JobStatusCode;
import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.Task;
import com.altevio.di.client.sdk.TaskSchedule;
import com.altevio.di.client.sdk.shared.ScheduleInstance;
import com.altevio.di.common.secureHttp.AuthenticationScheme;
import com.altevio.di.common.secureHttp.ConnectException;
import com.altevio.di.common.secureHttp.DiCredentials;
import com.altevio.di.common.secureHttp.Service;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Package-private; many operations are synchronized on the instance, so one shared client is used
 * by one request sequence at a time per instance.
 */
class ExecutionService extends Service {

	/**
	 * Private and only read, never reassigned here, so each guarded entry point calls init() every
	 * time it runs.
	 */
	private boolean initted = false;

	/**
	 * Used to separate the status code from the server's body text in exception messages.
	 */
	private static final String newline = System.getProperty("line.separator");

	/**
	 * Validation runs inside the constructor, so a bad server URL or credentials surface as
	 * ConnectException before any object is handed out.
	 */
	ExecutionService(URL server, DiCredentials credentials, AuthenticationScheme authScheme) throws ConnectException {
		super(server, credentials, authScheme);
		validateDIServer();
	}

	ExecutionService(URL server, DiCredentials credentials, String truststore, String truststorePwd, AuthenticationScheme authScheme) throws ConnectException {
		super(server, credentials, truststore, truststorePwd, authScheme);
		validateDIServer();
	}

	/**
	 * Accepts the server when the body of GET /batch/schedules contains the xlink-namespaced
	 * schedules root element or the text "Server is offline." on any single line; the HTTP status
	 * code is not checked.
	 */
	void validateDIServer() throws ConnectException {

		if (!initted) {
			if (!init()) {
				throw new ConnectException("Service not initialized.");
			}
		}

		HttpResponse response = httpGetSchedules(getHttpClient());

		// httpGetSchedules swallows IOException and returns null, so network failures are reported
		// here as "not a DI server".
		if (response == null) {
			throw new ConnectException("The server is not a DI server");
		}

		HttpEntity entity = response.getEntity();

		if (entity == null) {
			throw new ConnectException("Unknown error connecting to server, no body returned from call");
		}

		try {

			InputStream is = entity.getContent();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = br.readLine();

			boolean found = false;

			// The loop keeps reading after a match, so the whole body is drained before the reader
			// is closed.
			while (line != null) {

				if (!found) {
					found = line.contains("<schedules xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
				}

				if (!found) {
					found = line.contains("Server is offline.");
				}

				line = br.readLine();
			}

			br.close();

			// A body with neither marker, such as an HTML page from another web server, ends here.
			if (!found) {
				throw new ConnectException("Error connecting to server, appears to be an invalid server");
			}

		} catch (IOException e) {
			throw new ConnectException("Error connecting, could not read response body: " + e.getMessage(), e);
		}
	}

	/**
	 * POSTs the task's runtime config to /batch/jobs and returns the Location header of the reply,
	 * or the reason phrase when the reply has no Location header.
	 */
	synchronized String submit(Task task) throws ConnectException, SDKException {

		if (!initted) {
			if (!init()) {
				throw new SDKException("Service not initialized.");
			}
		}

		HttpResponse response;
		String jobURL = "";
		String jsonString = "";

		JsonRuntimeConfig wrapper = new JsonRuntimeConfig();

		RuntimeConfig rtc = task.generateRuntimeConfig();
		// The config is named after the task's job id before it is marshalled.
		rtc.setName(task.getJobId());
		wrapper.setRuntimeConfig(rtc);
		// Wrapped form is sent; getSchedule and the jsonStringTo helpers read replies with the
		// matching unmarshallWrappedJson.
		wrapper.setWrapped(true);

		try {
			jsonString = wrapper.marshallJson();
		} catch (Exception e) {
			throw new SDKException(e.getMessage(), e);
		}

		HttpClient httpclient = getHttpClient();

		response = httpPost(httpclient, jsonString);

		// Both 200 and 201 count as success; any other code becomes an SDKException carrying the
		// reason phrase.
		if ((response == null) || !((response.getStatusLine().getStatusCode() == 200) || (response.getStatusLine().getStatusCode() == 201))) {
			throw new SDKException("ExecutionService.submit : " + ((response == null) ? "no response" : response.getStatusLine().getReasonPhrase()));
		}

		jobURL = processGetPostResponse(response);

		consumeContent(response);

		// fixJobURL returns its argument unchanged, so the caller gets the header value as is.
		return fixJobURL(jobURL);
	}

	/**
	 * Same flow as submit, but posts the schedule to /batch/schedules and names it after the
	 * TaskSchedule.
	 */
	synchronized String schedule(TaskSchedule taskSchedule) throws ConnectException, SDKException {

		if (!initted) {
			if (!init()) {
				throw new SDKException("Service not initialized.");
			}
		}

		HttpResponse response;
		String scheduleURL = "";
		String jsonString = "";

		JsonSchedule wrapper = new JsonSchedule();
		
		// The cast throws ClassCastException if getSchedule() returns any other implementation.
		ScheduleInstance schedule = (ScheduleInstance)taskSchedule.getSchedule();
		
		Schedule sched = schedule.getSchedule();
		sched.setName(taskSchedule.getName());
		
		wrapper.setSchedule(sched);
		
		wrapper.setWrapped(true);

		try {
			jsonString = wrapper.marshallJson();
		} catch (Exception e) {
			throw new SDKException(e.getMessage(), e);
		}


		HttpClient httpclient = getHttpClient();

		// httpPostSchedule returns null on IOException, which the next check reports as "no
		// response".
		response = httpPostSchedule(httpclient, jsonString);

		if (response == null || !((response.getStatusLine().getStatusCode() == 200) || (response.getStatusLine().getStatusCode() == 201))) {
			throw new SDKException("Execution error: " + ((response == null) ? "no response" : response.getStatusLine().getReasonPhrase()));
		}

		scheduleURL = processGetPostResponse(response);

		consumeContent(response);

		return fixJobURL(scheduleURL);
	}

	List<String> getScheduleIds() throws SDKException {

		List<String> scheduleIds = new ArrayList<String>();

		HttpClient httpclient = getHttpClient();
		HttpResponse response = httpGetSchedules(httpclient);

		if (response == null) {
			throw new SDKException("Error getting schedules");
		}

		if (response.getStatusLine().getStatusCode() != 200) {

			throw new SDKException("Error getting schedules: return code " + response.getStatusLine().getStatusCode() + newline + processGetResponseBody(response));
		}

		if (response.getEntity() != null) {

			try {

				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				do {
					line = br.readLine();

					if (line != null) {

						// Each matching line must hold href, an http: URL and a following "><" on
						// that same line; otherwise indexOf gives -1 and substring throws
						// StringIndexOutOfBoundsException.
						if (line.startsWith("<schedule ")) {
							line = line.substring(line.indexOf("href"));
							scheduleIds.add(line.substring(line.indexOf("http:"), line.indexOf("\"><")));
						}
					}

				} while (line != null);

			} catch (IOException e) {
				// A read failure returns null rather than a partial list, so callers must check
				// for null.
				return null;
			}
		}

		return scheduleIds;
	}

	/**
	 * SAX handler that appends the xlink:href attribute of every element named schedule, compared
	 * case-insensitively, to the list given to its constructor.
	 */
	public class SAXScheduleParser extends DefaultHandler {

		private static final String XLINKHREF = "xlink:href";
		private static final String SCHEDULE = "schedule";

		/**
		 * The initializer is replaced by the constructor argument, so the handler fills the
		 * caller's list directly.
		 */
		private List<String> scheduleList = new ArrayList<String>();

		public SAXScheduleParser(List<String> scheduleList) {
			this.scheduleList = scheduleList;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			if (qName.equalsIgnoreCase(SCHEDULE)) {
				// The attribute is looked up by its prefixed name; a SAXParserFactory left at its
				// default is not namespace-aware, so qualified names arrive as written. A schedule
				// element without the attribute adds null.
				String scheduleURL = attributes.getValue(XLINKHREF);
				scheduleList.add(scheduleURL);
			}
		}

		public List<String> getSchedules() {
			return scheduleList;
		}
	}

	/**
	 * XML-parsed counterpart of getScheduleIds; parse failures become SDKException instead of a
	 * null return.
	 */
	List<String> getScheduleUrls() throws SDKException {

		List<String> urls = new ArrayList<String>();

		HttpClient httpclient = getHttpClient();
		HttpResponse response = httpGetSchedules(httpclient);

		if (response == null) {
			throw new SDKException("Error getting schedules");
		}

		if (response.getStatusLine().getStatusCode() != 200) {

			throw new SDKException("Error getting schedules: return code " + response.getStatusLine().getStatusCode() + newline + processGetResponseBody(response));
		}

		if (response.getEntity() != null) {

			BufferedReader reader = null;
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
				
			try {
				
				// Do not resolve external entities from the server response
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// Features are set on the factory before newSAXParser, because only parsers
				// created afterwards pick them up.
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				SAXParser saxParser = factory.newSAXParser();
				SAXScheduleParser parser = new SAXScheduleParser(urls);
				
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				
				InputSource is = new InputSource(reader);
								
				saxParser.parse(is, parser);
				
				List<String> schedules = parser.getSchedules();
				
				// The returned list is the same object as urls, filled in place by the handler.
				return schedules;
				
			} catch (ParserConfigurationException e) {
				throw new SDKException("Error getting schedules: " + e.getMessage(), e);
			} catch (SAXException e) {
				throw new SDKException("Error getting schedules: " + e.getMessage(), e);
			} catch (IOException e){
				throw new SDKException("Error getting schedules: " + e.getMessage(), e);
			}
		}

		// Reached only when the response has no entity, giving an empty list.
		return urls;
	}

	/**
	 * Fetches the scheduledjobs sub-resource of a schedule; the interval bounds and limit become
	 * query parameters in httpGetScheduledJobs.
	 */
	synchronized ScheduledJobs getScheduledJobs(URL scheduleURL, long intervalbegin, long intervalend, int limit) throws SDKException {

		HttpResponse response = httpGetScheduledJobs(getHttpClient(), scheduleURL.toString() + "/scheduledjobs", intervalbegin, intervalend, limit);

		if (response == null) {
			throw new SDKException("Error getting scheduled jobs");
		}

		if (response.getStatusLine().getStatusCode() != 200) {
			String responseString = processGetResponseBody(response);

			// processGetResponseBody gives null on a read error; an empty string keeps the text
			// "null" out of the message.
			if (responseString == null) {
				responseString = "";
			}

			throw new SDKException("Execution error: return code " + response.getStatusLine().getStatusCode() + newline + responseString);
		}

		ScheduledJobs scheduledJobs = processGetScheduledJobsResponse(response);

		// A null result from parsing the body becomes an SDKException.
		if (scheduledJobs == null) {
			throw new SDKException("Error processing ScheduledJobs response");
		}

		consumeContent(response);

		return scheduledJobs;
	}

	/**
	 * Query parameters are added only when runningJobs is true; force has no effect otherwise.
	 * Example: runningJobs true, force false gives url?runningjobs=true&force=false. The schedule
	 * URL is assumed to carry no query of its own.
	 */
	synchronized void deleteSchedule(URL scheduleURL, boolean runningJobs, boolean force) throws SDKException {

		String url = scheduleURL.toString();

		if (runningJobs) {
			url += "?runningjobs=true";
			if (force) {
				url += "&force=true";
			}
			else {
				url += "&force=false";
			}
		}

		HttpClient httpclient = getHttpClient();
		HttpDelete httpDelete = new HttpDelete(url);

		HttpResponse response;

		try {

			response = httpclient.execute(httpDelete);

		} catch (IOException e) {
			throw new SDKException("Error sending delete request to " + url + ": " + e.getMessage(), e);
		}

		// Only 202 is accepted; 200 or 204 also end in an exception.
		int code = response.getStatusLine().getStatusCode();

		// Expect a 202
		if (code != 202) {
			throw new SDKException("Error " + code + " sending delete request to " + url + ": " + response.getStatusLine().getReasonPhrase());
		}

		consumeContent(response);
	}

	/**
	 * Reads one schedule with a plain GET and unmarshals the wrapped JSON body.
	 */
	synchronized com.altevio.di.artifacts.execution.Schedule getSchedule(URL scheduleURL) throws SDKException {

		String url = scheduleURL.toString();

		HttpClient httpclient = getHttpClient();
		HttpGet httpGet = new HttpGet(url);

		HttpResponse response;

		try {

			response = httpclient.execute(httpGet);

		} catch (IOException e) {
			throw new SDKException("Error fetching schedule " + url + ": " + e.getMessage(), e);
		}

		int code = response.getStatusLine().getStatusCode();

		// Expect a 200
		if (code != 200) {
			throw new SDKException("Error " + code + " sending delete request to " + url + ": " + response.getStatusLine().getReasonPhrase());
		}

		String jsonString = processGetResponseBody(response);

		JsonSchedule jsonSchedule = null;

		try {
			// A null body from a read error makes new StringReader throw NullPointerException,
			// which the catch below turns into an SDKException.
			jsonSchedule = JsonSchedule.unmarshallWrappedJson(new StringReader(jsonString));
		} catch (Exception e) {
			throw new SDKException("Error making Schedule from string: " + e.toString(), e);
		}

		// The body was already read, so this only closes the stream.
		consumeContent(response);

		return jsonSchedule.getSchedule();
	}

	// Only the schedule state is updated; the caller provides the new
	// state string.
	synchronized void updateSchedule(URL scheduleURL, String newState) throws SDKException {

		// Read-modify-write: the current schedule is fetched so every other field is sent back
		// unchanged. The nested getSchedule call takes the same instance lock again, which Java's
		// reentrant monitors allow.
		String url = scheduleURL.toString();

		com.altevio.di.artifacts.execution.Schedule schedule = getSchedule(scheduleURL);

		// Update schedule state
		schedule.setState(ScheduleState.valueOf(newState));

		// ScheduleState.valueOf above needs the exact constant name; any other string throws
		// IllegalArgumentException, which is not wrapped in SDKException.
		String jsonScheduleString = "";
		JsonSchedule jsonSchedule = new JsonSchedule(schedule);

		try {
			jsonSchedule.setWrapped(true);
			jsonScheduleString = jsonSchedule.marshallJson();
		} catch (Exception e) {
			throw new SDKException("Error marshaling JSON string: " + e.toString(), e);
		}

		HttpClient httpclient = getHttpClient();
		// The whole schedule is PUT back to its own URL, and only a 202 reply counts as success.
		HttpPut httpPut = new HttpPut(url);

		HttpResponse response;

		try {
			StringEntity params = new StringEntity(jsonScheduleString);
			httpPut.setEntity(params);

			response = httpclient.execute(httpPut);

		} catch (IOException e) {
			throw new SDKException("Error updating schedule " + url + ": " + e.getMessage(), e);
		}

		int code = response.getStatusLine().getStatusCode();

		// Expect a 202
		if (code != 202) {
			throw new SDKException("Error " + code + " updating schedule state for " + url + ": " + response.getStatusLine().getReasonPhrase());
		}

		consumeContent(response);
	}

	/**
	 * Identity mapping; submit and schedule both pass their result through it.
	 */
	private String fixJobURL(String jobURLString) {
		return jobURLString;
	}

	/**
	 * GETs jobURL + "/status", whose body is expected to be a JobStatusCode constant name.
	 */
	synchronized JobStatusCode getJobStatusCode(URL jobURL) throws SDKException {

		HttpResponse response = httpGetJobStatus(getHttpClient(), jobURL.toString());

		if (response == null) {
			throw new SDKException("Error retrieving job status");
		}

		if (response.getStatusLine().getStatusCode() != 200) {
			throw new SDKException("Execution error: return code " + response.getStatusLine().getStatusCode() + newline + processGetResponseBody(response));
		}

		JobStatusCode code = processGetJobStatusResponse(response);

		consumeContent(response);

		return code;
	}

	/**
	 * Fetches and unmarshals a job; abortJob also calls this to report the state after a stop.
	 */
	synchronized Job getJob(URL jobURL) throws SDKException {

		HttpResponse response = httpGetJob(getHttpClient(), jobURL.toString());

		if (response == null) {
			throw new SDKException("Error getting job");
		}

		if (response.getStatusLine().getStatusCode() != 200) {
			throw new SDKException("Execution error: return code " + response.getStatusLine().getStatusCode() + newline + processGetResponseBody(response));
		}

		Job job = processGetJobResponse(response);

		if (job == null) {
			throw new SDKException("Error processing Job response");
		}

		consumeContent(response);

		return job;
	}

	/**
	 * On a parse failure the message is printed and the result comes from a freshly constructed
	 * JsonJob instead.
	 */
	private Job jsonStringToJob(String s) {

		JsonJob jsonJob = new JsonJob();

		try {
			jsonJob = JsonJob.unmarshallWrappedJson(new StringReader(s));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return jsonJob.getJob();
	}

	/**
	 * Same fallback as jsonStringToJob, for the scheduledjobs listing.
	 */
	private ScheduledJobs jsonStringToScheduledJobs(String s) {

		JsonScheduledJobs jsonScheduledJobs = new JsonScheduledJobs();

		try {
			jsonScheduledJobs = JsonScheduledJobs.unmarshallWrappedJson(new StringReader(s));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return jsonScheduledJobs.getScheduledJobs();
	}

	private JobEvent jsonStringToJobEvent(String s) {

		JsonJobEvent jsonJobEvent = new JsonJobEvent();

		try {
			jsonJobEvent = JsonJobEvent.unmarshallJson(new StringReader(s));
		} catch (Exception e) {
		}

		return jsonJobEvent.getJobEvent();
	}

	/**
	 * Unlike the other request helpers, this one turns every failure, including runtime exceptions
	 * from execute, into SDKException rather than returning null.
	 */
	private HttpResponse httpPost(HttpClient httpclient, String stringToSend) throws SDKException {

		HttpResponse response = null;

		HttpPost httppost;

		httppost = new HttpPost(getServer().toString() + getServiceLocation() + "/batch/jobs");

		try {

			StringEntity params = new StringEntity(stringToSend);
			httppost.setEntity(params);

			response = httpclient.execute(httppost);

		} catch (IOException e) {
			throw new SDKException("httpPost: " + e.getMessage(), e);
		} catch (Exception e) {
			throw new SDKException("httpPost: " + e.getMessage(), e);
		}

		return response;
	}

	/**
	 * Returns null on IOException; validateDIServer, getScheduleIds and getScheduleUrls each treat
	 * null as failure.
	 */
	private HttpResponse httpGetSchedules(HttpClient httpclient) {

		HttpResponse response = null;
		HttpGet httpget;

		httpget = new HttpGet(getServer().toString() + getServiceLocation() + "/batch/schedules");

		try {
			response = httpclient.execute(httpget);
		} catch (IOException e) {
		}

		return response;
	}

	private HttpResponse httpPostSchedule(HttpClient httpclient, String stringToSend) {

		HttpResponse response = null;

		HttpPost httppost;

		httppost = new HttpPost(getServer().toString() + getServiceLocation() + "/batch/schedules");

		try {

			StringEntity params = new StringEntity(stringToSend);
			httppost.setEntity(params);

			response = httpclient.execute(httppost);

		} catch (IOException e) {
		}

		return response;
	}

	/**
	 * Takes only the first Location header. Without one the caller receives the reason phrase,
	 * such as Created, in place of a URL.
	 */
	private String processGetPostResponse(HttpResponse response) {

		final String LOCATION = "Location";

		String responseString = "";

		if (response.containsHeader(LOCATION)) {
			Header header = response.getFirstHeader(LOCATION);
			responseString = header.getValue();
		} else {
			responseString = response.getStatusLine().getReasonPhrase();
		}

		return responseString;
	}

	private HttpResponse httpGetJob(HttpClient httpclient, String jobURI) {

		HttpResponse response = null;
		HttpGet httpget;

		httpget = new HttpGet(jobURI);

		try {
			response = httpclient.execute(httpget);
		} catch (IOException e) {
		}

		return response;
	}

	/**
	 * A zero interval bound is left out, a zero limit becomes limit=no, and limit is always
	 * present, so the query string is never empty. Example: begin 0, end 500, limit 10 gives
	 * ?intervalend=500&limit=10; begin 100, end 0, limit 0 gives ?intervalbegin=100&limit=no.
	 */
	private HttpResponse httpGetScheduledJobs(HttpClient httpclient, String jobURI, long intervalbegin, long intervalend, int limit) {

		HttpResponse response = null;
		HttpGet httpget;
		
		String suffix = "";
		
		if (intervalbegin != 0) {
			suffix =  ("?intervalbegin=" + intervalbegin);
		}
		
		if (intervalend != 0) {
			
			if (suffix.isEmpty()) {
				suffix += "?";
			}
			else {
				suffix += "&";
			}
			
			suffix += ("intervalend=" + intervalend);
		}
		
		if (limit == 0) {
			
			if (suffix.isEmpty()) {
				suffix += "?";
			}
			else {
				suffix += "&";
			}
			
			suffix += "limit=no";
		}
		else {
			
			if (suffix.isEmpty()) {
				suffix += "?";
			}
			else {
				suffix += "&";
			}
			
			suffix += ("limit=" + limit);
		}
		
		httpget = new HttpGet(jobURI + suffix);

		try {
			response = httpclient.execute(httpget);
		} catch (IOException e) {
		}

		return response;
	}

	private Job processGetJobResponse(HttpResponse response) {

		String responseString = processGetResponseBody(response);

		return jsonStringToJob(responseString);
	}

	private ScheduledJobs processGetScheduledJobsResponse(HttpResponse response) {

		String responseString = processGetResponseBody(response);

		return jsonStringToScheduledJobs(responseString);
	}

	private HttpResponse httpGetJobStatus(HttpClient httpclient, String jobURI) {

		HttpResponse response = null;
		HttpGet httpget;

		httpget = new HttpGet(jobURI + "/status");

		try {
			response = httpclient.execute(httpget);
		} catch (IOException e) {
		}

		return response;
	}

	/**
	 * An empty body is read as QUEUED. Otherwise the text must match a constant exactly, including
	 * case; a multi-line body keeps its line separator and fails valueOf.
	 */
	private JobStatusCode processGetJobStatusResponse(HttpResponse response) {

		JobStatusCode jobStatusCode = JobStatusCode.QUEUED;

		String responseString = processGetResponseBody(response);

		if (responseString.length() > 0) {
			jobStatusCode = JobStatusCode.valueOf(responseString);
		}

		return jobStatusCode;
	}

	/**
	 * Plain GET of the given URL, shared by getJobLog and getJobProfileBytes.
	 */
	private HttpResponse httpGetJobLog(HttpClient httpclient, String jobURI) {

		HttpResponse response = null;
		HttpGet httpget;

		httpget = new HttpGet(jobURI);

		try {
			response = httpclient.execute(httpget);
		} catch (IOException e) {
		}

		return response;
	}

	/**
	 * Joins body lines with the platform separator and drops the final line terminator; for
	 * example "a\nb\n" becomes a, separator, b. Gives "" when there is no entity and null on
	 * IOException, and decodes with the platform default charset.
	 */
	private String processGetResponseBody(HttpResponse response) {

		String responseString = "";

		if (response.getEntity() != null) {

			try {

				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				do {
					line = br.readLine();

					if (line != null) {
						if (responseString.length() > 0) {
							responseString += System.getProperty("line.separator");
						}
						responseString += line;
					}

				} while (line != null);

			} catch (IOException e) {
				return null;
			}
		}

		return responseString;
	}

	/**
	 * Returns the log as text, so line endings are normalised to the platform separator.
	 */
	synchronized String getJobLog(URL logURL) throws SDKException {

		HttpResponse response = httpGetJobLog(getHttpClient(), logURL.toString());

		if (response == null) {
			throw new SDKException("Error getting job log");
		}

		if (response.getStatusLine().getStatusCode() != 200) {
			throw new SDKException("Execution error: return code " + response.getStatusLine().getStatusCode() + newline + processGetResponseBody(response));
		}

		String rsp = processGetResponseBody(response);

		consumeContent(response);
		
		return rsp;
	}

	/**
	 * Copies the raw entity bytes with writeTo instead of reading lines, so binary content is kept
	 * intact; returns null when the response has no entity.
	 */
	synchronized ByteArrayOutputStream getJobProfileBytes(URL profileURL) throws SDKException {

		HttpResponse response = httpGetJobLog(getHttpClient(), profileURL.toString());

		if (response == null) {
			throw new SDKException("Error getting profile bytes");
		}

		if (response.getStatusLine().getStatusCode() != 200) {
			throw new SDKException("Execution error: return code " + response.getStatusLine().getStatusCode() + newline + processGetResponseBody(response));
		}

		ByteArrayOutputStream os = null;

		if (response.getEntity() != null) {

			try {
				os = new ByteArrayOutputStream();
				response.getEntity().writeTo(os);

			} catch (IOException e) {
				throw new SDKException("Error getting profile bytes: " + e.getMessage(), e);
			}
		}
		
		consumeContent(response);

		return os;
	}

	// Stop or kill a job, then return its current state
	Job abortJob(URL jobURL, boolean kill) throws SDKException {

		// kill adds ?kill=true, otherwise ?force=true; the job URL is assumed to carry no query of
		// its own. A 202 is required before the job is re-read through getJob.
		String url = jobURL.toString();

		if (kill) {
			url += "?kill=true";
		}
		else {
			url += "?force=true";
		}

		HttpClient httpclient = getHttpClient();
		HttpDelete httpDelete = new HttpDelete(url);

		HttpResponse response;

		try {

			response = httpclient.execute(httpDelete);

		} catch (IOException e) {
			throw new SDKException("Error sending delete request to " + url + ": " + e.getMessage(), e);
		}

		int code = response.getStatusLine().getStatusCode();

		// Expect a 202
		if (code != 202) {
			throw new SDKException("Error " + code + " sending delete request to " + url + ": " + response.getStatusLine().getReasonPhrase());
		}

		consumeContent(response);
		
		Job job = getJob(jobURL);
		
		return job;
	}

	/**
	 * Closing the content stream releases the body of the response. Any exception is ignored,
	 * including the NullPointerException raised when the response has no entity.
	 */
	private void consumeContent(HttpResponse response) {
		try {
			response.getEntity().getContent().close();
		}
		catch(Exception e) {
		}
	}
}
