/*
 * Test helper that starts the Node stub server once per JVM and keeps its address and operator key
 * in system properties. Every request helper calls start() for the base URL, so the first use
 * launches the server. Accounts go through sign-up, an OTP read from the server's mail files,
 * verification and a profile update. logIn then stores the credentials in the app and runs
 * LoginActivity. waitUntil drives the Robolectric main looper while network answers arrive on
 * other threads.
 */
package com.lanbero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import android.content.Context;
import android.content.Intent;

import com.lanbero.Activity.LoginActivity;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend's replacement (stubs/server) once per JVM on a free loopback port and points the app at it. */
public final class TestBackend {
    /**
     * The server writes its outgoing mail as files here, and otpFor reads them back.
     */
    public static final File MAIL_DIR = new File("target/mail");

    private TestBackend() {}

    /**
     * The synchronized lock and the property cache mean only the first call launches a server. An
     * address given as -Dlanbero.server skips launching entirely.
     */
    public static synchronized String start() {
        String url = System.getProperty("lanbero.server");
        if (url != null) return url;
        try {
            ProcessBuilder pb = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true);
            // Port 0 lets the operating system pick a free port, which the server then prints.
            pb.environment().put("PORT", "0");
            pb.environment().put("MAIL_DIR", MAIL_DIR.getAbsolutePath());
            String adminKey = java.util.UUID.randomUUID().toString(); // the operator key (api/v1/admin/...)
            pb.environment().put("ADMIN_KEY", adminKey);
            Process p = pb.start();
            // Kills the server when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("LISTENING ")) System.out.println(line);
            // End of output before that line means the server exited.
            if (line == null) throw new IllegalStateException("the backend did not start");
            url = "http://127.0.0.1:" + line.substring("LISTENING ".length()).trim();
            // Keeps reading the server's output so it cannot stall on a full pipe.
            new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception ignored) { } }).start();
            System.setProperty("lanbero.server", url);
            System.setProperty("lanbero.adminKey", adminKey);
            return url;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Allows 20 seconds, checking about every 20 ms with a looper run before each check.
        long end = System.currentTimeMillis() + 20000;
        // the condition is checked right after the looper ran, so it still holds when this returns
        for (shadowOf(Looper.getMainLooper()).idle(); !condition.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The last OTP the server mailed to this address. */
    public static String otpFor(String email) throws Exception {
        // Reads the whole mail file, named after the lower-cased address plus ".txt".
        String mail = new String(Files.readAllBytes(new File(MAIL_DIR, email.toLowerCase() + ".txt").toPath()), StandardCharsets.UTF_8);
        // Takes the first number of exactly four digits that stands alone.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(\\d{4})\\b").matcher(mail);
        if (!m.find()) throw new AssertionError("no OTP in " + mail);
        return m.group(1);
    }

    /**
     * Counter used to make usernames unique within this JVM.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Uploads and slow answers may take up to a minute to read.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(60, java.util.concurrent.TimeUnit.SECONDS).build();

    /** A user of the backend, made through its REST API (sign-up, OTP, password, profile). */
    public static final class Account {
        public String email, password = "secret123", username, id, token;
    }

    public static Account newAccount(String name) throws Exception {
        Account a = new Account();
        // For example, "feed" with counter 1 and a nanoTime remainder of 4321 gives "feed14321";
        // the time part keeps names apart across runs against the same server.
        a.username = name + SEQ.incrementAndGet() + (System.nanoTime() % 100000);
        a.email = a.username + "@test.example";
        // Sign-up mails the OTP that verify then needs; verify answers with the bearer token.
        a.id = call("POST", "api/v1/signup", null, "email", a.email).getJSONObject("data").getString("_id");
        a.token = call("POST", "api/v1/verify", null, "email", a.email, "otp", otpFor(a.email))
                .getJSONObject("data").getString("token");
        // The password is only set here, through the profile update.
        call("PUT", "api/v1/profile", a.token, "password", a.password, "name", name, "username", a.username,
                "gender", "Male", "dob", "01-01-1990", "state", "Goa", "country", "India");
        return a;
    }

    /** A REST call with form fields; returns the JSON answer (error answers too). */
    public static JSONObject call(String method, String path, String token, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The form is given as name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder rb = new Request.Builder().url(start() + "/" + path);
        if (token != null) rb.header("authorization", "bearer " + token);
        // A GET has no body, because OkHttp rejects one.
        rb.method(method, method.equals("GET") ? null : body.build());
        try (Response r = HTTP.newCall(rb.build()).execute()) {
            // The body is parsed whatever the status code; a body that is not JSON throws
            // JSONException.
            return new JSONObject(r.body().string());
        }
    }

    /** What the service's operators do in its admin panel (api/v1/admin/..., with the operator key). */
    public static void operator(String what, String... form) throws Exception {
        // Adds the adminKey pair after the caller's fields.
        String[] all = java.util.Arrays.copyOf(form, form.length + 2);
        all[form.length] = "adminKey";
        all[form.length + 1] = System.getProperty("lanbero.adminKey");
        JSONObject r = call("PUT", "api/v1/admin/" + what, null, all);
        // Fails with the full answer unless "success" is true.
        org.junit.Assert.assertTrue(r.toString(), r.getBoolean("success"));
    }

    /** Posts a video for this account; returns the post's id. */
    public static String postVideo(Account a, String description) throws Exception {
        // The file part is a fixed eight-byte array sent as video/mp4.
        RequestBody file = RequestBody.create(MediaType.parse("video/mp4"), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "clip.mp4", file).addFormDataPart("description", description)
                .addFormDataPart("type", "original").build();
        Request r = new Request.Builder().url(start() + "/api/v1/post").header("authorization", "bearer " + a.token)
                .post(body).build();
        try (Response res = HTTP.newCall(r).execute()) {
            // The post id is read from data._id.
            return new JSONObject(res.body().string()).getJSONObject("data").getString("_id");
        }
    }

    /** Logs the app in as this account the way the app does after sign-up: LoginActivity with "login". */
    public static void logIn(Account a) {
        Context ctx = RuntimeEnvironment.getApplication();
        // commit writes at once, so LoginActivity finds the credentials when it starts.
        ctx.getSharedPreferences("Tuwy", Context.MODE_PRIVATE).edit()
                .putString("email", a.email).putString("password", a.password).commit();
        Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class).putExtra("login", "true")).setup();
        // Waits until the app records isLoggedIn in its preferences.
        waitUntil("login", () -> ctx.getSharedPreferences("Tuwy", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false));
    }
}
