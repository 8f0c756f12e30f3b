// Stand-in for the Gnutella network core: a change to the shared files (this core reports none).
package com.torvirex.gnutella;

public class FileManagerEvent {
}
