/*
 * Shows registration contact details in rows: a contact line, a bulleted email line, an optional
 * bulleted link followed by an "or" text, and a bulleted telephone line. The public setters store
 * each value and forward it to the embedded ContactPanel, which shows the link as a clickable
 * XulHyperlink. showBrowserError builds a second, non-linkable panel with the link as plain text
 * and shows it in a warning message box, together with the stored email and telephone.
 */
package com.braderex.newclient.view.license;

import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.component.MultiLabel;
import com.braderex.newclient.framework.xul.XulView;
import com.braderex.newclient.framework.xul.widget.XulHyperlink;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class RegisterInfoView
    extends XulView
    implements IRegisterInfoView {
    private static final String OR_KEY = "licenseDialog.or.text";
    private static final String BULLET_KEY = "label.bullet.icon";
    private static final String BRADEREX_KEY = "common.message.title.text";
    private static final String FAILED_CONNECTION_KEY = "licenseNagDialog.failedConnection.text";

    private String _contact = null;
    private String _email = null;
    private String _link = null;
    private String _tel = null;

    /**
     * Built with no values and linkable set to true, so this panel's link widget is a
     * XulHyperlink.
     */
    private ContactPanel _contactPanel = new ContactPanel(this);

    ////////////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    ////////////////////////////////////////////////////////////////////////////

    public RegisterInfoView() {
        // An exception from jbInit is printed and swallowed, so construction still succeeds,
        // possibly without the panel added.
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        setLayout(new BorderLayout());
        add(_contactPanel);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Public Methods
    //
    ///////////////////////////////////////////////////////////////////////////

    public void setEmail(String email) {
        // The email is kept as well as shown, because showBrowserError builds its panel from the
        // stored _email and _tel.
        _email = email;
        _contactPanel.setEmail(email);
    }

    public void setLink(String link) {
        // Kept for getLink; showBrowserError takes its link as an argument instead of reading this
        // field.
        _link = link;
        _contactPanel.setLink(link);
    }

    public String getLink() {
        return _link;
    }

    public void setTel(String tel) {
        _tel = tel;
        _contactPanel.setTel(tel);
    }

    public void showBrowserError(String link) {
        // The message box is parented to the window that contains this view. Its body is a fresh
        // ContactPanel with the failed-connection text as the contact line, the stored email and
        // telephone, and the given link as plain text.
        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),
                                      new ContactPanel(this, getString(FAILED_CONNECTION_KEY), _email, link, _tel, false),
                                      getString(BRADEREX_KEY),
                                      JOptionPane.WARNING_MESSAGE);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Private Classes
    //
    ///////////////////////////////////////////////////////////////////////////

    private static class ContactPanel
        extends JPanel {
        private JLabel _contactLabel;
        private JLabel _emailLabel;
        private JLabel _bulletLabel;
        private JLabel _linkLabel;
        private XulHyperlink _hyperlink;
        private JLabel _telLabel;

        private final RegisterInfoView view;

        ContactPanel(RegisterInfoView view) {
            this(view, null, null, null, null, true);
        }

        ContactPanel(RegisterInfoView view,
                     String contact,
                     String email,
                     String link,
                     String tel,
                     boolean linkable) {
            super(new GridBagLayout());

            this.view = view;

            _contactLabel = new MultiLabel();
            // The email and telephone labels carry the bullet icon themselves. The link row gets a
            // separate _bulletLabel (a single space with the icon), because its link and "or" text
            // sit in their own cells.
            _emailLabel = new MultiLabel(getIcon(BULLET_KEY));
            _bulletLabel = new MultiLabel(" ", getIcon(BULLET_KEY));

            _linkLabel = null;
            _hyperlink = null;

            _telLabel = new MultiLabel(getIcon(BULLET_KEY));

            // Exactly one of _hyperlink and _linkLabel is created; setLink and the layout below
            // both choose between them by checking _hyperlink for null.
            if (linkable) {
                _hyperlink = new XulHyperlink(RegisterInfoKeys.BUTTON_LINK);
            }
            else {
                _linkLabel = new MultiLabel();
            }

            // Initial values go through the same setters used later, so the same text formatting
            // applies.
            setContact(contact);
            setEmail(email);
            setLink(link);
            setTel(tel);

            // count is the next free row: contact is row 0 and email row 1. The link panel is row
            // 2 when present, and telephone is then row 3, or row 2 without a link.
            int count = 0;

            GUIUtil.constrain(this, _contactLabel, 0, count++, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0., 0., 0, 0, 0, 0);

            GUIUtil.constrain(this, _emailLabel, 0, count++, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0., 1., 0, 0, 0, 0);

            JPanel linkPanel = new JPanel(new GridBagLayout());

            GUIUtil.constrain(linkPanel, _bulletLabel, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 1., 0, 0, 0, 0);

            // The link row is laid out only when this constructor receives a non-empty link; a
            // later setLink changes the text but does not add the row.
            if (link != null && !link.equals("")) {
                if (_hyperlink != null) {
                    GUIUtil.constrain(linkPanel, _hyperlink, 1, 0, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 1., 0, 0, 0, 0);
                }
                else {
                    GUIUtil.constrain(linkPanel, _linkLabel, 1, 0, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 1., 0, 0, 0, 0);
                }

                // The link is followed by " , " and the OR_KEY text, so the row reads as the link
                // and then that word, ahead of the telephone line.
                GUIUtil.constrain(linkPanel, new MultiLabel(" , " + getString(OR_KEY)), 2, 0, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 1., 0, 0, 0, 0);

                GUIUtil.constrain(this, linkPanel, 0, count++, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST, 0., 1., 0, 0, 0, 0);
            }

            GUIUtil.constrain(this, _telLabel, 0, count++, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0., 1., 0, 0, 0, 0);
        } // ContactPanel.ContactPanel()

        void setContact(String contact) {
            _contactLabel.setText(contact);
        }

        void setEmail(String email) {
            // The leading space separates the text from the bullet icon set on this label; setTel
            // does the same.
            _emailLabel.setText(" " + email);
        }

        void setLink(String link) {
            if (_hyperlink != null) {
                _hyperlink.setText(link);
            }
            else {
                _linkLabel.setText(link);
            }
        }

        void setTel(String tel) {
            _telLabel.setText(" " + tel);
        }
    }
}
