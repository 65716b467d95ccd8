/*
 * Wraps a Map for reading and writing as JSON with Jackson. Output goes to a String, Writer or
 * File and is indented only when formattedOutput is true; the class annotation keeps
 * formattedOutput itself out of the JSON. Reading takes a Reader or File, then calls
 * resolveReferences on the contained map, so a returned object has its references resolved and any
 * ResolutionException reaches the caller.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

@JsonIgnoreProperties("formattedOutput")
public class JsonMap
{

    /**
     * Starts as an empty Map, but setMap or the public constructor can still make it null.
     */
    private Map map = new Map();
    private boolean formattedOutput = false;

    /**
     * Package-private, so outside code builds a JsonMap from an existing Map; Jackson can still
     * use this constructor when reading.
     */
    JsonMap() {}
    
    public JsonMap (final Map map)
    {
        this.map = map;
    }

    public Map getMap ()
    {
        return map;
    }

    public void setMap (Map map)
    {
        this.map = map;
    }
    
    public boolean isFormattedOutput() {
        return formattedOutput;
    }

    public void setFormattedOutput(boolean formattedOutput) {
        this.formattedOutput = formattedOutput;
    }

    public String marshallJson() throws JsonParseException, JsonMappingException, IOException
    {
        // A new mapper for each call keeps the indent setting local to that call.
        ObjectMapper mapper = new ObjectMapper();
        if (formattedOutput) {
            mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        }
        return mapper.writeValueAsString(this);
    }

    public void marshallJson(Writer w) throws JsonParseException, JsonMappingException, IOException
    {
        ObjectMapper mapper = new ObjectMapper();
        if (formattedOutput) {
            mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        }
        mapper.writeValue(w, this);
    }

    public void marshallJson(File file) throws JsonParseException, JsonMappingException, IOException
    {
        ObjectMapper mapper = new ObjectMapper();
        if (formattedOutput) {
            mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        }
        mapper.writeValue(file, this);
    }

    public static JsonMap unmarshallJson(Reader r) throws JsonParseException, JsonMappingException, IOException,ResolutionException
    {
        ObjectMapper mapper = new ObjectMapper();

        JsonMap jm = mapper.readValue(r, JsonMap.class);
        // The map can be null when the JSON gives it as null; resolution runs only after Jackson
        // has built the whole tree.
        if (jm.getMap() != null) {
            jm.getMap().resolveReferences();
        }

        return jm;
    }
    
    public static JsonMap unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException,ResolutionException
    {
        ObjectMapper mapper = new ObjectMapper();

        JsonMap jm = mapper.readValue(file, JsonMap.class);
        // Same post-read resolution step as the Reader variant.
        if (jm.getMap() != null) {
            jm.getMap().resolveReferences();
        }

        return jm;
    }

}
