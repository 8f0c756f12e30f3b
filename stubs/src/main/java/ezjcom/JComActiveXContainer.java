// Stand-in for the Windows COM bridge (ezjcom): the Swing component that shows an embedded
// browser control.
package ezjcom;

import iexplorer.WebBrowser;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class JComActiveXContainer extends JPanel {

    public JComActiveXContainer() {
        super(new BorderLayout());
    }

    public void setActiveX(WebBrowser browser) {
        removeAll();
        add(browser.getView(), BorderLayout.CENTER);
        revalidate();
    }
}
