/*
 * Builds a jar holding one map and deploys it as a package through a remote connection. It then
 * submits the map as a job and waits on a latch that the job's listener releases when the job
 * ends. Finally it prints the status and the log and closes both connections.
 */
import com.altevio.di.client.sdk.ConnectionFactory;
import com.altevio.di.client.sdk.DeploymentConnection;
import com.altevio.di.client.sdk.DeploymentInfo;
import com.altevio.di.client.sdk.ExecutionConnection;
import com.altevio.di.client.sdk.Job;
import com.altevio.di.client.sdk.JobEventName;
import com.altevio.di.client.sdk.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Deploys a package to a management server, runs one of its maps with a listener and prints the
 * events, the final status and the log.
 * Run: java -cp <classpath> examples/RemoteExample.java [server URL, default http://127.0.0.1:8080]
 */
public class RemoteExample {

    public static void main(String[] args) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setProperty(ConnectionFactory.CONNECTIONTYPE, "remote");
        // The first argument, when given, replaces the local default server.
        factory.setProperty(ConnectionFactory.SERVER, args.length > 0 ? args[0] : "http://127.0.0.1:8080");
        factory.setProperty(ConnectionFactory.USERNAME, "demo");
        factory.setProperty(ConnectionFactory.PASSWORD, "demo");

        // a package is a jar: here one map, orders.map
        File djar = File.createTempFile("orders", ".djar");
        djar.deleteOnExit();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        // The jar must be closed before it is deployed, because a zip's central directory is
        // written only on close; the try block closes it.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(djar), manifest)) {
            out.putNextEntry(new JarEntry("orders.map"));
            out.write("record 1\nrecord 2\n".getBytes());
        }

        DeploymentConnection deployment = factory.createDeploymentConnection();
        // The same name and version, "orders" and "1.0", are used below to list the entry points
        // and to name the task.
        DeploymentInfo info = deployment.deploy("orders", "Order maps", "1.0", djar);
        System.out.println("Deployed " + info.getName() + " " + info.getVersion() + ", entry points "
                + deployment.getPackageEntryPointList("orders", "1.0"));

        ExecutionConnection execution = factory.createExecutionConnection();
        CountDownLatch ended = new CountDownLatch(1);
        // The listener is called for each job event, and only JOB_ENDED counts the latch down to
        // zero.
        Job job = execution.submit(new Task("orders", "1.0", "orders.map"), progress -> {
            System.out.println("Event " + progress.getEventName() + " (" + progress.getJobStatusCode() + ")");
            if (progress.getEventName() == JobEventName.JOB_ENDED) {
                ended.countDown();
            }
        });
        System.out.println("Submitted " + job.getJobId());
        // Waits at most 30 seconds; if the job has not ended by then, the status printed next is
        // whatever it is at that moment.
        ended.await(30, TimeUnit.SECONDS);

        System.out.println("Final status: " + job.getJobStatus());
        System.out.print("Log:\n" + execution.getLog(job));
        execution.disconnect();
        deployment.disconnect();
    }
}
