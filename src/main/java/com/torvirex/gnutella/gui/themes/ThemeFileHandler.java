package com.torvirex.gnutella.gui.themes;

import java.awt.Color;

/**
 * The colors of the theme.
 */
public enum ThemeFileHandler {

    // Background of the search panels
    SEARCH_PANEL_BG_1(new Color(230, 236, 244)),

    // Text of table rows
    WINDOW8_COLOR(Color.BLACK),

    // Text of the row being previewed
    SEARCH_RESULT_SPEED_COLOR(new Color(0, 102, 204));

    private final Color _Color;

    ThemeFileHandler(Color color) {
        _Color = color;
    }

    public Color getValue() {
        return _Color;
    }
}
