package com.torvirex.gnutella.gui.watchtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvirex.gnutella.gui.Swing;

import ezjcom.JComActiveXContainer;
import ezjcom.JComVariant;

import iexplorer.WebBrowser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import mshtml.IHTMLDocument2;

import org.junit.Test;

import stubserver.ReplyServer;

public class WebLoadListenerTest {

    private final List<String> calls = new ArrayList<String>();
    private WebBrowser browser;
    private WebLoadListener listener;

    /** Loads the page and waits for it, as the music preview does. */
    private void navigate(Runnable load) throws InterruptedException {
        synchronized (listener) {
            load.run();
            listener.wait(10000);
        }
    }

    @Test
    public void pagesLoadInTurnAndBackAndForwardReturnThroughThem() throws Exception {
        File folder = Files.createTempDirectory("pages").toFile();
        Files.write(new File(folder, "one.html").toPath(),
            "<html><body><p>Page one</p><a href=\"two.html\">next</a></body></html>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "two.html").toPath(), "<html><body><p>Page two</p></body></html>".getBytes(StandardCharsets.UTF_8));
        ReplyServer server = new ReplyServer(0, folder);
        server.start();
        String one = "http://127.0.0.1:" + server.getPort() + "/one.html";
        String two = "http://127.0.0.1:" + server.getPort() + "/two.html";

        browser = new WebBrowser();
        browser.getIWebBrowser2().setSilent(true);
        JComActiveXContainer container = new JComActiveXContainer();
        container.setActiveX(browser);
        IWebCallback callback = new IWebCallback() {
            public void updateURL() {
                calls.add("update " + browser.getIWebBrowser2().getLocationURL());
            }

            public void documentComplete(String url) {
                calls.add("complete " + url);
            }
        };
        listener = new WebLoadListener(callback);
        listener.setListener(callback);
        browser.addJComEventListener(listener);
        listener.initialize();
        URLHistory history = new URLHistory();

        navigate(() -> browser.getIWebBrowser2().Navigate2(new JComVariant(one)));
        history.addURL(one);
        assertEquals(one, browser.getIWebBrowser2().getLocationURL());
        IHTMLDocument2 document = (IHTMLDocument2) browser.getIWebBrowser2().getDocument()
            .JComCoerceObjectToAnotherType(IHTMLDocument2.class);
        assertEquals("<p>Page one</p><a href=\"two.html\">next</a>", document.getBody().getInnerHTML());
        JEditorPane pane = Swing.await(() -> Swing.find(container, JEditorPane.class, p -> p.getText().contains("Page one")));

        navigate(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url(two))));
        assertEquals(two, browser.getIWebBrowser2().getLocationURL());
        assertFalse(history.getLastURLInHistory().equalsIgnoreCase(two));
        history.addURL(two);

        assertTrue(history.getPreviousURL().isFirst());
        assertEquals(two, history.getNextURLNoMove());
        navigate(() -> browser.getIWebBrowser2().GoBack());
        assertEquals(one, browser.getIWebBrowser2().getLocationURL());
        assertTrue(history.isIndexLessThanMax());

        assertTrue(history.getNextURL().isLast());
        assertEquals(one, history.getPreviousURLNoMove());
        navigate(() -> browser.getIWebBrowser2().GoForward());
        assertEquals(two, browser.getIWebBrowser2().getLocationURL());
        assertEquals(two, history.getLastURLInHistory());

        navigate(() -> browser.getIWebBrowser2().Navigate("about:blank"));
        server.stop();
        assertEquals(Arrays.asList("update ", "update " + one, "complete " + one, "update " + one, "update " + two, "complete " + two,
            "update " + two, "update " + one, "complete " + one, "update " + one, "update " + two, "complete " + two,
            "update " + two, "update about:blank", "complete about:blank"), calls);
    }

    private static java.net.URL url(String address) {
        try {
            return new java.net.URL(address);
        } catch (java.net.MalformedURLException e) {
            throw new AssertionError(e);
        }
    }
}
