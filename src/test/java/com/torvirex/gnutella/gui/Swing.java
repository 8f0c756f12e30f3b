package com.torvirex.gnutella.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import com.torvirex.gnutella.gui.mediators.DialogMediator;
import com.torvirex.gnutella.gui.mediators.StoreMediator;
import com.torvirex.gnutella.settings.ApplicationSettings;
import com.torvirex.gnutella.settings.FatboySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import stubserver.ReplyServer;
import stubserver.VideoSite;

/** Drives the program's Swing windows from a test, on the event thread. */
public final class Swing {

    private Swing() {}

    public static <T> T onEdt(Callable<T> task) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return task.call();
        }
        List<T> result = new ArrayList<T>();
        List<Exception> failure = new ArrayList<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(task.call());
            } catch (Exception e) {
                failure.add(e);
            }
        });
        if (!failure.isEmpty()) {
            throw failure.get(0);
        }
        return result.get(0);
    }

    /** Waits up to ten seconds for a non-null answer. */
    public static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = onEdt(probe);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The components of that class under the container, in tree order, that match. */
    public static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> match) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c))) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type, match));
            }
        }
        return found;
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
        List<T> found = all(root, type, match);
        return found.isEmpty() ? null : found.get(0);
    }

    public static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** The showing window of that class whose title or content holds the text. */
    public static <T extends Window> T window(Class<T> type, Predicate<T> match) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing() && match.test(type.cast(w))) {
                return type.cast(w);
            }
        }
        return null;
    }

    /**
     * Runs the call, which shows a modal dialog, on the event thread; lets the user act on the
     * modal dialog it shows; returns the call's result.
     */
    public static <T> T answer(Callable<T> call, Consumer<JDialog> user) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<T>();
        SwingUtilities.invokeLater(() -> {
            try {
                result.complete(call.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        JDialog dialog = await(() -> window(JDialog.class, d -> d.isModal()));
        onEdt(() -> {
            user.accept(dialog);
            return null;
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    /** The texts of the labels of the window, in order. */
    public static List<String> texts(Container root) {
        List<String> texts = new ArrayList<String>();
        for (JLabel label : all(root, JLabel.class, l -> l.getText() != null)) {
            texts.add(label.getText());
        }
        return texts;
    }

    /** Makes a media file of that many seconds with ffmpeg: a tone, with a picture unless it is an .mp3. */
    public static void media(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
            "sine=frequency=440:duration=" + seconds));
        if (!file.getName().endsWith(".mp3")) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "color=c=blue:s=64x48:d=" + seconds, "-shortest"));
        }
        command.add(file.getPath());
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new AssertionError("ffmpeg failed");
        }
    }

    /** A stand-in reply server on the folder of reply files, started; it logs its requests to requests.log there. */
    public static ReplyServer serve(File folder) throws Exception {
        ReplyServer server = new ReplyServer(0, folder);
        server.start();
        return server;
    }

    /** Sends this JVM's HTTP requests to the server, but for the hosts excepted ("a|b"). */
    public static void proxy(ReplyServer server, String except) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        System.setProperty("http.nonProxyHosts", except);
    }

    /**
     * Opens the program's window on a settings folder of its own, with the stand-in video site on
     * the media folder and a stand-in ranking server whose DMCA list holds "official video", which
     * also takes the requests for other machines. Returns the site.
     */
    public static VideoSite startWindow(File media) throws Exception {
        System.setProperty("settings.dir", Files.createTempDirectory("settings").toString());
        VideoSite site = new VideoSite(0, media);
        site.start();
        File replies = Files.createTempDirectory("replies").toFile();
        new File(replies, "data").mkdirs();
        Files.write(new File(replies, "data/ffdmca.php").toPath(), "86400|official video|lyrics".getBytes(StandardCharsets.UTF_8));
        ReplyServer ranking = serve(replies);
        proxy(ranking, "localhost|127.*");
        FatboySettings.RANKING_SERVER_LOCATION_1.setValue("http://127.0.0.1:" + ranking.getPort() + "/");
        FatboySettings.VIDEO_SITE_URL.setValue("http://127.0.0.1:" + site.getPort());
        ApplicationSettings.RUN_ONCE.setValue(true);
        StoreMediator.initialize();
        StoreMediator.instance().setDialogMediator(new DialogMediator());
        onEdt(() -> {
            GUIMediator.getAppFrame().setVisible(true);
            return null;
        });
        return site;
    }

    /** A command for the "browser" property that writes each address it is given to the file. */
    public static void recordOpenedAddresses(File record) throws Exception {
        File script = File.createTempFile("browser", ".sh");
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$1\" >> '" + record + "'\n").getBytes(StandardCharsets.UTF_8));
        script.setExecutable(true);
        System.setProperty("browser", script.getPath());
    }
}
