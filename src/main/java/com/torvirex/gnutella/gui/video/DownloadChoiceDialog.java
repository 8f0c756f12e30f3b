package com.torvirex.gnutella.gui.video;

import com.torvirex.gnutella.gui.FormDialog;
import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.mediators.MediaMediator.DownloadChoice;

/**
 * Asks whether to download as MP3 or as video.
 */
public class DownloadChoiceDialog extends FormDialog {

    public DownloadChoiceDialog() {
        super("DOWNLOAD_CHOICE_TITLE");
        addText(GUIMediator.getStringResource("DOWNLOAD_CHOICE_MESSAGE"));
    }

    /**
     * Shows the choices for these answers, each with the button DOWNLOAD_CHOICE_ and its name.
     */
    DownloadChoice choose(DownloadChoice... choices) {
        String[] keys = new String[choices.length + 1];
        for (int i = 0; i < choices.length; i++) {
            keys[i] = "DOWNLOAD_CHOICE_" + choices[i].name();
        }
        keys[choices.length] = "DIALOG_CANCEL";
        String pressed = ask(keys);
        for (DownloadChoice choice : choices) {
            if (("DOWNLOAD_CHOICE_" + choice.name()).equals(pressed)) {
                return choice;
            }
        }
        return null;
    }

    /**
     * The choice, or null when the user cancelled.
     */
    public DownloadChoice showDialog() {
        return choose(DownloadChoice.MP3, DownloadChoice.VIDEO);
    }
}
