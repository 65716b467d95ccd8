/*
 * Converts objects to and from JSON text or UTF-8 files using one Jackson ObjectMapper shared by
 * every instance. Output is a single-entry object whose key is the value's simple class name with
 * a lowercased first letter. Input is read back by finding that key and binding its value to the
 * requested class. Writing goes through wrapObject and reading through unwrapObject, so the two
 * formats match.
 */
package com.altevio.di.client.sdk.embedded.support.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtil {
    /**
     * The static mapper is created here under the class lock, so the first instance built sets it
     * up and later instances reuse it; every method depends on this having run.
     */
    JsonUtil() {
        synchronized(JsonUtil.class) {
            if (mapper == null) {
                mapper = new ObjectMapper();
            }
        }
    }

    public Object readFromFile(String filePathname, Class clazz) throws Exception {
        // Reading into a plain Map first lets unwrapObject pick out the wrapper key before any
        // typed binding happens.
        Map<String, Object> map = mapper.readValue(new File(filePathname), Map.class);
        return unwrapObject(map, clazz);
    }

    public void writeToFile(Object obj, String filePathname) throws Exception {
        OutputStreamWriter osw = new OutputStreamWriter(
                new FileOutputStream(filePathname),
                "UTF-8");
        JsonGenerator jgen = mapper.getJsonFactory().createJsonGenerator(osw);
        // Pretty printing applies only to file output; toString produces compact JSON.
        jgen.useDefaultPrettyPrinter();
        mapper.writeValue(jgen, wrapObject(obj));
        osw.close();
    }

    public Object fromString(String content, Class clazz) throws Exception {
        // Null or empty input returns null rather than causing a parse error.
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<String, Object> map = mapper.readValue(content, Map.class);
        return unwrapObject(map, clazz);
    }

    public String toString(Object obj) throws Exception {
        StringWriter sw = new StringWriter();
        mapper.writeValue(sw, wrapObject(obj));
        return sw.toString();
    }

    // Wraps obj in a map keyed by its simple class name with a lowercase first letter.
    private Map<String, Object> wrapObject(Object obj) {
        // For a RuntimeConfig value the key becomes "runtimeConfig", giving {"runtimeConfig":
        // {...}}.
        String name = obj.getClass().getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append(name.substring(0, 1).toLowerCase());
        sb.append(name.substring(1));
        Map<String, Object> rt = new HashMap<String, Object>();
        rt.put(sb.toString(), obj);
        return rt;
    }

    // Finds the entry keyed by the class's simple name (case-insensitive) and converts it to clazz.
    private Object unwrapObject(Map<String, Object> map, Class clazz) throws Exception {
        if (map == null) {
            return null;
        }
        Iterator<String> it = map.keySet().iterator();
        String key;
        while (it.hasNext()) {
            key = it.next();
            // The case-insensitive match lets the lowercased key written by wrapObject, such as
            // "runtimeConfig", match the simple name "RuntimeConfig"; the first matching key wins,
            // and no match returns null.
            if (key.equalsIgnoreCase(clazz.getSimpleName())) {
                Object obj = map.get(key);
                StringWriter sw = new StringWriter();
                // The matched value is still a generic map or list, so it is written back to JSON
                // and read again to bind it to clazz.
                mapper.writeValue(sw, obj);
                String str = sw.toString();
                return mapper.readValue(str, clazz);
            }
        }
        return null;
    }

    private static ObjectMapper mapper = null;
}
