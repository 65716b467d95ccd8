/*
 * Converts objects to and from JSON in which the object sits under a single key named after its
 * class, using one Jackson ObjectMapper that all instances share. Writing first wraps the object
 * in a one-entry map. Reading parses the whole document into a map and then unwraps the entry
 * whose key matches the target class. The constructor creates the shared mapper lazily, so it must
 * run before any instance method.
 */
package com.altevio.di.client.sdk.embedded.support.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {
    private static ObjectMapper mapper = null;
    
    /**
     * Locks on the class so that concurrent constructors create the shared mapper only once.
     */
    JsonUtil() {
        synchronized (JsonUtil.class) {
            if (mapper == null) {
                mapper = new ObjectMapper();
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    public Object readFromFile(String filePathname, Class clazz) throws Exception {
        Map<String, Object> map = (Map<String, Object>) mapper.readValue(new File(filePathname), Map.class);
        return unwrapObject(map, clazz);
    }
    
    public void writeToFile(Object obj, String filePathname) throws Exception {
        // The file is written as UTF-8 and pretty-printed, whereas toString uses the mapper's
        // default compact output.
        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(filePathname), "UTF-8");
        JsonGenerator jgen = mapper.getJsonFactory().createJsonGenerator(osw);
        jgen.useDefaultPrettyPrinter();
        mapper.writeValue(jgen, wrapObject(obj));
        osw.close();
    }
    
    @SuppressWarnings("unchecked")
    public Object fromString(String content, Class clazz) throws Exception {
        // Null or empty content returns null without any parsing.
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<String, Object> map = (Map<String, Object>) mapper.readValue(content, Map.class);
        return unwrapObject(map, clazz);
    }
    
    public String toString(Object obj) throws Exception {
        StringWriter sw = new StringWriter();
        mapper.writeValue(sw, wrapObject(obj));
        return sw.toString();
    }
    
    /**
     * The key is the simple class name with its first letter lowercased, so a RuntimeConfig object
     * becomes {"runtimeConfig": {...}}.
     */
    private Map<String, Object> wrapObject(Object obj) {
        String name = obj.getClass().getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append(name.substring(0, 1).toLowerCase());
        sb.append(name.substring(1));
        Map<String, Object> rt = new HashMap<String, Object>();
        rt.put(sb.toString(), obj);
        return rt;
    }
    
    /**
     * Compares each key, ignoring case, with the simple name of clazz, so "runtimeConfig" matches
     * RuntimeConfig. The matched value has already been parsed into generic maps, so it is written
     * back to JSON text and read again as clazz. Returns null when no key matches.
     */
    private Object unwrapObject(Map<String, Object> map, Class clazz) throws Exception {
        if (map == null) {
            return null;
        }
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equalsIgnoreCase(clazz.getSimpleName())) {
                Object obj = map.get(key);
                StringWriter sw = new StringWriter();
                mapper.writeValue(sw, obj);
                String str = sw.toString();
                return mapper.readValue(str, clazz);
            }
        }
        return null;
    }
}
