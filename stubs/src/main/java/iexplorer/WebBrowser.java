// Stand-in for the Windows web browser control (iexplorer), which cannot be had here: loads pages
// over HTTP (following redirects) on a thread of its own, one after the other, and shows them in a Swing HTML view, where
// a clicked link loads its page. It keeps its own back and forward list and tells its listeners
// of each load: before it starts, from the thread that asks for it; navigate and document
// complete, from its loading thread. A stopped load keeps the page shown.
package iexplorer;

import ezjcom.JComEventListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

public class WebBrowser {

    private final JEditorPane PANE = new JEditorPane();
    private final JScrollPane VIEW = new JScrollPane(PANE);
    private final List<JComEventListener> LISTENERS = new CopyOnWriteArrayList<JComEventListener>();
    private final ExecutorService LOADER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "browser");
            t.setDaemon(true);
            return t;
        }
    });
    private final IWebBrowser2 CONTROL = new IWebBrowser2(this);
    private final List<String> HISTORY = new ArrayList<String>();
    private int index = -1;
    private volatile String location = "";
    private volatile String html = "";
    private volatile int stopped;
    private int loads;

    public WebBrowser() {
        PANE.setEditable(false);
        PANE.setContentType("text/html");
        PANE.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    navigate(e.getURL().toString(), 0);
                }
            }
        });
    }

    public IWebBrowser2 getIWebBrowser2() {
        return CONTROL;
    }

    public void addJComEventListener(JComEventListener listener) {
        LISTENERS.add(listener);
    }

    public JComponent getView() {
        return VIEW;
    }

    String getLocation() {
        return location;
    }

    String getHTML() {
        return html;
    }

    /** Loads the address: step 0 as a new history entry, -1 or 1 as a move back or forward. */
    synchronized void navigate(final String url, final int step) {
        if (step == 0) {
            while (HISTORY.size() > index + 1) {
                HISTORY.remove(HISTORY.size() - 1);
            }
            HISTORY.add(url);
        }
        index += step == 0 ? HISTORY.size() - 1 - index : step;
        final int load = ++loads;
        for (JComEventListener listener : LISTENERS) {
            listener.beforeNavigate(url);
        }
        LOADER.execute(new Runnable() {
            public void run() {
                final String[] fetched = fetch(url);
                // A stopped load leaves the page shown, and its listeners are told so.
                if (stopped < load) {
                    location = fetched[0];
                    html = fetched[1];
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            PANE.setText(fetched[1]);
                            try {
                                ((HTMLDocument) PANE.getDocument()).setBase(new URL(fetched[0]));
                            } catch (Exception e) {
                                // about:blank has no base
                            }
                        }
                    });
                }
                for (JComEventListener listener : LISTENERS) {
                    listener.navigateComplete(location);
                    listener.documentComplete(location);
                }
            }
        });
    }

    synchronized void move(int step) {
        if (index + step >= 0 && index + step < HISTORY.size()) {
            navigate(HISTORY.get(index + step), step);
        }
    }

    /** Drops the loads asked for so far that have not been shown yet. */
    synchronized void stop() {
        stopped = loads;
    }

    /** The address the page came from after redirects, and the page. */
    private static String[] fetch(String url) {
        if (url.equals("about:blank")) {
            return new String[] {url, "<html><body></body></html>"};
        }
        try {
            URLConnection conn = new URL(url).openConnection();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1;) {
                    data.write(buffer, 0, n);
                }
            }
            return new String[] {conn.getURL().toString(), new String(data.toByteArray(), StandardCharsets.UTF_8)};
        } catch (Exception e) {
            return new String[] {url, "<html><body><h2>The page cannot be displayed</h2>" + url + "</body></html>"};
        }
    }
}
