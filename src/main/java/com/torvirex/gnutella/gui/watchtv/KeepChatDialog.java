package com.torvirex.gnutella.gui.watchtv;

/**
 * Asks whether to keep the chat active when the tab is left.
 */
public class KeepChatDialog extends KeepPlayingDialog {

    public KeepChatDialog() {
        super("KEEP_CHAT_TITLE", "KEEP_CHAT_MESSAGE", null);
    }
}
