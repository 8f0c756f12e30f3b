package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.themes.ThemeFileHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * The cross on a closable tab, drawn in the theme's color, or in red while the pointer is over it;
 * it remembers where it was drawn to tell whether a point is on it.
 */
public class CancelSearchIconProxy implements Icon {

    private static final int SIZE = 10;

    private static Color _Color = ThemeFileHandler.WINDOW8_COLOR.getValue();

    private final boolean _Armed;

    private final Rectangle _Bounds = new Rectangle();

    private CancelSearchIconProxy(boolean armed) {
        _Armed = armed;
    }

    public static CancelSearchIconProxy createSelected() {
        return new CancelSearchIconProxy(false);
    }

    public static CancelSearchIconProxy createArmed() {
        return new CancelSearchIconProxy(true);
    }

    public static void updateTheme() {
        _Color = ThemeFileHandler.WINDOW8_COLOR.getValue();
    }

    /**
     * Whether the point, in the tabbed pane's coordinates, is on the cross.
     */
    public boolean shouldKill(int x, int y) {
        return _Bounds.contains(x, y);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        _Bounds.setBounds(x, y, SIZE, SIZE);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(_Armed ? Color.RED : _Color);
        g2.setStroke(new BasicStroke(2));
        g2.drawLine(x + 1, y + 1, x + SIZE - 2, y + SIZE - 2);
        g2.drawLine(x + SIZE - 2, y + 1, x + 1, y + SIZE - 2);
        g2.dispose();
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
