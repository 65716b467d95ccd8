/*
 * Converts objects to and from JSON with one shared Jackson ObjectMapper. Each object is wrapped
 * in a one-entry map whose key is its class name, so the document records its type. Writing goes
 * through wrapObject. Reading parses into a Map and hands it to unwrapObject, which picks the
 * entry matching the requested class and converts it.
 */
package com.altevio.di.client.sdk.shared;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JsonUtil {

	private final static Logger logger = Logger.getLogger(JsonUtil.class.getName());

	private static ObjectMapper mapper = new ObjectMapper();

	private static JsonUtil instance = null;

	private JsonUtil() {
	}

	/**
	 * Method to get the singleton instance.
	 * @return - JsonUtil
	 */
	public static synchronized JsonUtil getInstance()
	{
		if (instance == null) {
			instance = new JsonUtil();
		}
		return instance;
	}

	public Object readFromFile(String filePathname, Class clazz) throws Exception {
		// The file must hold the wrapped form that writeToFile produces; if no entry matches clazz
		// the result is null.
		Map<String,Object> map = mapper.readValue(new File(filePathname), Map.class);
		return unwrapObject(map, clazz);
	}

	public void writeToFile(Object obj, String filePathname) throws Exception {
		OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(filePathname), "UTF-8");
		JsonGenerator jgen = mapper.getJsonFactory().createJsonGenerator(osw);
		// Indented output for files; toString writes compact JSON.
		jgen.useDefaultPrettyPrinter();
		mapper.writeValue(jgen, wrapObject(obj));
		osw.close();
	}

	public Object fromString(String content, Class clazz) throws Exception {
		try {
			// Null or empty content returns null without parsing; a parse failure is logged with
			// the class name and content, then rethrown.
			if (content == null || content.length() == 0) {
				return null;
			} else {
				Map<String,Object> map = mapper.readValue(content, Map.class);
				return unwrapObject(map, clazz);
			}
		}
		catch (Exception ex) {

			logger.log(Level.WARNING, "Failed converting string to object {0}: {1}", new Object[] {clazz.getName(), content});
			logger.log(Level.WARNING, "", ex);
			throw ex;
		}
	}

	public String toString(Object obj) {
		try {
			StringWriter sw = new StringWriter();
			mapper.writeValue(sw, wrapObject(obj));
			return sw.toString();
		}
		catch (Exception ex) {
			// Failures are logged and turned into a null result, so callers must check for null.
			logger.log(Level.WARNING, "", ex);
			return null;
		}
	}

	private Map<String,Object> wrapObject(Object obj) {
		// The key is the simple class name with its first letter lowercased; for example,
		// DiMessage becomes diMessage.
		String name = obj.getClass().getSimpleName();
		StringBuilder sb = new StringBuilder();
		sb.append(name.substring(0, 1).toLowerCase());
		sb.append(name.substring(1));

		Map<String,Object> rt = new HashMap<String,Object>();
		
		rt.put(sb.toString(), obj);

		return rt;
	}

	private Object unwrapObject(Map<String,Object> map, Class clazz) throws Exception {
		if (map == null) {
			return null;
		}

		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();

			// Matching ignores case, so the key diMessage matches class DiMessage.
			if (key.equalsIgnoreCase(clazz.getSimpleName())) {
				Object obj = map.get(key);
				// Writes the inner value back to JSON and reads it as clazz, turning the generic
				// map Jackson parsed into the typed object.
				StringWriter sw = new StringWriter();
				mapper.writeValue(sw, obj);
				String str = sw.toString();
				return mapper.readValue(str, clazz);
			}
		}

		return null;
	}

}
