/*
 * Collects the database URL, driver class, user, password and query, and runs the query into a
 * table model when the Execute button is pressed or addConfiguration is called. executeQuery loads
 * the driver class if one is given, then opens a connection, runs the query and builds the model
 * from its result set. It closes the statement and connection, reports the row and column counts
 * or the error, and fires configStatus. The getters read the current field contents whatever name
 * they are given, so they reflect edits made after the last run.
 */
package ilog.views.builder.data;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.IlvBuilder;
import ilog.views.util.data.IlvJDBCTableModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A panel that reads the rows of a database query into an {@link IlvJDBCTableModel}: the
 * database URL, the JDBC driver class, the user, the password and the query. Once the query
 * has run, the bound property <code>configStatus</code> is <code>true</code>.
 */
public class IlvJDBCConnectorPanel extends JPanel
{
    private final JTextField urlField = new JTextField(30);
    private final JTextField driverField = new JTextField(30);
    private final JTextField userField = new JTextField(15);
    private final JPasswordField passwordField = new JPasswordField(15);
    private final JTextArea queryArea = new JTextArea(4, 30);
    private final JTextArea messageArea = new JTextArea(3, 30);
    /**
     * Null until a query succeeds, and again after a failed run or dispose.
     */
    private IlvJDBCTableModel tableModel;

    public IlvJDBCConnectorPanel(IlvBuilder builder)
    {
        super(new GridBagLayout());
        setOpaque(false);
        urlField.setName("url");
        driverField.setName("driver");
        userField.setName("user");
        passwordField.setName("password");
        queryArea.setName("query");
        // Editing the fields does not run anything; only this button or addConfiguration calls
        // executeQuery.
        JButton execute = new JButton(IlvWizardPanel.getMessage("JDBCConnector_Execute"));
        execute.setName("execute");
        execute.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                executeQuery();
            }
        });
        messageArea.setEditable(false);
        messageArea.setOpaque(false);
        messageArea.setLineWrap(true);
        addRow(0, "JDBCConnector_URL", urlField);
        addRow(1, "JDBCConnector_Driver", driverField);
        addRow(2, "JDBCConnector_User", userField);
        addRow(3, "JDBCConnector_Password", passwordField);
        addRow(4, "JDBCConnector_Query", new JScrollPane(queryArea));
        GridBagConstraints c = new GridBagConstraints();
        // The button goes in column 1 under the fields, aligned right, and the message area spans
        // both columns below it.
        c.gridy = 5;
        c.gridx = 1;
        c.anchor = GridBagConstraints.EAST;
        add(execute, c);
        c.gridy = 6;
        c.gridx = 0;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = c.weighty = 1;
        add(messageArea, c);
    }

    private void addRow(int row, String key, Component comp)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 2, 2, 2);
        // NORTHWEST keeps each label at the top of its row, which matters for the taller query
        // row.
        c.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(IlvWizardPanel.getMessage(key)), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(comp, c);
    }

    /**
     * Runs the query and reads its rows; the message area tells what went wrong.
     */
    private void executeQuery()
    {
        // Captured before clearing, so the property change reports the transition from the
        // previous run.
        boolean old = tableModel != null;
        tableModel = null;
        messageArea.setText("");
        try {
            String driver = driverField.getText().trim();
            // A blank driver loads nothing, leaving DriverManager to find a driver already
            // registered for the URL.
            if (driver.length() > 0) {
                Class.forName(driver);
            }
            Connection con = DriverManager.getConnection(urlField.getText().trim(),
                userField.getText(), new String(passwordField.getPassword()));
            // The nested finally blocks close the statement and then the connection, even when the
            // query or building the model throws.
            try {
                Statement st = con.createStatement();
                try {
                    ResultSet rs = st.executeQuery(queryArea.getText());
                    // The model is built while the result set is still open, before it is closed.
                    tableModel = new IlvJDBCTableModel(rs);
                    rs.close();
                } finally {
                    st.close();
                }
            } finally {
                con.close();
            }
            // Reached only when every step succeeded, so tableModel is not null here.
            messageArea.setText(java.text.MessageFormat.format(
                IlvWizardPanel.getMessage("JDBCConnector_Read"),
                new Object[] {Integer.valueOf(tableModel.getRowCount()),
                              Integer.valueOf(tableModel.getColumnCount())}));
        } catch (ClassNotFoundException e) {
            // A driver class that is not found shows the exception text; SQL errors show only
            // their message.
            messageArea.setText(e.toString());
        } catch (SQLException e) {
            messageArea.setText(e.getMessage());
        }
        // As in a property change, nothing fires when the status is unchanged, for example on two
        // successful runs in a row.
        firePropertyChange("configStatus", Boolean.valueOf(old),
                           Boolean.valueOf(tableModel != null));
    }

    /**
     * Sets the connection and query of the table models, and runs the query. Only the first
     * table model is read.
     * @param modelDefinition The name of the definition of the table models.
     */
    public void addConfiguration(String[] queries, String[] tableNames, String[] userNames,
                                 String[] passwords, String[] urls, String modelDefinition)
    {
        // Only element 0 of each array is used; tableNames and modelDefinition are ignored, and
        // the driver field keeps its current text. Empty arrays throw
        // ArrayIndexOutOfBoundsException.
        queryArea.setText(queries[0]);
        userField.setText(userNames[0]);
        passwordField.setText(passwords[0]);
        urlField.setText(urls[0]);
        executeQuery();
    }

    /** Returns whether the query has been read. */
    public boolean areModelsConfigured()
    {
        return tableModel != null;
    }

    public String getURL(String name)
    {
        // The name is ignored; the value is whatever the field holds now.
        return urlField.getText().trim();
    }

    public String getDriverClass(String name)
    {
        String d = driverField.getText().trim();
        // A blank field gives null rather than an empty string.
        return d.length() > 0 ? d : null;
    }

    public String getUserName(String name)
    {
        return userField.getText();
    }

    public String getUserPassword(String name)
    {
        // Builds a new String from the password characters on each call.
        return new String(passwordField.getPassword());
    }

    public String getQuery(String name)
    {
        return queryArea.getText();
    }

    /** Returns the rows the query read, or <code>null</code>. */
    public IlvJDBCTableModel getTableModel(String name)
    {
        return tableModel;
    }

    /** Lets go of the rows read. */
    public void dispose()
    {
        // No configStatus event is fired here, yet areModelsConfigured and getTableModel report no
        // model afterwards.
        tableModel = null;
    }
}
