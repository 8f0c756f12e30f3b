package com.torvirex.gnutella.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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

    /** A command for the "browser" property that writes each address it is given to the file. */
    public static void recordOpenedAddresses(File record) throws Exception {
        File script = File.createTempFile("browser", ".sh");
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$1\" >> '" + record + "'\n").getBytes(StandardCharsets.UTF_8));
        script.setExecutable(true);
        System.setProperty("browser", script.getPath());
    }
}
