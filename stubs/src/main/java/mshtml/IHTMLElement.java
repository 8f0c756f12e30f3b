// Stand-in for the browser control's HTML document interfaces (mshtml): an element of a page.
package mshtml;

public class IHTMLElement {

    private final String INNER_HTML;

    public IHTMLElement(String innerHTML) {
        INNER_HTML = innerHTML;
    }

    public String getInnerHTML() {
        return INNER_HTML;
    }
}
