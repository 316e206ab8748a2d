/*
 * Runs AdFetchRunnable against a JDK HttpServer on this machine that records each request's raw
 * query and answers with whatever the test put in answer. The tests then check which fields a
 * request carries, what the answer leaves stored, and that a bad answer stores nothing. Before
 * each test the server is started first and the service's server field is then set to its port.
 * The last test checks that AlpSecurityUtil reverses AdServer's encryption only for the same
 * device id.
 */
package com.belrarix.hands.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.belrarix.hands.AlpDeviceContext;
import com.belrarix.hands.AlpSecurityUtil;
import com.belrarix.hands.AlpSharedContext;
import com.belrarix.hands.util.ConfigHelper;
import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.AEADBadTagException;

@RunWith(RobolectricTestRunner.class)
public class AdFetchTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Queries are kept in arrival order, so index 0 is the first fetch.
	 */
	private final List<String> queries = new ArrayList<String>();
	/**
	 * Read by the handler on each request, so a test sets it before running a fetch.
	 */
	private String answer;
	private HttpServer server;
	private AdService service;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes a free port, which is read back when the service's address is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		service = Robolectric.buildService(AdService.class).create().get();
		// Replaces the service's server address after create, so fetches go to this local server.
		service.server = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void nextRequestSendsTheAnswersValuesBackAndAsksForUpdatesOnceADay() {
		answer = "{\"policy_id\":\"12\",\"version\":\"3\",\"default_config\":{\"enable\":true}}";
		new AdFetchRunnable(service).run();
		// The second run sees what the first answer stored.
		new AdFetchRunnable(service).run();
		String first = queries.get(0);
		String second = queries.get(1);
		// Fields are separated by "*" (AdServer splits the query on it), so checking the trailing
		// "*" proves the value ends there and is not a prefix.
		assertTrue(first.contains("pn=com.welverex.piggy.deluxe.game*"));
		assertTrue(first.contains("did=" + new AlpDeviceContext(app).getDeviceId() + "*"));
		assertTrue(first.contains("cg=" + new AlpSharedContext(app).getClientGuid()));
		assertTrue(first.contains("inu=true") && first.contains("up=gnv"));
		// The second request echoes policy_id 12 and version 3 from the first answer, and inu
		// turns false.
		assertTrue(second.contains("pi=12") && second.contains("pv=3") && second.contains("inu=false"));
		assertFalse(second.contains("up=gnv"));
		// The default_config object is stored as its JSON text.
		assertEquals("{\"enable\":true}", ConfigHelper.getConfigInfo(app).mDefaultPolicy);
	}

	@Test
	public void withoutPhoneStatePermissionTheRequestStillSendsTheNetworkCountry() {
		ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
		// With the phone state permission taken away, the country must still come from the network
		// country, "nz" here.
		telephony.setReadPhoneStatePermission(false);
		telephony.setNetworkCountryIso("nz");
		answer = "{}";
		new AdFetchRunnable(service).run();
		assertTrue(queries.get(0).contains("cou=nz"));
	}

	@Test
	public void badAnswerStoresNothing() {
		// Not JSON: one request is made, no config is saved and the user is still new.
		answer = "<html>busy</html>";
		new AdFetchRunnable(service).run();
		assertEquals(1, queries.size());
		assertNull(ConfigHelper.getConfigInfo(app));
		assertTrue(new AlpSharedContext(app).isNewUser());
	}

	@Test
	public void decryptReadsTheProtocolsEncryptionForThatDeviceOnly() throws Exception {
		String encrypted = AdServer.encrypt("{\"PicUrl\":\"http://ads.test/a.jpg\"}", 42L, "device-1");
		assertEquals("{\"PicUrl\":\"http://ads.test/a.jpg\"}", AlpSecurityUtil.decrypt(encrypted, 42L, "device-1"));
		// Another device id hashes to another AES key, so the GCM tag check fails.
		assertThrows(AEADBadTagException.class, () -> AlpSecurityUtil.decrypt(encrypted, 42L, "device-2"));
	}
}
