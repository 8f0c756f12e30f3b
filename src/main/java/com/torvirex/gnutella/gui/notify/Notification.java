package com.torvirex.gnutella.gui.notify;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A message for the user, with an icon and the actions offered with it.
 */
public class Notification {

    private final String _Message;
    private final Icon _Icon;
    private final Action[] _Actions;

    public Notification(String message, Icon icon, Action[] actions) {
        _Message = message;
        _Icon = icon;
        _Actions = actions;
    }

    public String getMessage() {
        return _Message;
    }

    public Icon getIcon() {
        return _Icon;
    }

    public Action[] getActions() {
        return _Actions;
    }
}
