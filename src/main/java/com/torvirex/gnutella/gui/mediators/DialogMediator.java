/*
 * Opens GUI dialogs for the interface it implements, building a new dialog object on every call
 * and handing back whatever that dialog's showDialog returns. Short notices go through JOptionPane
 * over the application frame, with text looked up from string resources by key. No state is kept
 * between calls, so each dialog starts fresh. showBuyDialog is the only method that reshapes its
 * input, normalising its three strings before it picks a constructor.
 */
package com.torvirex.gnutella.gui.mediators;

import com.torvirex.gnutella.FileDesc;
import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.InstructionDialog;
import com.torvirex.gnutella.gui.MainFrame;
import com.torvirex.gnutella.gui.music.DownloadInfo;
import com.torvirex.gnutella.gui.music.DownloadMP3Dialog;
import com.torvirex.gnutella.gui.music.DownloadVideoDialog;
import com.torvirex.gnutella.gui.music.DownloadVideoInfo;
import com.torvirex.gnutella.gui.music.FlashDialog;
import com.torvirex.gnutella.gui.music.MusicSettingsDialog;
import com.torvirex.gnutella.gui.ranking.AddToLibraryMetaEditor;
import com.torvirex.gnutella.gui.ranking.AddUnknownFileTypeDialog;
import com.torvirex.gnutella.gui.ranking.NoFatboyConnectivityDialog;
import com.torvirex.gnutella.gui.ranking.Vote;
import com.torvirex.gnutella.gui.ranking.VoteDialog;
import com.torvirex.gnutella.gui.ranking.VoteHelpDialog;
import com.torvirex.gnutella.gui.store.BuyDialog;
import com.torvirex.gnutella.gui.torrent.QualityVoteDialog;
import com.torvirex.gnutella.gui.video.DownloadChoiceDialog;
import com.torvirex.gnutella.gui.video.MovieDownloadChoiceDialog;
import com.torvirex.gnutella.gui.watchtv.Channel;
import com.torvirex.gnutella.gui.watchtv.KeepChatDialog;
import com.torvirex.gnutella.gui.watchtv.KeepPlayingDialog;
import com.torvirex.gnutella.gui.watchtv.RPasswordDialog;
import com.torvirex.gnutella.gui.watchtv.RPasswordDialogType;
import com.torvirex.gnutella.gui.watchtv.SelectorDialog;
import com.torvirex.gnutella.gui.watchtv.TVSettingsDialog;
import com.torvirex.gnutella.gui.watchtv.TVVote;
import com.torvirex.gnutella.gui.watchtv.TVVoteDialog;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This class handles opening dialogs in the GUI.
 */
public class DialogMediator implements IDialogMediator {

	// -------------------------------------------------------------
	// VARIABLES - private
	// -------------------------------------------------------------
	JDialog _ParseEngineDownloadDialog = null;
	Window _PEDD = null;

	// -------------------------------------------------------------
	// INSTANCE METHODS - IDialogMediator implementation
	// -------------------------------------------------------------


	/* (non-Javadoc)
	 * @see com.torvirex.gnutella.gui.mediators.IDialogMediator#showVoteDialog(java.lang.String)
	 */
	public Vote showVoteDialog(String sKey) {
		// A new VoteDialog is created per call, so no choice from an earlier vote carries over
		// into this one.
		return new VoteDialog(sKey).showDialog();
	}

	public int showUnknownFileTypeDialog(String extension) {
		// The int from the dialog is passed back unchanged; its meaning is set by
		// AddUnknownFileTypeDialog.
		return new AddUnknownFileTypeDialog(extension).showDialog();
	}

	public int showMetaEditorDialog(FileDesc fd, String fileName, Frame owner, int mode) {
		// All four arguments go straight to the editor, which decides how mode and the owner frame
		// are used.
		return new AddToLibraryMetaEditor(fd, fileName, owner, mode).showDialog();
	}

	public void showVoteHelpDialog(String sKey) {
		new VoteHelpDialog(sKey).showDialog();
	}

    /**
     * Display dialog when a user has no Fatboy connectivity.
     */
	public void showNoFatboyConnectivity() {
		new NoFatboyConnectivityDialog().showDialog();
	}

	public void showSettingsDialog(MainFrame owner) {
		new TVSettingsDialog(owner).showDialog();

	}

	/* (non-Javadoc)
	 * @see com.torvirex.gnutella.gui.mediators.IDialogMediator#showSelectorDialog()
	 */
	public boolean showSelectorDialog() {
		// The boolean is whatever SelectorDialog reports when it closes.
		return new SelectorDialog().showDialog();
	}

	/* (non-Javadoc)
	 * @see com.torvirex.gnutella.gui.mediators.IDialogMediator#showTVVoteDialog(com.torvirex.gnutella.gui.watchtv.Channel)
	 */
	public TVVote showTVVoteDialog(Channel channel){
		return new TVVoteDialog(channel).showDialog();
	}

	/* (non-Javadoc)
	 * @see com.torvirex.gnutella.gui.mediators.IDialogMediator#showKeepPlayingDialog(java.lang.String)
	 */
	public boolean[] showKeepPlayingDialog(String sImageURL) {
		// The image URL goes to the dialog as given, and the boolean array it returns is passed
		// back as is.
		return new KeepPlayingDialog(sImageURL).showDialog();
	}

	/* (non-Javadoc)
	 * @see com.torvirex.gnutella.gui.mediators.IDialogMediator#showKeepChatDialog()
	 */
	public boolean[] showKeepChatDialog() {
		return new KeepChatDialog().showDialog();
	}

	/* (non-Javadoc)
	 * @see com.torvirex.gnutella.gui.mediators.IDialogMediator#showRPasswordDialog(com.torvirex.gnutella.gui.watchtv.RPasswordDialogType)
	 */
	public String showRPasswordDialog(RPasswordDialogType type) {
		return new RPasswordDialog(type).showDialog();
	}
	
	/* (non-Javadoc)
	 * @see com.torvirex.gnutella.gui.mediators.IDialogMediator#showWrongPasswordWarningDialog()
	 */
	public void showWrongPasswordWarningDialog() {
		// The two-argument JOptionPane call shows the library's default title and information
		// icon, unlike the plain "FreeFox" notices further down.
		JOptionPane.showMessageDialog(GUIMediator.getAppFrame(),
				GUIMediator.getStringResource("RPASSWORD_MESSAGE_WRONG_PASSWORD"));
	}
	
	// @see com.torvirex.gnutella.gui.mediators.IDialogMediator#openURL(java.lang.String)
	public void openURL(String sURL) {
		// Opening the link is left entirely to GUIMediator.
		GUIMediator.openURL(sURL);
	}

	/* (non-Javadoc)
	 * @see com.torvirex.gnutella.gui.mediators.IDialogMediator#showBuyDialog(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void showBuyDialog(String artist, String album, String title) {
		BuyDialog dialog = null;
		
		// Null becomes an empty string and other values are trimmed, so a whitespace-only album or
		// title counts as empty in the checks below.
		String tmpArtist = (artist == null) ? "" : artist.trim();
		String tmpAlbum = (album == null) ? "" : album.trim();
		String tmpTitle = (title == null) ? "" : title.trim();
		
		// Whether album and title are empty picks one of four constructors; for example, artist
		// "A", album null and title " B " give album "" and title "B", so BuyDialog("A", "B",
		// OtherTypes.Album) is built.
		if( tmpAlbum.equals("") ) {
			if( tmpTitle.equals("") ) {
				// Reached when both album and title are empty; the artist may itself be empty
				// here.
				dialog = new BuyDialog(tmpArtist);
			} else {
				dialog = new BuyDialog(tmpArtist,tmpTitle,BuyDialog.OtherTypes.Album);
			}
		} else {
			if( tmpTitle.equals("") ) {
				// With the title empty and the album set, the album text is passed along with
				// OtherTypes.Artist.
				dialog = new BuyDialog(tmpArtist,tmpAlbum,BuyDialog.OtherTypes.Artist);
			} else {
				dialog = new BuyDialog(tmpArtist,tmpAlbum,tmpTitle);
			}
		}
		
		// Every branch above assigns dialog, so it is never null at this point.
		dialog.showDialog();
	}

	/**
	 * Shows a QualityVoteDialog.
	 */
	public void showQualityVoteDialog(String url, String userId, int streamId) {
		// The URL, user id and stream id go to the dialog unchanged; nothing is returned to the
		// caller.
		QualityVoteDialog dialog = new QualityVoteDialog(url, userId, streamId);
        dialog.showDialog();
	}

    /**
     * Shows a DownloadMP3Dialog and returns the download info.
     */
	public DownloadInfo showDownloadMP3Dialog(String searchText) {
		DownloadMP3Dialog dialog = new DownloadMP3Dialog(searchText);
		// The search text is not checked here, so any test for missing text has to happen before
		// this call.
		return dialog.showDialog();
	}
	
	/**
	 * Displays an info-dialog, mentioning that FreeFox can't download without search
	 * text. 
	 */
	public void showSearchTextMissingDialog() {
		// PLAIN_MESSAGE shows the "FreeFox" titled notice with no icon; the same pattern is used
		// by the other warning notices below.
		JOptionPane.showMessageDialog(GUIMediator.getAppFrame(),GUIMediator.getStringResource("MUSIC_WARNING_NO_SEARCH_TEXT"),
				"FreeFox",JOptionPane.PLAIN_MESSAGE);
	}
	
	/**
	 * Displays an info-dialog, mentioning that FreeFox can't download because the search was
	 * done without modifications.
	 */
	public void showModifySearchDialog() {
		JOptionPane.showMessageDialog(GUIMediator.getAppFrame(),GUIMediator.getStringResource("MUSIC_WARNING_MODIFY_SEARCH"),
				"FreeFox",JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Displays an info-dialog, mentioning that no supported type of url was given, therefore
	 * the url can't be downloaded.
	 */
	public void showUnsupportedURLDialog() {
		JOptionPane.showMessageDialog(GUIMediator.getAppFrame(),GUIMediator.getStringResource("MUSIC_WARNING_NOT_SUPPORTED_URL"),
				"FreeFox",JOptionPane.PLAIN_MESSAGE);		
	}

	/**
	 * Shows a dialog that enables setting various settings for 
	 * music downloading.
	 */
	public void showMusicSettingsDialog() {
        // The dialog object is dropped once showDialog returns, so any settings it changes must be
        // saved by the dialog itself.
        MusicSettingsDialog dialog = new MusicSettingsDialog();
        dialog.showDialog();
	}

	public DownloadVideoInfo showDownloadVideoDialog(String url) {
		DownloadVideoDialog dialog = new DownloadVideoDialog(url);
		// The DownloadVideoInfo returned by the dialog is passed back without being checked.
		return dialog.showDialog();	
	}
	
	public void showInstallFlashDialog(){
        // Nothing is returned, so the caller cannot tell from this call how the dialog was closed.
        FlashDialog dialog = new FlashDialog();
        dialog.showDialog();
		
	}
	
	public void showInstructionDialog(String message) {
        // The message text is shown as given, with no resource lookup.
        InstructionDialog dialog = new InstructionDialog(message);
        dialog.showDialog();
	}

	public void showCompletelyLoginDialog() {
		// The warning text comes from the MUSIC_WARNING_NOT_STAY_SIGNED_IN resource key.
		JOptionPane.showMessageDialog(GUIMediator.getAppFrame(),GUIMediator.getStringResource("MUSIC_WARNING_NOT_STAY_SIGNED_IN"),
				"FreeFox",JOptionPane.PLAIN_MESSAGE);
	}
	
	public MediaMediator.DownloadChoice showDownloadChoiceDialog() {
		// The choice is typed by MediaMediator.DownloadChoice, so callers branch on that enum and
		// not on a dialog-specific value.
		return new DownloadChoiceDialog().showDialog();
	}
	
	public MediaMediator.DownloadChoice showMovieDownloadChoiceDialog() {
		// Same contract as the method above, but the choice is offered through the movie variant
		// of the dialog.
		return new MovieDownloadChoiceDialog().showDialog();
	}
	
	public void showNotYouTubeWatchURLDialog() {
		// The text comes from the MUSIC_DIALOG_NOT_WATCH_URL resource key.
		JOptionPane.showMessageDialog(GUIMediator.getAppFrame(),GUIMediator.getStringResource("MUSIC_DIALOG_NOT_WATCH_URL"),
				"FreeFox",JOptionPane.PLAIN_MESSAGE);

	}
	
	public void showMayNeedToLoginDialog() {
		// The text comes from the MUSIC_DIALOG_LOGIN_TO_CONVERT resource key and is shown the same
		// way as the other notices.
		JOptionPane.showMessageDialog(GUIMediator.getAppFrame(),GUIMediator.getStringResource("MUSIC_DIALOG_LOGIN_TO_CONVERT"),
				"FreeFox",JOptionPane.PLAIN_MESSAGE);
	}

}
