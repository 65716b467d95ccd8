// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// what map and process engines share - loading a spec and stepping through its records.
package com.actian.di.designsdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A spec is a text file whose lines are its records: either a file of its own, or an entry inside
 * a package, named "pkg-ver.djar/entry". Executing a spec steps through its records, one at a
 * time, until all are done, abortExecution is called or the listener asks to stop.
 */
abstract class SpecRep {

    /** One record handed to the listener; false asks the engine to stop. */
    interface RecordStep {
        boolean record(int number, int total, String record);
    }

    private static final String DJAR_SEP = ".djar/";

    private final ArtifactVersion version;
    private final Options options = new Options();
    private SystemContext systemContext;
    private List<String> artifactPath = new ArrayList<>();
    private boolean allowAllExecutables = true;
    private String allowedExecutables = "";

    private String spec;
    private String origSpec;
    private List<String> records;
    private volatile boolean abortRequested = false;

    SpecRep(ArtifactVersion version) {
        this.version = version;
    }

    public ArtifactVersion getVersion() {
        return version;
    }

    public Options getOptions() {
        return options;
    }

    public void setSystemContext(SystemContext systemContext) {
        this.systemContext = systemContext;
    }

    public void setArtifactPath(List<String> artifactPath) {
        this.artifactPath = new ArrayList<>(artifactPath);
    }

    public void setAllowAllExecutables(boolean allowAllExecutables) {
        this.allowAllExecutables = allowAllExecutables;
    }

    public void setAllowedExecutables(String allowedExecutables) {
        this.allowedExecutables = allowedExecutables;
    }

    /**
     * Reads the records of the spec; origSpec, when given, is the spec that the loaded one
     * configures. Fails with the load-error code when the spec cannot be read.
     */
    public void load(String spec, String origSpec) throws DesignSdkException {
        records = null;
        try {
            records = readRecords(spec);
        } catch (IOException | RuntimeException e) {
            throw new DesignSdkException(DesignSdkException.LOAD_ERROR, "Cannot load spec " + spec + ": " + e, e);
        }
        this.spec = spec;
        this.origSpec = origSpec;
    }

    /**
     * Signals a running (or the next) execution to stop before its next record.
     */
    public void abortExecution() {
        abortRequested = true;
    }

    public void close() {
        records = null;
        spec = null;
        origSpec = null;
        systemContext = null;
    }

    boolean isLoaded() {
        return records != null;
    }

    String getSpecName() {
        return new File(spec).getName();
    }

    private static List<String> readRecords(String spec) throws IOException {
        File file = new File(spec);
        if (file.isFile()) {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        }

        int idx = spec.toLowerCase().indexOf(DJAR_SEP);
        if (idx < 0) {
            throw new FileNotFoundException(spec);
        }
        String djar = spec.substring(0, idx + DJAR_SEP.length() - 1);
        String entry = spec.substring(idx + DJAR_SEP.length());
        try (ZipFile zip = new ZipFile(djar)) {
            ZipEntry ze = zip.getEntry(entry);
            if (ze == null || ze.isDirectory()) {
                throw new FileNotFoundException(entry + " in " + djar);
            }
            try (BufferedReader r = new BufferedReader(
                    new InputStreamReader(zip.getInputStream(ze), StandardCharsets.UTF_8))) {
                return r.lines().collect(Collectors.toList());
            }
        }
    }

    /**
     * Steps through the records, logging and profiling as set, and throws abortCode when the run
     * was stopped. The abort request is used up by the run that sees it.
     */
    void run(String kind, RecordStep step, int abortCode) throws DesignSdkException {
        if (records == null) {
            throw new DesignSdkException(DesignSdkException.LOAD_ERROR, "No spec loaded");
        }

        Logging logging = options.getLogSettings();
        long start = System.currentTimeMillis();
        int total = records.size();
        int done = 0;
        boolean stopped = false;

        try (PrintWriter log = logging.isOn() ? new PrintWriter(new FileWriter(logging.getLogFile(), true)) : null) {
            if (log != null) {
                log.println(new Date(start) + " Executing " + kind + " " + spec
                        + (origSpec != null ? " (configures " + origSpec + ")" : "") + ", " + total + " records");
            }
            for (String record : records) {
                if (abortRequested) {
                    stopped = true;
                    break;
                }
                done++;
                if (log != null && logging.isDebug()) {
                    log.println("Record " + done + ": " + record);
                }
                if (!step.record(done, total, record)) {
                    stopped = true;
                    break;
                }
            }
            if (log != null) {
                log.println(new Date() + (stopped ? " Stopped by the user after " : " Finished after ") + done
                        + " of " + total + " records: " + spec);
            }
        } catch (IOException e) {
            throw new DesignSdkException(DesignSdkException.GENERAL_ERROR, "Cannot write log file " + logging.getLogFile() + ": " + e, e);
        } finally {
            abortRequested = false;
        }

        writeProfile(kind, done, total, System.currentTimeMillis() - start);

        if (stopped) {
            throw new DesignSdkException(abortCode, "Execution of " + spec + " stopped by the user after " + done + " records");
        }
    }

    private void writeProfile(String kind, int done, int total, long millis) throws DesignSdkException {
        ProfileSettings ps = options.getProfileSettings();
        if (!ps.isOn()) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(ps.getProfileOutputFile()))) {
            out.println(kind + "\t" + spec);
            out.println("records\t" + done + "/" + total);
            out.println("elapsed_ms\t" + millis);
            if (ps.getProfileFilterMask() != null) {
                out.println("filter_mask\t" + ps.getProfileFilterMask());
            }
        } catch (IOException e) {
            throw new DesignSdkException(DesignSdkException.GENERAL_ERROR, "Cannot write profile file " + ps.getProfileOutputFile() + ": " + e, e);
        }
    }
}
