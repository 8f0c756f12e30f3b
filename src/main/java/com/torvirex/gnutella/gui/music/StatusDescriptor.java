/*
 * Tracks the state of one row in the music status table, either a preview or a download, and
 * derives its display strings (status, size, speed, remaining time) and progress percentage from
 * values pushed in by callers. Status text comes from GUIMediator string resources, and comparing
 * _Status against those strings chooses the branch in setStatus and getProgress. A preview runs a
 * one-second Swing timer that animates the loading dots until play starts, and its play-status
 * changes are pushed to registered observers. Setting the finished status marks the download
 * complete, tells the MusicController, and shows a notification with launch and show-in-library
 * actions.
 */
package com.torvirex.gnutella.gui.music;

import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.IconManager;
import com.torvirex.gnutella.gui.library.LibraryMediator;
import com.torvirex.gnutella.gui.mediators.IStatusDescriptorObserver;
import com.torvirex.gnutella.gui.mediators.IStatusDescriptorSubject;
import com.torvirex.gnutella.gui.notify.Notification;
import com.torvirex.gnutella.gui.notify.NotifyUserProxy;
import com.torvirex.gnutella.gui.util.MP3RocketUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Timer;

public class StatusDescriptor implements IStatusDescriptor,
	IStatusDescriptorSubject
{
	//observer pattern implementation
	private List<IStatusDescriptorObserver> _ObserverList =
		new ArrayList<IStatusDescriptorObserver>();
	
	/**
	 * Only the preview path changes this; the loading timer sets PLAYING directly without
	 * notifying observers.
	 */
	private PlayStatus _PlayStatus = PlayStatus.NONE;
	private boolean _IsDownloadComplete = false;
	private String _RemoteID;
	private String _Name;
	private String _Type = "mp3";
	private String _Size = "";
	private String _Status;
	private String _Speed = "";
	private String _Time = "";
	private StatusTypes _StatusType = StatusTypes.NULL;
	/**
	 * Only the preview constructor creates this timer, so it stays null for downloads.
	 */
	private Timer _StatusUpdateTimer = null;
	
	//keep track of the progress of the download
	private int _Progress = 0;
	/**
	 * Total bytes from setDownloadSize; while it is 0, getProgress keeps a connecting download at
	 * 0 percent.
	 */
	private long _Filesize = 0;
	/**
	 * Sum of every nonzero value passed to setBytesPerSecond; progress and remaining time are
	 * derived from it.
	 */
	private long _TotalBytesDownloaded = 0; //so far
	/**
	 * Track length in seconds; it is the denominator of the conversion percentage.
	 */
	private int _Length;
	private int _TotalTimeConverted = 0;
	private MusicController _MusicController;
	private String _FinalPathname = "";
	
	public StatusDescriptor()
	{
		
	}
	
	//called when preview
	public StatusDescriptor(String remoteID, String name, 
		MusicController musicController)
	{	
		_RemoteID = remoteID;
		_Name = name;
		_StatusType = StatusTypes.PREVIEW;
		_Status = GUIMediator.getStringResource(
				"STATUS_DESCRIPTOR_LOADING");		
		_MusicController = musicController;
		
		// Starts the dot animation that runs until setPreviewPlayStatus(PLAYING) stops it.
		startStatusTimer();
	}

	//called when download begins
	public StatusDescriptor(String remoteID, String name, String time, 
		String type, MusicController musicController)
	{
		_RemoteID = remoteID;
		_Name = name;
		_Length = MP3RocketUtils.convertTimeToSeconds(time);
		// Dots are stripped so ".mp3" becomes "mp3"; the notification icon is looked up from
		// "aFile." plus this value.
		_Type = type.replace(".","");
		_StatusType = StatusTypes.DOWNLOAD;
		_Status = GUIMediator.getStringResource(
				"STATUS_DESCRIPTOR_CONNECTING");
		
		_MusicController = musicController;
	}
	
	public String getRemoteID()
	{
		return _RemoteID;
	}
	
	public String getName()
	{
		return _Name;
		
	}
	
	public String getType()
	{
		return _Type;
	}
	
	public String getSize()
	{
		return _Size;
	}
	
	public String getStatus()
	{
		return _Status;
	}
	
	//fix this method a bit, doesn't look all that clean.
	public void setStatus(String status)
	{
		_Status = status;
		
		// Exact match against the localized text, so callers must pass the same resource string.
		if(_Status.equals(GUIMediator.getStringResource(
				"STATUS_DESCRIPTOR_CONVERTING")))
		{
			_Time = "";
			_Speed = "";
		}
		else if(_Status.equals(GUIMediator.getStringResource(
				"STATUS_DESCRIPTOR_FINISHED")))
		{
			_IsDownloadComplete = true;
			// The controller is told before the notification is built, so it still learns of
			// completion if building the notification throws.
			downloadComplete();
			_Time = "";
				
			try
			{
				Action[] actions = new Action[2];
				File f = new File(this._FinalPathname);
				
				actions[0] = new LaunchAction(f);
				actions[1] = new ShowInLibraryAction(f);
				
				Notification notification = new Notification(
						_Name+": Complete.",
						IconManager.instance().getIconForFile(new File("aFile."+_Type)),
						actions);	
				
				NotifyUserProxy.instance().showMessage(notification);
				
				LibraryMediator.instance().forceRefresh();
			}
			catch(Exception ex)
			{
				//failures while notifying the user are ignored
			}			
		}
	}
	
	public String getSpeed()
	{
		return _Speed;
	}
	
	public String getTime()
	{
		return _Time;
	}	
	
	public StatusTypes getStatusType()
	{
		return _StatusType;
	}
	
	public void setProgress(int p)
	{
		_Progress =  p;
	}

	public PlayStatus getPreviewPlayStatus() 
	{
		return _PlayStatus;
	}
	
	public void setPreviewPlayStatus(PlayStatus ps)
	{
		// An unchanged play status returns without notifying observers, unless the loading dots
		// still run: their timer marks the status PLAYING before playback starts.
		if(_PlayStatus == ps && (_StatusUpdateTimer == null || !_StatusUpdateTimer.isRunning()))
		{
			return;
		}
		
		_PlayStatus = ps;
		
		switch(ps)
		{
			case PAUSED:
				_Status = GUIMediator.getStringResource(
						"STATUS_DESCRIPTOR_PAUSED");
				break;
			case PLAYING:
				_Status = GUIMediator.getStringResource(
						"STATUS_DESCRIPTOR_PREVIEW");
				
				if(_StatusUpdateTimer != null)				
					_StatusUpdateTimer.stop();
				
				break;
			case COMPLETED:
				_Status = GUIMediator.getStringResource(
						"STATUS_DESCRIPTOR_READY");
				_Progress = 100;
				break;
			case NONE:
				_Status = GUIMediator.getStringResource(
						"STATUS_DESCRIPTOR_LOADING");
				break;
		}
		
		//observer pattern implementation
		synchronized(_ObserverList)
		{
			for(IStatusDescriptorObserver observer : _ObserverList)
			{
				observer.statusChanged(this);
			}
		}
	}

	public boolean isDownloadComplete() 
	{
		return _IsDownloadComplete;	
	}
	
	public void setDownloadSize(long downloadSize)
	{
		_Size = MP3RocketUtils.convertFileSize(downloadSize+"");
		_Filesize = downloadSize;
	}
	
	public void setBytesPerSecond(long bytesPerSecond)
	{
		// A zero rate returns early, which avoids dividing by zero below and leaves the last speed
		// and time shown.
		if(bytesPerSecond == 0)
		{
			return;
		}
		
		_TotalBytesDownloaded+=bytesPerSecond;
		
		_Speed = MP3RocketUtils.convertFileSize(bytesPerSecond+"");
		
		// A formatted size that already carries a unit containing "B" only gets "/s"; otherwise "
		// B/s" is added.
		_Speed+= _Speed.contains("B") ? "/s" : " B/s" ;
		
		// Remaining seconds come from what is left divided by the current rate, e.g. (1,000,000 -
		// 400,000) / 100,000 = 6.
		_Time = (_Filesize-_TotalBytesDownloaded)/bytesPerSecond + "";
			
		_Time = MP3RocketUtils.convertSecondsToTime(_Time);
	}
	
	//if status type is PREVIEW, only use _Progress value.
	public int getProgress()
	{
		// For previews the value is whatever setProgress stored, or 100 once the play status
		// became COMPLETED.
		if(_StatusType == StatusTypes.PREVIEW)
		{
			return _Progress;
		}
		
		try
		{
			// Reading progress moves a connecting download to downloading once a size is known,
			// e.g. 250,000 of 1,000,000 bytes gives 25.
			if(_Status.equals(GUIMediator.getStringResource(
					"STATUS_DESCRIPTOR_CONNECTING")))
			{
				if(_Filesize>0)
				{
					_Status = GUIMediator.getStringResource(
							"STATUS_DESCRIPTOR_DOWNLOADING");
					return 	Integer.parseInt((_TotalBytesDownloaded*100)/_Filesize+"");
				}
				else
					return 0;
			}
			else if(_Status.equals(GUIMediator.getStringResource(
					"STATUS_DESCRIPTOR_DOWNLOADING")))
			{
				return Integer.parseInt((_TotalBytesDownloaded*100)/_Filesize+"");
			}
			else if(_Status.equals(GUIMediator.getStringResource(
					"STATUS_DESCRIPTOR_CONVERTING")))
			{
				// Percentage of track time converted, e.g. 30 of 120 seconds gives 25; a zero
				// _Length throws and ends in the catch.
				return (_TotalTimeConverted*100)/_Length;
			}
			else if(_Status.equals(GUIMediator.getStringResource(
					"STATUS_DESCRIPTOR_FINISHED")))
			{
				_IsDownloadComplete  = true;
				return 100;
			}			
			else
			{
				return 0;
			}
		}
		catch(Exception ex)
		{
		}
		
		// Reached only after an exception was swallowed above, such as a division by zero.
		return 0;
	}	
	
	public void setTimeConvertedPerSecond(int time)
	{
		if(time == 0)
		{
			return;
		}
		
		_TotalTimeConverted += time;
		
		// Remaining time is the seconds left divided by the latest rate, e.g. (180 - 60) / 20 = 6
		// seconds.
		_Time = (_Length - _TotalTimeConverted)/time + "";
		
		_Time = MP3RocketUtils.convertSecondsToTime(_Time);
	}
	
	//method used for cancelling a download of one preview and switching to
	//a preview of a flagged url.
	public void flaggedURLPreview()
	{
		// The current download is cancelled first, then a flagged preview tab opens with
		// placeholder values, and the id it returns drives the sign-in check.
		_MusicController.cancelLastDownload();
		
		MusicMediaDescriptor descriptor = new MusicMediaDescriptor(_RemoteID,
				_Name, "0", "0", new String[]{"",""});
		
		String uniqueID = _MusicController.addPreviewTabFlagged(descriptor);
		
		_MusicController.checkForPartialSignIn(uniqueID);
	}
	
	/**
	 * Uses the same three fields as equals, so equal descriptors hash equally; these fields must
	 * stay fixed while the object is in a hash-based collection.
	 */
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		
		result = prime * result + ((_FinalPathname == null)? 0: _FinalPathname.hashCode());
		result = prime * result + ((_Name == null)? 0: _Name.hashCode());
		result = prime * result + ((_RemoteID == null)? 0: _RemoteID.hashCode());
		
		return result;
	}
	
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		
		if(obj == null)
			return false;
		
		if(getClass()!= obj.getClass())
			return false;
		
		StatusDescriptor other = (StatusDescriptor) obj;
		
		if(_FinalPathname == null)
		{
			if(other._FinalPathname != null)
				return false;
		}
		else if(!_FinalPathname.equals(other._FinalPathname))
			return false;
		
		if(_Name == null)
		{
			if(other._Name != null)
				return false;
		}
		else if(!_Name.equals(other._Name))
			return false;
		
		if(_RemoteID == null)
		{
			if(other._RemoteID != null)
				return false;
		}
		else if(!_RemoteID.equals(other._RemoteID))
			return false;		
	
		return true;
	}
	
	//creates the "...." String
	private void startStatusTimer()
	{
		// Each second a dot is appended; once "..." is present the text resets to loading and the
		// play status becomes PLAYING without any observer being told.
		_StatusUpdateTimer = new Timer(1000,  new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				if(_Status.contains("..."))
				{
					_Status = GUIMediator.getStringResource(
							"STATUS_DESCRIPTOR_LOADING");
					_PlayStatus = PlayStatus.PLAYING;
				}
				else
				{
					_Status += ".";
				}
			}
		});
		
		_StatusUpdateTimer.start();
	}
	
	public enum StatusTypes 
	{
		PREVIEW, DOWNLOAD, NULL;
	}
	
	public enum PlayStatus
	{
		NONE, PLAYING, PAUSED, COMPLETED;
	}

	/**
	 * Adds under the same lock that setPreviewPlayStatus holds while it notifies.
	 */
	public void addObserver(IStatusDescriptorObserver isdo) 
	{
		synchronized(_ObserverList)
		{
			_ObserverList.add(isdo);
		}
	}

	public void removeObserver(IStatusDescriptorObserver idso) 
	{
		synchronized(_ObserverList)
		{
			_ObserverList.remove(idso);
		}		
	}
	
	public Object getStatusDescriptor()
	{
		return this;
	}
	
	//methods used for showing and launching a file
	private final class LaunchAction extends AbstractAction {
        /**
         * The file argument is not kept; clicking delegates playback to the controller.
         */
        public LaunchAction(File f){
            putValue(NAME, GUIMediator.getStringResource("LIBRARY_LAUNCH_BUTTON_LABEL"));
            putValue(SHORT_DESCRIPTION, GUIMediator.getStringResource("LIBRARY_LAUNCH_BUTTON_TIP"));
            putValue("LimeIconName","LIBRARY_LAUNCH");
        }
        
        public void actionPerformed(ActionEvent ae) {
        	playCompletedDownload();
        }        
    }
	
	private final class ShowInLibraryAction extends AbstractAction {
        private File _File;
                
        public ShowInLibraryAction(File f) {
            _File = f;
            
            putValue(NAME, GUIMediator.
                    getStringResource("DOWNLOAD_SHOW_BUTTON_LABEL"));
            putValue(SHORT_DESCRIPTION, GUIMediator.
                    getStringResource("DOWNLOAD_SHOW_BUTTON_TIP"));
        }
        
        /**
         * Switches to the library tab first, then selects the finished file there.
         */
        public void actionPerformed(ActionEvent ae) {
            GUIMediator.instance().setWindow(GUIMediator.Tabs.LIBRARY);
            LibraryMediator.setSelectedFile(_File);
        }        
    }

	/**
	 * Tells the tab of the row that its download finished.
	 */
	protected void downloadComplete() {
		_MusicController.downloadComplete(this);
	}
	
	/**
	 * Removes the row of a download that failed from the tab's table.
	 */
	protected void downloadFailed() {
		StatusTableMediator.instance().removeRow(this);
	}
	
	/**
	 * Asks the tab of the row to play its finished download.
	 */
	protected void playCompletedDownload() {
		_MusicController.playCompletedDownload(this);
	}
	
	public String getFinalPathname() {
		return _FinalPathname;
	}
	
	/**
	 * Must be set before the status becomes finished, because the notification's actions are built
	 * from this path.
	 */
	public void setFinalPathname(String s) {
		_FinalPathname = s;
	}
	
	public void setName(String name) {
		_Name = name;
	}
	
	/**
	 * Strips dots the same way the download constructor does.
	 */
	public void setType(String type) {
		_Type = type.replace(".","");
	}
}
