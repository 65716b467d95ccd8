package com.altevio.di.common.secureHttp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.SSLContext;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

/**
 * Base of the clients of the DI server's services. init builds the HttpClient that signs in to
 * the server with the credentials and the authentication scheme, trusting the certificates of the
 * trust store when one is given. The services sit under getServiceLocation on the server.
 */
public class Service {

	private static final String SERVICE_LOCATION = "/di/services";

	private final URL server;
	private final DiCredentials credentials;
	private final String truststore;
	private final String truststorePwd;
	private final AuthenticationScheme scheme;
	private CloseableHttpClient httpClient = null;
	private boolean initted = false;

	public Service(URL server, DiCredentials credentials, AuthenticationScheme scheme) throws ConnectException {
		this(server, credentials, null, null, scheme);
	}

	public Service(URL server, DiCredentials credentials, String truststore, String truststorePwd,
			AuthenticationScheme scheme) throws ConnectException {
		if (server == null) {
			throw new ConnectException("No server given");
		}
		this.server = server;
		this.credentials = credentials;
		this.truststore = truststore;
		this.truststorePwd = truststorePwd;
		this.scheme = scheme;
	}

	/**
	 * Builds the HttpClient; once built, later calls keep it until logout.
	 */
	public boolean init() throws ConnectException {
		// A second init keeps the existing client, so changes to the trust store file only take
		// effect after logout.
		if (initted) {
			return true;
		}
		HttpClientBuilder builder = HttpClients.custom();
		// Without a trust store the builder keeps its default SSL setup.
		if (truststore != null && !truststore.isEmpty()) {
			builder.setSSLSocketFactory(new SSLConnectionSocketFactory(trustStoreContext()));
		}
		if (credentials != null) {
			CredentialsProvider provider = new BasicCredentialsProvider();
			// The credentials apply only to the server's host and port; a URL with no port gives
			// -1, which AuthScope treats as any port.
			provider.setCredentials(new AuthScope(server.getHost(), server.getPort()), httpCredentials());
			builder.setDefaultCredentialsProvider(provider);
		}
		// UNKNOWN has no HTTP name, so no preference is set here.
		if (scheme != null && scheme.getHttpName() != null) {
			builder.setDefaultRequestConfig(RequestConfig.custom()
					.setTargetPreferredAuthSchemes(Collections.singletonList(scheme.getHttpName())).build());
		}
		httpClient = builder.build();
		initted = true;
		return initted;
	}

	private SSLContext trustStoreContext() throws ConnectException {
		try (InputStream in = new FileInputStream(truststore)) {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// With a null password the store is loaded without an integrity check.
			ks.load(in, truststorePwd == null ? null : truststorePwd.toCharArray());
			// A null trust strategy leaves the standard check against the store's certificates in
			// place.
			return SSLContexts.custom().loadTrustMaterial(ks, null).build();
		} catch (Exception e) {
			// A missing file, wrong password or bad format all surface as ConnectException with
			// the cause kept.
			throw new ConnectException("Cannot use trust store " + truststore + ": " + e.getMessage(), e);
		}
	}

	/**
	 * NTLM takes the domain from a user name written as DOMAIN\\user.
	 */
	private Credentials httpCredentials() {
		String user = credentials.getUsername() == null ? "" : credentials.getUsername();
		if (scheme == AuthenticationScheme.NTLM) {
			int sep = user.indexOf('\\');
			String domain = sep < 0 ? null : user.substring(0, sep);
			return new NTCredentials(user.substring(sep + 1), credentials.getPassword(), null, domain);
		}
		return new UsernamePasswordCredentials(user, credentials.getPassword());
	}

	public boolean isinitted() {
		return initted;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public URL getServer() {
		return server;
	}

	public String getServiceLocation() {
		return SERVICE_LOCATION;
	}

	/**
	 * Closes the HttpClient and its connections; init must run again before further calls.
	 */
	public void logout() {
		if (httpClient != null) {
			try {
				httpClient.close();
			} catch (IOException e) {
				// the connections are dropped either way
			}
			// getHttpClient returns null from here until init runs again.
			httpClient = null;
		}
		initted = false;
	}
}
