package com.torvirex.gnutella;

import java.io.IOException;

public interface Uploader
{
    /**
     * Returns the filename
     */
    public String getFileName();
    
	/**
	 * Because this is an int, sizes are capped at 2,147,483,647 bytes.
	 */
	public int getFileSize();
	
	public int getIndex();
	
	public int amountUploaded();
	
	public String getHost();

    /**
     * Returns one of the state constants below, from CONNECTING (0) to FILE_NOT_FOUND (7).
     */
    public int getState();

    public void connect() throws IOException;
    public void start();

    /**
     * The state should be one of the constants declared below.
     */
    public void setState( int state);
    public void setAmountUploaded( int amountUploaded);
    
    public void stop();

    public String getUserAgent();

    public FileDesc getFileDesc();

    /**
     * Returns the number of bytes the host asked for.
     */
    public int getAmountRequested();

    /**
     * Returns whether the downloading host can be browsed.
     */
    public boolean isBrowseHostEnabled();

    /**
     * Returns the port the downloading host listens on.
     */
    public int getGnutellaPort();

    /**
     * Returns the speed over the last second, in kilobytes per second.
     */
    public float getMeasuredBandwidth();

    /**
     * Returns the speed since the upload started, in kilobytes per second.
     */
    public float getAverageBandwidth();

    public int getTotalAmountUploaded();
    
    /** The constant for a connecting thread */
    public final int CONNECTING=0;    
    /** The constant for an uninterested leecher */
    public final int FREELOADER=1;
    /** The constant for when all upload slots are taken */
    public final int LIMIT_REACHED=2;
    /** When an upload is in progress. */
    public final int UPLOADING=3;
    /** When an upload has completed. */
    public final int COMPLETE=4;
    /** When an upload has been interrupted. */
    public final int INTERRUPTED=5;
    /** Unable to establish a connection. */
    public final int PUSH_FAILED=6;
    /** When a file is not found. */
    public final int FILE_NOT_FOUND=7;
	
}
