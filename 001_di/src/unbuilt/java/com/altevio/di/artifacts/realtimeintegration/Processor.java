/*
 * Abstract base for the processors of a realtime integration. Jackson chooses the concrete class
 * from the JSON "type" property: "Passthrough" builds a PassthroughProcessor and "Data Integrator
 * Execution Engine" builds a DiEngineProcessor. Each subclass must define equals.
 */
package com.altevio.di.artifacts.realtimeintegration;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use=JsonTypeInfo.Id.NAME,include=JsonTypeInfo.As.PROPERTY,property="type")
@JsonIgnoreProperties({"type"})
@JsonSubTypes({ @JsonSubTypes.Type(value=PassthroughProcessor.class, name="Passthrough"), @JsonSubTypes.Type(value=DiEngineProcessor.class, name="Data Integrator Execution Engine")})
public abstract class Processor {
    
    protected String type;
    protected Map<String,String> qualityOfService;

    public String getType() {
        return type;
    }

    @Override
    public abstract boolean equals(Object other);

    // Returns the live map rather than a copy, so callers can edit it in place; a null map, from
    // the start or after setQualityOfService(null), is replaced by an empty one here.
    public Map<String, String> getQualityOfService() {
        if (qualityOfService == null) {
            qualityOfService = new HashMap<>();
        }
        return qualityOfService;
    }

    public void setQualityOfService(Map<String, String> qualityOfService) {
        this.qualityOfService = qualityOfService;
    }

}
