// Stand-in for the NetworkBench (Tingyun) agent's NBSInstrumentation, written for this project:
// no monitoring, each call is handed on to the real client or connection.
package com.networkbench.agent.impl.instrumentation;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public final class NBSInstrumentation {
	private NBSInstrumentation() {
	}

	public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public static URLConnection openConnection(URLConnection connection) {
		return connection;
	}
}
