package com.altevio.di.client.sdk;

import com.altevio.di.artifacts.dataset.Dataset;
import com.altevio.di.artifacts.dataset.JsonDataset;
import com.altevio.di.artifacts.dataset.JsonSession;
import com.altevio.di.artifacts.dataset.SessionInfo;
import com.altevio.di.artifacts.runtimeconfig.DatasetConfigs;
import com.altevio.di.artifacts.runtimeconfig.DiMessage;
import com.altevio.di.artifacts.runtimeconfig.ExecutionOptions;
import com.altevio.di.artifacts.runtimeconfig.JsonRuntimeConfig;
import com.altevio.di.artifacts.runtimeconfig.LogLevel;
import com.altevio.di.artifacts.runtimeconfig.NamedDataset;
import com.altevio.di.artifacts.runtimeconfig.NamedSession;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;
import com.altevio.di.artifacts.shared.TransformOptions;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * This class provides a simple way to define all set of parameters required to
 * perform a specific data integration task. The class includes methods for
 * setting all parameters that are required to be set prior to submission
 * of a job (for example the package and entry point). The class also provides
 * the ability to import and export parameters using runtime configurations
 * (see the populate methods and generateRuntimeConfig) allowing for re-use of
 * sets of parameters for different tasks.
 * <br><br>
 * When populating from a runtime configuration, a package name or entry point
 * already set in the Task object is kept; the remaining items are taken from
 * the runtime configuration.
 */

public class Task {
	
	// set the jobid prefix
    private String jobIdPrefix = "job_";

    // job id
    private String jobId = jobIdPrefix + UUID.randomUUID().toString();
    
    // name string of the person who submitted the task to be run
    private String submitterName = null;
    
    // the group of the person who submitted the task to be run
    private String submitterGroup = null;
    
    // the organization of the person who submitted the task to be run
    private String submitterOrganization = null;
    
    // the date-time that the decision to submit the task was made
    private Date submissionDateTime = null;
    
    // the user under which the task will run
    private String systemUserName = null;
    
    // the group of the user under which the task will run
    private String systemUserGroup = null;
    
    // the name to assign to this run of the job
    private String name = null;
    
    // job description
    private String description = null;
    
    // path to the runtime configuration file used to create this object
    private String configLocation = null;
    
    // the name of the package (and file system location of package) containing 
    // artifacts to be executed
    private String packageName = null;
    
    // the version of the package
    private String packageVersion = null;
    
    // module qualified name of the package entry point
    private String entryPoint = null;
    
    // list of names of macro sets defined in the runtime configuration file
    private List<String> macroSetNames = null;
    
    // ordered list of initial macro definitions
    private List<NameValuePair> macros = null;
    
    // ordered list of initial variable definitions
    private List<NameValuePair> variables = null;
    
    // list of message streams to input to the command
    private List<DiMessage> inMessages = null;
    
    // names of the output message streams from the command
    private List<String> outMessageNames = null;
    
    // information about how to control the availability of diagnostic output, 
    // and where that output is directed. See related javadoc.
    private LogLevel logLevel = null;
    
    // Options that adjust the truncation/overflow/null behavior of the runtime
    private TransformOptions transformOptions = null;
    
    // The named datasets others used in the command
    private DatasetConfigs datasetConfigs = null ;
    
    // options for the execution environment (classpath, engine class, jvm arguments)
    private ExecutionOptions executionOptions = null;
    
    // list of directories to be searched when loading program modules
    private List<String> artifactsDirPaths = null;
    
    // the polling frequency
    private long pollFrequency = 1000;

    // flag that determines if, for debugging purposes, profiling is turned on
    private Boolean profiling = null;

    // default mask to be used when writing profiling information
    private Integer profilingMask = null;
    
    public Task(){
        init();
    }
    
    /**
     * init() runs first so every field has a non-null default before the given values are applied;
     * passing null here leaves that field null, because init() does not run again.
     */
    public Task( String packageName, String version ){
        init();
        setPackageName( packageName );
        setPackageVersion( version );
    }
    
    public Task( String packageName, String version, String entrypoint ){
        init();
        setPackageName( packageName );
        setPackageVersion( version );
        setEntryPoint( entrypoint );
    }
    
    /**
     * packageLocation is accepted but not stored; this constructor sets the same fields as the
     * three-argument one.
     */
    public Task( String packageName, 
                 String version, 
                 String entrypoint, 
                 String packageLocation ){
        init();
        setPackageName( packageName );
        setPackageVersion( version );
        setEntryPoint( entrypoint );
    }
    
    /**
     * Fills only the fields that are null, so it is safe to call again after populate: values
     * already present are kept and only the gaps get defaults. Strings default to "", lists to new
     * empty lists, logLevel to INFO, profiling to false and profilingMask to -1.
     */
    private void init(){
        if( submitterName == null ){
            submitterName = "";
        }
        if( submitterGroup == null ){
            submitterGroup = "";
        }
        if( submitterOrganization == null ){
            submitterOrganization = "";
        }
        // On construction this records when the Task was created; a later call never replaces a
        // date already set.
        if( submissionDateTime == null ){
            submissionDateTime = new Date();
        }
        if( systemUserName == null ){
            systemUserName = "";
        }
        if( systemUserGroup == null ){
            systemUserGroup = "";
        }
        if( name == null ){
            name = "";
        }
        if( description == null ){
            description = "";
        }
        if( packageName == null ){
            packageName = "";
        }
        if( packageVersion == null ){
            packageVersion = "";
        }
        if( entryPoint == null ){
            entryPoint = "";
        }
        if( macroSetNames == null ){
            macroSetNames = new ArrayList<>();
        }
        if( macros == null ){
            macros = new ArrayList<>();
        }
        if( variables == null ){
            variables = new ArrayList<>();
        }
        if( inMessages == null ){
            inMessages = new ArrayList<>();
        }
        if( outMessageNames == null ){
            outMessageNames = new ArrayList<>();
        }
        if( logLevel == null ){
            logLevel = LogLevel.INFO;
        }
        if( transformOptions == null ){
            transformOptions = new TransformOptions();
        }
        if( datasetConfigs == null ){
            datasetConfigs = new DatasetConfigs();
        }
        if( executionOptions == null ){
            executionOptions = new ExecutionOptions();
        }
        if( artifactsDirPaths == null ){
            artifactsDirPaths = new ArrayList<>();
        }
        if( profiling == null ){
            profiling = false;
        }
        if( profilingMask == null ){
            profilingMask = -1;
        }
    }
    
    /**
     * Shallow copy: strings, message, macro and variable lists, and the dataset, transform and
     * execution option objects are shared with the original, so a change through either Task shows
     * in both; only macroSetNames and artifactsDirPaths get new lists.
     */
    @Override
    public Task clone(){
        // The new Task gets its own random job id and the current time as submission time, because
        // neither jobId nor submissionDateTime is copied; configLocation is not copied either and
        // stays null.
        Task task = new Task();
        task.submitterName              = submitterName;
        task.submitterGroup             = submitterGroup;
        task.submitterOrganization      = submitterOrganization;
        task.systemUserName             = systemUserName;
        task.systemUserGroup            = systemUserGroup;
        task.name                       = name;
        task.description                = description;
        task.packageName                = packageName;
        task.packageVersion             = packageVersion;
        task.entryPoint                 = entryPoint;
        task.datasetConfigs             = datasetConfigs;
        task.inMessages                 = inMessages;
        task.logLevel                   = logLevel;
        task.macros                     = macros;
        task.outMessageNames            = outMessageNames;
        task.transformOptions           = transformOptions;
        task.executionOptions           = executionOptions;
        task.profiling                  = profiling;
        task.profilingMask              = profilingMask;
        task.variables                  = variables;
        task.pollFrequency              = pollFrequency;
        // Copied into a new list, so adding a macro set name to the clone does not change the
        // original.
        task.macroSetNames              = new ArrayList<>(); 
        if( macroSetNames != null ){
            task.macroSetNames.addAll( macroSetNames );
        }
        task.artifactsDirPaths    = new ArrayList<>();
        if( artifactsDirPaths != null ){
            task.artifactsDirPaths.addAll( artifactsDirPaths );
        }
        return task;
    }
    
    /**
     * Sets the polling frequency.
     * 
     * @param freq a long representing the poll frequency
     */
    public void setPollFrequency( long freq ){
        // Stored as given with no range check; zero or negative values are accepted, and clone()
        // copies this value.
        pollFrequency = freq;
    }
    
    /**
     * Gets the polling frequency.
     * 
     * @return a long representing the poll frequency
     */
    public long getPollFrequency(){
        return pollFrequency;
    }
    
    /**
     * Sets the job id which uniquely identifies this job.
     * 
     * @param id a string representing the job id
     */
    public void setJobId( String id ){
        // Replaces the generated id as given, including null or a duplicate; nothing here enforces
        // that it is unique.
        jobId = id;
    }
    
    /**
     * Gets the job id which uniquely identifies this job.
     * 
     * @return a string representing the job id
     */
    public String getJobId(){
        return jobId;
    }
    
    /**
     * Sets the name string of the person who submitted the task to be run.
     * 
     * @param name a string representing the name of the person who submitted the job
     */
    public void setSubmitterName(String name){
        submitterName = name;
    }
    
    /**
     * Gets the name string of the person who submitted the task to be run.
     * 
     * @return a string representing the name of the person who submitted the job
     */
    public String getSubmitterName(){
        return submitterName;
    }
    
    /**
     * Sets the group of the person who submitted the task to be run.
     * 
     * @param group a string representing the group of the person who submitted the job
     */
    public void setSubmitterGroup(String group){
        submitterGroup = group;
    }
    
    /**
     * Gets the group of the person who submitted the task to be run.
     * 
     * @return a string representing the group of the person who submitted the job
     */
    public String getSubmitterGroup(){
        return submitterGroup;
    }
    
    /**
     * Sets the organization of the person who submitted the task to be run.
     * 
     * @param organization a string representing the organization of the person who submitted the job
     */
    public void setSubmitterOrganization(String organization){
        submitterOrganization = organization;
    }
    
    /**
     * Gets the organization of the person who submitted the task to be run.
     * 
     * @return a string representing the organization of the person who submitted the job
     */
    public String getSubmitterOrganization(){
        return submitterOrganization;
    }
    
    /**
     * Sets the user under which the task will run.
     * 
     * @param name a string representing the name of the user under which the job runs
     */
    public void setSystemUserName(String name){
        systemUserName = name;
    }
    
    /**
     * Gets the user under which the task will run.
     * 
     * @return a string representing the name of the user under which the job runs
     */
    public String getSystemUserName(){
        return systemUserName;
    }
    
    /**
     * Sets the group of the user under which the task will run.
     * 
     * @param group a string representing the group of the user under which the job runs
     */
    public void setSystemUserGroup(String group){
        systemUserGroup = group;
    }
    
    /**
     * Gets the group of the user under which the task will run.
     * 
     * @return a string representing the group of the user under which the job runs
     */
    public String getSystemUserGroup(){
        return systemUserGroup;
    }
    
    /**
     * Sets the date-time that the decision to submit the task was made.
     * 
     * @param date a Date object representing the date-time that the decision to submit the task was made
     */
    public void setSubmissionDateTime(Date date){
        submissionDateTime = date;
    }
    
    /**
     * Gets the date-time that the decision to submit the task was made.
     * 
     * @return a Date object representing the date-time that the decision to submit the task was made
     */
    public Date getSubmissionDateTime(){
        return submissionDateTime;
    }
    
    /**
     * Sets the name to assign to this run of the job.
     * 
     * @param name the name to assign to this run of the job
     */
    public void setName( String name ){
        this.name = name; 
    }
    
    /**
     * Gets the name to assign to this run of the job.
     * 
     * @return the name of the task being run
     */
    public String getName(){
        return name;
    }
    
    /**
     * Sets the job description used for messaging about the job.
     * 
     * @param description the user supplied description of the job to 
     *        use when issuing messages related to the job
     */
    public void setDescription( String description ) {
        this.description = description;
    }

    /**
     * Gets the job description used for messaging about the job.
     * 
     * @return an string representing the description of the job.
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Returns the fully qualified name of the package, which may represent a 
     * file system file or a Java resource.
     * 
     * @return the fully qualified name of the package
     */
    public String getPackageName(){
        return packageName;
    }
    
    /**
     * Sets the package name.
     * 
     * @param pkg the name of the package to execute. This can be the name of a zip file on the 
     * local machine that can be accessed using its absolute file system path or a name 
     * in the local machine's default jar.
     */
    final public void setPackageName(  String pkg ){
        packageName = pkg;
    }
    
    /**
     * Returns the version of the package.
     * 
     * @return the version of the package
     */
    final public String getPackageVersion(){
        return packageVersion;
    }
    
    /**
     * Sets the version of the package.
     * 
     * @param version the version of the package
     */
    final public void setPackageVersion( String version ){
        packageVersion = version;
    }
    
    /**
     * Returns the entry point to the package.
     * 
     * @return the module qualified name of a package entry point
     */
    public String getEntryPoint(){
        return entryPoint;
    }

    /**
     * Sets the entry point to the package.
     * 
     * @param entryPoint the name of the entry point to the package
     */
    final public void setEntryPoint( String entryPoint ){
        this.entryPoint = entryPoint;
    }

     /**
     * Used to set the logging level associated with the runtime.
     * 
     * @param logLevel defines the logging level to use for the execution of 
     * the task. See the LogLevel class for more details.
     */
    public void setLogLevel(LogLevel logLevel){
        this.logLevel = logLevel;
    }
    
    /**
     * Gets the log level associated with the runtime.
     * 
     * @return the log level associated with the runtime
     */
    public LogLevel getLogLevel(){
        return logLevel;
    }
    
    
    /**
     * Method used to set a flag to determine if profiling is to be used during execution.
     * When profiling is turned on, information useful for debugging is left on the file system.
     * 
     * @param profiling a Boolean which if set to true indicates that the profiling data is to 
     * be generated.
     */
    public void setProfiling(Boolean profiling) {
        this.profiling = profiling;
    }

    /**
     * Method used to determine if profiling is to be used during execution.
     * When profiling is turned on, information useful for debugging is left on the file system.
     * 
     * @return a Boolean which if set to true indicates that the profiling data is being 
     * generated.
     */
    public Boolean getProfiling() {
        return profiling;
    }

    /**
     * Method used to set default mask to be used when writing profiling information
     * 
     * @param mask an int value
     */
    public void setProfilingMask(Integer mask) {
        this.profilingMask = mask;
    }

    /**
     * Method used to get default mask to be used when writing profiling information
     * 
     * @return an int value
     */
    public Integer getProfilingMask() {
        return profilingMask;
    }
    
    /**
     * Sets the dataset configurations used during processing.
     * 
     * @param datasetConfigs the dataset configurations used during processing
     */
    public void setDatasetConfigs( DatasetConfigs datasetConfigs ){
        this.datasetConfigs = datasetConfigs;
    }
    
    /**
     * Gets the dataset configurations used during processing.
     * 
     * @return the dataset configurations used during processing
     */
    public DatasetConfigs getDatasetConfigs(){
        return datasetConfigs;
    }
    
    
    /**
     * Adds a named dataset to the dataset configurations used during processing.
     * 
     * @param name a unique name defined for the dataset 
     * @param datasetJSON a string representation of the dataset in JSON format
     * @param smo a SchemaMismatchOption object
     * @throws SDKException thrown if the dataset JSON cannot be parsed 
     */
    public void addNamedDataset( String name, 
                                 String datasetJSON, 
                                 SchemaMismatchOption smo )
            throws SDKException {
        JsonDataset jdataset;
        try {
            jdataset = 
                    JsonDataset.unmarshallJson( new StringReader( datasetJSON ));
        } catch (Exception e) {
            // Any parse failure, including a null datasetJSON, comes back as an SDKException that
            // wraps the cause.
            throw new SDKException( e.getLocalizedMessage(), e );
        } 
        // The parser may return null without throwing; in that case nothing is added and the call
        // has no visible effect.
        if( jdataset != null ){
            // Names are not checked for uniqueness; adding a name twice keeps both entries, and
            // getNamedDataset returns the first.
            datasetConfigs.getNamedDatasets().add( 
                    new NamedDataset( name, 
                                      jdataset.getDataset(), 
                                      smo ));
        }
    }

    /**
     * Adds a named dataset to the dataset configurations used during processing.
     * 
     * @param name a unique name defined for the dataset 
     * @param dataset a Dataset object
     * @param smo a SchemaMismatchOption object
     */
    public void addNamedDataset( String name, 
                                 Dataset dataset,
                                 SchemaMismatchOption smo) {
        datasetConfigs.getNamedDatasets().add( 
                new NamedDataset( name, 
                                  dataset, 
                                  smo ));
    }

    /**
     * Gets the named dataset from the dataset configurations used during processing.
     * 
     * @param datasetName the name of the dataset to be retrieved
     * @return the dataset matching the name provided, or null if there is none
     */
    public NamedDataset getNamedDataset( String datasetName ) {
        List<NamedDataset> datasets = datasetConfigs.getNamedDatasets();
        if( datasets != null ){
            for( NamedDataset dataset : datasets ){
                // Throws NullPointerException if a stored dataset has a null name; a null
                // datasetName matches nothing and returns null.
                if( dataset.getName().equals( datasetName )){
                    return dataset;
                }
            }
        }
        return null;
    }

    /**
     * Removes the named dataset from the dataset configurations used during processing.
     * 
     * @param datasetName the name of the dataset to be removed
     */
    public void removeNamedDataset( String datasetName ) {
        // Only the first entry with this name is removed; later duplicates stay.
        NamedDataset dataset = getNamedDataset( datasetName );
        if( dataset != null ){
            datasetConfigs.getNamedDatasets().remove( dataset );
        }
    }

    /**
     * Adds a named session to the dataset configurations used during processing.
     * 
     * @param name a unique name defined for the session 
     * @param sessionInfoJSON a string representation of the session in JSON format
     * @throws SDKException thrown if the session JSON cannot be parsed 
     */
    public void addNamedSession( String name, 
                                 String sessionInfoJSON )
            throws SDKException {
        JsonSession jsession;
        try {
            jsession = 
                    JsonSession.unmarshallJson( new StringReader( sessionInfoJSON ));
        } catch (Exception e) {
            throw new SDKException( e.getLocalizedMessage(), e );
        } 
        // A null result from the session parser is ignored the same way as for datasets.
        if( jsession != null ){
            datasetConfigs.getNamedSessions().add( 
                    new NamedSession( name, 
                                      jsession.getSessionInfo()));
        }
    }

    /**
     * Adds a named session to the dataset configurations used during processing.
     * 
     * @param name a unique name defined for the session 
     * @param sessionInfo a SessionInfo object 
     */
    public void addNamedSession( String name, 
                                 SessionInfo sessionInfo) {
        // Duplicates are not rejected; getNamedSession returns the first match.
        datasetConfigs.getNamedSessions().add( new NamedSession( name, 
                                                                 sessionInfo ));
    }
    
    /**
     * Gets a named session from the dataset configurations used during processing.
     * 
     * @param sessionName the name of the session to get
     * @return the session matching the name provided as input
     */
    public NamedSession getNamedSession( String sessionName ) {
        List<NamedSession> sessions = datasetConfigs.getNamedSessions();
        if( sessions != null ){
            for( NamedSession session : sessions ){
                if( session.getName().equals( sessionName )){
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * Removes a named session from the dataset configurations used during processing.
     * 
     * @param sessionName the name of the session to remove
     */
    public void removeNamedSession( String sessionName ) {
        NamedSession session = getNamedSession( sessionName );
        if( session != null ){
            datasetConfigs.getNamedSessions().remove( session );
        }
    }

    /**
     * Sets the transform options used during processing.
     * 
     * @param transformOptions the transform options used during processing
     */
    public void setTransformOptions( TransformOptions transformOptions ){
        this.transformOptions = transformOptions;
    }
    
    /**
     * Gets the transform options used during processing.
     * 
     * @return the transform options used during processing
     */
    public TransformOptions getTransformOptions(){
        return transformOptions;
    }
    
    /**
     * Sets the options used during processing.
     * 
     * @param executionOptions the options object used during processing
     */
    public void setExecutionOptions( ExecutionOptions executionOptions ){
        this.executionOptions = executionOptions;
    }
    
    /**
     * Gets the options used during processing.
     * 
     * @return the options object used during processing
     */
    public ExecutionOptions getExecutionOptions(){
        return executionOptions;
    }

    /**
     * Sets the name of the task to be run.
     * 
     * @param name the name of the task to be run
     */
    public void setTaskName( String name){
        // Writes the same field as setName, so the task name and the run name are one value.
        this.name = name;
    }
    
    /**
     * Gets the name of the task to be run.
     * 
     * @return the name of the task to be run
     */
    public String getTaskName(){
        return name;
    }
    
    /**
     * Sets the list of input messages to the package.
     * 
     * @param dimsgs a list of direct input messages to a package
     */
    public void setInMessages(List<DiMessage> dimsgs){
        inMessages = dimsgs;
    }
    
    /**
     * Adds an input messages to the package.
     * 
     * @param msg a direct input message to the package
     */
    public void addInMessage(DiMessage msg){
        // Throws NullPointerException if setInMessages was given null, since only init() replaces
        // a null list.
        inMessages.add(msg);
    }
    
    /**
     * Removes an input message stream to the package.
     * 
     * @param name the name of the message to remove from the list
     */
    public void removeInMessage(String name){
        DiMessage msg = getInMessage(name);
        if(msg!=null){
            inMessages.remove(msg);
        }
    }
    
    /**
     * Gets the named direct input message.
     * 
     * @param name the name of the message to get
     */
    public DiMessage getInMessage(String name){
        if(inMessages != null){
            for(DiMessage msg:inMessages){
                // A message with a null name causes a NullPointerException here.
                if(msg.getName().equals(name)){
                    return msg;
                }
            }
        }
        return null;
    }
    
    /**
     * Gets the list of input messages to the package.
     * 
     * @return a the list of direct input messages
     */
    public List<DiMessage> getInMessages(){
        return inMessages;
    }
    
    /**
     * Gets the command line macros.
     * 
     * @return the command line macros
     */
    public List<NameValuePair> getMacros(){
        return macros;
    }
    
    /**
     * Sets the command line macros.
     * 
     * @param macros the command line macros
     */
    public void setMacros(List<NameValuePair> macros){
        this.macros = macros;
    }
    
    /**
     * Gets the variables.
     * 
     * @return the variables
     */
    public List<NameValuePair> getVariables(){
        return variables;
    }
    
    /**
     * Sets the variables.
     * 
     * @param variables the variables
     */
    public void setVariables(List<NameValuePair> variables){
        this.variables = variables;
    }
    
    /**
     * Gets the names of the output message streams from the command.
     * 
     * @return the list of output message names
     */
    public List<String> getOutMessageNames(){
        return outMessageNames;
    }
    
    /**
     * Adds a output message stream name ot the command.
     * 
     * @param name the name of the output message to add
     */
    public void addOutMessageName(String name){
        // Fails if outMessageNames was set to null from a configuration and init() has not run
        // since.
        outMessageNames.add(name);
    }
    
    /**
     * Removes a output message stream name ot the command.
     * 
     * @param name the name of the output message to remove
     */
    public void removeOutMessageName(String name){
        if(outMessageNames != null){
            // Removes only the first matching name if it appears more than once.
            outMessageNames.remove(name);
        }
    }

    /**
     * Adds a macro value pair to the command.
     * 
     * @param macro a name-value pair to add to the macros defined 
     * for this task.
     */
    public void addMacro(NameValuePair macro){
        macros.add(macro);
    }

    /**
     * Removes a macro value pair from the command.
     * 
     * @param name the name of the macro to remove
     */
    public void removeMacro(String name){
        NameValuePair macro = getMacro(name);
        if(macro != null){
            macros.remove(macro);
        }
    }
    
    /**
     * Gets the macro with the specified name
     * 
     * @param name the name of the macro to get
     */
    public NameValuePair getMacro(String name){
        if(macros != null){
            for(NameValuePair macro:macros){
                // Matches on exact, case-sensitive name; the first matching pair wins when names
                // repeat.
                if(macro.getName().equals(name)){
                    return macro;
                }
            }
       }
       return null;
    }

    /**
     * Adds a variable value pair to the command.
     * 
     * @param variable a name-value pair used as a variable definition
     */
    public void addVariable(NameValuePair variable){
        variables.add(variable);
    }

    /**
     * Removes a variable value pair from the command.
     * 
     * @param name the name of the variable to remove
     */
    public void removeVariable(String name){
        NameValuePair variable = getVariable(name);
        if(variable != null){
            variables.remove(variable);
        }
    }
    
    /**
     * Gets the variable with the specified name.
     * 
     * @param name the name of the variable to get
     */
    public NameValuePair getVariable(String name){
        if(variables != null){
            for(NameValuePair variable:variables){
                // Same first-match, case-sensitive rule as for macros.
                if(variable.getName().equals(name)){
                    return variable;
                }
            }
       }
       return null;
    }
    
    /**
     * Gets the list of names of macro sets to load before macro definitions.
     * 
     * @return the list of names of macro sets to load before macro 
     * definitions
     */
    public List<String> getMacroSetNames(){
        return macroSetNames;
    }
    
    /**
     * Sets the list of names of macro sets to load before macro definitions.
     * 
     * @param macroSetNames of macro sets to load before macro definitions
     */
    public void setMacroSetNames(List<String> macroSetNames){
        this.macroSetNames = macroSetNames;
    }
    
    /**
     * Gets the list of directories to be searched when loading program modules.
     * 
     * @return the list of directories to be searched when loading program 
     * modules
     */
    public List<String> getArtifactsDirPaths(){
        return artifactsDirPaths;
    }
    
    /**
     * Sets the list of directories to be searched when loading program modules.
     * 
     * @param artifactsDirPaths the directories to be searched when loading program modules
     */
    public void setArtifactsDirPaths( List<String> artifactsDirPaths ){
        this.artifactsDirPaths = artifactsDirPaths;
    }
    
    /**
     * Populate the task object from the contents of a runtime 
     * configuration defined in JSON format or wrapped JSON format.
     * 
     * @param rtcJSON a runtime configuration defined in JSON format
     * @throws SDKException thrown when the string can be parsed neither as a 
     * JSON nor as a wrapped JSON runtime configuration
     */
    public void populate(String rtcJSON)
            throws SDKException {
        JsonRuntimeConfig jrtc = null;
        // Cleared before parsing so a failed parse does not leave the location of an earlier
        // configuration; the Reader and File overloads do not clear it.
        configLocation = null;
        try {
            jrtc = JsonRuntimeConfig.unmarshallJson( new StringReader( rtcJSON ) );
        } catch (Exception e) {
            // Second attempt with the wrapped format; only its exception is reported, so the error
            // from the plain JSON attempt is lost.
            try {
                jrtc = JsonRuntimeConfig.unmarshallWrappedJson( new StringReader( rtcJSON ) );
            } catch (Exception e2) {
                throw new SDKException( e2.getLocalizedMessage(), e2 );
            }
        }  
        // Both parse attempts either assign jrtc or throw, so jrtc is not null here; a
        // configuration with no RuntimeConfig inside leaves the task unchanged.
        RuntimeConfig rtc = jrtc.getRuntimeConfig();
        if( rtc != null ){
            populate(rtc);
        }
    }
    
    /**
     * Populate the task object from the contents of a runtime 
     * configuration file defined in JSON format or wrapped JSON format.
     * 
     * @param rtcFile a runtime configuration file defined in JSON format 
     * or wrapped JSON format
     * @throws SDKException thrown when the file can be parsed neither as a 
     * JSON nor as a wrapped JSON runtime configuration
     */
     public void populate( File rtcFile )
            throws SDKException {
        
        // try unmarshalling a unwrapped json runtime configuration... 
        JsonRuntimeConfig jrtc = null; 
        try {
            jrtc = JsonRuntimeConfig.unmarshallJson( rtcFile );
        } catch (Exception e) {
            // a parsing error occurred, may be due to it being 
            // sent a wrapped json runtime config, meaning some items 
            // in the json could not be parsed
            try {
                jrtc = JsonRuntimeConfig.unmarshallWrappedJson( rtcFile );
            } catch (Exception e2) {
                throw new SDKException( "Error unmarshaling JSON from file: " + e2.getMessage(), e2 );
            }
        }
        
        
        // we now have a runtime config object so populate the task
        RuntimeConfig rtc = jrtc.getRuntimeConfig();
        if( rtc != null ){
            populate( rtc );
        }
    }
    
    /**
     * Populate the task object from the contents of a runtime 
     * configuration defined in JSON format or wrapped JSON format.
     * 
     * @param reader a reader containing a runtime configuration 
     * defined in JSON format or wrapped JSON format
     * @throws SDKException thrown when the content can be parsed neither as a 
     * JSON nor as a wrapped JSON runtime configuration
     */
     public void populate( Reader reader )
            throws SDKException {
        
        // try unmarshalling a unwrapped json runtime configuration... 
        JsonRuntimeConfig jrtc = null; 
        String rtcJSON = null;
        try {
            rtcJSON = IOUtils.toString( reader );
            jrtc = JsonRuntimeConfig.unmarshallJson( new StringReader( rtcJSON ) );
        } catch (Exception e) {
            // a parsing error occurred, may be due to it being 
            // sent a wrapped json runtime config, meaning some items 
            // in the json could not be parsed
            try {
                jrtc = JsonRuntimeConfig.unmarshallWrappedJson( new StringReader( rtcJSON ) );
            } catch (Exception e2) {
                throw new SDKException( "Error unmarshaling JSON from file: " + e2.getMessage(), e2 );
            }
        }
        
        
        // we now have a runtime config object so populate the task
        RuntimeConfig rtc = jrtc.getRuntimeConfig();
        if( rtc != null ){
            populate( rtc );
        }
    }
    
    /**
     * Populate the task object from the contents of a runtime 
     * configuration object defined in as a RuntimeConfig object.
     * 
     * @param rtc a RuntimeConfig object
     * @throws SDKException declared for the dataset configuration step
     */
    public void populate( RuntimeConfig rtc )
            throws SDKException {
        // set all of the remaining parameters from within the RuntimeConfig object

        
        setName(rtc.getName());
        
        
        setDescription(rtc.getDescription());
        
        
        configLocation = rtc.getConfigLocation();

        
        
        // Only set package info if not already set (set by user).
        if((packageName == null || packageName.isEmpty()) && (rtc.getPackageName() != null && !rtc.getPackageName().isEmpty())){
            setPackageName(rtc.getPackageName());
        }
        // We always use the version info of from runtime loaded from package
        setPackageVersion(rtc.getPackageVersion());

        // Only set entry point if not already set (set by user).
        if((entryPoint == null || entryPoint.isEmpty()) && (rtc.getEntryPoint() != null && !rtc.getEntryPoint().isEmpty())){
            setEntryPoint( rtc.getEntryPoint() );
        }
        
        
        // A null profiling flag or mask from the configuration is replaced by init() with false
        // and -1.
        setProfiling(rtc.getProfiling());

        
        setProfilingMask(rtc.getProfileMask());
        
        
        // A null log level from the configuration becomes INFO once init() runs.
        setTaskLogLevel( rtc );
        

        // Macros, variables and in-messages are taken by reference from the configuration, while
        // macro set names and directories are stored as given by the setters; none of these is
        // copied.
        setTaskMacros( rtc );
        
        
        setTaskVariables( rtc );
        
        
        setTaskMacroSetNames( rtc );
        
        
        setTaskArtifactsDirPaths( rtc );
        
        
        setTaskInMessages( rtc );

        
        // The list from the configuration is shared, not copied, so later changes through
        // addOutMessageName also show in that RuntimeConfig; it may be null until init() runs
        // below.
        outMessageNames = rtc.getOutMessageNames();

        
        // A new DatasetConfigs is built, but its dataset and session lists are the configuration's
        // own lists, so adding or removing named datasets later changes that configuration too.
        setTaskDatasetConfigs( rtc );

        
        setTaskTransformOptions( rtc );

        
        setTaskExecutionOptions( rtc );
        
        // init runs last so that any list, option object or string the runtime configuration left
        // null is reset to its default; without it, addMacro, addVariable, addInMessage and
        // addOutMessageName would throw after populating from a config that omits those items.
        // ensure missing items are set to defaults
        init();
    }
    
    /**
     * Generate the runtime configuration from the contents of the task object.
     * 
     * @return a runtime configuration file created based on the contents of 
     * the task object
     */
    public RuntimeConfig generateRuntimeConfig(){
        RuntimeConfig rtc = new RuntimeConfig();
        rtc.setName(name);
        rtc.setDescription(description);
        rtc.setConfigLocation(configLocation);
        rtc.setPackageName(packageName);
        rtc.setPackageVersion(packageVersion);
        rtc.setEntryPoint(entryPoint);
        rtc.setProfiling(profiling);
        rtc.setProfileMask(profilingMask);
        setRTCLogLevel( rtc );
        setRTCMacros( rtc );
        setRTCVariables( rtc );
        setRTCMacroSetNames( rtc );
        setRTCArtifactsDirPaths( rtc );
        setRTCInMessages( rtc );
        rtc.setOutMessageNames( outMessageNames );
        setRTCDatasetConfigs( rtc );
        setRTCTransformOptions( rtc );
        setRTCExecutionOptions( rtc );
        return rtc;
    }

    private void setRTCLogLevel( RuntimeConfig rtc ) {
        rtc.setLogLevel(logLevel);
    }

    private void setRTCMacros( RuntimeConfig rtc ) {
        // Macros, variables, in-messages and out-message names are passed by reference, so the
        // generated configuration shares these lists with the task.
        rtc.setMacroDefinitions(macros);
    }

    private void setRTCVariables( RuntimeConfig rtc ) {
        rtc.setVariableInitialValues(variables);
    }

    private void setRTCMacroSetNames( RuntimeConfig rtc ) {
        // A copy is handed over so the RuntimeConfig's list and this Task's list can change
        // independently; addAll throws if macroSetNames was set to null.
        List<String> msnames =new ArrayList<>();
        msnames.addAll(macroSetNames);
        rtc.setMacroSetNames(msnames);
    }

    private void setRTCArtifactsDirPaths( RuntimeConfig rtc ) {
        // Copied for the same reason as the macro set names; a null artifactsDirPaths list makes
        // addAll throw.
        List<String> dirPaths =new ArrayList<>();
        dirPaths.addAll( artifactsDirPaths);
        rtc.setArtifactsDirPathList( dirPaths );
    }

    private void setRTCInMessages( RuntimeConfig rtc ) {
        rtc.setInMessages(inMessages);
    }

    private void setRTCDatasetConfigs( RuntimeConfig rtc ) {
        // The DatasetConfigs object is new, but its lists are the task's own, so changes to named
        // datasets or sessions after generation appear in both.
        DatasetConfigs rtcdatasetconfigs = new DatasetConfigs();
        rtcdatasetconfigs.setNamedDatasets( 
                datasetConfigs.getNamedDatasets() );
        rtcdatasetconfigs.setNamedSessions( 
                datasetConfigs.getNamedSessions() );
        rtc.setDatasetConfigs(rtcdatasetconfigs);
    }

    private void setRTCTransformOptions( RuntimeConfig rtc ) {
        // Only truncation, overflow and null options are copied; any other state of the task's
        // TransformOptions does not reach the configuration. Throws if transformOptions was set to
        // null.
        TransformOptions rtctransformoptions = new TransformOptions();
        rtctransformoptions.setTruncationOption(
                getTransformOptions().getTruncationOption());
        rtctransformoptions.setOverflowOption(
                getTransformOptions().getOverflowOption());
        rtctransformoptions.setNullOption(
                getTransformOptions().getNullOption());
        rtc.setTransformOptions(rtctransformoptions);
    }

    private void setRTCExecutionOptions( RuntimeConfig rtc ) {
        ExecutionOptions rtcexecutionoptions = new ExecutionOptions();
        ExecutionOptions eo = getExecutionOptions();
        rtcexecutionoptions.setClasspath(eo.getClasspath());
        // A null classpath list stays null rather than becoming an empty list, so the
        // configuration keeps the difference between absent and empty.
        if( eo.getClasspathList() == null ){
            rtcexecutionoptions.setClasspathList(null);
        } else {
            List<String> cpl = new ArrayList<>();
            cpl.addAll(eo.getClasspathList());
            rtcexecutionoptions.setClasspathList(cpl);
        }
        rtcexecutionoptions.setEngineClass(eo.getEngineClass());
        rtcexecutionoptions.setJarClasspath(eo.getJarClasspath());
        rtcexecutionoptions.setJvm32(eo.getJvm32());
        rtcexecutionoptions.setJvmargs(eo.getJvmargs());
        // Reads the same object as eo above; throws if executionOptions was set to null.
        rtcexecutionoptions.setUseJvmargs(getExecutionOptions().getUseJvmargs());
        rtc.setExecutionOptions(rtcexecutionoptions);
    }

    private void setTaskLogLevel( RuntimeConfig rtc ) {
        setLogLevel(rtc.getLogLevel());
    }

    private void setTaskMacros( RuntimeConfig rtc ) {
        macros=rtc.getMacroDefinitions();
    }

    private void setTaskVariables( RuntimeConfig rtc ) {
        variables = rtc.getVariableInitialValues();
    }

    private void setTaskMacroSetNames( RuntimeConfig rtc ) {
        setMacroSetNames(rtc.getMacroSetNames());
    }

    private void setTaskArtifactsDirPaths( RuntimeConfig rtc ) {
        setArtifactsDirPaths( rtc.getArtifactsDirPathList());
    }

    private void setTaskInMessages( RuntimeConfig rtc ) {
        inMessages = rtc.getInMessages();
    }

    private void setTaskDatasetConfigs( RuntimeConfig rtc ) 
            throws SDKException {
        // When the configuration has no dataset configs, the task gets an empty DatasetConfigs
        // rather than null, so the named-dataset methods still work.
        DatasetConfigs datasetconfigs = new DatasetConfigs();
        if( rtc.getDatasetConfigs() != null ){
            datasetconfigs.setNamedDatasets( 
                    rtc.getDatasetConfigs().getNamedDatasets() );
            datasetconfigs.setNamedSessions( 
                    rtc.getDatasetConfigs().getNamedSessions() );
        }
        setDatasetConfigs(datasetconfigs);
    }

    /**
     * Package-private, unlike the other setTask helpers, so classes in this package can also call
     * it.
     */
    void setTaskTransformOptions( RuntimeConfig rtc ) {
        // A missing transform options block gives a default TransformOptions, never null.
        TransformOptions transformoptions = new TransformOptions();
        if( rtc.getTransformOptions() != null ){
            transformoptions.setTruncationOption(
                rtc.getTransformOptions().getTruncationOption());
            transformoptions.setOverflowOption(
                rtc.getTransformOptions().getOverflowOption());
            transformoptions.setNullOption(
                rtc.getTransformOptions().getNullOption());
        }
        setTransformOptions(transformoptions);
    }

    private void setTaskExecutionOptions( RuntimeConfig rtc ) {
        // A missing execution options block gives a default ExecutionOptions; when present, the
        // classpath list is copied and a null list stays null.
        ExecutionOptions executionoptions = new ExecutionOptions();
        if( rtc.getExecutionOptions() != null ){
            ExecutionOptions eo = rtc.getExecutionOptions();
            executionoptions.setClasspath(eo.getClasspath());
            executionoptions.setEngineClass(eo.getEngineClass());
            executionoptions.setJarClasspath(eo.getJarClasspath());
            executionoptions.setJvm32(eo.getJvm32());
            executionoptions.setJvmargs(eo.getJvmargs());
            executionoptions.setUseJvmargs(eo.getUseJvmargs());
            if( rtc.getExecutionOptions().getClasspathList() == null ){
                executionoptions.setClasspathList(null);
            } else {
                List<String> cpl = new ArrayList<>();
                cpl.addAll(rtc.getExecutionOptions().getClasspathList());
                executionoptions.setClasspathList(cpl);
            }
        }
        setExecutionOptions(executionoptions);
    }

}
