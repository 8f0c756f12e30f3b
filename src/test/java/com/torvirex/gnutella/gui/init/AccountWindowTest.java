/*
 * Checks the setup wizard's account page. Each case opens a fresh wizard, fills the name and email
 * fields and the checkbox, presses Finish, and reads the reply server's request log for posts to
 * /Socket.php. The @Before step sends every HTTP request of the JVM to that server, so the post
 * lands in its log.
 */
package com.torvirex.gnutella.gui.init;

import static com.torvirex.gnutella.gui.Swing.all;
import static com.torvirex.gnutella.gui.Swing.await;
import static com.torvirex.gnutella.gui.Swing.button;
import static com.torvirex.gnutella.gui.Swing.find;
import static com.torvirex.gnutella.gui.Swing.onEdt;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import com.torvirex.gnutella.gui.Swing;

public class AccountWindowTest {

    /**
     * Folder the reply server serves from; it writes requests.log here, which finish reads.
     */
    private File folder;

    @Before
    public void startServer() throws Exception {
        // An empty exception list means no host bypasses the proxy.
        Swing.proxy(Swing.serve(folder = Files.createTempDirectory("replies").toFile()), "");
    }

    /** Fills the account page of a new wizard as a user would and presses Finish; returns what was posted. */
    private List<String> finish(String name, String email, boolean check) throws Exception {
        File log = new File(folder, "requests.log");
        // Deleting the log keeps posts from earlier calls out of this call's result.
        log.delete();
        // Posted with invokeLater so the test thread is left free to wait for the wizard to
        // appear.
        SwingUtilities.invokeLater(() -> new SetupManager().showWizard());
        JDialog wizard = await(() -> Swing.window(JDialog.class, d -> d.getTitle().equals("Setup")));
        onEdt(() -> {
            // Fields come in tree order; the test takes the first as the name and the second as
            // the email.
            List<JTextField> fields = all(wizard, JTextField.class, f -> true);
            fields.get(0).setText(name);
            fields.get(1).setText(email);
            find(wizard, JCheckBox.class, c -> true).setSelected(check);
            button(wizard, "Finish").doClick();
            return null;
        });
        // Waiting for the wizard to close gives Finish time to send its post before the log is
        // read.
        await(() -> !wizard.isShowing());
        List<String> posted = new ArrayList<String>();
        // A run that posts nothing may leave no log at all, which counts as no posts.
        for (String line : log.exists() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList()) {
            if (line.contains(" /Socket.php ")) {
                // The part before the first tab holds method, path and body, as the expected
                // string in the test shows.
                posted.add(line.split("\t")[0]);
            }
        }
        return posted;
    }

    @Test
    public void nameAndValidEmailArePostedToTheMailingListUnlessTheBoxIsChecked() throws Exception {
        // The name is trimmed and form-encoded: " Ann Lee " becomes Ann+Lee, and the @ in the
        // email becomes %40.
        assertEquals(Collections.singletonList("POST /Socket.php name=Ann+Lee&email=ann%40example.org&category1=freefox"
            + "&confirmation=http%3A%2F%2Fwww.product-site.example%2Fdownload3.php"
            + "&error_page=http%3A%2F%2Fwww.product-site.example%2Fdownload3.php&ref=FF&category2=freefox"),
            finish(" Ann Lee ", "ann@example.org", false));
        // An empty name is still posted, sent as "no name".
        List<String> noName = finish("", "ann@example.org", false);
        assertEquals(1, noName.size());
        assertEquals(true, noName.get(0).contains("name=no+name&"));

        // A checked box, an empty email or an email with a space in it each lead to no post.
        assertEquals(0, finish("Ann", "ann@example.org", true).size());
        assertEquals(0, finish("", "", false).size());
        assertEquals(0, finish("Ann", "ann@example.org x", false).size());
    }
}
