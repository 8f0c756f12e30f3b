package com.torvirex.gnutella.settings;

import org.limewire.setting.BooleanSetting;
import org.limewire.setting.IntSetting;
import org.limewire.setting.LongSetting;
import org.limewire.setting.StringSetting;

/**
 * Static settings for updates, ranking lists, genre, country, info pages and media conversion.
 * Every field comes from the inherited FACTORY, so all of them are kept in the same properties
 * file as LimeProps.
 */
public class FatboySettings extends LimeProps {

    // Data for Long Check Online Upgrade
    public static final LongSetting UPDATE_CHECK_INTERVAL = FACTORY.createLongSetting("UPDATE_CHECK_INTERVAL", 1209600000L);

    /**
     * Check intervals of 1209600000 ms are 14 days (1209600 s / 86400 s per day). A last check
     * time of 0 is older than any current clock reading by far more than that, so the first check
     * against it is due at once.
     */
    public static final LongSetting UPDATE_LAST_CHECK_TIME = FACTORY.createLongSetting("UPDATE_LAST_CHECK_TIME", 0L);

    public static final BooleanSetting UPDATE_IS_WAITING = FACTORY.createBooleanSetting("UPDATE_IS_WAITING", false);

    public static final StringSetting UPDATE_DOWNLOAD_LOCATION = FACTORY.createStringSetting("UPDATE_DOWNLOAD_LOCATION", "");

    public static final StringSetting UPDATE_EXE_LOCATION = FACTORY.createStringSetting("UPDATE_EXE_LOCATION", "");

    // Ranking server locations and Long Check Online Ranking List
    public static final StringSetting RANKING_SERVER_LOCATION_1 = FACTORY.createStringSetting("RANKING_SERVER_LOCATION_1", "http://www.ranking-one.example/ptboat/");

    /**
     * Each of the five server locations is its own key, so one can be overridden in the properties
     * file without touching the others.
     */
    public static final StringSetting RANKING_SERVER_LOCATION_2 = FACTORY.createStringSetting("RANKING_SERVER_LOCATION_2", "http://www.ranking-two.example/ptboat/");

    public static final StringSetting RANKING_SERVER_LOCATION_3 = FACTORY.createStringSetting("RANKING_SERVER_LOCATION_3", "http://www.ranking-three.example/ptboat/");

    public static final StringSetting RANKING_SERVER_LOCATION_4 = FACTORY.createStringSetting("RANKING_SERVER_LOCATION_4", "http://www.ranking-four.example/ptboat/");

    public static final StringSetting RANKING_SERVER_LOCATION_5 = FACTORY.createStringSetting("RANKING_SERVER_LOCATION_5", "http://www.ranking-five.example/ptboat/");

    /**
     * The ranking list has its own interval and last check time. Changing it does not shift the
     * schedule of any other long check.
     */
    public static final LongSetting RANKING_LIST_CHECK_INTERVAL = FACTORY.createLongSetting("RANKING_LIST_CHECK_INTERVAL", 1209600000L);

    public static final LongSetting RANKING_LIST_LAST_CHECK_TIME = FACTORY.createLongSetting("RANKING_LIST_LAST_CHECK_TIME", 0L);

    // Data for Long Check Online Genre Update
    public static final LongSetting GENRE_CHECK_INTERVAL = FACTORY.createLongSetting("GENRE_CHECK_INTERVAL", 1209600000L);

    public static final LongSetting GENRE_LAST_CHECK_TIME = FACTORY.createLongSetting("GENRE_LAST_CHECK_TIME", 0L);

    // Data for Long Check Upgrade
    public static final LongSetting UPGRADE_CHECK_INTERVAL = FACTORY.createLongSetting("UPGRADE_CHECK_INTERVAL", 1209600000L);

    public static final LongSetting UPGRADE_LAST_CHECK_TIME = FACTORY.createLongSetting("UPGRADE_LAST_CHECK_TIME", 0L);

    // Data for Long Check Online TV Genre Update
    public static final LongSetting TVGENRE_CHECK_INTERVAL = FACTORY.createLongSetting("TVGENRE_CHECK_INTERVAL", 1209600000L);

    public static final LongSetting TVGENRE_LAST_CHECK_TIME = FACTORY.createLongSetting("TVGENRE_LAST_CHECK_TIME", 0L);

    // Data for Long Check Online Country Update
    public static final LongSetting COUNTRY_CHECK_INTERVAL = FACTORY.createLongSetting("COUNTRY_CHECK_INTERVAL", 1209600000L);

    public static final LongSetting COUNTRY_LAST_CHECK_TIME = FACTORY.createLongSetting("COUNTRY_LAST_CHECK_TIME", 0L);

    // TV: Option for keeping TV playing
    public static final BooleanSetting KEEP_PLAYING_TV = FACTORY.createBooleanSetting("KEEP_PLAYING_TV", false);

    // Option for keeping Radio playing
    public static final BooleanSetting KEEP_PLAYING_RADIO = FACTORY.createBooleanSetting("KEEP_PLAYING_RADIO", false);

    // Option for keeping Games playing
    public static final BooleanSetting KEEP_PLAYING_GAMES = FACTORY.createBooleanSetting("KEEP_PLAYING_GAMES", false);

    // Option for keeping Chat active
    public static final BooleanSetting KEEP_CHAT_ACTIVE = FACTORY.createBooleanSetting("KEEP_CHAT_ACTIVE", false);

    // Option to allow or not R rated content
    public static final BooleanSetting ALLOW_R_RATED_CONTENT = FACTORY.createBooleanSetting("ALLOW_R_RATED_CONTENT", false);

    // TV: Date of last info page data load
    public static final LongSetting INFOPAGE_TV_LAST_LOAD_TIME = FACTORY.createLongSetting("INFOPAGE_TV_LAST_LOAD_TIME", 0L);

    // Radio: Date of last info page data load
    public static final LongSetting INFOPAGE_RADIO_LAST_LOAD_TIME = FACTORY.createLongSetting("INFOPAGE_RADIO_LAST_LOAD_TIME", 0L);

    // Games: Date of last info page data load
    public static final LongSetting INFOPAGE_GAMES_LAST_LOAD_TIME = FACTORY.createLongSetting("INFOPAGE_GAMES_LAST_LOAD_TIME", 0L);

    // Data for Long Check Infopage Updates
    public static final LongSetting INFOPAGE_CHECK_INTERVAL = FACTORY.createLongSetting("INFOPAGE_CHECK_INTERVAL", 1209600000L);

    /**
     * TV, radio and games share INFOPAGE_CHECK_INTERVAL but keep separate last check times, so
     * each kind becomes due on its own. These are separate from the INFOPAGE_*_LAST_LOAD_TIME
     * values, which record data loads rather than checks.
     */
    public static final LongSetting INFOPAGE_TV_LAST_CHECK_TIME = FACTORY.createLongSetting("INFOPAGE_TV_LAST_CHECK_TIME", 0L);

    public static final LongSetting INFOPAGE_RADIO_LAST_CHECK_TIME = FACTORY.createLongSetting("INFOPAGE_RADIO_LAST_CHECK_TIME", 0L);

    public static final LongSetting INFOPAGE_GAMES_LAST_CHECK_TIME = FACTORY.createLongSetting("INFOPAGE_GAMES_LAST_CHECK_TIME", 0L);

    // Category list check interval and last check time
    public static final LongSetting CATEGORY_CHECK_INTERVAL = FACTORY.createLongSetting("CATEGORY_CHECK_INTERVAL", 1209600000L);

    public static final LongSetting CATEGORY_LAST_CHECK_TIME = FACTORY.createLongSetting("CATEGORY_LAST_CHECK_TIME", 0L);

    // DMCA list check interval and last check time
    public static final LongSetting DMCA_CHECK_INTERVAL = FACTORY.createLongSetting("DMCA_CHECK_INTERVAL", 86400000L);

    /**
     * The DMCA interval is 86400000 ms, one day, which is far shorter than the 14 days used by the
     * other checks. Its last time defaults to 0 in the same way.
     */
    public static final LongSetting DMCA_LAST_CHECK_TIME = FACTORY.createLongSetting("DMCA_LAST_CHECK_TIME", 0L);

    // Option for not showing TV Search Helper
    public static final BooleanSetting DO_NOT_SHOW_TV_SEARCH_HELP = FACTORY.createBooleanSetting("DO_NOT_SHOW_TV_SEARCH_HELP", false);

    // Data for Long Check Data Version Update
    public static final LongSetting DATA_VERSION_CHECK_INTERVAL = FACTORY.createLongSetting("DATA_VERSION_CHECK_INTERVAL", 1209600000L);

    /**
     * Data version checks follow the same 14-day pattern. The current TV, radio and games versions
     * below are stored as plain ints.
     */
    public static final LongSetting DATA_VERSION_LAST_CHECK_TIME = FACTORY.createLongSetting("DATA_VERSION_LAST_CHECK_TIME", 0L);

    // Data for Current TV Data Version
    public static final IntSetting DATA_TV_VERSION = FACTORY.createIntSetting("DATA_TV_VERSION", 9);
    
    // Data for Current Radio Data Version
    public static final IntSetting DATA_RADIO_VERSION = FACTORY.createIntSetting("DATA_RADIO_VERSION", 1);

    // Data for Current Games Data Version
    public static final IntSetting DATA_GAMES_VERSION = FACTORY.createIntSetting("DATA_GAMES_VERSION", 1);
    
    // Data for Current HSP JAR Version
    public static final StringSetting HSP_JAR_VERSION = FACTORY.createStringSetting("HSP_JAR_VERSION", "8");
    
    // Data for User selected format
    public static final StringSetting VIDEO_USER_FORMAT = FACTORY.createStringSetting("VIDEO_USER_FORMAT", "iPhone / iPod (MP4)");
    
    // Data for User selected size
    public static final StringSetting VIDEO_USER_SIZE = FACTORY.createStringSetting("VIDEO_USER_SIZE", "No Conversion");

    // Data for User selected video quality
    public static final StringSetting VIDEO_USER_QUALITY = FACTORY.createStringSetting("VIDEO_USER_QUALITY", "No Conversion");
    
    // Data for User selected audio quality
    public static final StringSetting MP3_USER_QUALITY = FACTORY.createStringSetting("MP3_USER_QUALITY", "256 KB/s");
    
    // Data for PSP file number
    public static final IntSetting PSP_FILE_NUMBER = FACTORY.createIntSetting("PSP_FILE_NUMBER", 0);
    
    // Data for User selected MP3 save location
    public static final StringSetting SAVE_LOCATION_MP3 = FACTORY.createStringSetting("SAVE_LOCATION_MP3", SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue().getAbsolutePath());
    
    // Data for User selected video save location
    public static final StringSetting SAVE_LOCATION_VIDEO = FACTORY.createStringSetting("SAVE_LOCATION_VIDEO", SharingSettings.DIRECTORY_FOR_SAVING_FILES.getValue().getAbsolutePath());

    // Address of the video site the media tabs search, preview and download from
    public static final StringSetting VIDEO_SITE_URL = FACTORY.createStringSetting("VIDEO_SITE_URL", "http://www.youtube.com");

    /**
     * The class holds only static settings. Creating an instance would run the LimeProps
     * constructor, and its assertion rejects any subclass.
     */
    private FatboySettings() {}
}
