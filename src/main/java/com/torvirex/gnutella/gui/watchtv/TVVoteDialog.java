package com.torvirex.gnutella.gui.watchtv;

import com.torvirex.gnutella.gui.FormDialog;

import javax.swing.JComboBox;

/**
 * Asks the user's vote on a channel: its quality from 1 to 5 and its content rating.
 */
public class TVVoteDialog extends FormDialog {

    private final Channel _Channel;
    private final JComboBox<String> _Quality;
    private final JComboBox<String> _Rating;

    public TVVoteDialog(Channel channel) {
        super("TV_VOTE_TITLE");
        _Channel = channel;
        addText(channel.getName());
        _Quality = addRow("TV_VOTE_QUALITY", new JComboBox<String>(new String[] {"5", "4", "3", "2", "1"}));
        _Rating = addRow("TV_VOTE_RATING", new JComboBox<String>(new String[] {"G", "PG", "PG-13", "R"}));
    }

    /**
     * The vote, or null when the user cancelled.
     */
    public TVVote showDialog() {
        if (!"DIALOG_OK".equals(ask("DIALOG_OK", "DIALOG_CANCEL"))) {
            return null;
        }
        return new TVVote(String.valueOf(_Channel.getID()), (String) _Quality.getSelectedItem(), (String) _Rating.getSelectedItem());
    }
}
