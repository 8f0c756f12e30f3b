// Stand-in for the browser control's HTML document interfaces (mshtml): the page loaded, whose
// body is the text between its <body> tags (all of it when it has none).
package mshtml;

import java.util.Locale;

public class IHTMLDocument2 {

    private final String HTML;

    public IHTMLDocument2(String html) {
        HTML = html;
    }

    public IHTMLElement getBody() {
        String lower = HTML.toLowerCase(Locale.US);
        int open = lower.indexOf("<body");
        int start = open < 0 ? 0 : lower.indexOf('>', open) + 1;
        int end = lower.lastIndexOf("</body>");
        return new IHTMLElement(HTML.substring(start, end < start ? HTML.length() : end));
    }
}
