/*
 * Computes preferred and minimum sizes by placing visible components into rows no wider than the
 * available width, and leaves the actual placing to FlowLayout. The preferred height grows as rows
 * wrap. A scroll pane around the container therefore gets a height that matches the wrapped rows.
 */
package com.torvirex.gnutella.gui.swing.layoutmanagers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JViewport;

/**
 * A FlowLayout whose preferred size wraps the components into rows as wide as the container, or
 * as the view of the scroll pane it is in, so that scroll pane scrolls only vertically.
 */
public class WrapLayout extends FlowLayout {

    public WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            // Inside a viewport, the viewport's width is the visible width, so rows wrap to what
            // can be seen.
            int width = target.getParent() instanceof JViewport ? target.getParent().getWidth() : target.getWidth();
            // Before the container is laid out its width is 0, and with MAX_VALUE every component
            // fits on one row.
            if (width == 0) {
                width = Integer.MAX_VALUE;
            }
            Insets insets = target.getInsets();
            int maxWidth = width - (insets.left + insets.right + getHgap() * 2);
            int totalWidth = 0;
            int totalHeight = 0;
            int rowWidth = 0;
            int rowHeight = 0;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                // The rowWidth > 0 test puts a component wider than maxWidth on a row of its own,
                // rather than leaving an empty row before it. Example: width 300, no insets and
                // hgap 5 give a maxWidth of 290. Three 100-wide components make rows of 100 and
                // then 205, and the third would reach 310, so it starts a second row. The
                // preferred width comes to 205 + 10 = 215.
                if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
                    totalWidth = Math.max(totalWidth, rowWidth);
                    totalHeight += rowHeight + getVgap();
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            totalWidth = Math.max(totalWidth, rowWidth);
            totalHeight += rowHeight;
            return new Dimension(totalWidth + insets.left + insets.right + getHgap() * 2,
                totalHeight + insets.top + insets.bottom + getVgap() * 2);
        }
    }
}
