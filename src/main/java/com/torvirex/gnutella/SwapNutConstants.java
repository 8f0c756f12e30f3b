/*
 * Holds fixed values for the client: a version string, web endpoint addresses, and lookup tables
 * for searching local disks for folders to share. The one method builds a registration address by
 * appending the user's email, first name and last name, read from the SettingsManager singleton,
 * as URL-encoded query parameters. The arrays are public, non-final in content, and static, so any
 * change to them is seen by every caller.
 */
package com.torvirex.gnutella;

import java.net.URLEncoder;

public class SwapNutConstants
{
    public static final String SWAPNUT_VERSION = "1.014";

    /**
     * Of these endpoints, only registerUserUrl is read within this class, as the base of
     * getUserRegistrationUrl.
     */
    public static final String registerUserUrl = "http://www.app-vendor.example/register.php";
    public static final String popupsGetUrl = "http://server2.popup-partner.example/cgi-bin/redneck/redneck_show_popup.cgi";
    public static final String popupsShowUrl = "http://www.popup-partner.example/cpt_transfers/enter_one.php";
    public static final String popupsTimerUrl = "http://www.app-vendor.example/update/PopupsConfig.xml";

	/**
	 * Reads the three settings fresh on each call, so the returned address reflects the current
	 * settings.
	 */
	public static String getUserRegistrationUrl()
	{
		// Each value goes through the one-argument URLEncoder.encode, which uses the platform
		// default charset; a first name "Ann Lee" becomes "Ann+Lee", and an '&' inside a value is
		// escaped rather than starting a new parameter.
		String retVal = registerUserUrl +
			"?email=" + URLEncoder.encode(SettingsManager.instance().getEMail()) +
			"&firstname=" + URLEncoder.encode(SettingsManager.instance().getFirstName()) +
			"&lastname=" + URLEncoder.encode(SettingsManager.instance().getLastName()) ;

		return retVal;
	}

    /**
     * Flat array of pairs: each even index holds an application name and the next odd index its
     * shared-folder path, written without a drive letter. The same name may appear in more than
     * one pair, as here with two paths under one name, so ten entries give five pairs.
     */
    public static String[] sharedOtherApplicationsFolders = {
        "LimeWire", "\\Program Files\\LimeWire 1.6d\\Shared",
        "BearShare", 	"\\Program files\\bearshare\\downloads", 			
        "BearShare", 	"\\Program files\\bearshare\\shared", 							
        "KaZaA", 		"\\Program Files\\KaZaA\\My Shared Folder", 	
        "Morpheus", 	"\\Program Files\\Morpheus\\My Shared Folder"
    };

    /**
     * Nine drive roots, C through K, each ending in a backslash.
     */
    public static String [] drives = {"C:\\","D:\\","E:\\","F:\\", "G:\\", "H:\\", "I:\\", "J:\\", "K:\\"};
    
    /**
     * Some names appear more than once, such as "Borland", "Corel", "Outlook", "Microsoft",
     * "Netscape" and "QuickTime".
     */
    public static String [] initalHardDiskSearchFilters =
    {    
        // Folder names skipped during the initial hard disk search.
        "Recycle",              "Incomplete",            "SwapNut",                      "Microsoft",
        "system",               "WINNT",                 "Documents and Settings",       "My Documents",   
        "mysql",                "php",                   "systran",                      "WinCvs",
        "JPadPro",              "httpd",                 "FUSION",                       "WINDOWS",    
        "Oracle",               "Perl",                  "Outlook",                      "Common Files",
        "DirectX",              "Accessories",           "ComPlus Applications",         "Internet Explorer", 
        "Outlook Express",      "NetMeeting",            "Windows Media Player",         "microsoft frontpage",
        "PowerQuest",           "Netscape",              "Real",                         "GetRight",
        "JavaSoft",             "netterm",               "CuteFTP",                      "PHPEd",
        "Arachnophilia",        "Microsoft Office",      "Snapshot Viewer",              "Microsoft Visual Studio",
        "Cell Buddy",           "Web Publish",           "InstallShield",                "HTML Help Workshop",  
        "TextAloud MP3",        "WinZip", 				  "ICQ", 							"Adobe",
        "VMwarev", 			  "Word Translator", 	  "Borland", 					  "PLUS!", 
        "QuickTime", 		  "WINDOW", 			  "Win98",						  "Net2Phone",
        "windows nt",  		  "Aladdin Systems",	  "ProSys LTD",					  "InterBase Corp",
        "Online Services", 	  "Uninstall Information","Visual UML",					  "Cracklock", 
        "Presult",		  	  "SecureCRT 3.0",		  "Decafe",		  				  "Corel",
        "Cracklock_Win98",	  "Intel",				  "ahead",						  "Microprose",
        "Adaptec",			  "Electronic Arts",	  "EACom", 						  "bleem",
        "Macromedia", 		  "Activision", 		  "AnfyTeam", 					  "ACD Systems",
        "Mjuice Media Player", "Microsoft Script Debugger", "shockwave.com", 			  "HtmlExplorer",
        "FlashGet", 		  "taTelnet", 			  "InstallAnywhere",			  "cvsnt",
		"compilers",		  "Symantec", "Java", "Borland", "Abobe", "Corel",
		"Outlook", "Norton", "Newtek", "Kinetix", "Microsoft", "Netscape",
		"ATI", "QuickTime", "Apple"
    };
    
}
