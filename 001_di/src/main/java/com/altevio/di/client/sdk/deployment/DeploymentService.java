/*
 * Client for a remote deployment repository reached over HTTP. It uploads packages and extensions,
 * reads their metadata, lists package entries, downloads artifacts to local files and deletes
 * them. Each operation builds a URL from the server, the service location and a "/deploy-repo/..."
 * path, sends the request through the inherited HTTP client, and checks the status code. It then
 * turns the XML body into DeploymentInfo objects or string lists through a JAXB unmarshaller that
 * all instances share. Every deploy expects 201 with a Location header and then issues a GET on
 * that URL to return the stored metadata.
 */
package com.altevio.di.client.sdk.deployment;

import com.altevio.di.client.sdk.DeploymentInfo;
import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.deployment.jaxb.Entries;
import com.altevio.di.client.sdk.deployment.jaxb.Extension;
import com.altevio.di.client.sdk.deployment.jaxb.Extensions;
import com.altevio.di.client.sdk.deployment.jaxb.Packages;
import com.altevio.di.common.secureHttp.AuthenticationScheme;
import com.altevio.di.common.secureHttp.ConnectException;
import com.altevio.di.common.secureHttp.DiCredentials;
import com.altevio.di.common.secureHttp.Service;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

class DeploymentService extends Service 
{
	/**
	 * Set by doinit: false when the JAXB context cannot be built, otherwise the result of
	 * super.init().
	 */
	private boolean initted = false;
	/**
	 * Static, so every instance shares one marshaller/unmarshaller pair, and each constructor
	 * replaces the pair. Use of the unmarshaller goes through the class-level lock in
	 * unmarshalContent, because JAXB unmarshallers are not thread-safe.
	 */
	private static Marshaller marshaller = null;
	private static Unmarshaller unmarshaller = null;

	/**
	 * The JAXB-bound classes that doinit registers with the context; any XML root parsed here must
	 * be one of these types.
	 */
	@SuppressWarnings("rawtypes")
	private Class[] myClasses;

	/**
	 * Connects through Service and then runs doinit. doinit swallows a JAXB setup failure and only
	 * records it in initted, while a ConnectException from super.init() reaches the caller.
	 */
	@SuppressWarnings("rawtypes")
	public DeploymentService(URL server, DiCredentials credentials, AuthenticationScheme scheme) throws ConnectException {
		super(server, credentials, scheme);
		doinit();
	}

	/**
	 * Same as the other constructor, but passes a truststore path and password to Service for the
	 * TLS setup.
	 */
	@SuppressWarnings("rawtypes")
	public DeploymentService(URL server, DiCredentials credentials,
			String truststore, String truststorePwd, AuthenticationScheme scheme)
					throws ConnectException {
		super(server, credentials, truststore, truststorePwd, scheme);
		doinit();
	}
	
	/**
	 * Builds a JAXB context over the five bound classes and installs a formatted-output marshaller
	 * and an unmarshaller in the static fields. Only then does it call super.init(). If the
	 * context fails, it returns false without calling super.init(), and the old static pair, if
	 * any, stays in place.
	 */
	private boolean doinit() throws ConnectException
	{
		myClasses = new Class[] {
	                com.altevio.di.client.sdk.deployment.jaxb.Packages.class,
	                com.altevio.di.client.sdk.deployment.jaxb.Package.class,
	                com.altevio.di.client.sdk.deployment.jaxb.Entries.class,
	                com.altevio.di.client.sdk.deployment.jaxb.Extensions.class,
	                com.altevio.di.client.sdk.deployment.jaxb.Extension.class	                
	            };		
		try {
			JAXBContext jaxbc = JAXBContext.newInstance(myClasses);
			// This is the same lock that the static synchronized unmarshalContent holds, so a
			// parse never runs while the pair is being replaced.
			synchronized (DeploymentService.class) {
				marshaller = jaxbc.createMarshaller();
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
				unmarshaller = jaxbc.createUnmarshaller();
			}
		}
        catch (Exception e)
        {
    		initted = false;
        	return initted;
        }
	    initted = super.init();
	    return initted;
	}
	
	// Parses server XML with DTDs and external entities disabled
	private static synchronized Object unmarshalContent(String content) throws Exception
	{
		// A new factory is created on each call. The object returned depends on the XML root
		// element, so callers cast it and treat a wrong root as an ordinary exception.
		XMLInputFactory xif = XMLInputFactory.newFactory();
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		// content.getBytes() encodes with the platform default charset before the parser reads the
		// bytes.
		return unmarshaller.unmarshal(xif.createXMLStreamReader(new ByteArrayInputStream(content.getBytes())));
	}
	
	/**
	 * Returns null for null or empty input. It tries the body as a Package first. Any exception in
	 * that try, including a failed cast or one raised by stringToDate, leads to a second try as an
	 * Extension. If that also fails, it returns an entry whose name carries the error message
	 * instead of throwing.
	 */
	@SuppressWarnings("unchecked")
	private DeploymentInfo deploymentInfoFromString(String content)
	{
		Extension ext = null;
		com.altevio.di.client.sdk.deployment.jaxb.Package pkg = null;
		
		if (content == null || content.length() == 0)
		{
			return null;
		}
		try {
			pkg = (com.altevio.di.client.sdk.deployment.jaxb.Package) 
				unmarshalContent(content);
			// Package metadata is tagged with "djar" in the last constructor argument.
			return new DeploymentInfo(pkg.getName(), pkg.getDescription(),
					stringToDate(pkg.getDeployDate()), pkg.getVersion(), "djar");
		}
		catch(Exception e)
		{
			// might be extension
			try
			{
				ext = (Extension) unmarshalContent(content);
				// Extension metadata uses the artifact id both as the name and in the last
				// argument.
				return new DeploymentInfo(ext.getartifactId(), ext.getDescription(),
						stringToDate(ext.getDeployDate()), ext.getVersion(), ext.getartifactId());
			}
			catch(Exception ex)
			{
				// The error case uses the six-argument constructor, with empty strings and the
				// current time as filler.
				return new DeploymentInfo("Error getting extension information: " + ex.getMessage(), "", new Date(), "" , "", "");
			}
		}
		
	}
	
	/**
	 * Maps a Packages root to one DeploymentInfo per package. Null or empty input gives null. A
	 * parse or cast failure gives a one-element list holding an error entry, so callers can only
	 * tell it from real data by its name text. Exceptions raised inside the loop are not caught
	 * here.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private List<DeploymentInfo> deploymentInfoListFromString(String content)
	{
		Packages pkgs = null;
		List<DeploymentInfo> dilist = new ArrayList();
		DeploymentInfo di = null;
		
		if (content == null || content.length() == 0)
		{
			return null;
		}
		try {
			pkgs = (Packages) unmarshalContent(content);
		}
		catch(Exception e)
		{
			di = new DeploymentInfo("Error getting package information: " + e.getMessage(), 
					"", new Date(), "", "");
			dilist.add(di);
			return dilist;
		}
		
		List<com.altevio.di.client.sdk.deployment.jaxb.Package> pelems = pkgs.getPackage();
		for (com.altevio.di.client.sdk.deployment.jaxb.Package pkg : pelems)
		{
			di = new DeploymentInfo(pkg.getName(), pkg.getDescription(), 
					stringToDate(pkg.getDeployDate()), pkg.getVersion(), "");
			dilist.add(di);
		}
		return dilist;
	}
	
	/**
	 * Same pattern as deploymentInfoListFromString for an Extensions root. It uses the
	 * six-argument constructor to carry each extension's type and artifact id.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private List<DeploymentInfo> deploymentInfoListFromExtensions(String content)
	{
		Extensions exts = null;
		List<DeploymentInfo> dilist = new ArrayList();
		DeploymentInfo di = null;
		
		if (content == null || content.length() == 0)
		{
			return null;
		}
		try {
			exts = (Extensions) unmarshalContent(content);
		}
		catch(Exception e)
		{
			di = new DeploymentInfo("Error getting extensions information: " + e.getMessage(), 
					"", new Date(), "", "", "");
			dilist.add(di);
			return dilist;
		}
		
		List<Extension> pelems = exts.getExtension();
		for (Extension ext : pelems)
		{
			di = new DeploymentInfo(ext.getName(), ext.getDescription(), 
					stringToDate(ext.getDeployDate()), ext.getVersion(), ext.getType(), ext.getartifactId());
			dilist.add(di);
		}
		return dilist;
	}
	
	/**
	 * Reads an Entries root as a flat list of strings. A parse failure yields a one-element list
	 * with the error text, and null or empty input yields null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<String> packageMetadataFromString(String content)
	{
		Entries entries = null;
		List<String> pkgMD = new ArrayList();
		if (content == null || content.length() == 0)
		{
			return null;
		}
		try {
			entries = (Entries) unmarshalContent(content);
		}
		catch(Exception e)
		{
			pkgMD.add("Error getting package information: " + e.getMessage());
			return pkgMD;
		}
		List<String> pelems = entries.getEntry();
		for (String str : pelems)
		{
			pkgMD.add(str);
		}
		return pkgMD;
	}
	
	
	/**
	 * Posts the string as the raw request body to the packages collection, with the caller's
	 * content type.
	 */
	private HttpResponse httpPostString(String contentType, String stringToSend) throws IOException
	{
		HttpClient httpclient = getHttpClient();
	    String requestURL = getServer().toString() + getServiceLocation() +
	    	      "/deploy-repo/packages/";
	    HttpPost httppost = new HttpPost(requestURL);
	    httppost.addHeader("Content-Type", contentType);
	    httppost.setEntity(new StringEntity(stringToSend));
		return httpclient.execute(httppost);		
	}
	
	
	/**
	 * For a ByteArrayInputStream, available() is the count of bytes not yet read, and one read
	 * takes all of them. So a 1024-byte stream with 24 bytes already consumed sends the remaining
	 * 1000 bytes.
	 */
	private HttpResponse httpPostBytes(ByteArrayInputStream body) throws IOException
	{
		HttpClient httpclient = getHttpClient();
	    String requestURL = getServer().toString() + getServiceLocation() +
	    	      "/deploy-repo/packages/";
	    HttpPost httppost = new HttpPost(requestURL);
	    httppost.addHeader("Content-Type", "application/zip");
		int len = body.available();
		byte[] buf = new byte[len];
		body.read(buf,0,len);		
	    httppost.setEntity(new ByteArrayEntity(buf));
		return httpclient.execute(httppost);		
	}

	/**
	 * Sends a multipart form with text parts name, version and description, plus the package bytes
	 * under the part name "djar".
	 */
	private HttpResponse httpPostPackage(com.altevio.di.client.sdk.deployment.jaxb.Package pkg, 
			ByteArrayInputStream body) 
		throws IOException
	{
		HttpClient httpclient = getHttpClient();
	    String requestURL = getServer().toString() + getServiceLocation() +
	    	      "/deploy-repo/packages/";
	    HttpPost httppost = new HttpPost(requestURL);
	    MultipartEntity entity = new MultipartEntity();
	    entity.addPart("name", new StringBody(pkg.getName()));
	    entity.addPart("version", new StringBody(pkg.getVersion()));
	    entity.addPart("description", new StringBody(pkg.getDescription()));
	    entity.addPart("djar", new InputStreamBody(body, "application/octet-stream", null));
	    httppost.setEntity(entity);
		return httpclient.execute(httppost);		
	}

	

	
	/**
	 * Same form as the stream overload, but the djar part streams from the file on disk.
	 */
	private HttpResponse httpPostPackage(com.altevio.di.client.sdk.deployment.jaxb.Package pkg, 
			File file) 
		throws IOException
	{
		HttpClient httpclient = getHttpClient();
	    String requestURL = getServer().toString() + getServiceLocation() +
	    	      "/deploy-repo/packages/";
	    HttpPost httppost = new HttpPost(requestURL);
	    MultipartEntity entity = new MultipartEntity();
	    entity.addPart("name", new StringBody(pkg.getName()));
	    entity.addPart("version", new StringBody(pkg.getVersion()));
	    entity.addPart("description", new StringBody(pkg.getDescription()));
	    entity.addPart("djar", new FileBody(file, "application/octet-stream", null));
	    httppost.setEntity(entity);
		return httpclient.execute(httppost);		
	}

	
	/**
	 * Posts to the extensions collection. The type part is sent only when it is non-null and
	 * non-empty. Text parts are UTF-8, and the binary part is named "stream".
	 */
	private HttpResponse httpPostExtension(Extension ext, 
			ByteArrayInputStream body) 
		throws IOException
	{
		HttpClient httpclient = getHttpClient();
	    String requestURL = getServer().toString() + getServiceLocation() +
	    	      "/deploy-repo/extensions/";
	    HttpPost httppost = new HttpPost(requestURL);
	    MultipartEntity entity = new MultipartEntity();
	    if (ext.getType() != null && !ext.getType().isEmpty())
	    {
	    	entity.addPart("type", new StringBody(ext.getType(), Charset.forName("UTF-8")));
	    }
	    entity.addPart("description", new StringBody(ext.getDescription(), Charset.forName("UTF-8")));
	    entity.addPart("stream", new InputStreamBody(body, "application/octet-stream", null));
	    httppost.setEntity(entity);
		return httpclient.execute(httppost);		
	}
	
	/**
	 * File-backed twin of the stream overload; the form layout is identical.
	 */
	private HttpResponse httpPostExtension(Extension ext, 
			File file) 
		throws IOException
	{
		HttpClient httpclient = getHttpClient();
	    String requestURL = getServer().toString() + getServiceLocation() +
	    	      "/deploy-repo/extensions/";
	    HttpPost httppost = new HttpPost(requestURL);
	    MultipartEntity entity = new MultipartEntity();
	    if (ext.getType() != null && !ext.getType().isEmpty())
	    {
	    	entity.addPart("type", new StringBody(ext.getType(), Charset.forName("UTF-8")));
	    }
	    entity.addPart("description", new StringBody(ext.getDescription(), Charset.forName("UTF-8")));
	    entity.addPart("stream", new FileBody(file, "application/octet-stream", null));
	    httppost.setEntity(entity);
		return httpclient.execute(httppost);		
	}
	
	/**
	 * Status 201 is the only success; any other code throws with the body in the message. A 201
	 * without a Location header returns null, and callers then skip the follow-up GET and return
	 * null.
	 */
	private URL processPostResponse(HttpResponse response) throws SDKException
	{
		String locationHeader = "Location";
		Header header;
		URL url = null;

		int code = response.getStatusLine().getStatusCode();	
		
		if ( code != 201)  //created
		{
			throw new SDKException("Error processing post response: code = " + code + "\n" + 
								getResponseBody(response));
		}
		
		// The Location header holds the URL of the created artifact
		if (response.containsHeader(locationHeader))
		{
			header = response.getFirstHeader(locationHeader);
			String responseString = header.getValue();
			try {
				url = fixURL(new URL(responseString));
			} catch (MalformedURLException e) {
				throw new SDKException("Error processing post response: " + e.getMessage());
			}
		}
		return url;
	}
	
	/**
	 * Returns the URL unchanged; every Location value passes through here before use.
	 */
	private URL fixURL(URL url) throws MalformedURLException
	{
		return url;
	}

	private HttpResponse httpGetPackageInfo(URL url) throws IOException
	{
		HttpClient httpclient = getHttpClient();
		HttpGet httpget = new HttpGet(url.toString());
		return httpclient.execute(httpget);
	}
	
	/**
	 * The body is read before the status check so that an error message can include it.
	 * getResponseBody never returns null, so an empty body reaches deploymentInfoFromString and
	 * yields null.
	 */
	private DeploymentInfo processGetPackageInfoResponse(HttpResponse response) 
				throws SDKException
	{
		DeploymentInfo di = null;
	
		int code = response.getStatusLine().getStatusCode();	
		String responseString = getResponseBody(response);
		
		if ( code != 200)  //OK
		{
			throw new SDKException("Error processing package info response: code = " + code + "\n" + 
					responseString);
		}
		
		if (responseString != null)
		{
			di = deploymentInfoFromString(responseString);
		}

		return di;
	}

	
	/**
	 * Wraps I/O failures in SDKException. Every deploy method calls this to fetch metadata for the
	 * URL from the Location header.
	 */
	synchronized DeploymentInfo executeGetPackageInfo(URL url)
	throws SDKException
	{
		HttpResponse response = null;

		try {
			response = httpGetPackageInfo(url);
		}
		catch (IOException e)
		{
			throw new SDKException("Error getting package info: " + e.getMessage());			
		}
		
		return processGetPackageInfoResponse(response);
	}
	
	
	/**
	 * Name and version go into the path verbatim. For example, name "app" and version "1.0" give
	 * server + location + "/deploy-repo/packages/app/1.0/metadata". Not synchronized itself, it
	 * delegates to the synchronized overload.
	 */
	DeploymentInfo executeGetPackageInfo(String name, String version) throws SDKException
	{
		URL url = null;
		try {
			url = new URL(getServer() + getServiceLocation() + 
				      "/deploy-repo/packages/" + name + "/" + version + "/metadata");
		} catch (MalformedURLException e) {
			throw new SDKException("Error getting package info: " + e.getMessage());
		}
	    return executeGetPackageInfo(url);
	}
	
	private HttpResponse httpGetPackagesInfo() throws IOException
	{	
	    HttpClient httpclient = getHttpClient();
	    String requestURL = getServer().toString() + getServiceLocation() +
	    	      "/deploy-repo/packages/";
	    HttpGet httpget = new HttpGet(requestURL);
	    return httpclient.execute(httpget);	    	
	}
	
	/**
	 * Reads the entity line by line with the platform default charset and joins lines with the
	 * system line separator. Original line endings are therefore replaced and the final newline is
	 * dropped. The separator is added only once text has been collected, so leading blank lines
	 * disappear: "\nb" becomes "b". No entity gives "".
	 */
	private String getResponseBody(HttpResponse response) throws SDKException
	{
	    String responseString = "";
		if (response.getEntity() != null)
		{
			try{
				String line;
				BufferedReader reader = 
					new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				do {
				    line = reader.readLine();
				    if (line != null) {
				        if(responseString.length()>0){
				            responseString += System.getProperty("line.separator");
				        }
				        responseString += line;
				    }
				} while (line != null);	
			}
			catch (IOException e)
			{
				throw new SDKException("Unable to read response body: " + e.getMessage());		
			}	
		}
		return responseString;
	}
	
	/**
	 * Reads the body first, throws on any status other than 200, and otherwise parses a Packages
	 * list.
	 */
	private List<DeploymentInfo> processGetPackagesInfoResponse(HttpResponse response) 
			throws SDKException
	{
		List<DeploymentInfo> diinfo = null;
		String responseString = getResponseBody(response);
		int code = response.getStatusLine().getStatusCode();
		
		if ( code != 200)  // OK
		{
			throw new SDKException("Error getting packages info: code = " + code +"\n" +				
					responseString);		
			
		}
		if (responseString != null)
		{
			diinfo = deploymentInfoListFromString(responseString);
		}
		return diinfo;
		
	}

	/**
	 * Same steps as processGetPackagesInfoResponse, parsing an Extensions list instead.
	 */
	private List<DeploymentInfo> processGetExtensionsInfoResponse(HttpResponse response) 
			throws SDKException
	{
		List<DeploymentInfo> diinfo = null;
		String responseString = getResponseBody(response);
		int code = response.getStatusLine().getStatusCode();
		
		if ( code != 200)  // OK
		{
			throw new SDKException("Error getting extensions info: code = " + code +"\n" +				
					responseString);		
			
		}
		if (responseString != null)
		{
			diinfo = deploymentInfoListFromExtensions(responseString);
		}
		return diinfo;
		
	}
	
	/**
	 * Same steps, parsing an Entries list of plain strings; the error text reuses the packages
	 * wording.
	 */
	private List<String> processGetPackageArtifactListResponse(HttpResponse response) 
			throws SDKException
	{
		List<String> pkgMD = null;
		String responseString = getResponseBody(response);
		int code = response.getStatusLine().getStatusCode();
		
		if ( code != 200)  // OK
		{
			throw new SDKException("Error getting packages info: code = " + code +"\n" +				
					responseString);		
			
		}
		if (responseString != null)
		{
			pkgMD = packageMetadataFromString(responseString);
		}
		return pkgMD;
		
	}


	/**
	 * Lists every package in the repository; the result is null only when no response object comes
	 * back.
	 */
	synchronized List<DeploymentInfo> executeGetPackagesInfo()
	throws SDKException
	{
		HttpResponse response = null;

		try {
			response = httpGetPackagesInfo();
		}
		catch (IOException e)
		{
			throw new SDKException("Error getting packages info: " + e.getMessage());			
		}
		
		List<DeploymentInfo> dpinfo = null;
		if (response != null)
		{
			dpinfo = processGetPackagesInfoResponse(response);
		}

		return dpinfo;	    	
	}

	/**
	 * Posts packageName itself as a text/xml body. The status is checked here so the message can
	 * include the package name. processPostResponse is still needed to read the Location header
	 * for the metadata GET.
	 */
	synchronized DeploymentInfo executeDeploy(String packageName) throws SDKException
	{
		DeploymentInfo di = null;
		String contentType = "text/xml";
		HttpResponse response = null;
		
		try {
			response = httpPostString(contentType, packageName);
		}
		catch (IOException e)
		{
			throw new SDKException("Error deploying package: " + e.getMessage());
		}

		// The body is consumed here, before processPostResponse, which only reads it again on a
		// non-201 status, and that case has already thrown.
		String responseString = getResponseBody(response);
		int code = response.getStatusLine().getStatusCode();

		if (code != 201)  // created
		{
			throw new SDKException("Error deploying package " + packageName + ": " + code + "\n" + responseString);
		}		
		
		URL url = processPostResponse(response);
		
		if (url != null) // 201
		{			
			di = executeGetPackageInfo(url);
		}
	    return di;
	}
	
	/**
	 * The optional date filter is sent as "?dd=" plus a 14-digit timestamp from dateToString, in
	 * the JVM's default time zone. A null date lists every extension.
	 */
	private HttpResponse httpGetExtensionsInfo(Date date) throws IOException
	{		
	    HttpClient httpclient = getHttpClient();
	    String requestURL = getServer().toString() + getServiceLocation() +
	    	      "/deploy-repo/extensions/";
	    if (date != null)
	    {
	    	requestURL += "?dd=" + dateToString(date);
	    }
	    HttpGet httpget = new HttpGet(requestURL);
	    return httpclient.execute(httpget);
	}
	
	/**
	 * Wraps I/O failures; the status check and parsing happen in processGetExtensionsInfoResponse.
	 */
	synchronized List<DeploymentInfo> executeGetExtensionsInfo(Date date)
	throws SDKException
	{
		HttpResponse response = null;
		try {
			response = httpGetExtensionsInfo(date);
		}
		catch (IOException e)
		{
			throw new SDKException("Error getting extension information: " + e.getMessage());			
		}
		return processGetExtensionsInfoResponse(response);
	}
	
	
	
	/**
	 * Sends the remaining stream bytes as application/zip. Status handling and the metadata fetch
	 * are the same as in the other deploys.
	 */
	synchronized DeploymentInfo executeDeploy(ByteArrayInputStream body) throws SDKException
	{
		DeploymentInfo di = null;
		HttpResponse response = null;
		
		try {
			response = httpPostBytes(body);
		}
		catch (IOException e)
		{
			throw new SDKException("Error deploying package: " + e.getMessage());
		}
		
		URL url = processPostResponse(response);  // handles error conditions
		
		if (url != null) // 201
		{			
			di = executeGetPackageInfo(url);
		}
	    return di;
	}
	
	/**
	 * The Package object only carries the three form fields into httpPostPackage; it is never
	 * marshalled.
	 */
	synchronized DeploymentInfo executeDeploy(
			String name,
			String version,
			String description,
			ByteArrayInputStream body) throws SDKException
	{
		DeploymentInfo di = null;
		com.altevio.di.client.sdk.deployment.jaxb.Package dp = new com.altevio.di.client.sdk.deployment.jaxb.Package();
		dp.setName(name);
		dp.setVersion(version);
		dp.setDescription(description);
		HttpResponse response = null;
		
		try {
			response = httpPostPackage(dp, body);	
		}
		catch (IOException e)
		{
			throw new SDKException("Error deploying package: " + e.getMessage());
		}
		
		URL url = processPostResponse(response);  // handles error conditions
		
		if (url != null) // 201
		{			
			di = executeGetPackageInfo(url);
		}
	    return di;
	}
	
	/**
	 * File-backed twin of the stream deploy; the file is streamed as the djar part.
	 */
	synchronized DeploymentInfo executeDeploy(
			String name,
			String version,
			String description,
			File file) throws SDKException
	{
		DeploymentInfo di = null;
		com.altevio.di.client.sdk.deployment.jaxb.Package dp = new com.altevio.di.client.sdk.deployment.jaxb.Package();
		dp.setName(name);
		dp.setVersion(version);
		dp.setDescription(description);
		HttpResponse response = null;
		
		try {
			response = httpPostPackage(dp, file);	
		}
		catch (IOException e)
		{
			throw new SDKException("Error deploying package: " + e.getMessage());
		}
		
		URL url = processPostResponse(response);  // handles error conditions
		
		if (url != null) // 201
		{			
			di = executeGetPackageInfo(url);
		}
	    return di;
	}
	
	/**
	 * Plain GET for the artifact bytes; the caller checks the status.
	 */
	private HttpResponse httpGetArtifact(URL url) throws IOException
	{
		HttpClient httpclient = getHttpClient();
		HttpGet httpget = new HttpGet(url.toString());
		return httpclient.execute(httpget);
	}
	

	

	

	
	/**
	 * Returns null when the URL cannot be built, a status other than 200 throws, and a body
	 * declared empty deletes the file and returns null. Unlike delete, this method does not
	 * replace spaces in the name.
	 */
	synchronized File executeGetArtifact(String type, String name, String version, 
			String fileName) throws SDKException
	{
		URL url = null;
		
		try {
			// The path is /deploy-repo/ followed by type, name and version, with no encoding or
			// space replacement, so a name with spaces can fail here and return null.
			url = new URL(getServer() + getServiceLocation() + 
					      "/deploy-repo/" + type + "/" + name + "/" + version);
		} catch (MalformedURLException e) {
			return null;
		}
		
		HttpResponse response = null;
		try {
			response = httpGetArtifact(url);
		}
		catch (IOException e)
		{
			throw new SDKException("Error getting artifact " + name + ": " + e.getMessage());			
		}
		
		if (response == null) return null;
		
		if (response.getStatusLine().getStatusCode() != 200)
		{
			throw new SDKException("Error getting artifact " + name + ": Not found");
		}
		
		// FileOutputStream creates or truncates the target before the body length is known, so an
		// existing file at fileName is overwritten even when the body turns out empty.
		File file = new File(fileName);
		
		OutputStream fileOut;
		try {
			fileOut = new FileOutputStream(file);
			// getContentLength() returns -1 for chunked responses, so only a body declared empty
			// is deleted.
			if(response.getEntity().getContentLength() != 0)
			{
				response.getEntity().writeTo(fileOut);
				fileOut.close();
			} else {
				fileOut.close();
				file.delete();
				file = null;
			}
		} catch (IOException e) {
			// The message is captured before the partial file is deleted, and the I/O error is
			// then rethrown as SDKException.
			final String errMsg = "Error writing file: " + e.getMessage();
			file.delete();
			throw new SDKException(errMsg);
		}
		return file;
	}
	
	private HttpResponse httpDeleteArtifact(URL url) throws IOException
	{
		HttpClient httpclient = getHttpClient();
		HttpDelete httpdelete = new HttpDelete(url.toString());
		return httpclient.execute(httpdelete);
	}

	/**
	 * Only status 200 counts as a successful delete; anything else throws with the response body
	 * attached.
	 */
	private boolean processDeleteArtifactResponse(HttpResponse response) throws SDKException
	{
		int code = response.getStatusLine().getStatusCode();	
		
		if ( code != 200) 
		{
			throw new SDKException("Error getting delete package response: code = " + code + "\n" + 
								getResponseBody(response));
		}
		return true;
	}

	/**
	 * Spaces in the name become underscores before the URL is built; for example "My Pkg" is sent
	 * as "My_Pkg". Returns false only when no response object comes back.
	 */
	synchronized boolean executeDeleteArtifact(String type, String name, String version)
	throws SDKException
	{
		Boolean rsp = false;
		URL url = null;
		try {
			url = new URL(getServer() + getServiceLocation() + 
			      "/deploy-repo/" + type + "/" + name.replaceAll(" ", "_") + "/" + version);
		} catch (MalformedURLException e) {
			throw new SDKException("Error deleting artifact (MalformedURLException): " + e.getMessage());
		}
		HttpResponse response = null;
		try {
			response = httpDeleteArtifact(url);
			if (response != null) {
				rsp = processDeleteArtifactResponse(response);
			}
		}
		catch (SDKException e)
		{
			// Rethrown as is so the status error from processDeleteArtifactResponse keeps its
			// message instead of being wrapped again.
			throw e;
		}
		catch (IOException e)
		{
			throw new SDKException("Error deleting artifact: " + e.getMessage());			
		}
		catch (RuntimeException e)
		{
			// Unchecked failures from the client are also converted, and the exception's simple
			// class name is kept in the message.
			throw new SDKException("Error (" + e.getClass().getSimpleName() + 
					") deleting artifact: " + e.getMessage());						
		}
		return rsp;
	}
	
	
	
	
	
	/**
	 * Deploys an extension with an explicit type. The follow-up GET is parsed by
	 * deploymentInfoFromString, whose fallback from Package to Extension handles the extension
	 * metadata.
	 */
	synchronized DeploymentInfo executeDeployExtension(
			String type,
			String description,
			ByteArrayInputStream body) throws SDKException
	{
		DeploymentInfo di = null;
		Extension ext = new Extension();
		ext.setType(type);
		ext.setDescription(description);
		HttpResponse response = null;
		
		try {
			response = httpPostExtension(ext, body);	
		}
		catch (IOException e)
		{
			throw new SDKException("Error deploying extension: " + e.getMessage());
		}
		
		URL url = processPostResponse(response);  // handles error conditions
		
		if (url != null) // 201
		{			
			di = executeGetPackageInfo(url);
		}
	    return di;
	}
	
	/**
	 * Without a type, httpPostExtension leaves the type part out of the form entirely.
	 */
	synchronized DeploymentInfo executeDeployExtension(
			String description,
			ByteArrayInputStream body) throws SDKException
	{
		DeploymentInfo di = null;
		Extension ext = new Extension();
		ext.setDescription(description);
		HttpResponse response = null;
		
		try {
			response = httpPostExtension(ext, body);	
		}
		catch (IOException e)
		{
			throw new SDKException("Error deploying extension: " + e.getMessage());
		}
		
		URL url = processPostResponse(response);  // handles error conditions
		
		if (url != null) // 201
		{			
			di = executeGetPackageInfo(url);
		}
	    return di;
	}
	
	/**
	 * Unlike the stream overloads this is not synchronized, though the metadata fetch it makes is.
	 */
	DeploymentInfo executeDeployExtension(
			String type,
			String description,
			File file) throws SDKException
	{
		DeploymentInfo di = null;
		Extension ext = new Extension();
		ext.setType(type);
		ext.setDescription(description);
		HttpResponse response = null;
		
		try {
			response = httpPostExtension(ext, file);	
		}
		catch (IOException e)
		{
			throw new SDKException("Error deploying extension: " + e.getMessage());
		}
		
		URL url = processPostResponse(response);  // handles error conditions
		
		if (url != null) // 201
		{			
			di = executeGetPackageInfo(url);
		}
		return di;
	}

	/**
	 * File-backed and untyped; like the typed file overload it is not synchronized.
	 */
	DeploymentInfo executeDeployExtension(
			String description,
			File file) throws SDKException
	{
		DeploymentInfo di = null;
		Extension ext = new Extension();
		ext.setDescription(description);
		HttpResponse response = null;
		
		try {
			response = httpPostExtension(ext, file);	
		}
		catch (IOException e)
		{
			throw new SDKException("Error deploying extension: " + e.getMessage());
		}
		
		URL url = processPostResponse(response);  // handles error conditions
		
		if (url != null) // 201
		{			
			di = executeGetPackageInfo(url);
		}
		return di;
	}
	
	
	/**
	 * Builds packages/name/version/entries. With entryPoints set it appends "?type=executable",
	 * which restricts the list to entry points.
	 */
	private HttpResponse httpGetPackageArtifactList(String name, String version, boolean entryPoints) 
	throws IOException
	{		
		HttpClient httpclient = getHttpClient();
		String requestURL = getServer().toString() + getServiceLocation() +
				"/deploy-repo/packages/";
		requestURL += name + "/" + version + "/entries";
		if (entryPoints)
		{
			requestURL += "?type=executable";
		}
		HttpGet httpget = new HttpGet(requestURL);
		return httpclient.execute(httpget);
	}
	
	/**
	 * Lists every entry of a package through the shared Entries parser.
	 */
	synchronized List<String> executeGetPackageArtifactList(String name, String version)
	throws SDKException
	{
		List<String> pkgMd = null;
		
		HttpResponse response = null;

		try {
			response = httpGetPackageArtifactList(name, version, false);
		}
		catch (IOException e)
		{
			throw new SDKException("Error getting package artifact: " + e.getMessage());			
		}
		
		if (response!= null)
		{
		pkgMd = processGetPackageArtifactListResponse(response);
		}
		return pkgMd;	    	
	}

	/**
	 * Same request with the executable filter; the parsing is shared with
	 * executeGetPackageArtifactList.
	 */
	synchronized List<String> executeGetPackageEntryPointList(String name, String version)
	throws SDKException
	{
		List<String> pkgMd = null;
		
		HttpResponse response = null;

		try {
			response = httpGetPackageArtifactList(name, version, true);
		}
		catch (IOException e)
		{
			throw new SDKException("Error getting package artifact: " + e.getMessage());			
		}
		
		if (response!= null)
		{
		pkgMd = processGetPackageArtifactListResponse(response);
		}
		return pkgMd;	    	
	}
	
	
	private static Date stringToDate(String dateString)
	{
        // date string format: "yyyy-MM-dd'T'HH:mm:ss.SSSZ"; a trailing ":00" in the zone becomes "00"
		dateString = dateString.replaceAll(":00$", "00");
        // The Z pattern expects an offset without a colon, hence the rewrite above, which turns
        // "+01:00" into "+0100". An offset such as "+05:30" is left as it is and fails to parse. A
        // null input throws, and the callers' try blocks deal with that.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");		
		Date date;
		try {
			date = df.parse(dateString);
		} catch (ParseException e) {
			// Unparseable text silently becomes the current time, so a bad date cannot be told
			// apart from a fresh one.
			date = new Date();
		}
		return date;
	}
	
	/**
	 * Pads values 0 to 9 with a leading zero, so 7 gives "07" while 12 gives "12".
	 */
	private static String printTwoDigits(int number)
	{
		if (number > 9)
		{
			return String.valueOf(number);
		}
		return "0" + number;
	}
	
	private static String dateToString(Date d)
	{
		//YYYYMMDDhhmmss
		StringBuffer date = new StringBuffer();
		
		// The calendar uses the default time zone, and the month gets 1 added because Calendar
		// months start at zero. With a four-digit year the result is 14 digits.
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		//Year
		date.append(cal.get(Calendar.YEAR));

		//Month & Day
		date.append(printTwoDigits((cal.get(Calendar.MONTH)+1))).append(printTwoDigits(cal.get(Calendar.DAY_OF_MONTH)));
		
		//Time		
		date.append(printTwoDigits(cal.get(Calendar.HOUR_OF_DAY))).append(printTwoDigits(cal.get(Calendar.MINUTE))).append(printTwoDigits(cal.get(Calendar.SECOND)));
		
		return date.toString();
	}	
	
}
