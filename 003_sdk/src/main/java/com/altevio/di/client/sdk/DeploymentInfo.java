package com.altevio.di.client.sdk;

import java.util.Date;

/**
 * Represents data available on a deployed resource in the server-side
 * repository.
 *
 *
 */
public class DeploymentInfo {

    /**
     * Fields start as empty strings and the current time, so a no-argument instance never returns
     * null from its getters.
     */
    private String artifactId = "";
    private String name = "";

    private String description = "";
    private Date deployDate = new Date();

    private String version = "";

    private String type = "";

    public DeploymentInfo() {
    }

    /**
     * Creates deployment information.
     *
     * @param name name of deployed task.
     * @param description task description
     * @param deployDate date created
     * @param version version of task
     * @param type of the deployment info
     * @param ArtifactId id of task
     */
    public DeploymentInfo(String name, String description, Date deployDate, String version, String type, String ArtifactId ) {
        // The constructors store their arguments as given, so passing null here replaces the
        // non-null defaults.
        this.name = name;
        this.description = description;
        this.deployDate = deployDate;
        this.version = version;
        this.artifactId = ArtifactId;
        this.type = type;
    }

    /**
     * Creates deployment information with an empty artifact id
     *
     * @param name name of deployed task.
     * @param description task description
     * @param deployDate date the task was deployed
     * @param version version of the task
     * @param type of the deployment info
     */
    public DeploymentInfo(String name, String description, Date deployDate, String version, String type) {
        this.name = name;
        this.description = description;
        this.deployDate = deployDate;
        this.version = version;
        // Without an id the artifact id stays empty rather than null, the same as the default.
        this.artifactId = "";
        this.type = type;
    }

    /**
     * @return Returns the date deployed to repository.
     */
    public Date getDeployDate() {
        return deployDate;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    public void setName(String inName)
    {
        this.name = inName;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /**
     * @return Returns the artifact id.
     */
    public String getartifactId() {
        return artifactId;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }
}
