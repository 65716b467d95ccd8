package com.altevio.di.artifacts.realtimeintegration;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Fields still holding their default values are left out of the JSON output. A category or type
 * that was never set is therefore not written.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class Endpoint {

    public static enum Category {

        /**
         * Sender endpoint category, used as the outgoing endpoint of a realtime integration
         */
        SENDER,
        /**
         * Receiver endpoint category, used as the incoming endpoint of a realtime integration
         */
        RECEIVER,
        /**
         * Fault sender endpoint category, used for Realtime operational fault
         * message exchange
         */
        FAULT,
        // POISON sender endpoint category, used for messages sent from the fatal
        //   message framework
        POISON;

        /**
         * Utility method that returns the AMQP queue name for the category
         * @param integrationId the realtime integration id
         * @return AMQP queue name
         */
        public String getQueueName(int integrationId) {

            // For example, integration 12 with RECEIVER gives "12-receiver-queue". The enum
            // constant name is lowercased, so renaming a constant changes the queue names.
            return integrationId + "-" + this.name().toLowerCase() + "-queue";

        }

        /**
         * Utility method that returns the AMQP route name for the category
         * @param integratioId the realtime integration id
         * @return AMQP exchange route name
         */
        public String getRouteName(int integratioId) {

            // For example, integration 12 with FAULT gives "12-fault-route". This uses the same
            // lowercased constant name as the queue name, so each category's route and queue share
            // the same middle part.
            return Integer.toString(integratioId) + "-" + this.name().toLowerCase() + "-route";

        }
    }

    private Category category;
    private String version;
    private String type;
    /**
     * These maps are never null. The setters reject null and copy their input, so outside code
     * never holds a reference to the live map.
     */
    private Map<String, String> parts = new HashMap<>();
    private Map<String, String> properties = new HashMap<>();
    private Map<String, String> qualityOfService = new HashMap<>();

    @JsonProperty("category")
    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    @JsonProperty("version")
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Parts are not compared, so endpoints that differ only in parts are equal. The category, type
     * and version must be non-null on this side or the comparison throws NullPointerException.
     * hashCode uses the same fields as this equals.
     */
    @Override
    public boolean equals(Object other) {

        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }

        Endpoint b = (Endpoint) other;

        if (!category.equals(b.category)) {
            return false;
        }

        if (!type.equals(b.type)) {
            return false;
        }

        if (!version.equals(b.version)) {
            return false;
        }

        // The size check only returns early; the map equals that follows would reach the same
        // answer.
        if (properties.size() != b.properties.size()) {
            return false;
        }

        if (!properties.equals(b.properties)) {
            return false;
        }

        if (qualityOfService.size() != b.qualityOfService.size()) {
            return false;
        }

        if (!qualityOfService.equals(b.qualityOfService)) {
            return false;
        }

        return true;

    }

    @Override
    public int hashCode() {
        return Objects.hash(category, type, version, properties, qualityOfService);
    }

    public Map<String, String> getProperties() {
        // This returns a copy, so changes to the result do not reach the endpoint. Use addProperty
        // to change a property.
        return new HashMap<>(properties);
    }

    public void setProperties(Map<String, String> properties) throws NullPointerException {
        if (properties == null) {

            throw new NullPointerException("setProperties(null) not allowed");

        }

        this.properties = new HashMap<>(properties);

    }

    public void addProperty(String name, String value) {

        properties.put(name, value);

    }

    public boolean hasProperty(String name) {

        return properties.containsKey(name);

    }

    public String getPropertyValue(String name) {

        return properties.get(name);

    }

    public Map<String, String> getParts() {
        return new HashMap<>(parts);
    }

    public void setParts(Map<String, String> parts) throws NullPointerException {
        if (parts == null) {
            throw new NullPointerException("setParts(null) not allowed");
        }
        this.parts = new HashMap<>(parts);
    }

    public void addPart(String name, String value) {
        parts.put(name, value);
    }

    public boolean hasPart(String name) {
        return parts.containsKey(name);
    }

    public String getPartValue(String name) {
        return parts.get(name);
    }

    /**
     * Category, type and version are kept; only the three maps are emptied.
     */
    public void clear() {

        properties.clear();
        parts.clear();
        qualityOfService.clear();

    }

    public Map<String, String> getQualityOfService() {
        return new HashMap<>(qualityOfService);
    }

    public void setQualityOfService(Map<String, String> qualityOfService) {

        if (qualityOfService == null) {

            throw new NullPointerException("setQualityOfService(null) not allowed");

        }

        this.qualityOfService = new HashMap<>(qualityOfService);

    }

    public void addQualityOfService(String name, String value) {

        qualityOfService.put(name, value);

    }

    /**
     * This fills in integration-level entries only for keys the endpoint lacks, so values the
     * endpoint already has take precedence. A null argument throws NullPointerException.
     */
    public void propagateQualityOfService(Map<String, String> rtiqos) {

        for (Map.Entry<String, String> qosEntry : rtiqos.entrySet()) {

            if (!this.qualityOfService.containsKey(qosEntry.getKey())) {

                this.qualityOfService.put(qosEntry.getKey(), qosEntry.getValue());

            }

        }

    }

    public boolean hasQualityOfService(String name) {

        return qualityOfService.containsKey(name);

    }

}
