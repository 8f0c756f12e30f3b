// Stand-in for the Windows web browser control (iexplorer): the control's calls.
package iexplorer;

import ezjcom.JComObject;
import ezjcom.JComVariant;

import mshtml.IHTMLDocument2;

public class IWebBrowser2 {

    private final WebBrowser BROWSER;

    IWebBrowser2(WebBrowser browser) {
        BROWSER = browser;
    }

    /** Silent browsers show no dialogs of their own; this one shows none anyway. */
    public void setSilent(boolean silent) {
    }

    /** The address of the page shown, "" before the first load. */
    public String getLocationURL() {
        return BROWSER.getLocation();
    }

    public void Navigate(String url) {
        BROWSER.navigate(url, 0);
    }

    public void Navigate2(JComVariant url) {
        BROWSER.navigate(url.toString(), 0);
    }

    public void GoBack() {
        BROWSER.move(-1);
    }

    public void GoForward() {
        BROWSER.move(1);
    }

    public void Stop() {
        BROWSER.stop();
    }

    public JComObject getDocument() {
        return new JComObject(new IHTMLDocument2(BROWSER.getHTML()));
    }
}
