package com.torvirex.gnutella.gui;

import javax.swing.JToolTip;

/**
 * A tooltip showing one line per string; the component's own tip text does not replace them.
 */
public class JMultilineToolTip extends JToolTip {

    private String _Html;

    public static JMultilineToolTip instance() {
        return new JMultilineToolTip();
    }

    public void setToolTipArray(String[] lines) {
        StringBuilder html = new StringBuilder("<html>");
        for (String line : lines) {
            html.append(line.replace("&", "&amp;").replace("<", "&lt;")).append("<br>");
        }
        _Html = html.append("</html>").toString();
        super.setTipText(_Html);
    }

    public void setTipText(String text) {
        super.setTipText(_Html != null ? _Html : text);
    }
}
