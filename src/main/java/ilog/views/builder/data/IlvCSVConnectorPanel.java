/*
 * Lets the user pick a CSV file, its field separator and the locale of its numbers, and reads it
 * into a table model as soon as any of these changes. Enter in the file field, a new selection in
 * either combo box, or an approved file from the browse dialog each calls readFile. readFile drops
 * the previous model, tries to build a new one and fires configStatus from the old state to the
 * new one. getTableModel returns whatever the last read produced, so it throws after a failed or
 * blank read.
 */
package ilog.views.builder.data;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.IlvBuilder;
import ilog.views.util.data.IlvCSVTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A panel that reads a CSV file into an {@link IlvCSVTableModel}: the file, the field
 * separator and the locale the numbers are written in. Once the file is read, the bound
 * property <code>configStatus</code> is <code>true</code>.
 */
public class IlvCSVConnectorPanel extends JPanel
{
    /**
     * Parallel to the items of separatorCombo: the selected index picks the character, so both
     * must keep the same order and length; index 2 gives a tab.
     */
    private static final String[] SEPARATORS = {",", ";", "\t"};
    /**
     * The locale combo shows these Locale objects themselves, which is why readFile can cast the
     * selected item back to Locale.
     */
    private static final Locale[] LOCALES = {Locale.US, Locale.FRANCE, Locale.GERMANY};

    private final JTextField fileField = new JTextField(30);
    private final JComboBox separatorCombo = new JComboBox(new String[] {
        IlvWizardPanel.getMessage("CSVConnector_Comma"),
        IlvWizardPanel.getMessage("CSVConnector_Semicolon"),
        IlvWizardPanel.getMessage("CSVConnector_Tab")});
    private final JComboBox localeCombo = new JComboBox(LOCALES);
    private final JTextArea messageArea = new JTextArea(3, 30);
    /**
     * Null until a read succeeds, and set back to null at the start of every read, so a failed
     * read never leaves the previous file's model in place.
     */
    private IlvCSVTableModel tableModel;

    /**
     * Creates a panel.
     * @param builder The builder the panel works for.
     * @param modelDefinition The name of the definition of the table models read.
     */
    public IlvCSVConnectorPanel(IlvBuilder builder, String modelDefinition)
    {
        super(new GridBagLayout());
        setOpaque(false);
        fileField.setName("file");
        JButton browse = new JButton(IlvWizardPanel.getMessage("CSVConnector_Browse"));
        // One listener shared by the file field and both combos, so changing any setting reads the
        // file again with the new settings.
        ActionListener read = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                readFile();
            }
        };
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The chooser opens at the typed path; only an approved choice replaces the field
                // text and triggers a read.
                JFileChooser chooser = new JFileChooser(fileField.getText());
                if (chooser.showOpenDialog(IlvCSVConnectorPanel.this)
                    == JFileChooser.APPROVE_OPTION) {
                    fileField.setText(chooser.getSelectedFile().getPath());
                    readFile();
                }
            }
        });
        fileField.addActionListener(read);
        separatorCombo.addActionListener(read);
        localeCombo.addActionListener(read);
        messageArea.setEditable(false);
        messageArea.setOpaque(false);
        messageArea.setLineWrap(true);
        addRow(0, "CSVConnector_File", fileField, browse);
        addRow(1, "CSVConnector_Separator", separatorCombo, null);
        addRow(2, "CSVConnector_Locale", localeCombo, null);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 3;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = c.weighty = 1;
        add(messageArea, c);
    }

    /**
     * Lays out one row left to right, since gridx stays RELATIVE: the label at its natural width,
     * then the component stretched horizontally, then the optional extra.
     */
    private void addRow(int row, String key, java.awt.Component comp, java.awt.Component extra)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        add(new JLabel(IlvWizardPanel.getMessage(key)), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(comp, c);
        if (extra != null) {
            // Resetting the weight leaves all extra row width to comp, so the extra keeps its
            // natural width.
            c.weightx = 0;
            add(extra, c);
        }
    }

    /** Reads the file of the panel; the message area tells what went wrong. */
    private void readFile()
    {
        // Remembered so the property change can report the transition from the previous read's
        // status.
        IlvCSVTableModel old = tableModel;
        tableModel = null;
        messageArea.setText("");
        String path = fileField.getText().trim();
        // A blank path reads nothing, so the panel ends with no model and configStatus false.
        if (path.length() > 0) {
            try {
                // For example, separator index 1 with Locale.FRANCE reads ';'-separated fields
                // with French-style numbers.
                tableModel = new IlvCSVTableModel(new File(path).toURI().toURL(),
                    SEPARATORS[separatorCombo.getSelectedIndex()].charAt(0),
                    (Locale) localeCombo.getSelectedItem());
                messageArea.setText(java.text.MessageFormat.format(
                    IlvWizardPanel.getMessage("CSVConnector_Read"),
                    new Object[] {Integer.valueOf(tableModel.getRowCount()),
                                  Integer.valueOf(tableModel.getColumnCount())}));
            } catch (IOException e) {
                messageArea.setText(e.toString());
            }
        }
        // firePropertyChange fires only when old and new differ: a second successful read fires
        // nothing, while a failure after a success fires true to false.
        firePropertyChange("configStatus", Boolean.valueOf(old != null),
                           Boolean.valueOf(tableModel != null));
    }

    /**
     * Returns the table model read.
     * @param name The name of the table model.
     * @throws IllegalStateException if no file was read.
     */
    public IlvCSVTableModel getTableModel(String name)
    {
        if (tableModel == null) {
            // The name argument is used only in this message; the same model is returned for every
            // name.
            throw new IllegalStateException("No CSV file read for " + name);
        }
        return tableModel;
    }
}
