// Stand-in for the outside error reporting service (org.limewire.service): prints the error.
package org.limewire.service;

public class ErrorService {

    public static void error(Throwable problem, String detail) {
        System.err.println(detail);
        problem.printStackTrace();
    }
}
