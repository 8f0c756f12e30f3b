package com.torvirex.gnutella.gui.mediators;

import com.torvirex.gnutella.FileDesc;
import com.torvirex.gnutella.gui.MainFrame;
import com.torvirex.gnutella.gui.music.DownloadInfo;
import com.torvirex.gnutella.gui.music.DownloadVideoInfo;
import com.torvirex.gnutella.gui.ranking.Vote;
import com.torvirex.gnutella.gui.watchtv.Channel;
import com.torvirex.gnutella.gui.watchtv.RPasswordDialogType;
import com.torvirex.gnutella.gui.watchtv.TVVote;

import java.awt.Frame;

/**
 * Opens the program's dialogs; each returns what the user chose, null (or an abort code) when
 * the user cancelled.
 */
public interface IDialogMediator {

    /**
     * The kinds of search of the video tab.
     */
    enum SearchTypes {
        VIDEO, MUSIC, MOVIES
    }

    Vote showVoteDialog(String sKey);

    int showUnknownFileTypeDialog(String extension);

    int showMetaEditorDialog(FileDesc fd, String fileName, Frame owner, int mode);

    void showVoteHelpDialog(String sKey);

    void showNoFatboyConnectivity();

    void showSettingsDialog(MainFrame owner);

    boolean showSelectorDialog();

    TVVote showTVVoteDialog(Channel channel);

    boolean[] showKeepPlayingDialog(String sImageURL);

    boolean[] showKeepChatDialog();

    String showRPasswordDialog(RPasswordDialogType type);

    void showWrongPasswordWarningDialog();

    void openURL(String sURL);

    /**
     * Offers the stores for the song, with its artist and album where they are not empty.
     */
    void showBuyDialog(String song, String artist, String album);

    void showQualityVoteDialog(String url, String userId, int streamId);

    DownloadInfo showDownloadMP3Dialog(String searchText);

    void showSearchTextMissingDialog();

    void showModifySearchDialog();

    void showUnsupportedURLDialog();

    void showMusicSettingsDialog();

    DownloadVideoInfo showDownloadVideoDialog(String url);

    void showInstallFlashDialog();

    void showInstructionDialog(String message);

    void showCompletelyLoginDialog();

    MediaMediator.DownloadChoice showDownloadChoiceDialog();

    MediaMediator.DownloadChoice showMovieDownloadChoiceDialog();

    void showNotYouTubeWatchURLDialog();

    void showMayNeedToLoginDialog();
}
