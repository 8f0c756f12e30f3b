/*
 * Writes a settings file with a user's email and names into a temporary folder, points
 * settings.dir at it, and checks the registration address encodes each value: '+' becomes %2B, '@'
 * %40, a space '+', an apostrophe %27 and '&' %26.
 */
package com.torvirex.gnutella;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class SwapNutConstantsTest {

    @Test
    public void registrationUrlCarriesTheSavedUserEncoded() throws Exception {
        File dir = Files.createTempDirectory("settings").toFile();
        Files.write(new File(dir, "freefox.props").toPath(), ("USER_EMAIL=mary.ann+news@example.org\n"
            + "USER_FIRST_NAME=Mary Ann\nUSER_LAST_NAME=O'Brien & Sons\n").getBytes(StandardCharsets.ISO_8859_1));
        System.setProperty("settings.dir", dir.getPath());
        assertEquals(SwapNutConstants.registerUserUrl
            + "?email=mary.ann%2Bnews%40example.org&firstname=Mary+Ann&lastname=O%27Brien+%26+Sons",
            SwapNutConstants.getUserRegistrationUrl());
    }
}
