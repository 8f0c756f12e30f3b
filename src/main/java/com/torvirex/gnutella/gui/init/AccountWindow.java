/*
 * Builds a setup page that collects a name and e-mail address, with a check box and a clickable
 * privacy-policy label. createWindow calls the superclass layout first, stacks the fields, an
 * instruction row and the privacy row vertically, and passes the panel to setSetupComponent.
 * applySettings later reads the same fields and check box, validates the address, and posts the
 * values as form fields through HTTPConnector.
 */
package com.torvirex.gnutella.gui.init;

import com.torvirex.gnutella.gui.BoxPanel;
import com.torvirex.gnutella.gui.GUIMediator;
import com.torvirex.gnutella.gui.LabeledTextField;
import com.torvirex.gnutella.gui.util.MP3RocketUtils;
import com.torvirex.gnutella.http.HTTPConnector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AccountWindow extends SetupWindow {
    /**
     * Each field gets a resource label and a 25-column width; createWindow styles child component
     * 2 of each, so it relies on LabeledTextField's child order.
     */
    private final LabeledTextField _Name = new LabeledTextField(GUIMediator.getStringResource("SETUP_ACCOUNT_NAME"), 25);
    private final LabeledTextField _Email = new LabeledTextField(GUIMediator.getStringResource("SETUP_ACCOUNT_EMAIL"), 25);
    
    /**
     * When selected, applySettings returns before reading either field, so nothing is sent.
     */
    private final JCheckBox _Include = new JCheckBox(GUIMediator.getStringResource("SETUP_ACCOUNT_CHECK"));
    
    AccountWindow(SetupManager m) {
        super(m, "SETUP_ACCOUNT_TITLE", "SETUP_ACCOUNT_LABEL");
    }

    protected void createWindow() {
        super.createWindow();
        
        BoxPanel p = new BoxPanel(BoxLayout.Y_AXIS);
        
        JPanel top = new BoxPanel(BoxLayout.Y_AXIS);
        
        // The 180x20 maximum size stops the vertical BoxLayout from stretching the box to the full
        // panel width.
        _Name.getComponent(2).setBackground(new Color(50, 50, 50));
        _Name.getComponent(2).setMaximumSize(new Dimension(180, 20));
        
        _Email.getComponent(2).setBackground(new Color(50, 50, 50));
        _Email.getComponent(2).setMaximumSize(new Dimension(180, 20));

        
        top.add(_Name);
        top.add(_Email);
        
        // Add padding
        Dimension d = new Dimension(0, 10);
        // Fixed 10-pixel vertical gap between the fields and the instruction row.
        top.add(new Box.Filler(d, d, d));
        
        p.add(top);

        BoxPanel desc = new BoxPanel(BoxLayout.X_AXIS);
        
        JLabel label = new JLabel(GUIMediator.getStringResource("SETUP_ACCOUNT_INSTRUCTIONS"));
        
        // Indent with a fixed 15-pixel minimum and preferred width that may grow up to
        // Short.MAX_VALUE.
        Box.Filler descIndent = new Box.Filler(new Dimension(15,0), new Dimension(15,0), new Dimension(Short.MAX_VALUE,0));
        
        desc.add(descIndent);
        desc.add(label);
        
        p.add(desc);
        
        BoxPanel privacy = new BoxPanel(BoxLayout.X_AXIS);
        
        // The 1000-pixel preferred width takes up the leftover row width, keeping the check box
        // and label next to the indent.
        Box.Filler filler = new Box.Filler(
                new Dimension(1000, 0),
                new Dimension(1000, 0),
                new Dimension(Short.MAX_VALUE, 0));
        Box.Filler indent = new Box.Filler(
                new Dimension(15,0),
                new Dimension(15,0),
                new Dimension(Short.MAX_VALUE,0));
        JLabel accept = new JLabel(GUIMediator.getStringResource("SETUP_PRIVACY_POLICY"));
        // Clicking the label opens the privacy-policy page through GUIMediator.
        accept.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                GUIMediator.openURL("http://www.product-site.example/privacy.htm");
            }
        });
        
        privacy.add(indent);
        privacy.add(_Include);
        // Fixed 3-pixel gap between the check box and its label.
        privacy.add(new Box.Filler(new Dimension(3,0), new Dimension(3,0), new Dimension(3,0)));
        privacy.add(accept);
        privacy.add(filler);
        
        p.add(privacy);

        setSetupComponent(p);
    }
    
    /**
     * Sends the entered name and e-mail address to the mailing list,
     * unless the check box is selected or the address is not valid.
     * @throws ApplySettingsException
     */
    public void applySettings() throws ApplySettingsException {
        if (_Include.isSelected()) 
            return;
        
        String name = _Name.getText().trim();
        String email = _Email.getText().trim();
        
        // Returns only when both trimmed fields are empty; a name with no address continues but
        // then fails the address check.
        if (name.equals("") & email.equals(""))
            return;
        
        String emailAddressRegex = "((?:(?:"
            +"(?:[a-zA-Z0-9][\\.\\-\\+_]?)*)"
            +"[a-zA-Z0-9])+)\\@((?:(?:"
            +"(?:[a-zA-Z0-9][\\.\\-_]?){0,62})"
            +"[a-zA-Z0-9])+)\\.([a-zA-Z0-9]{2,6})"; 
        
        // String.matches needs the whole string to match, not just a substring.
        boolean validAddress = email.matches(emailAddressRegex);
        if (!validAddress)
            return;

        try {
            String data = null;
            // A blank name is sent as "no name" because only the address is required.
            if (name.length() == 0)
                name = "no name";
            
            HTTPConnector conn;
            // In development builds the form goes to a local endpoint instead of the live list.
            if (MP3RocketUtils.isRunningInDevelopment())
                conn = new HTTPConnector("http://localhost/Socket.php");
            else
                conn = new HTTPConnector("http://www.mailing-list.example/cgi-bin/add.cgi");
            // All form fields are set before executeConnection sends the request.
            conn.setFormField("name",name);
            conn.setFormField("email",email);
            conn.setFormField("category1","freefox");
            conn.setFormField("confirmation","http://www.product-site.example/download3.php");
            conn.setFormField("error_page","http://www.product-site.example/download3.php");
            conn.setFormField("ref","FF");
            conn.setFormField("category2","freefox");
            // Errors from building the URL or sending the request are caught and dropped, so they
            // never reach the caller or stop setup.
            conn.executeConnection();
        }
        catch (MalformedURLException muex) {}
        catch (IOException ex) {}
    }
}
