/*
 * Holds the configuration of one realtime integration: its name, id and flags, a receiving
 * endpoint, optional sender and fault endpoints, a processor, a run state, quality-of-service
 * settings, and macro definitions and macro set names. It is written both to JSON (snake_case
 * names via Jackson) and to XML (via JAXB annotations on the getters). The setters check endpoint
 * categories, and quality-of-service entries are filtered through RealtimeQualityOfServiceEnum.
 * equals and hashCode use every field except id.
 */
package com.altevio.di.artifacts.realtimeintegration;

import com.altevio.di.artifacts.shared.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * NON_NULL leaves out null fields such as outSender, faultSender or fatalMessageFolder, but false
 * booleans and an id of 0 are still written.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RealtimeIntegration {

    public static enum State {

        STOPPED,
        RUNNING,
        PAUSED,
        DRAINING,
        DELETED

    };

    private String name;
    /**
     * id is not part of equals or hashCode, so two integrations that differ only in id compare
     * equal.
     */
    private int id = 0;
    private boolean startOnDiStart;
    private boolean debugEndpointEnabled;
    private String fatalMessageFolder;
    private Endpoint inReceiver;
    private Endpoint outSender;
    private Endpoint faultSender;
    private Processor processor;
    /**
     * A new integration starts STOPPED; only setState changes it.
     */
    private State state = State.STOPPED;
    /**
     * Never becomes null, because setQualityOfService rejects null and always installs a new
     * HashMap.
     */
    private Map<String, String> qualityOfService = new HashMap<>();
    /**
     * Unlike qualityOfService, both lists can be set to null through their setters, which is why
     * the add methods recreate them.
     */
    private List<NameValuePair> macros = new ArrayList<>();
    private List<String> macroSetNames = new ArrayList<>();

    @JsonProperty("debug_endpoint_enabled")
    @XmlElement(name = "debug_endpoint_enabled")
    public boolean getDebugEndpointEnabled() {
        return debugEndpointEnabled;
    }

    @JsonProperty("debug_endpoint_enabled")
    public void setDebugEndpointEnabled(boolean debugEnabled) {
        this.debugEndpointEnabled = debugEnabled;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    public Processor getProcessor() {
        return processor;
    }

    /**
     * The field starts as null, so getProcessor returns null until this has been called once.
     */
    public void setProcessor(Processor processor) throws NullPointerException {

        if (processor == null) {

            throw new NullPointerException("The processor for a realtime integration must not be null");

        }

        this.processor = processor;

    }

    /**
     * @return the startOnDiStart
     */
    @JsonProperty("start_on_di_start")
    @XmlElement(name = "start_on_di_start")
    public boolean getStartOnDiStart() {
        return startOnDiStart;
    }

    /**
     * @param startOnDiStart the startOnDiStart to set
     */
    @JsonProperty("start_on_di_start")
    public void setStartOnDiStart(boolean startOnDiStart) {
        this.startOnDiStart = startOnDiStart;
    }

    /**
     * @return the inReceiver
     */
    @JsonProperty("in_receiver")
    @XmlElement(name = "in_receiver")
    public Endpoint getInReceiver() {
        return inReceiver;
    }

    /**
     * @param in the Endpoint to set as inReceiver
     * @throws IllegalArgumentException if the Endpoint category is not RECEIVER
     * @throws NullPointerException if the Endpoint is null
     */
    @JsonProperty("in_receiver")
    public void setInReceiver(Endpoint in) throws IllegalArgumentException, NullPointerException {

        // The null check comes first so that getCategory is never called on a null endpoint.
        if (in == null) {

            throw new NullPointerException("\"inReceiver\" endpoint must not be null");

        }

        // An endpoint whose category is null also fails this check.
        if (in.getCategory() != Endpoint.Category.RECEIVER) {

            throw new IllegalArgumentException("Illegal Endpoint for \"inReceiver\", must be RECEIVER");

        }

        this.inReceiver = in;
    }

    /**
     * @return the outSender
     */
    @JsonProperty("out_sender")
    @XmlElement(name = "out_sender")
    public Endpoint getOutSender() {
        return outSender;
    }

    /**
     * @param out the Endpoint to set as outSender
     * @throws IllegalArgumentException if the Endpoint is not null and its
     * category is not SENDER
     */
    @JsonProperty("out_sender")
    public void setOutSender(Endpoint out) throws IllegalArgumentException {

        // Null is allowed and clears the sender; only a non-null endpoint has its category
        // checked.
        if ((out != null) && (out.getCategory() != Endpoint.Category.SENDER)) {

            throw new IllegalArgumentException("Illegal Endpoint for \"outSender\", must be SENDER");

        }

        this.outSender = out;

    }

    /**
     * @return the faultSender
     */
    @JsonProperty("fault_sender")
    @XmlElement(name = "fault_sender")
    public Endpoint getFaultSender() {
        return faultSender;
    }

    /**
     * @param fault the Endpoint to set as fault sender
     * @throws IllegalArgumentException if the Endpoint is not null and its
     * category is not FAULT
     */
    @JsonProperty("fault_sender")
    public void setFaultSender(Endpoint fault) throws IllegalArgumentException {
        if ((fault != null) && (fault.getCategory() != Endpoint.Category.FAULT)) {
            throw new IllegalArgumentException("Illegal Endpoint for \"faultSender\", must be FAULT");
        }
        this.faultSender = fault;
    }

    /**
     * @return the fatal message folder
     */
    @JsonProperty("fatal_message_folder")
    @XmlElement(name = "fatal_message_folder")
    public String getFatalMessageFolder() {
        return fatalMessageFolder;
    }

    /**
     * @param fatalMessageFolder the fatal message folder
     */
    @JsonProperty("fatal_message_folder")
    public void setFatalMessageFolder(String fatalMessageFolder) {
        this.fatalMessageFolder = fatalMessageFolder;
    }

    /**
     * @return the state
     */
    public State getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(State state) {
        this.state = state;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 47 and adds one field's hash, with null fields
        // counting 0 and booleans 1 or 0; for example, with a null name and both flags false, the
        // first three steps give 3*47*47*47 = 311469. Overflow wraps silently in int arithmetic.
        int hash = 3;
        hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 47 * hash + (this.startOnDiStart ? 1 : 0);
        hash = 47 * hash + (this.debugEndpointEnabled ? 1 : 0);
        hash = 47 * hash + (this.fatalMessageFolder != null ? this.fatalMessageFolder.hashCode() : 0);
        hash = 47 * hash + (this.inReceiver != null ? this.inReceiver.hashCode() : 0);
        hash = 47 * hash + (this.outSender != null ? this.outSender.hashCode() : 0);
        hash = 47 * hash + (this.faultSender != null ? this.faultSender.hashCode() : 0);
        hash = 47 * hash + (this.processor != null ? this.processor.hashCode() : 0);
        hash = 47 * hash + (this.state != null ? this.state.hashCode() : 0);
        hash = 47 * hash + (this.qualityOfService != null ? this.qualityOfService.hashCode() : 0);
        hash = 47 * hash + (this.macros != null ? this.macros.hashCode() : 0);
        hash = 47 * hash + (this.macroSetNames != null ? this.macroSetNames.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RealtimeIntegration other = (RealtimeIntegration) obj;
        // This null-safe test treats two null names as equal.
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.startOnDiStart != other.startOnDiStart) {
            return false;
        }
        if (this.debugEndpointEnabled != other.debugEndpointEnabled) {
            return false;
        }
        if ((this.fatalMessageFolder == null) ? (other.fatalMessageFolder != null) : !this.fatalMessageFolder.equals(other.fatalMessageFolder)) {
            return false;
        }
        // The reference test covers both sides being null or the same object; otherwise
        // Endpoint.equals decides, and it ignores parts, so endpoints that differ only in parts
        // count as equal here.
        if (this.inReceiver != other.inReceiver && (this.inReceiver == null || !this.inReceiver.equals(other.inReceiver))) {
            return false;
        }
        if (this.outSender != other.outSender && (this.outSender == null || !this.outSender.equals(other.outSender))) {
            return false;
        }
        if (this.faultSender != other.faultSender && (this.faultSender == null || !this.faultSender.equals(other.faultSender))) {
            return false;
        }
        // Processor declares equals abstract, so the comparison uses the concrete subclass's own
        // rule.
        if (this.processor != other.processor && (this.processor == null || !this.processor.equals(other.processor))) {
            return false;
        }
        if (this.state != other.state) {
            return false;
        }
        if (this.qualityOfService != other.qualityOfService && (this.qualityOfService == null || !this.qualityOfService.equals(other.qualityOfService))) {
            return false;
        }
        if (this.macros != other.macros && (this.macros == null || !this.macros.equals(other.macros))) {
            return false;
        }
        if (this.macroSetNames != other.macroSetNames && (this.macroSetNames == null || !this.macroSetNames.equals(other.macroSetNames))) {
            return false;
        }
        return true;
    }

    /**
     * Returns a copy, so edits to the result do not reach the integration; use addQualityOfService
     * to change it.
     */
    public Map<String, String> getQualityOfService() {
        return new HashMap<>(qualityOfService);
    }

    /**
     * The old map is discarded before any entry is checked. Each entry then passes through
     * addQualityOfService, so unknown names or disallowed values are silently dropped rather than
     * rejected, and an input with no valid entries leaves an empty map.
     */
    public void setQualityOfService(Map<String, String> qualityOfService) {
        if (qualityOfService == null) {
            throw new NullPointerException("setQualityOfService(null) not allowed");
        }
        this.qualityOfService = new HashMap<>();
        for (Map.Entry<String, String> qos : qualityOfService.entrySet()) {
            this.addQualityOfService(qos.getKey(), qos.getValue());
        }
    }

    /**
     * Adds one entry, or does nothing when the name or value is not accepted.
     */
    public void addQualityOfService(String name, String value) {
        // Only legal QoS values are accepted
        RealtimeQualityOfServiceEnum rtqos = RealtimeQualityOfServiceEnum.getRealtimeQualityOfServiceEnum(name);
        // A name that RealtimeQualityOfServiceEnum does not recognise comes back as null and is
        // ignored. A recognised entry is stored under rtqos.getName(), the key that
        // hasQualityOfService must be given.
        if (rtqos != null) {
            // When the enum gives no allowable values, any value is stored unchecked.
            if (rtqos.getAllowableValues() != null) {
                // A value that is not allowed is dropped without an error, and any existing entry
                // under that name is kept.
                if (rtqos.isAllowableValue(value)) {
                    qualityOfService.put(rtqos.getName(), value);
                }
            } else {
                qualityOfService.put(rtqos.getName(), value);
            }
        }
    }

    public boolean hasQualityOfService(String name) {
        return qualityOfService.containsKey(name);
    }

    /**
     * JAXB writes the list inside a macroSetNames element, with each name as an unnamedListElement
     * child.
     */
    @XmlElementWrapper(name = "macroSetNames")
    @XmlElements(@XmlElement(name = "unnamedListElement", type = String.class))
    public List<String> getMacroSetNames() {
        // Returns the live list, not a copy, so caller changes affect equals and hashCode; it can
        // be null after setMacroSetNames(null).
        return macroSetNames;
    }

    public void setMacroSetNames(List<String> macroSetNames) {
        this.macroSetNames = macroSetNames;
    }

    public void addMacroSetName(String setName) {
        // The list can be null after setMacroSetNames(null), so it is recreated before adding.
        if (macroSetNames == null) {
            macroSetNames = new ArrayList<>();
        }
        macroSetNames.add(setName);
    }

    /**
     * Serialised the same way as the macro set names, but each element holds a NameValuePair.
     */
    @XmlElementWrapper(name = "macroDefinitions")
    @XmlElements(@XmlElement(name = "unnamedListElement", type = NameValuePair.class))
    public List<NameValuePair> getMacroDefinitions() {
        // Returns the live list, which can be null after setMacroDefinitions(null).
        return macros;
    }

    public void setMacroDefinitions(List<NameValuePair> macros) {
        this.macros = macros;
    }

    public void addMacroDefinition(NameValuePair macro) {
        if (macros == null) {
            macros = new ArrayList<>();
        }
        macros.add(macro);
    }

    /**
     * A convenience overload that wraps the name and value in a new NameValuePair, with the same
     * null-list handling as the overload above.
     */
    public void addMacroDefinition(String name, String value) {
        if (macros == null) {
            macros = new ArrayList<>();
        }
        macros.add(new NameValuePair(name, value));
    }

}
