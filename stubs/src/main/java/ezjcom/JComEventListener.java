// Stand-in for the Windows COM bridge's browser events (ezjcom), which cannot be had here: what a
// listener added to the stand-in WebBrowser is told of each page it loads.
package ezjcom;

public interface JComEventListener {

    /** The browser is about to load the address; told on the thread that asked for it. */
    void beforeNavigate(String url);

    /** The browser moved to the location; its page is being shown. */
    void navigateComplete(String url);

    /** The page of the location is loaded. */
    void documentComplete(String url);
}
