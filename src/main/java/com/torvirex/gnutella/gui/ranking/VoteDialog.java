package com.torvirex.gnutella.gui.ranking;

import com.torvirex.gnutella.gui.FormDialog;

import javax.swing.JComboBox;

/**
 * Asks the user's vote on a file: its quality and a rating from 1 to 5.
 */
public class VoteDialog extends FormDialog {

    private final String _Key;
    private final JComboBox<String> _Quality;
    private final JComboBox<String> _Rating;

    public VoteDialog(String key) {
        super("VOTE_DIALOG_TITLE");
        _Key = key;
        addText(key);
        _Quality = addRow("VOTE_DIALOG_QUALITY", new JComboBox<String>(new String[] {"Good", "Fair", "Poor", "Fake"}));
        _Rating = addRow("VOTE_DIALOG_RATING", new JComboBox<String>(new String[] {"5", "4", "3", "2", "1"}));
    }

    /**
     * The vote, or null when the user cancelled.
     */
    public Vote showDialog() {
        if (!"DIALOG_OK".equals(ask("DIALOG_OK", "DIALOG_CANCEL"))) {
            return null;
        }
        return new Vote(_Key, (String) _Quality.getSelectedItem(), (String) _Rating.getSelectedItem());
    }
}
