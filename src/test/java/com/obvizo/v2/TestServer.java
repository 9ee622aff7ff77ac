/*
 * Runs the content server the tests read from and serves the asset settings. start launches
 * ContentServer.java with this JVM's java on port 8080, unless something already answers there,
 * then waits for it to log that it is listening. settings parses settings.json again on each call,
 * and restoreSettings passes that document to Settings.load.
 */
package com.obvizo.v2;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;

/**
 * The backend of the tests: stubs/server started as the README starts it (from the project root,
 * port 8080, the settings' port), once per JVM; and the settings document of the asset, which
 * a test that loads a variant puts back when done.
 */
public final class TestServer {

	public static final String BASE = "http://localhost:8080";

	private static Process sServer;

	private TestServer() {
	}

	/** Starts the server unless one already answers; a shutdown hook stops the one started here */
	public static synchronized void start() throws Exception {
		// A live process started here, or any server already accepting on 8080, means no launch;
		// synchronized keeps concurrent callers from launching twice.
		if (sServer != null && sServer.isAlive() || answers())
			return;
		File log = File.createTempFile("server", ".log");
		log.deleteOnExit();
		sServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ContentServer.java", "8080")
				.redirectErrorStream(true).redirectOutput(log).start();
		Runtime.getRuntime().addShutdownHook(new Thread(sServer::destroy));
		long end = System.currentTimeMillis() + 30000;
		// Reads the merged output every 50 ms; an exited process, or 30 s without the word, throws
		// with the log attached, so a failed start shows why.
		while (!new String(Files.readAllBytes(log.toPath())).contains("listening")) {
			if (!sServer.isAlive() || System.currentTimeMillis() > end)
				throw new IllegalStateException("server not started: " + new String(Files.readAllBytes(log.toPath())));
			Thread.sleep(50);
		}
	}

	private static boolean answers() {
		try (Socket socket = new Socket("localhost", 8080)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A new copy of the settings document of the asset, for a test to change */
	public static JsonNode settings() throws Exception {
		try (InputStream in = GBApplication.getAppContext().getAssets().open("settings.json")) {
			return new ObjectMapper().readTree(in);
		}
	}

	/** Loads the settings document of the asset again */
	public static void restoreSettings() throws Exception {
		Settings.load(settings());
	}
}
