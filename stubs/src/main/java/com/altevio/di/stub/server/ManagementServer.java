/*
 * Stand-in for the management server: the outside server that commands other machines, to which
 * the SDK's remote connections (DeploymentService, ExecutionService, job events over STOMP) talk.
 * It is not rebuilt here. This plain stand-in serves, on a loopback port, only the calls the
 * client makes, under /di/services, and keeps packages, extensions, jobs and schedules in memory.
 * A tiny STOMP broker on loopback port 61613 carries the job events; it ignores selectors.
 *
 * Run: java -cp <classpath> com.altevio.di.stub.server.ManagementServer [port]
 * (or -Dstub.server.port=port; default 8080). Tests: ManagementServer.start(0) ... stop().
 */
package com.altevio.di.stub.server;

import com.altevio.di.artifacts.execution.Job;
import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;
import com.altevio.di.artifacts.execution.JobResult;
import com.altevio.di.artifacts.execution.JobServiceReturnCode;
import com.altevio.di.artifacts.execution.JobStatusCode;
import com.altevio.di.artifacts.execution.JsonJob;
import com.altevio.di.artifacts.execution.JsonJobEvent;
import com.altevio.di.artifacts.execution.JsonSchedule;
import com.altevio.di.artifacts.execution.JsonScheduledJobs;
import com.altevio.di.artifacts.execution.Recurrence;
import com.altevio.di.artifacts.execution.RecurrenceType;
import com.altevio.di.artifacts.execution.Schedule;
import com.altevio.di.artifacts.execution.ScheduledJobs;
import com.altevio.di.artifacts.runtimeconfig.JsonRuntimeConfig;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ManagementServer {

	static final String LOCATION = "/di/services";
	static final int STOMP_PORT = 61613;

	private final HttpServer http;
	private final ServerSocket stomp;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final long stepMillis;

	private final Map<String, Artifact> artifacts = Collections.synchronizedMap(new LinkedHashMap<String, Artifact>());
	private final Map<String, Job> jobs = Collections.synchronizedMap(new LinkedHashMap<String, Job>());
	private final Map<String, StringBuilder> logs = Collections.synchronizedMap(new HashMap<String, StringBuilder>());
	private final Map<String, Schedule> schedules = Collections.synchronizedMap(new LinkedHashMap<String, Schedule>());
	private final List<StompSession> sessions = new CopyOnWriteArrayList<StompSession>();
	private final List<String> selectors = new CopyOnWriteArrayList<String>();
	private final AtomicLong messageIds = new AtomicLong();

	/** A deployed package (type "djar") or extension (type "mc" or "dms"). */
	private static class Artifact {
		String type, name, version, description;
		byte[] bytes;
		Date deployed = new Date();
	}

	private ManagementServer(int port, long stepMillis) throws IOException {
		this.stepMillis = stepMillis;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		stomp = new ServerSocket(STOMP_PORT, 50, loopback);
		try {
			http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		} catch (IOException e) {
			stomp.close();
			throw e;
		}
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stub-http")));
		http.start();
		daemon(this::acceptStomp, "stub-stomp-accept").start();
	}

	/** Starts the stand-in on the given loopback port (0 picks a free one); jobs move on every
	 *  stub.server.stepMillis milliseconds (default 200). */
	public static ManagementServer start(int port) throws IOException {
		return new ManagementServer(port, Long.getLong("stub.server.stepMillis", 200L));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The selector headers of every STOMP subscription received, in order. */
	public List<String> getSelectors() {
		return selectors;
	}

	public void stop() {
		http.stop(0);
		timer.shutdownNow();
		try {
			stomp.close();
		} catch (IOException e) {
		}
		for (StompSession s : sessions) {
			s.close();
		}
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.server.port", 8080);
		ManagementServer server = start(port);
		System.out.println("Management server stand-in on http://127.0.0.1:" + server.getPort()
				+ LOCATION + ", STOMP on 127.0.0.1:" + STOMP_PORT);
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith(LOCATION + "/")) {
				send(ex, 404, "text/plain", "Not found: " + path);
				return;
			}
			List<String> p = new ArrayList<String>();
			for (String s : path.substring(LOCATION.length()).split("/")) {
				if (!s.isEmpty()) {
					p.add(s);
				}
			}
			String m = ex.getRequestMethod();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (p.size() >= 2 && p.get(0).equals("deploy-repo")) {
				deployRepo(ex, m, p.subList(1, p.size()), q);
			} else if (p.size() >= 2 && p.get(0).equals("batch") && p.get(1).equals("jobs")) {
				jobs(ex, m, p.subList(2, p.size()));
			} else if (p.size() >= 2 && p.get(0).equals("batch") && p.get(1).equals("schedules")) {
				schedules(ex, m, p.subList(2, p.size()), q);
			} else {
				send(ex, 404, "text/plain", "Not found: " + path);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", "Server error: " + e);
		} finally {
			ex.close();
		}
	}

	private String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "127.0.0.1:" + getPort();
		}
		return "http://" + host + LOCATION;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8), false);
	}

	/** Sends with a Content-Length unless chunked is asked for (or the body is empty). */
	private static void send(HttpExchange ex, int code, String type, byte[] body, boolean chunked) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(code, chunked ? 0 : (body.length == 0 ? -1 : body.length));
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	/** 201 with the new resource's absolute URL; like the 202 and delete replies it has no body,
	 *  as the client does not read one. */
	private static void created(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		send(ex, 201, null, "");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static byte[] readBody(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	// ---------------------------------------------------------------- deployment repository

	private static String key(String type, String name, String version) {
		return type + "/" + name + "/" + version;
	}

	private void deployRepo(HttpExchange ex, String m, List<String> p, Map<String, String> q) throws IOException {
		String kind = p.get(0);
		if (p.size() == 1 && kind.equals("packages") && m.equals("GET")) {
			StringBuilder sb = new StringBuilder("<packages>\n");
			for (Artifact a : list("djar")) {
				sb.append(packageXml(a));
			}
			send(ex, 200, "application/xml", sb.append("</packages>\n").toString());
		} else if (p.size() == 1 && kind.equals("packages") && m.equals("POST")) {
			Map<String, byte[]> parts = multipart(ex);
			Artifact a = new Artifact();
			a.type = "djar";
			a.name = text(parts.get("name"));
			a.version = text(parts.get("version"));
			a.description = text(parts.get("description"));
			a.bytes = parts.get("djar");
			if (a.name == null || a.version == null || a.bytes == null) {
				send(ex, 400, "text/plain", "name, version and djar are required");
				return;
			}
			artifacts.put(key("djar", a.name, a.version), a);
			created(ex, base(ex) + "/deploy-repo/packages/" + a.name + "/" + a.version + "/metadata");
		} else if (p.size() == 1 && kind.equals("extensions") && m.equals("GET")) {
			Date since = null;
			if (q.containsKey("dd")) {
				try {
					since = new SimpleDateFormat("yyyyMMddHHmmss").parse(q.get("dd"));
				} catch (java.text.ParseException e) {
					send(ex, 400, "text/plain", "Bad dd: " + q.get("dd"));
					return;
				}
			}
			StringBuilder sb = new StringBuilder("<extensions>\n");
			for (String type : new String[] {"mc", "dms"}) {
				for (Artifact a : list(type)) {
					if (since == null || !a.deployed.before(since)) {
						sb.append(extensionXml(a));
					}
				}
			}
			send(ex, 200, "application/xml", sb.append("</extensions>\n").toString());
		} else if (p.size() == 1 && kind.equals("extensions") && m.equals("POST")) {
			Map<String, byte[]> parts = multipart(ex);
			Artifact a = new Artifact();
			a.type = parts.containsKey("type") ? text(parts.get("type")) : "mc";
			a.description = text(parts.get("description"));
			a.bytes = parts.get("stream");
			if (a.bytes == null || !(a.type.equals("mc") || a.type.equals("dms"))) {
				send(ex, 400, "text/plain", "an extension of type mc or dms is required");
				return;
			}
			// name and version: what the extension's manifest records, else its file name and 1.0
			Manifest mf = new JarInputStream(new ByteArrayInputStream(a.bytes)).getManifest();
			String file = text(parts.get("stream#filename"));
			a.name = mf == null ? null : mf.getMainAttributes().getValue("Implementation-Title");
			a.version = mf == null ? null : mf.getMainAttributes().getValue("Implementation-Version");
			if (a.name == null) {
				a.name = file == null ? "extension" : file.replaceFirst("\\.[^.]*$", "");
			}
			if (a.version == null) {
				a.version = "1.0";
			}
			artifacts.put(key(a.type, a.name, a.version), a);
			created(ex, base(ex) + "/deploy-repo/" + a.type + "/" + a.name + "/" + a.version + "/metadata");
		} else if (p.size() == 4 && kind.equals("packages") && m.equals("GET")) {
			Artifact a = artifacts.get(key("djar", p.get(1), p.get(2)));
			if (a == null) {
				send(ex, 404, "text/plain", "No package " + p.get(1) + " " + p.get(2));
			} else if (p.get(3).equals("metadata")) {
				send(ex, 200, "application/xml", packageXml(a));
			} else if (p.get(3).equals("entries")) {
				boolean executable = "executable".equals(q.get("type"));
				StringBuilder sb = new StringBuilder("<entries>\n");
				for (String e : entries(a.bytes)) {
					if (!executable || isExecutable(e)) {
						sb.append("  <entry>").append(esc(e)).append("</entry>\n");
					}
				}
				send(ex, 200, "application/xml", sb.append("</entries>\n").toString());
			} else {
				send(ex, 404, "text/plain", "Not found");
			}
		} else if (p.size() == 4 && p.get(3).equals("metadata") && m.equals("GET")) { // an extension
			Artifact a = artifacts.get(key(kind, p.get(1), p.get(2)));
			if (a == null) {
				send(ex, 404, "text/plain", "No " + kind + " " + p.get(1) + " " + p.get(2));
			} else {
				send(ex, 200, "application/xml", kind.equals("djar") ? packageXml(a) : extensionXml(a));
			}
		} else if (p.size() == 3 && m.equals("GET")) {
			Artifact a = artifacts.get(key(kind, p.get(1), p.get(2)));
			if (a == null) {
				send(ex, 404, "text/plain", "No " + kind + " " + p.get(1) + " " + p.get(2));
			} else {
				send(ex, 200, "application/octet-stream", a.bytes, false);
			}
		} else if (p.size() == 3 && m.equals("DELETE")) {
			Artifact gone = null;
			synchronized (artifacts) {
				for (Artifact a : artifacts.values()) {
					if (a.type.equals(kind) && a.name.replace(' ', '_').equals(p.get(1)) && a.version.equals(p.get(2))) {
						gone = a;
					}
				}
				if (gone != null) {
					artifacts.remove(key(gone.type, gone.name, gone.version));
				}
			}
			if (gone == null) {
				send(ex, 404, "text/plain", "No " + kind + " " + p.get(1) + " " + p.get(2));
			} else {
				send(ex, 200, null, "");
			}
		} else {
			send(ex, 404, "text/plain", "Not found");
		}
	}

	private List<Artifact> list(String type) {
		List<Artifact> l = new ArrayList<Artifact>();
		synchronized (artifacts) {
			for (Artifact a : artifacts.values()) {
				if (a.type.equals(type)) {
					l.add(a);
				}
			}
		}
		return l;
	}

	private static String deployDate(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(d);
	}

	private static String packageXml(Artifact a) {
		return "<package>\n"
				+ "  <name>" + esc(a.name) + "</name>\n"
				+ "  <version>" + esc(a.version) + "</version>\n"
				+ "  <description>" + esc(a.description) + "</description>\n"
				+ "  <deployDate>" + deployDate(a.deployed) + "</deployDate>\n"
				+ "</package>\n";
	}

	private static String extensionXml(Artifact a) {
		return "<extension>\n"
				+ "  <name>" + esc(a.name) + "</name>\n"
				+ "  <version>" + esc(a.version) + "</version>\n"
				+ "  <description>" + esc(a.description) + "</description>\n"
				+ "  <deployDate>" + deployDate(a.deployed) + "</deployDate>\n"
				+ "  <type>" + esc(a.type) + "</type>\n"
				+ "  <artifactId>" + esc(a.name) + "</artifactId>\n"
				+ "</extension>\n";
	}

	private static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The entries of an uploaded package (a jar), without directories and META-INF. */
	private static List<String> entries(byte[] djar) throws IOException {
		List<String> l = new ArrayList<String>();
		try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(djar))) {
			for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
				if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) {
					l.add(e.getName());
				}
			}
		}
		return l;
	}

	/** Entry points are the maps, processes and dataflows, named by suffix as JobEventType does. */
	private static boolean isExecutable(String entry) {
		return entry.endsWith(".map") || entry.endsWith(".process") || entry.endsWith(".dataflow");
	}

	private static String text(byte[] b) {
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	/** Parses a multipart/form-data body into its parts by name; a file part's file name is kept
	 *  under its name + "#filename". */
	private Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		int b = ct == null ? -1 : ct.indexOf("boundary=");
		if (b < 0) {
			throw new IOException("not multipart/form-data: " + ct);
		}
		String boundary = "--" + ct.substring(b + 9).replaceFirst(";.*$", "").replace("\"", "");
		// ISO-8859-1 maps every byte to one char, so the parts can be cut as text and turned back
		String body = new String(readBody(ex), StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (String part : body.split("\r\n" + java.util.regex.Pattern.quote(boundary))) {
			if (part.startsWith(boundary)) {
				part = part.substring(boundary.length());
			}
			int end = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				parts.put(name.group(1), part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1));
				if (file.find()) {
					parts.put(name.group(1) + "#filename", file.group(1).getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return parts;
	}

	// ---------------------------------------------------------------- jobs

	private void jobs(HttpExchange ex, String m, List<String> p) throws Exception {
		if (p.isEmpty() && m.equals("POST")) {
			String body = new String(readBody(ex), StandardCharsets.UTF_8);
			RuntimeConfig rtc = JsonRuntimeConfig.unmarshallWrappedJson(new StringReader(body)).getRuntimeConfig();
			if (rtc == null || rtc.getName() == null || rtc.getName().isEmpty()) {
				send(ex, 400, "text/plain", "runtimeConfig.name is required");
				return;
			}
			Job job = new Job();
			job.setId(rtc.getName());
			job.setRuntimeConfig(rtc);
			job.setSubmissionTime(new Date());
			jobs.put(job.getId(), job);
			log(job, "queued: package " + rtc.getPackageName() + " " + rtc.getPackageVersion()
					+ ", entry point " + rtc.getEntryPoint());
			publish(job, JobEventName.JOB_QUEUED);
			timer.schedule(() -> run(job), stepMillis, TimeUnit.MILLISECONDS);
			created(ex, base(ex) + "/batch/jobs/" + job.getId());
			return;
		}
		Job job = p.isEmpty() ? null : jobs.get(p.get(0));
		if (job == null) {
			send(ex, 404, "text/plain", "No such job");
		} else if (p.size() == 1 && m.equals("GET")) {
			send(ex, 200, "application/json", jobJson(ex, job));
		} else if (p.size() == 1 && m.equals("DELETE")) {
			synchronized (job) {
				if (job.getStatus() == JobStatusCode.QUEUED || job.getStatus() == JobStatusCode.RUNNING) {
					end(job, JobStatusCode.ABORTED, new JobResult(JobServiceReturnCode.ERROR_ABORTED, 0, "Job aborted"));
				}
			}
			send(ex, 202, null, "");
		} else if (p.size() == 2 && p.get(1).equals("status") && m.equals("GET")) {
			send(ex, 200, "text/plain", job.getStatus().name());
		} else if (p.size() == 2 && p.get(1).equals("log") && m.equals("GET")) {
			send(ex, 200, "text/plain", logs.get(job.getId()).toString());
		} else if (p.size() == 2 && p.get(1).equals("profile") && m.equals("GET")) { // streamed
			String profile;
			synchronized (job) {
				profile = "job " + job.getId() + "\nstatus " + job.getStatus() + "\n"
						+ "queued_ms " + millis(job.getSubmissionTime(), job.getExecStartTime()) + "\n"
						+ "run_ms " + millis(job.getExecStartTime(), job.getExecEndTime()) + "\n";
			}
			send(ex, 200, "application/octet-stream", profile.getBytes(StandardCharsets.UTF_8), true);
		} else {
			send(ex, 404, "text/plain", "Not found");
		}
	}

	private static long millis(Date from, Date to) {
		return from == null || to == null ? 0 : to.getTime() - from.getTime();
	}

	private String jobJson(HttpExchange ex, Job job) throws IOException {
		synchronized (job) {
			job.setLogLocation(base(ex) + "/batch/jobs/" + job.getId() + "/log");
			job.setProfileOutputLocation(base(ex) + "/batch/jobs/" + job.getId() + "/profile");
			return new JsonJob(job).marshallJson();
		}
	}

	/** QUEUED to RUNNING, then after one more step to FINISHED_OK, or FINISHED_ERROR when the
	 *  job's package was never deployed. */
	private void run(Job job) {
		synchronized (job) {
			if (job.getStatus() != JobStatusCode.QUEUED) {
				return;
			}
			job.setStatus(JobStatusCode.RUNNING);
			job.setExecStartTime(new Date());
			log(job, "running");
			publish(job, JobEventName.JOB_ABOUT_TO_RUN);
		}
		timer.schedule(() -> {
			synchronized (job) {
				if (job.getStatus() != JobStatusCode.RUNNING) {
					return;
				}
				RuntimeConfig rtc = job.getRuntimeConfig();
				if (isDeployed(rtc.getPackageName(), rtc.getPackageVersion())) {
					end(job, JobStatusCode.FINISHED_OK, new JobResult(JobServiceReturnCode.SUCCEEDED, 0, null));
				} else {
					end(job, JobStatusCode.FINISHED_ERROR, new JobResult(JobServiceReturnCode.ERROR_EXECUTION, 0,
							"Package " + rtc.getPackageName() + " " + rtc.getPackageVersion() + " is not deployed"));
				}
			}
		}, stepMillis, TimeUnit.MILLISECONDS);
	}

	private boolean isDeployed(String name, String version) {
		for (Artifact a : list("djar")) {
			if (a.name.equals(name) && (version == null || a.version.equals(version))) {
				return true;
			}
		}
		return false;
	}

	/** Called holding the job's lock. */
	private void end(Job job, JobStatusCode status, JobResult result) {
		job.setStatus(status);
		job.setExecEndTime(new Date());
		job.setResult(result);
		if (result.getErrorMessage() != null) {
			log(job, result.getErrorMessage());
		}
		log(job, "ended: " + status.name());
		publish(job, JobEventName.JOB_ENDED);
	}

	private void log(Job job, String line) {
		StringBuilder sb = logs.computeIfAbsent(job.getId(), k -> new StringBuilder());
		synchronized (sb) {
			sb.append(deployDate(new Date())).append(" job ").append(job.getId()).append(' ').append(line).append('\n');
		}
	}

	// ---------------------------------------------------------------- schedules

	private void schedules(HttpExchange ex, String m, List<String> p, Map<String, String> q) throws Exception {
		if (p.isEmpty() && m.equals("GET")) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<schedules xmlns:xlink=\"http://www.w3.org/1999/xlink\">\n");
			synchronized (schedules) {
				for (String id : schedules.keySet()) {
					sb.append("<schedule xlink:href=\"").append(base(ex)).append("/batch/schedules/")
							.append(id).append("\"></schedule>\n");
				}
			}
			send(ex, 200, "application/xml", sb.append("</schedules>\n").toString());
		} else if (p.isEmpty() && m.equals("POST")) {
			Schedule s = readSchedule(ex);
			String id = "schedule_" + UUID.randomUUID();
			schedules.put(id, s);
			created(ex, base(ex) + "/batch/schedules/" + id);
		} else if (p.isEmpty() || !schedules.containsKey(p.get(0))) {
			send(ex, 404, "text/plain", "No such schedule");
		} else if (p.size() == 1 && m.equals("GET")) {
			JsonSchedule js = new JsonSchedule(schedules.get(p.get(0)));
			js.setWrapped(true);
			send(ex, 200, "application/json", js.marshallJson());
		} else if (p.size() == 1 && m.equals("PUT")) {
			schedules.put(p.get(0), readSchedule(ex));
			send(ex, 202, null, "");
		} else if (p.size() == 1 && m.equals("DELETE")) {
			schedules.remove(p.get(0));
			send(ex, 202, null, "");
		} else if (p.size() == 2 && p.get(1).equals("scheduledjobs") && m.equals("GET")) {
			JsonScheduledJobs js = new JsonScheduledJobs(scheduledJobs(p.get(0), q));
			js.setWrapped(true);
			send(ex, 200, "application/json", js.marshallJson());
		} else {
			send(ex, 404, "text/plain", "Not found");
		}
	}

	private static Schedule readSchedule(HttpExchange ex) throws IOException {
		String body = new String(readBody(ex), StandardCharsets.UTF_8);
		return JsonSchedule.unmarshallWrappedJson(new StringReader(body)).getSchedule();
	}

	/** Start times of the schedule's recurrences within the asked interval, earliest first. */
	private ScheduledJobs scheduledJobs(String id, Map<String, String> q) {
		long from = q.containsKey("intervalbegin") ? Long.parseLong(q.get("intervalbegin")) : Long.MIN_VALUE;
		long to = q.containsKey("intervalend") ? Long.parseLong(q.get("intervalend")) : Long.MAX_VALUE;
		String limit = q.get("limit");
		int max = limit == null || limit.equals("no") ? Integer.MAX_VALUE : Integer.parseInt(limit);
		TreeSet<Date> times = new TreeSet<Date>();
		Schedule s = schedules.get(id);
		if (s.getRecurrences() != null) {
			for (Recurrence r : s.getRecurrences()) {
				addStartTimes(r, from, to, times);
			}
		}
		ScheduledJobs sj = new ScheduledJobs();
		sj.setScheduleId(id);
		sj.setIntervalBegin(from == Long.MIN_VALUE ? null : new Date(from));
		sj.setIntervalEnd(to == Long.MAX_VALUE ? null : new Date(to));
		TreeSet<Date> first = new TreeSet<Date>();
		for (Date d : times) {
			if (first.size() == max) {
				break;
			}
			first.add(d);
		}
		sj.setJobStartTimes(first);
		sj.setHasMoreJobs(first.size() < times.size());
		return sj;
	}

	/** Steps from the start time by the recurrence's unit (times its first period, default 1)
	 *  up to the end time, skipping excluded days; NEVER gives the start time only. */
	private static void addStartTimes(Recurrence r, long from, long to, TreeSet<Date> times) {
		if (r.getStartTime() == null) {
			return;
		}
		Date end = r.getEndTime() == null ? new Date(Long.MAX_VALUE) : r.getEndTime();
		RecurrenceType type = r.getRecurrenceType() == null ? RecurrenceType.NEVER : r.getRecurrenceType();
		int n = r.getPeriods() == null || r.getPeriods().isEmpty() ? 1 : Math.max(1, r.getPeriods().iterator().next());
		int[] field = {0, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH,
				Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
		Calendar c = Calendar.getInstance();
		c.setTime(r.getStartTime());
		for (int i = 0; i < 100000 && !c.getTime().after(end) && c.getTimeInMillis() <= to; i++) {
			Date d = c.getTime();
			if (d.getTime() >= from && !excluded(r, d)) {
				times.add(d);
			}
			if (type == RecurrenceType.NEVER) {
				break;
			}
			c.add(field[type.ordinal()], n);
		}
	}

	private static boolean excluded(Recurrence r, Date d) {
		if (r.getExcludes() == null) {
			return false;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		for (Date e : r.getExcludes()) {
			if (day.format(e).equals(day.format(d))) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- STOMP

	/** Sends a job event to every subscriber of the destination the client listens on. */
	private void publish(Job job, JobEventName name) {
		JobEvent e = new JobEvent();
		e.setJobId(job.getId());
		e.setScheduleId(job.getScheduleId());
		e.setEventSource("ExecutionService");
		e.setEventType(JobEventType.findJobEventType(job.getRuntimeConfig()));
		e.setEventName(name);
		e.setTimeStamp(System.currentTimeMillis());
		Map<String, String> data = new HashMap<String, String>();
		data.put("status", job.getStatus().name());
		e.setData(data);
		JsonJobEvent je = new JsonJobEvent();
		je.setJobEvent(e);
		je.setWrapped(true);
		try {
			deliver("/topic/pervasive.job.event.topic1", je.marshallJson());
		} catch (IOException ex) {
			// nothing to deliver
		}
	}

	private void deliver(String destination, String body) {
		for (StompSession s : sessions) {
			s.message(destination, body);
		}
	}

	private void acceptStomp() {
		while (!stomp.isClosed()) {
			try {
				StompSession s = new StompSession(stomp.accept());
				sessions.add(s);
				daemon(s, "stub-stomp").start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** One STOMP client connection: frames are COMMAND, header lines, a blank line, body, NUL. */
	private class StompSession implements Runnable {
		private final Socket socket;
		private final OutputStream out;
		private final Map<String, String> subscriptions = new HashMap<String, String>(); // id -> destination

		StompSession(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try (InputStream in = socket.getInputStream()) {
				for (;;) {
					String frame = readFrame(in);
					if (frame == null) {
						break;
					}
					int blank = frame.indexOf("\n\n");
					String[] head = (blank < 0 ? frame : frame.substring(0, blank)).split("\n");
					String body = blank < 0 ? "" : frame.substring(blank + 2);
					Map<String, String> h = new HashMap<String, String>();
					for (int i = 1; i < head.length; i++) {
						int c = head[i].indexOf(':');
						if (c > 0) {
							// Header values are stored exactly as received, and the headers this
							// session writes are not escaped. From STOMP 1.1 on, the specification
							// escapes backslash, colon, CR and LF in the headers of every frame
							// except CONNECT and CONNECTED.
							h.putIfAbsent(head[i].substring(0, c), head[i].substring(c + 1));
						}
					}
					String command = head[0];
					if (command.equals("CONNECT") || command.equals("STOMP")) {
						String accept = h.get("accept-version");
						// Only version 1.1 is offered, and only when the client's accept-version
						// contains "1.1". A STOMP server that answers with a version header picks
						// the highest version it shares with the client.
						write("CONNECTED\n" + (accept != null && accept.contains("1.1") ? "version:1.1\n" : "")
								+ "heart-beat:0,0\nsession:" + UUID.randomUUID() + "\n\n");
					} else if (command.equals("SUBSCRIBE")) {
						String dest = h.get("destination");
						synchronized (this) {
							subscriptions.put(h.getOrDefault("id", dest), dest);
						}
						if (h.containsKey("selector")) {
							selectors.add(h.get("selector"));
						}
					} else if (command.equals("UNSUBSCRIBE")) {
						synchronized (this) {
							if (h.containsKey("id")) {
								subscriptions.remove(h.get("id"));
							} else {
								subscriptions.values().removeIf(d -> d.equals(h.get("destination")));
							}
						}
					} else if (command.equals("SEND")) {
						deliver(h.get("destination"), body);
					} else if (command.equals("DISCONNECT")) {
						if (h.containsKey("receipt")) {
							write("RECEIPT\nreceipt-id:" + h.get("receipt") + "\n\n");
						}
						break;
					} else {
						// An unknown command gets an ERROR frame and the session keeps reading.
						// The STOMP specification instead has the server close the connection
						// right after it sends an ERROR frame.
						write("ERROR\nmessage:unknown command " + command + "\n\n");
					}
					if (h.containsKey("receipt") && !command.equals("DISCONNECT")) {
						write("RECEIPT\nreceipt-id:" + h.get("receipt") + "\n\n");
					}
				}
			} catch (IOException e) {
				// connection gone
			} finally {
				close();
			}
		}

		/** Reads up to the NUL ending a frame, skipping heart-beat newlines before it. */
		private String readFrame(InputStream in) throws IOException {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) == '\n' || b == '\r') {
				// heart-beat
			}
			for (; b != -1 && b != 0; b = in.read()) {
				buf.write(b);
			}
			if (b == -1) {
				return null;
			}
			return buf.toString(StandardCharsets.UTF_8).replace("\r\n", "\n");
		}

		void message(String destination, String body) {
			List<String> ids = new ArrayList<String>();
			synchronized (this) {
				for (Map.Entry<String, String> s : subscriptions.entrySet()) {
					if (s.getValue().equals(destination)) {
						ids.add(s.getKey());
					}
				}
			}
			if (ids.isEmpty()) {
				return;
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// one MESSAGE per connection: selectors are ignored, so every subscription matches alike
			write("MESSAGE\ndestination:" + destination + "\nsubscription:" + ids.get(0)
					+ "\nmessage-id:" + messageIds.incrementAndGet()
					+ "\ncontent-type:application/json;charset=utf-8\ncontent-length:" + b.length + "\n\n" + body);
		}

		private synchronized void write(String frame) {
			try {
				out.write(frame.getBytes(StandardCharsets.UTF_8));
				out.write(0);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			sessions.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
