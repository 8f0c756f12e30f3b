/*
 * One shared instance shows each notification in a new dialog over the application frame. The
 * message and icon go in a label, with a right-aligned row of one button per action below it. The
 * dialog uses the non-modal JDialog constructor, so showMessage returns once it is visible.
 */
package com.torvirex.gnutella.gui.notify;

import com.torvirex.gnutella.gui.GUIMediator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows notifications in a small window with a button per action; a button runs its action and
 * closes the window.
 */
public final class NotifyUserProxy {

    private static final NotifyUserProxy INSTANCE = new NotifyUserProxy();

    public static NotifyUserProxy instance() {
        return INSTANCE;
    }

    public void showMessage(Notification notification) {
        final JDialog window = new JDialog(GUIMediator.getAppFrame(), "FreeFox");
        JLabel message = new JLabel(notification.getMessage(), notification.getIcon(), JLabel.LEFT);
        message.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Each button both runs its action and disposes the window when pressed. With an empty
        // array, the window has no buttons.
        for (Action action : notification.getActions()) {
            JButton button = new JButton(action);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    window.dispose();
                }
            });
            buttons.add(button);
        }
        window.add(message, BorderLayout.CENTER);
        window.add(buttons, BorderLayout.SOUTH);
        window.pack();
        // Packing first gives the window its final size before it is centered over the frame.
        window.setLocationRelativeTo(GUIMediator.getAppFrame());
        window.setVisible(true);
    }
}
