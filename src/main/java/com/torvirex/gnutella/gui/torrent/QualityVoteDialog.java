package com.torvirex.gnutella.gui.torrent;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.mediators.DataMediator;
import com.torvirex.gnutella.gui.mediators.TorrentMediator.TorrentQuality;

import javax.swing.JComboBox;

/**
 * Asks the user's vote on the quality of a stream and sends it to the vote address.
 */
public class QualityVoteDialog extends FormDialog {

    private final String _URL;
    private final int _StreamId;
    private final JComboBox<TorrentQuality> _Quality;

    /**
     * @param userId the voting user, shown in the dialog
     */
    public QualityVoteDialog(String url, String userId, int streamId) {
        super("QUALITY_VOTE_TITLE");
        _URL = url;
        _StreamId = streamId;
        addText(userId);
        _Quality = addRow("QUALITY_VOTE_QUALITY", new JComboBox<TorrentQuality>(TorrentQuality.values()));
    }

    public void showDialog() {
        if ("DIALOG_OK".equals(ask("DIALOG_OK", "DIALOG_CANCEL"))) {
            DataMediator.instance().getWebFacade().sendQualityVote(_URL, String.valueOf(_StreamId),
                (TorrentQuality) _Quality.getSelectedItem());
        }
    }
}
