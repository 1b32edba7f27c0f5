/*
 * Login window: it gathers username, password, server address and port, checks that every field is
 * filled and the port parses, then connects through its ClientApplTetris and sends a "userLogin"
 * command with a new Player. The answer comes back on the client's listener thread. That thread
 * calls accesLogin on success, which stores the id, opens the lobby window and hides this one, or
 * showMsgBox on denial. main builds the window on the Swing event thread.
 */
package lorvoLio;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import tetrisData.Player;

public class FrmLogin extends JFrame {
    
    /**
     * Created only after a successful login, in accesLogin.
     */
    FrmClient frmClient;
    /**
     * Set from the port field on each Login click; logIn parses the field again itself.
     */
    private static int port=1234;
    private ClientApplTetris client;
    private Player player;
    /**
     * Built with this window so the listener thread can call accesLogin and showMsgBox back.
     */
    private ClientApplTetris clientAppl;
    
   
    public FrmLogin() {
        initComponents();
        // Created once, before any connection; every login attempt reuses this instance.
        clientAppl = new ClientApplTetris(this);
        
        try {
                 // Pre-fills the local host's address. If that lookup fails, the field stays empty
                 // and the user must type one.
                 txtServerIP.setText(InetAddress.getLocalHost().getHostAddress());                
             }catch (Exception ex) {
                   
        }
        try {
		    // Where the Windows look and feel class is not available, the exception is swallowed
		    // and the default look stays.
		    javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		    javax.swing.SwingUtilities.updateComponentTreeUI(this);
		} catch(Exception e) {}		
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtUsername = new JTextField();
        txtPassword = new JTextField();
        btnLogin = new JButton();
        txtServerIP = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtPort = new JTextField();
        jSeparator1 = new JSeparator();

        // Closing this window ends the whole JVM.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Login");
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255)));

        jLabel1.setText("Username:");

        jLabel2.setText("Password:");

        btnLogin.setText("Login");
        btnLogin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLoginActionPerformed(evt);
            }
        });

        jLabel3.setText("Server IP-adres:");

        jLabel4.setText("Port:");

        // Default matches the 1234 that ClientApplTetris uses.
        txtPort.setText("1234");

        // Labels are 81 pixels wide, followed by a 14-pixel gap and 166-pixel fields; the port
        // field is 89 pixels.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);  
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(btnLogin, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                        .add(14, 14, 14)
                        .add(txtUsername, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jLabel2, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                        .add(14, 14, 14)
                        .add(txtPassword, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel3, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel4, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtPort, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                            .add(txtServerIP, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtServerIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(23, 23, 23)
                .add(btnLogin)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    private void btnLoginActionPerformed(ActionEvent evt) {

        // Any empty field stops here with a dialog and no connection; a field holding only spaces
        // counts as filled.
        if ((txtUsername.getText().equals("")) || (txtPassword.getText().equals("") || (txtServerIP.getText().equals("")) || (txtPort.getText().equals("")))) {
            JOptionPane.showMessageDialog(null, "Vul alle velden in", "Onvoldoende input", JOptionPane.INFORMATION_MESSAGE);
        } else {
            try{
                // For example "12a4" throws NumberFormatException, which shows the error dialog
                // and returns before logIn. A value such as 70000 parses, and the Socket then
                // rejects it with IllegalArgumentException inside logIn.
                port=Integer.parseInt(txtPort.getText());                
            }catch(Exception ex){
                JOptionPane.showMessageDialog(null, "Poortnummer: Incorrect formaat!",
                        "Incorrecte input", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            logIn();
        }
    }
    
    /**
     * Called from the listener thread when the server denies access.
     */
    public void showMsgBox(String message){
        JOptionPane.showMessageDialog(this,message);
    }
 
   
    /**
     * Runs on the listener thread after the server allows access. player is the object built in
     * logIn, and nothing is shown unless the socket still reports connected.
     */
    public void accesLogin(String id) {
        player.setUserId(id);
        if (clientAppl.getConnection()) {
            frmClient = new FrmClient(player, this);
            frmClient.setTitle(player.getUsername());
            frmClient.setVisible(true);
            setVisible(false);
        }

    }
    
    /**
     * Each attempt builds a new Player and calls makeConnection again, which replaces the socket
     * and streams and starts another listener thread.
     */
    public void logIn() {
     
        player = new Player(txtUsername.getText(), txtPassword.getText());
        try {
            
            clientAppl.makeConnection(txtServerIP.getText(), Integer.parseInt(txtPort.getText()));
            // Sent only after makeConnection returned without an exception, so the output stream
            // exists.
            clientAppl.sendObject("userLogin", player);
            
        } catch(UnknownHostException ex){
              JOptionPane.showMessageDialog(this,ex.getMessage());
              ex.printStackTrace();
        }catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Geen connectie met de server \n[" + ex.getMessage() + "]");
            ex.printStackTrace();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Geen connectie met de server \n [" + ex.getMessage() + "]");
            ex.printStackTrace();

        }
    }


    /**
     * @param args the command line arguments
     */
   public static void main(String args[]) {
      
        // Builds and shows the window on the event dispatch thread rather than the main thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new FrmLogin().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton btnLogin;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTextField txtPassword;
    private javax.swing.JTextField txtPort;
    private javax.swing.JTextField txtServerIP;
    private javax.swing.JTextField txtUsername;
    // End of variables declaration                   

    /**
     * @return the clientAppl
     */
    public ClientApplTetris getClientAppl() {
        return clientAppl;
    }

    /**
     * @param clientAppl the clientAppl to set
     */
    public void setClientAppl(ClientApplTetris clientAppl) {
        this.clientAppl = clientAppl;
    }
}
