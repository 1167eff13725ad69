package com.SolnoMex.JiMishare;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import trackingplatform.PlatformServer;

/** Test rule: a fresh platform stand-in for each test, which the app's "url" preference points at; waiting on the main looper. */
public final class TestPlatform extends ExternalResource {
	/**
	 * The running stand-in; a test may stop it early (a JDK HttpServer stops twice without harm). It answers each call
	 * under its own lock, so a test that holds that lock holds every reply, as a slow network would.
	 */
	public PlatformServer server;

	@Override
	protected void before() throws IOException {
		server = PlatformServer.start(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).edit()
				.putString("url", server.url()).commit();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper for ms of real time, while the app's timers and threads post to it. */
	public static void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("not done after 10 s");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
