/*
 * Reads execution options, written as a JSON array of name/value objects, into a TransformOptions.
 * Each object names one of three options, matched without regard to case, and carries a level that
 * must name a WarnLevel constant once upper-cased. Any other name or level stops parsing with a
 * JsonParseException at the parser's current location. It reads the form
 * TransformOptionsMapJsonSerializer writes.
 */
package com.altevio.di.artifacts.map;

import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.artifacts.shared.TransformOptions;
import com.altevio.di.artifacts.shared.WarnLevel;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class TransformOptionsMapJsonDeserializer extends JsonDeserializer<TransformOptions> {
    
    @Override
    public TransformOptions deserialize(JsonParser jsonParser,
            DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        // Jackson calls this with the parser on the value's first token, so anything but an array
        // start, such as a single object, is rejected before any option is read.
        if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
            throw new JsonParseException("Expected array in execution_options",
                    jsonParser.getCurrentLocation());
        }
        TransformOptions result = new TransformOptions();
        // Each pass moves one token and stops at the first token that is not an object start,
        // normally the closing bracket. An empty array therefore yields a TransformOptions with no
        // option set, and a repeated name calls its setter again with the later level.
        while (jsonParser.nextToken() == JsonToken.START_OBJECT) {
            NameValuePair option = jsonParser.readValueAs(NameValuePair.class);
            WarnLevel warnLevel;
            try {
                // valueOf throws on an unknown constant name, and the catch turns that into null
                // so that the single check below reports the bad value together with its option
                // name.
                warnLevel = WarnLevel.valueOf(option.getValue().toUpperCase());
            } catch (IllegalArgumentException ex) {
                warnLevel = null;
            }
            if (warnLevel == null) {
                throw new JsonParseException("Unexpected value '" + option.getValue() + "' for " + option.getName(),
                        jsonParser.getCurrentLocation());
            }
            String name = option.getName().toLowerCase();
            if ("nulls".equals(name)) {
                result.setNullOption(warnLevel);
            } else if ("overflow".equals(name)) {
                result.setOverflowOption(warnLevel);
            } else if ("truncation".equals(name)) {
                result.setTruncationOption(warnLevel);
            } else {
                throw new JsonParseException("Unexpected option name '" + option.getName() + "'",
                        jsonParser.getCurrentLocation());
            }
        }
        // Reached when the loop stopped on something other than an object, such as a bare string
        // element, which is then reported as a missing array end.
        if (jsonParser.getCurrentToken() != JsonToken.END_ARRAY) {
            throw new JsonParseException("Expected array end in execution_options",
                    jsonParser.getCurrentLocation());
        }
        return result;
    }

}
