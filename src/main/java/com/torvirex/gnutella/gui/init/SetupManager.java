/*
 * Builds a modal dialog over the main frame holding the account page and a Finish button;
 * showWizard blocks until it closes. Finish applies the page, and only if that succeeds sets
 * RUN_ONCE and saves the settings. Closing the dialog any other way leaves RUN_ONCE false, so Main
 * opens the wizard again at the next start.
 */
package com.torvirex.gnutella.gui.init;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.settings.ApplicationSettings;
import com.torvirex.gnutella.settings.SettingsHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The first-run setup wizard: its account page, and Finish, which applies it and records that
 * setup was done.
 */
public class SetupManager {

    private final JDialog _Dialog = new JDialog(GUIMediator.getAppFrame(), GUIMediator.getStringResource("SETUP_TITLE"), true);

    private final AccountWindow _AccountWindow = new AccountWindow(this);

    public SetupManager() {
        // The page builds its contents before it is placed in the dialog.
        _AccountWindow.createWindow();
        JButton finish = new JButton(GUIMediator.getStringResource("SETUP_FINISH_BUTTON"));
        finish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(finish);
        _Dialog.add(_AccountWindow, BorderLayout.CENTER);
        _Dialog.add(buttons, BorderLayout.SOUTH);
        _Dialog.setSize(560, 360);
        _Dialog.setLocationRelativeTo(GUIMediator.getAppFrame());
    }

    /**
     * Shows the wizard and waits until it is closed.
     */
    public void showWizard() {
        _Dialog.setVisible(true);
    }

    private void finish() {
        try {
            _AccountWindow.applySettings();
        } catch (ApplySettingsException e) {
            // A rejected entry shows the exception's message and leaves the dialog open for
            // another try.
            JOptionPane.showMessageDialog(_Dialog, e.getMessage());
            return;
        }
        ApplicationSettings.RUN_ONCE.setValue(true);
        // Saved at once, so the flag persists even if the program does not close through the
        // window.
        SettingsHandler.save();
        _Dialog.dispose();
    }
}
