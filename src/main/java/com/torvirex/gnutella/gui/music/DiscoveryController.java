/*
 * Builds a left-aligned row of buttons, one for each entry of the settings' link map, labelled
 * with the entry's key. A click asks the music controller to open the entry's value as a preview
 * tab titled with that key. The panel's background follows the theme.
 */
package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.themes.ThemeFileHandler;
import com.torvirex.gnutella.gui.themes.ThemeObserver;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The discovery tab: a button per page it offers, which opens the page in a preview tab.
 */
public class DiscoveryController implements ThemeObserver {

    private final JPanel _MainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    public DiscoveryController(IDiscoverySettings settings, final MusicController controller) {
        // The buttons appear in the map's iteration order.
        for (final Map.Entry<String, String> link : settings.getLinks().entrySet()) {
            JButton button = new JButton(link.getKey());
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    controller.addPreviewTabURL(link.getValue(), link.getKey());
                }
            });
            _MainPanel.add(button);
        }
        // Applied once here so the panel has the theme colour before any theme change arrives.
        updateTheme();
    }

    public JComponent getUI() {
        return _MainPanel;
    }

    public void updateTheme() {
        _MainPanel.setBackground(ThemeFileHandler.SEARCH_PANEL_BG_1.getValue());
    }
}
