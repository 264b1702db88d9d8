package com.lanbero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Starts the backend's replacement (stubs/server) once per JVM on a free loopback port and points the app at it. */
public final class TestBackend {
    public static final File MAIL_DIR = new File("target/mail");

    private TestBackend() {}

    public static synchronized String start() {
        String url = System.getProperty("lanbero.server");
        if (url != null) return url;
        try {
            ProcessBuilder pb = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true);
            pb.environment().put("PORT", "0");
            pb.environment().put("MAIL_DIR", MAIL_DIR.getAbsolutePath());
            Process p = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("LISTENING ")) System.out.println(line);
            if (line == null) throw new IllegalStateException("the backend did not start");
            url = "http://127.0.0.1:" + line.substring("LISTENING ".length()).trim();
            new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception ignored) { } }).start();
            System.setProperty("lanbero.server", url);
            return url;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last OTP the server mailed to this address. */
    public static String otpFor(String email) throws Exception {
        String mail = new String(Files.readAllBytes(new File(MAIL_DIR, email + ".txt").toPath()), StandardCharsets.UTF_8);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(\\d{4})\\b").matcher(mail);
        if (!m.find()) throw new AssertionError("no OTP in " + mail);
        return m.group(1);
    }
}
