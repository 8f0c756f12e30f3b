// Stand-in for the Gnutella network core: the common type of the core's connections.
package com.torvirex.gnutella;

public abstract class Connection {
}
