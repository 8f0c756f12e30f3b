// Stand-in for the Gnutella network core: a user's sign-in details (the core asks for none).
package com.torvirex.gnutella.security;

public class User {
}
