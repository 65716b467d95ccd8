package com.altevio.di.client.sdk.shared;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Configuration loading and validation utilities shared by the server and the client proxy library.
 *
 */
public class Configuration implements Serializable {

	private static final long serialVersionUID = -9102687210913773874L;
	/**
	 * The file name of the server Jar file used to start a local engine server.
	 */
	public static final String SERVER_JAR_FILENAME = "djes-server.jar";
	
	public static final String PROXY_JAR_FILENAME = "djes-proxy.jar";
	
	/**
	 * The file name of the client properties file.
	 */
	public static final String PROXY_CONF_FILENAME = "proxy-conf.properties";
	
	/**
	 * The file name of the server configuration file.
	 */
	public static final String SERVER_CONF_FILENAME = "es-conf.xml";
	
	public static final String SERVER_CONF_ROOT = "es-configuration";
	
	/**
	 * The server configuration property tag.
	 */
	public static final String ELEM_PROPERTY = "property";
	
	/**
	 * The property name attribute tag.
	 */
	public static final String ATTR_NAME = "name";
	
	/**
	 * The property value attribute tag.
	 */
	public static final String ATTR_VALUE = "value";
	
	/**
	 * Java options for the execution engine's Java Virtual Machine (JVM)
	 */
	public static final String PN_DJEC_JAVA_OPTIONS = "djec.java.options";
	
	public static final String PN_DJEC_LOGFILE_CNT_MAX = "djec.logfile.count.max"; 
	
	public static final String PN_ENGINE_CTRL_NAME = "engine.control.name";

	/**
	 * The JNDI naming setting: either a port number or a list of name=value pairs.
	 */
	public static final String PN_SERVER_NAMING		= "server.naming";
	
	public static final String PN_SSL_KEYSTORE		= "ssl.keystore";
	
	public static final String PN_SSL_KEYSTORE_TYPE		= "ssl.keystore.type";
	
	public static final String PN_SSL_KEYSTORE_PASSWORD = "ssl.keystore.password";
	
	public static final String PN_SSL_KEY_PASSWORD 		= "ssl.key.password";
	
	public static final String PN_SSL_TRUSTSTORE		= "ssl.truststore";

	public static final String PN_LOGIN_CONF_FILE		= "login.configuration.file";
	
	public static final String PN_LOGIN_CONF_ENTRY		= "login.configuration.entry";
	
	public static final String PN_SECURITY_POLICY		= "server.security.policy";

	/**
	 * The following named values are optional properties stored in the server
	 * configuration file to override the default properties of a local engine.
	 */

	/**
	 * The local engine log directory.
	 */
	public static final String PN_LOG_DIRECTORY		= "log.directory";

	/**
	 * The local engine log level.
	 */
	public static final String PN_SERVER_LOG_LEVEL		= "server.log.level";
	
	public static final String PN_SERVER_LOG_SIZE		= "server.log.size";

	/**
	 * The local engine temporary files directory.
	 */
	public static final String PN_TEMP_DIRECTORY	= "temp.directory";

	/**
	 * The minimum number of engine instances to run for a local engine.
	 */
	public static final String PN_ENGINE_COUNT_MIN		= "engine.count.min";

	/**
	 * The max number of engine instances to run for a local engine.
	 */
	public static final String PN_ENGINE_COUNT_MAX		= "engine.count.max";

	/**
	 * The maximum number of executions an engine instance can consecutively run.
	 */
	public static final String PN_ENGINE_EXEC_COUNT_MAX	= "engine.exec.count.max";
	
	/**
	 * The time to wait before a network connection attempt times out.
	 */
	public static final String PN_ENGINE_CONN_TIMEOUT	= "engine.connection.timeout";
	
	public static final String PN_SPEC_REPOSITORY = "default.spec.repository";
	
	public static final String PN_ENGINE_LIFETIME	= "engine.lifetime";

	/**
	 * The local engine management network port.
	 */
	public static final String PN_MANAGEMENT_PORT	= "server.management.port";
	
	public static final String PN_MANAGEMENT_LOGIN	= "server.management.login";
	
	public static final String PN_MANAGEMENT_PASSWORD	= "server.management.password";
	
	public static final String PN_LOCAL_SHUTDOWN_PORT	= "local.shutdown.port";
	
	public static final String PN_ENGINE_INSTALL_PATH	= "local.engine.install.path";
	
	public static final String PN_ENGINE_INIFILE_PATH	= "local.engine.ini.file.path";
	
	public static final String JNDI_PREFIX	= "JNDI.";
	
	private static final String JNDI_INIT_CTX_FACTORY	= "com.sun.jndi.rmi.registry.RegistryContextFactory";
		
	private static final String JNDI_PROVIDER_PROTOCOL	= "rmi";

	private static final String LOCALHOST = "localhost";
	
	/**
	 * Replaces conf_props first. For the proxy file a missing classpath resource leaves it empty,
	 * not null, and server_conf_pathname is left unchanged.
	 */
	public void setConfigFile(String filename) throws IOException, ESException
	{
		conf_props = new Properties();

	    if (filename.equals(Configuration.PROXY_CONF_FILENAME)) {
	    	// load the proxy configuration file 
			URL url = findProxyConfigFile(filename);
			if (url != null) {
				InputStream inputStream = url.openStream();
				conf_props.load(inputStream);
				inputStream.close();
			}
			return;
		}

	    // findServerConfigFile returns "" when the default file is absent, and the exists check
	    // below then fails.
	    if (filename.equals(SERVER_CONF_FILENAME)) {
			// find/search the server default configuration location
	    	server_conf_pathname = findServerConfigFile();
	    } else {
			// remember the pathname of the server configuration
		    server_conf_pathname = filename;
	    }
	    
	    // Delete any surrounding double quotes.
	    server_conf_pathname = server_conf_pathname.replaceAll("\"", "");
	    
	    // Ensure that the server file exists.
		File confFile = new File(server_conf_pathname);
		if (!confFile.exists()) {
			throw new ESException(server_conf_pathname + " does not exist");
		}
		    
		// read in configuration properties
		conf_props = loadServerConf(server_conf_pathname);
	}
	
	public String getServerConfigFile()
	{
		return server_conf_pathname;
	}
	
	public void setServerConfigFile(String pathname)
	{
		// use a different server configuration file
		server_conf_pathname = pathname;
	}
	
	public Properties getConfigurationProperties()
	{
		return conf_props;
	}
	
	public void setConfigurationProperties(Properties props)
	{
		conf_props = props;
	}
	
	/**
	 * Throws if no server file was ever set, because server_conf_pathname defaults to "".
	 */
	public void reloadServerConfigFile() throws ESException
	{
		// re-read in configuration properties
		conf_props = new Properties();
		conf_props = loadServerConf(server_conf_pathname);
	}
	
	/**
	 * Returns null both when nothing has been loaded and when the name is missing.
	 */
	public synchronized String getConfigValue(String name)
	{
		if (conf_props == null)
			return null;
		return conf_props.getProperty(name);
	}
	
	/**
	 * Only changes memory; updateServerConfigFile writes values to disk.
	 */
	public synchronized void setConfigValue(String name, String value)
	{
		if (conf_props != null)
			conf_props.setProperty(name, value);
	}

	/**
	 * Retrieves the JNDI properties from the current configuration.
	 * @return The current JNDI properties.
	 */
	public Properties getJNDIProperties()
	{
		Properties props = getJNDIPropsFromServerConf();
		if (props == null || props.size() == 0)
			props = getJNDIPropsFromProxyConf();
		   return props;
	    }
	
	/**
	 * Returns -1000000 when unset, -1 when the value is a name=value list, otherwise the parsed
	 * port. Non-numeric text throws NumberFormatException. This throws NullPointerException if
	 * nothing is loaded.
	 */
	public int getBuiltInNamingPort()
	{
		// In case the naming server property value is "" or null, an invalid port of -1M will be returned.
		String snps = conf_props.getProperty(PN_SERVER_NAMING);
		if(snps == null || snps.length() == 0)
			return -1000000;
		// The check uses > 0, so ';' or '=' as the first character goes to parseInt and throws.
		if(snps.indexOf(';') > 0 || snps.indexOf('=') > 0)
			return -1;
		return Integer.parseInt(snps);
	}
	
	/**
	 * Only updates property elements already in the file; in-memory names with no element there
	 * are not added. The file is re-read so comments and layout outside attribute values are kept.
	 */
	public synchronized void updateServerConfigFile() throws ESException
	{
		Document doc = null;
		try {
			doc = readXmlFile(server_conf_pathname); 
		} catch (Exception e) {
			throw new ESException(e.getMessage());
		}

		Element root = doc.getDocumentElement();
		NodeList nodes = root.getElementsByTagName(ELEM_PROPERTY);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element prop = (Element) nodes.item(i);
			String name = prop.getAttribute(ATTR_NAME);
			// getAttribute returns "" rather than null for a missing attribute, so unnamed
			// elements reach the lookup with an empty name.
			if (name == null)
				continue;
			String newval = (String) conf_props.get(name);
			if (newval != null)
				prop.setAttribute(ATTR_VALUE, newval);
		}
		
		try {
			   javax.xml.transform.Source source = new javax.xml.transform.dom.DOMSource(doc);
		       FileWriter out = new FileWriter(server_conf_pathname);
		       javax.xml.transform.Result result = new javax.xml.transform.stream.StreamResult(out);

		       TransformerFactory tfFac = TransformerFactory.newInstance();
		       Transformer transformer = tfFac.newTransformer();
		       transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		       transformer.transform(source, result);
		       out.close();
		} catch (Exception ex) {
			throw new ESException(ex.getMessage());
		}
	}
		
	/**
	 * Parse the property options and load them into a new set of properties.
	 * @param sprops The property options to turn into a new set of properties.
	 * @return The new set of properties.
	 */
	public static Properties parseProperties(String sprops)
	{
	    Properties props = new Properties();
	    StringTokenizer st = new StringTokenizer(sprops, ";");
	    while (st.hasMoreTokens()) {
	        String prop = st.nextToken();
	        int idx = prop.indexOf("=");
	        if (idx != -1) {
	            String name = prop.substring(0, idx);
	            String value = "";
	            if (idx < prop.length() - 1)
	                value = prop.substring(idx + 1);
	            name = name.trim();
	            value = value.trim();
	            props.setProperty(name, value);
	        }
	    }
		return props;
	}
	
	/**
	 * Get the full pathname of the specified file. The default starting directory is determined in this method.
	 * @param file The file provided without any directory information. Or it could have a relative directory 
	 * @return The absolute pathname.
	 */
	public static String getPathname(String file)
	{
		if (file == null || file.length() == 0)
			return file;
		if (file.indexOf("/") < 0 && file.indexOf("\\") < 0)
			return getServerDir() + file;
		
		File f = new File(file);
		if (!f.exists())
			return file;

		try {
			return f.getCanonicalPath();
		} catch (Exception e) {
		}
		
		return file;
	}
	
	/**
	 * Returns a message, not a directory, so findServerConfigFile builds a path that is unlikely
	 * to exist.
	 */
	public static String getServerConfigDir()
	{		
		return "Method getServerConfigDir() should not get called in any non-IS application!";
	}
	
    // Get the server home directory.
	private static String getServerDir()
	{
		if (server_dir != null)
			return server_dir;
		
	    String userdir = System.getProperty("user.dir");
	    String filesep = System.getProperty("file.separator");
	    String pathsep = System.getProperty("path.separator");
	    String cp = System.getProperty("java.class.path");
	    int len = SERVER_JAR_FILENAME.length();
	    String file1 = null;
	    int ix = 0;
	    
	    // Find where djes-server.jar is in one of the classpaths.
	    int idx1 = cp.indexOf(SERVER_JAR_FILENAME);
	    // A result of 0, meaning the jar name begins the class path, also falls back to user.dir.
	    if (idx1 <= 0)
	    	return userdir + filesep;
	    // Keep everything up to the end of the jar name
	    file1 = cp.substring(0, idx1+len);
	    // Only the class path entry that holds the jar name is kept, for example
	    // "a.jar:/opt/x/djes-server.jar" gives /opt/x/djes-server.jar.
	    ix = file1.lastIndexOf(pathsep);
	    if (ix >= 0)
	    	file1 = file1.substring(ix+1);

	    if (file1 != null) {
		    // Delete any surrounding double quotes.
		    file1 = file1.replaceAll("\"", "");
		    
	        // Ensure that the server file exists.
		    File f = new File(file1);
	        if (f.exists()) {
	        	String abspath = null;
	        	try {
	        		abspath = f.getCanonicalPath();
	        	} catch (IOException ioe) {
	        		abspath = f.getAbsolutePath();
	        	}
	        	
	        	if (abspath != null) {
	        		int tlen = abspath.length();
	        		// Removing the jar name length leaves the directory with its trailing
	        		// separator, for example /opt/x/djes-server.jar becomes /opt/x/.
	        		return abspath.substring(0, tlen-len);
	        	}
	        }
	    }
	    
	    return userdir + filesep;
	}
	    
	private String findServerConfigFile()
	{
        String pathname = "";

		String pn = getServerConfigDir() + SERVER_CONF_FILENAME;
        File f = new File(pn);
        if (f.exists()) {
			pathname = pn;
        }

		return pathname;
	}
	
	private URL findProxyConfigFile(String filename)
	{
    	// Looked up through this class's loader, so the file must be on the class path, not in the
    	// working directory.
    	ClassLoader cl = getClass().getClassLoader();
    	URL url = cl.getResource(filename);
    	return url;
	}

	/**
	 * Method getJNDIPropsFromServerConf
	 * @return JNDI properties
	 */
	private Properties getJNDIPropsFromServerConf()
	{
		String snps = conf_props.getProperty(Configuration.PN_SERVER_NAMING);
		if (snps == null || snps.length() == 0)
			return null;
		Properties props = new Properties();
		if (snps.indexOf(';') < 0 && snps.indexOf('=') < 0) {
			int port = Integer.parseInt(snps);
			props.put(Context.INITIAL_CONTEXT_FACTORY, Configuration.JNDI_INIT_CTX_FACTORY);
			props.put(Context.PROVIDER_URL, Configuration.JNDI_PROVIDER_PROTOCOL + "://" + LOCALHOST + ":" + port);
		} else {
			String[] items = snps.split(";");
			for (int i=0; i<items.length; i++) {
				int idx = items[i].indexOf('=');
				if (idx > 0) {
					String pn = items[i].substring(0, idx);
					String pv = items[i].substring(idx+1);
					if (pn == null || pv == null)
						continue;
					pn = pn.trim();
					pv = pv.trim();
					if (pn.length() == 0 || pv.length() == 0)
						continue;
					props.put(pn, pv);
				}
			}
		}
		return props;
	}

	/**
	 * Method getJNDIPropsFromProxyConf
	 * @return JNDI properties
	 */
	private Properties getJNDIPropsFromProxyConf()
	{
		Properties props = new Properties();
		Enumeration pns = conf_props.keys();
		while (pns.hasMoreElements()) {
			String pn = (String) pns.nextElement();
			pn = pn.trim();
			// The key is trimmed before the lookup, so keys written with padding find no value and
			// are skipped.
			if (pn.startsWith(JNDI_PREFIX)) {
				String pv = conf_props.getProperty(pn);
				if (pv != null) {
					pv = pv.trim();
					// The prefix is removed, so JNDI.java.naming.provider.url becomes
					// java.naming.provider.url.
					props.put(pn.substring(JNDI_PREFIX.length()), pv);
				}
			}
		}
		return props;
	}

	private static Document readXmlFile(String file)
		throws ESException
	{
        Document doc = null;

	    try {
		    // open the existing xml file
			File extf = new File(file); 

			// get the XML Element/Node Document
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        // do not resolve external entities or DTDs
	        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    doc = db.parse(extf);
	    } catch (Exception e) {
	    	throw new ESException(e.getMessage());
	    }

	    return doc;
	}

	private static Properties loadServerConf(String file)
		throws ESException
	{
		Document doc = null;
	    try {
	    	doc = readXmlFile(file);
	    } catch (Exception e) {
	    	throw new ESException(e.getMessage());
	    }

		// The root element must be es-configuration. Property elements at any depth are read,
		// later duplicates replace earlier ones, and a missing value becomes "".
		Element root = doc.getDocumentElement();
		String rn = root.getTagName();

		if (!rn.equals(SERVER_CONF_ROOT)) {
			doc = null;
			throw new ESException("Invalid server configuration file");
		}
		Properties ps = new Properties();
		NodeList nodes = root.getElementsByTagName(ELEM_PROPERTY);
		for (int i=0; i<nodes.getLength(); i++) {
			Element elem = (Element) nodes.item(i);
			String name = elem.getAttribute(ATTR_NAME);
			String value = elem.getAttribute(ATTR_VALUE);
			if (name == null || name.length() == 0)
				continue;
			ps.setProperty(name, value);
		}
		return ps;
	}
    
    private String server_conf_pathname = "";
	private Properties conf_props = null;  // server properties
	
	private static String server_dir = null;
}
