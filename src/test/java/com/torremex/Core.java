package com.torremex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** A core process (AqMain) with its own settings folder and port, as a front end starts it. */
class Core {

    final File dir;
    final int port;
    final Process process;
    final List<String> out = new CopyOnWriteArrayList<String>();
    final List<String> err = new CopyOnWriteArrayList<String>();
    private final Writer in;

    /** A core on a free port; "settings" names a folder that does not exist yet (default port). */
    Core(String bundle) throws IOException {
        this(Files.createTempDirectory("core").toFile(), bundle.equals("settings") ? 6346 : 0, bundle);
    }

    /** The core started again on the stopped one's folder and port. */
    Core(Core stopped) throws IOException {
        this(stopped.dir, stopped.port, "again");
    }

    private Core(File dir, int port, String bundle) throws IOException {
        this.dir = dir;
        if (port == 6346) {
            dir.delete();
        } else if (port == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            try (FileOutputStream props = new FileOutputStream(new File(dir, "freefox.props"))) {
                props.write(("PORT=" + port + "\n").getBytes(StandardCharsets.US_ASCII));
            }
        }
        this.port = port;
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Dsettings.dir=" + dir, "-cp", System.getProperty("java.class.path"), AqMain.class.getName(), bundle).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        collect(process.getInputStream(), out);
        collect(process.getErrorStream(), err);
    }

    private static void collect(final InputStream stream, final List<String> lines) {
        Thread t = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null;) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    File saved() {
        return new File(dir, "Saved");
    }

    void send(String... fields) throws IOException {
        in.write(String.join(AqEvent.kSep, fields) + "\n");
        in.flush();
    }

    /** Waits up to ten seconds for a line that matches, and returns it. */
    static String await(List<String> lines, Predicate<String> match) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String line : lines) {
                if (match.test(line)) {
                    return line;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such line in " + lines);
    }

    String await(String prefix) throws InterruptedException {
        return await(out, line -> line.startsWith(prefix));
    }

    /** Connects to the other core and waits until both report the connection. */
    void connect(Core other) throws Exception {
        send("connect", "127.0.0.1", "" + other.port);
        await("1" + AqEvent.kSep);
        other.await("1" + AqEvent.kSep);
    }

    /** Stops the core as a front end does: a shutdown command, then the end of its input. */
    int stop() throws Exception {
        send("shutdown");
        in.close();
        return process.waitFor();
    }
}
