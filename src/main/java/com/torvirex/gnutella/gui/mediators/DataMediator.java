package com.torvirex.gnutella.gui.mediators;

import com.torvirex.gnutella.gui.update.DataVersions;
import com.torvirex.gnutella.settings.ApplicationSettings;
import com.torvirex.gnutella.settings.FatboySettings;
import com.torvirex.gnutella.util.Expand;
import com.torvirex.gnutella.util.LimeWireUtils;
import com.torvirex.gnutella.web.IWebFacade;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.EnumSet;

import org.limewire.setting.IntSetting;
import org.limewire.util.CommonUtils;
import org.limewire.util.FileUtils;

/**
 * This class is used to download data for the GUI
 * such as data.
 */

public class DataMediator {

	// -------------------------------------------------------------
	// VARIABLES - private static
	// -------------------------------------------------------------

	/**
	 * <data ID="DATA_VERSIONS" DESC="URL to get data version"/>
	 */
	private static String URL_DATA_VERSIONS;

	static {
		if (LimeWireUtils.isPro())
			URL_DATA_VERSIONS = "data/ffupdatedatapro.php";
		else
			URL_DATA_VERSIONS = "data/ffupdatedata.php";
	}

	/** singleton instance of this object */
	private static DataMediator _Instance = null;

	// -------------------------------------------------------------
	// VARIABLES - private
	// -------------------------------------------------------------
	IWebFacade _WebFacade = null;

	// -------------------------------------------------------------
	// RETRIEVAL METHODS
	// -------------------------------------------------------------

	/**
	 * @return the singleton <code>DataMediator</code> instance
	 */
	public static DataMediator instance() {
		return _Instance;
	}

	/**
	 * The most bare-bones required initialization for this class.
	 */
	public static synchronized void initialize() {
		if (_Instance == null) {
			_Instance = new DataMediator();
		}
	}

	// -------------------------------------------------------------
	// INSTANCE METHODS - set methods
	// -------------------------------------------------------------
	/**
	 * set a WebCache facade
	 */
	public void setWebFacade(IWebFacade facade) {
		_WebFacade = facade;
	}

	/**
	 * get a WebCache facade
	 * 
	 * @return a WebCache facade
	 */
	public IWebFacade getWebFacade() {
		return _WebFacade;
	}

	// -------------------------------------------------------------
	// INSTANCE METHODS - download data
	// -------------------------------------------------------------
	public void loadData() {

		// check the servers for new data once the check interval has elapsed
		if ((System.currentTimeMillis()) > (FatboySettings.DATA_VERSION_LAST_CHECK_TIME
				.getValue() + FatboySettings.DATA_VERSION_CHECK_INTERVAL
				.getValue())) {

			boolean bAllOK = true;

			DataVersions dv = getDataVersionsFromWebServer();
			if (dv == null) {
				bAllOK = false;
				dv = new DataVersions();
				dv.setCheckInterval(FatboySettings.DATA_VERSION_CHECK_INTERVAL
						.getValue());
				dv.setTV(FatboySettings.DATA_TV_VERSION.getValue());
				dv.setRadio(FatboySettings.DATA_RADIO_VERSION.getValue());
				dv.setGames(FatboySettings.DATA_GAMES_VERSION.getValue());
			}

			if (!ApplicationSettings.RUN_ONCE.getValue()) {

				boolean b = true;
				boolean allData = true;

				for (DataTypes dt : EnumSet.range(DataTypes.TV,
						DataTypes.GAMES)) {

					switch (dt) {
					case TV:
						b = processDataPacketRunOnce(dt.toString(),
								dv.getTV(), FatboySettings.DATA_TV_VERSION);
						break;

					case RADIO:
						b = processDataPacketRunOnce(dt.toString(), dv
								.getRadio(),
								FatboySettings.DATA_RADIO_VERSION);
						break;

					case GAMES:
						b = processDataPacketRunOnce(dt.toString(), dv
								.getGames(),
								FatboySettings.DATA_GAMES_VERSION);
						break;

					default:
						break;
					}

					if (!b) {
						allData = false;
					}
				}

				if (!allData) {
					bAllOK = false;
				}
			} else {

				boolean b = true;
				boolean allData = true;

				for (DataTypes dt : EnumSet.range(DataTypes.TV,
						DataTypes.GAMES)) {

					switch (dt) {
					case TV:
						b = processDataPacket(dt.toString(), dv.getTV(),
								FatboySettings.DATA_TV_VERSION, bAllOK);
						break;

					case RADIO:
						b = processDataPacket(dt.toString(), dv.getRadio(),
								FatboySettings.DATA_RADIO_VERSION, bAllOK);
						break;

					case GAMES:
						b = processDataPacket(dt.toString(), dv.getGames(),
								FatboySettings.DATA_GAMES_VERSION, bAllOK);
						break;

					default:
						break;
					}

					if (!b) {
						allData = false;
					}
				}

				if (!allData) {
					bAllOK = false;
				}
			}

			if (bAllOK) {
				FatboySettings.DATA_VERSION_CHECK_INTERVAL.setValue(dv
						.getCheckInterval());
				FatboySettings.DATA_VERSION_LAST_CHECK_TIME.setValue(System
						.currentTimeMillis());
			}
		} else {

			for (DataTypes dt : EnumSet.range(DataTypes.TV, DataTypes.GAMES)) {

				switch (dt) {
				case TV:
					ensureDataPacketExists(dt.toString(),
							FatboySettings.DATA_TV_VERSION);
					break;

				case RADIO:
					ensureDataPacketExists(dt.toString(),
							FatboySettings.DATA_RADIO_VERSION);
					break;

				case GAMES:
					ensureDataPacketExists(dt.toString(),
							FatboySettings.DATA_GAMES_VERSION);
					break;

				default:
					break;
				}
			}
		}

	}

	private void processFile(String sPrefix, String sData, int iVersion){
		
		File zipFile = new File(sPrefix + sData + iVersion + ".zip");
		try {
			Expand.expandFile(zipFile, new File(CommonUtils
					.getUserSettingsDir()
					.getAbsolutePath()
					+ "/data/" + sData + iVersion), true);
			FileUtils.delete(zipFile, false);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Process the data packet. Verify if it exists and then download and load the new one.
	 * @param sData   data id
	 * @param iNewVersion  new version
	 * @param setting - version setting
	 * @return true - data are loaded; otherwise false.
	 */
	private boolean processDataPacketRunOnce(String sData, int iNewVersion, IntSetting setting) {

		boolean bAllOK = true;

		File dataFile;

		// 0 - New version of data exists on the web
		if (iNewVersion > setting.getValue()) {
			downloadFileFromWebServers(sData + iNewVersion + ".zip");
			processFile(CommonUtils.getUserSettingsDir().getAbsolutePath()
					+ "/", sData, iNewVersion);
			dataFile = new File(CommonUtils.getUserSettingsDir()
					.getAbsolutePath()
					+ "/data/" + sData + iNewVersion + "/display.html");
			if (!dataFile.exists()) {
				processFile("", sData, setting.getValue());
				bAllOK = false;
			} else {
				FileUtils.delete(new File(sData + setting.getValue()+ ".zip"), false);
				setting.setValue(iNewVersion);
			}
		} else {
			File zipFile = new File(sData + setting.getValue() + ".zip");
			if (zipFile.exists()) {
				processFile("", sData, setting.getValue());
			} else {
				downloadFileFromWebServers(sData + iNewVersion + ".zip");
				processFile(CommonUtils.getUserSettingsDir().getAbsolutePath()
						+ "/", sData, iNewVersion);
				dataFile = new File(CommonUtils.getUserSettingsDir()
						.getAbsolutePath()
						+ "/data/"
						+ sData
						+ iNewVersion + "/display.html");
				if (!dataFile.exists()) {
					createBlankFile(sData, setting);
					bAllOK = false;
				}
			}
		}
		return bAllOK;
	}

	/**
	 * Process the data packet. Verify if it exists and then download and load the new one.
	 * @param sData   data id
	 * @param iNewVersion  new version
	 * @param setting - version setting
	 * @param bLoadPacket - whether the versions were received from the server
	 * @return true - data are loaded; otherwise false.
	 */
	private boolean processDataPacket(String sData, int iNewVersion,
			IntSetting setting, boolean bLoadPacket) {

		boolean bAllOK = true;

		File dataFile;

		if (bLoadPacket) {
			// 1 - New version of data exists on the web
			if (iNewVersion > setting.getValue()) {
				downloadFileFromWebServers(sData + iNewVersion + ".zip");
				processFile(CommonUtils.getUserSettingsDir().getAbsolutePath()
						+ "/", sData, iNewVersion);
				dataFile = new File(CommonUtils.getUserSettingsDir()
						.getAbsolutePath()
						+ "/data/" + sData + iNewVersion + "/display.html");
				if (dataFile.exists()) {
						// delete old
						try {
							FileUtils
									.deleteRecursive(new File(
											CommonUtils
													.getUserSettingsDir()
													.getAbsolutePath()
													+ "/data/"
													+ sData
													+ setting
															.getValue()));
						} catch (Exception ex) {
						}
					setting.setValue(iNewVersion);
				} else {
					bAllOK = false;
				}

				// 2 - New version of data DOESNT exist on the web
			} else {
				dataFile = new File(CommonUtils.getUserSettingsDir()
						.getAbsolutePath()
						+ "/data/" + sData + iNewVersion + "/display.html");
				if (!dataFile.exists()) {
					downloadFileFromWebServers(sData + iNewVersion + ".zip");
					processFile(CommonUtils.getUserSettingsDir()
							.getAbsolutePath()
							+ "/", sData, iNewVersion);
					dataFile = new File(CommonUtils.getUserSettingsDir()
							.getAbsolutePath()
							+ "/data/" + sData + iNewVersion + "/display.html");
					if (!dataFile.exists()) {
						createBlankFile(sData, setting);
						bAllOK = false;
					}

				}

			}
		} else {
			ensureDataPacketExists(sData, setting);
		}

		return bAllOK;
	}

	/**
	 * Check if data packet exists or create the blank packet
	 * otherwise.
	 * @param sData - data packet path
	 * @param setting - setting of the version
	 */
	private void ensureDataPacketExists(String sData, IntSetting setting){
		File dataFile;
		dataFile = new File(CommonUtils.getUserSettingsDir()
				.getAbsolutePath()
				+ "/data/" + sData + setting.getValue() + "/display.html");

		// 3 - Packet doesn't exist. Try to download it.
		if (!dataFile.exists()) {
			downloadFileFromWebServers(sData + setting.getValue() + ".zip");

			processFile(CommonUtils.getUserSettingsDir().getAbsolutePath()
					+ "/", sData, setting.getValue());
			dataFile = new File(CommonUtils.getUserSettingsDir()
					.getAbsolutePath()
					+ "/data/" + sData + setting.getValue() + "/display.html");
			if (!dataFile.exists()) {
				createBlankFile(sData, setting);
			}

		}
	}
	
	/**
	 * Create blank file.
	 * @param sData - data id
	 * @param setting - version setting, reset to 0
	 */
	private void createBlankFile(String sData, IntSetting setting){
		try {
			File dataFolder = new File(CommonUtils.getUserSettingsDir()
					.getAbsolutePath()
					+ "/data/" + sData + "0");
			dataFolder.mkdirs();

		    FileWriter fstream = new FileWriter(CommonUtils.getUserSettingsDir()
					.getAbsolutePath()
					+ "/data/" + sData + "0/display.html");
		    BufferedWriter out = new BufferedWriter(fstream);
    	out.write("<html><body bgcolor='000000'></body></html>");
    	out.close();			
    	
			setting.setValue(0);
    	
		} catch (Exception ex) {
		}		
	}
	
	/**
	 * call the ranking servers in turn to get data versions.
	 */
	private DataVersions getDataVersionsFromWebServer() {

		DataVersions data = null;
		String strRankingServer = null;

		// call the ranking servers until the versions are received
		String lastRankingServerUsed = RankingMediator.instance()
				.getNextRankingServer();
		strRankingServer = lastRankingServerUsed;

		do {
			try {
				data = _WebFacade.getDataVersions(strRankingServer + URL_DATA_VERSIONS);
			} catch (Exception e) {
			}

			if (data != null) {
				break;
			}

			strRankingServer = RankingMediator.instance()
					.getNextRankingServer();

		} while (!lastRankingServerUsed.equals(strRankingServer));

		return data;
	}

	/**
	 * call the ranking servers in turn to download file. 
	 */
	private void downloadFileFromWebServers(String file) {

		String lastRankingServerUsed = RankingMediator.instance()
				.getNextRankingServer();
		String strRankingServer = lastRankingServerUsed;
		boolean bStatus;

		do {
			bStatus = _WebFacade.downloadFile(
					strRankingServer + "data/" + file, CommonUtils
					.getUserSettingsDir().getAbsolutePath()
					+ "/" + file);

			if (!bStatus) {
				strRankingServer = RankingMediator.instance()
						.getNextRankingServer();
			} else {
				break;
			}

		} while (!lastRankingServerUsed.equals(strRankingServer));
	}

	// -------------------------------------------------------------
	// ENUMERABLES
	// -------------------------------------------------------------
	/**
	 * Data packet types
	 * 
	 */
	public enum DataTypes {
		TV, RADIO, GAMES;

		@Override
		public String toString() {
			String sType = "";

			switch (this) {
			case TV:
				sType = "fftv";
				break;

			case RADIO:
				sType = "ffradio";
				break;

			case GAMES:
				sType = "ffgames";
				break;

			default:
				break;
			}

			if (LimeWireUtils.isPro()) {
				sType = sType + "pro";
			}

			return sType;
		}
	}

	
}
