package com.torvirex.gnutella.gui.init;

import com.torvirex.gnutella.gui.GUIMediator;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page of the setup wizard: a title, a description and the page's own component.
 */
public abstract class SetupWindow extends JPanel {

    protected final SetupManager _Manager;
    private final String _TitleKey;
    private final String _LabelKey;

    SetupWindow(SetupManager manager, String titleKey, String labelKey) {
        super(new BorderLayout());
        _Manager = manager;
        _TitleKey = titleKey;
        _LabelKey = labelKey;
    }

    /**
     * Builds the page; called once, after construction.
     */
    protected void createWindow() {
        JLabel title = new JLabel(GUIMediator.getStringResource(_TitleKey));
        title.setFont(title.getFont().deriveFont(Font.BOLD, 16f));
        JPanel top = new JPanel(new BorderLayout());
        top.add(title, BorderLayout.NORTH);
        top.add(new JLabel(GUIMediator.getStringResource(_LabelKey)), BorderLayout.CENTER);
        top.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(top, BorderLayout.NORTH);
    }

    protected void setSetupComponent(JComponent component) {
        add(component, BorderLayout.CENTER);
    }

    /**
     * Applies what was entered on the page.
     */
    public abstract void applySettings() throws ApplySettingsException;
}
