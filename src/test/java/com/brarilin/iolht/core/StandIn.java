/*
 * Drives the backend through its control endpoints over HTTP and runs Robolectric's main looper
 * until a condition holds. control turns name/value pairs into a query, sends it to the URL held
 * in a system property and parses the reply as a JSON object. await alternates idling the looper
 * with short sleeps, and started builds on it to search the application's queue of started
 * activities. Any failure ends in an AssertionError, so the test fails at that call.
 */
package com.brarilin.iolht.core;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in backend's control calls, and waiting for what arrives on the main
 * looper (and for the screens the app starts).
 */
public final class StandIn {

    /**
     * await checks this after each idle of the looper, and a lambda fits because it has one
     * method.
     */
    public interface Condition {
        boolean met();
    }

    private StandIn() {
    }

    public static void start() {
        StandInBackend.start();
    }

    /** A control call, e.g. control("translator/accept", "flowId", id); answers its JSON. */
    public static JsonObject control(String path, String... params) {
        try {
            StringBuilder query = new StringBuilder();
            // params must alternate name and value. With an odd count, params[i + 1] overruns and
            // the exception becomes an AssertionError. Only values are URL-encoded; names go in as
            // given.
            for (int i = 0; i < params.length; i += 2) {
                query.append(i == 0 ? "?" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty(StandInBackend.PROPERTY) + "control/" + path + query).openConnection();
            // A status of 400 or above reads the error body instead, so the backend's JSON error
            // still reaches the caller. A body that is not a JSON object fails the parse below.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, failing after timeoutMs. */
    public static void await(String what, long timeoutMs, Condition condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling first means the condition is checked at least once even with a zero timeout,
            // and the deadline is tested only after a failed check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start the activity, skipping others started meanwhile; its intent. */
    public static Intent started(Class<?> activity) {
        // A one-element array lets the lambda record the match. Each poll drains started intents,
        // dropping those for other classes or with no component. It stops at the first match and
        // leaves later intents queued.
        final Intent[] found = new Intent[1];
        await(activity.getSimpleName() + " started", 15000, () -> {
            Intent next;
            while (found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
