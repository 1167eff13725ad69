package com.SolnoMex.JiMishare;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import trackingplatform.PlatformServer;

/** Test helper: a fresh platform stand-in that the app's "url" preference points at; waiting on the main looper. */
public final class TestPlatform {
	private TestPlatform() {}

	public static PlatformServer start() {
		try {
			PlatformServer server = PlatformServer.start(0);
			RuntimeEnvironment.getApplication().getSharedPreferences("MY_GPS_UserInfo", 0).edit()
					.putString("url", server.url()).commit();
			return server;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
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
