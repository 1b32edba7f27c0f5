/*
 * A networked game client's main window, opened with a FrmLogin, with three tabs: a list of online
 * players, another player's profile, and the logged-in player's own profile, which can be edited.
 * User actions become command strings such as "Uitdagen", "loadProfiel", "updatePlayerInfo" and
 * "offlinePlayer", sent through the ClientApplTetris instance taken from the login frame. Public
 * methods that this class never calls itself, such as opvullenUsers, toonProfiel, toonRanking,
 * showDialog, gameStart and gameTerminate, push incoming data back into the widgets. The
 * constructor must build the widgets before it touches them, and it registers the frame with the
 * client application before sending its first two requests. The static inGame flag is shared by
 * every instance and decides whether a challenge can be sent or accepted.
 */
package lorvoLio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import tetrisData.Player;
import tetrisData.Profiel;
import tetrisData.Ranking;

public class FrmClient extends JFrame
{    
    private boolean online = false; //state of the connection
    private FrmLogin frmLogin;
    private static int port = 1234;
    /**
     * The logged-in player. Its username keeps it out of the online list, toonProfiel overwrites
     * its profile and ranking in place, and Opslaan writes the edited name, location and password
     * into it before sending it.
     */
    private Player player; //deze speler
    private ClientApplTetris clientAppl; //clientApplicatie intance
    /**
     * Holds whatever vector opvullenUsers last received, by reference rather than as a copy.
     * toonProfiel searches it to match a profile ID to a user ID. It starts empty, so a profile
     * for another player that arrives before the first list is ignored.
     */
    private Vector<Player> onlinePlayers = new Vector();
    /**
     * The list model that actually backs lstSpelers. It replaces the placeholder string model that
     * initComponents installs.
     */
    private DefaultListModel model;
    /**
     * Static, so the value is shared by every FrmClient and can be read or set without an instance
     * through the static accessors below. While it is true, Uitdagen is disabled and incoming
     * challenges are answered with "gameBusy".
     */
    private static boolean inGame = false;
    /**
     * Set together with inGame when a game window opens; nothing in this class reads it.
     */
    private static boolean gameOpened = false;

    
    public FrmClient(Player player, FrmLogin frmLogin)
    {
        // Must come first, because every widget field used below, including lstSpelers and
        // jTabbedPane1, is created here.
        initComponents();
        
        model = new DefaultListModel();
        
        // Replaces the five placeholder strings that initComponents put in the list. From here on
        // opvullenUsers fills the list with Player objects.
        lstSpelers.setModel(model);
        
        ImageIcon ico1 = loadImageIconResource("images/chat.gif");
        ImageIcon ico2 = loadImageIconResource("images/profiel2.gif");
        ImageIcon ico3 = loadImageIconResource("images/profiel1.gif");
        // Tab indices follow the order in which initComponents adds the tabs: 0 is Spelers, 1 is
        // Profiel Spelers and 2 is Mijn Profiel. A missing image yields a null icon, which leaves
        // that tab without an icon.
        jTabbedPane1.setIconAt(0, ico1);
        jTabbedPane1.setIconAt(1, ico2);
        jTabbedPane1.setIconAt(2, ico3);
        this.player = player;
        this.frmLogin = frmLogin;
        this.setClientAppl(frmLogin.getClientAppl());
        // Registering this frame before the two sends below means the client application already
        // holds it when those requests go out.
        clientAppl.setFrmClient(this);
        // Asks for the online player list and then for this player's own profile, so both tabs
        // have data without a click.
        clientAppl.sendObject("updatePlayers", this.player);
        clientAppl.sendObject("loadProfiel", this.player);
        
        // Look and Feel
        try {
            // The look and feel is set after the widgets exist, so updateComponentTreeUI has to
            // restyle the whole tree. If the Windows look and feel cannot be loaded, the exception
            // is ignored and the default look stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SwingUtilities.updateComponentTreeUI(this);
        }
        catch(Exception ex) {}
    }
    
    private ImageIcon loadImageIconResource(String filename)
    {
        ImageIcon imgIcon = null;

        // A relative name is resolved against this class's package, so the images must sit under
        // lorvoLio/images. The method returns null when the resource is not found.
        URL picURL = getClass().getResource(filename);

        if (picURL != null) {
            imgIcon = new ImageIcon(picURL);
        }

        return imgIcon;
    }
    
   /**
     * Returns an instance of the clientAppl class.
     * @return An instance of the client application
     */
    public ClientApplTetris getClientAppl()
    {
        return clientAppl;
    }
    
        /**
     * Set an instance of the clientApplication
     * @param clientAppl Clientapplication 
     */
    public void setClientAppl(ClientApplTetris clientAppl)
    {
        this.clientAppl = clientAppl;
    }
    
    
    /**
     * Rebuilds the Spelers list from a fresh vector of online players and keeps that vector for
     * the later profile lookups in toonProfiel.
     */
    public void opvullenUsers(Vector<Player> onlineUsers)
    {
        this.onlinePlayers = onlineUsers;
        model.clear();
        
        // The model was just cleared, so pos is always 0 and every insert goes to the front. The
        // list therefore ends up in reverse order: for the input A, B, C it shows C, B, A.
        int pos = lstSpelers.getModel().getSize();
        for(Player p : onlinePlayers)
        {
            // The logged-in player is skipped by username, so a player cannot select or challenge
            // themselves.
            if(!p.getUsername().equals(this.player.getUsername()))
            {
                model.add(pos, p);  
            }
        }    
        
    }
    
    /**
     * Ends the whole process after telling the user why: "off" reports a lost server connection
     * and "kick" a forced disconnect. Any other string does nothing.
     */
    public void gameTerminate(String s)
    {
        if (s.equals("off"))
        {
            JOptionPane.showMessageDialog(this, "Connectie met de server is verbroken. \n Alle vensters worden afgesloten.", "Server disconnected",JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }
                
        if (s.equals("kick"))
        {
            JOptionPane.showMessageDialog(this, "Door ondeugdelijk gedrag wordt nu de connectie verbroken \n Alle vensters worden afgesloten.", "Ondeugdelijk gedrag",JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }
        
    }

    /**
     * Builds all widgets, wires each listener to its handler method and lays out the three tab
     * panels plus the tabbed pane that fills the frame. It only constructs components and sends no
     * network requests.
     */
    private void initComponents()
    {

        jTextField1 = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        pnlSpelers = new JPanel();
        jScrollPane1 = new JScrollPane();
        lstSpelers = new JList();
        jLabel1 = new JLabel();
        btnAfsluiten = new JButton();
        btnInvite = new JButton();
        btnShowProfiel = new JButton();
        btnShowRanking = new JButton();
        pnlProfiel = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        txtSpUsername = new JTextField();
        txtSpNaam = new JTextField();
        txtSpVoornaam = new JTextField();
        txtSpLocatie = new JTextField();
        txtSpScore = new JTextField();
        rbtSpGeslachtM = new JRadioButton();
        rbtSpGeslachtV = new JRadioButton();
        btnTerug = new JButton();
        pnlMijnProfiel = new JPanel();
        jLabel9 = new JLabel();
        txtMeNaam = new JTextField();
        jLabel10 = new JLabel();
        txtMeVoornaam = new JTextField();
        jLabel11 = new JLabel();
        txtMeLocatie = new JTextField();
        jLabel12 = new JLabel();
        rbtMeGeslachtM = new JRadioButton();
        rbtMeGeslachtV = new JRadioButton();
        jLabel13 = new JLabel();
        txtMeScore = new JTextField();
        btnWijzigen = new JButton();
        btnOpslaan = new JButton();
        lblMeUsername = new JLabel();
        jLabel14 = new JLabel();
        txtMeWachtwoord = new JTextField();
        btnCancel = new JButton();

        jTextField1.setText("jTextField1");

        // With EXIT_ON_CLOSE, JFrame first runs the window listeners and then exits, so the
        // formWindowClosing listener added below still closes the connection before the process
        // ends.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Client");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jTabbedPane1.setOpaque(true);

        pnlSpelers.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255)));

        // Placeholder content that only lasts until the constructor installs the real
        // DefaultListModel.
        lstSpelers.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        lstSpelers.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                lstSpelersValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstSpelers);

        jLabel1.setText("Online spelers:");

        btnAfsluiten.setText("Afsluiten");
        btnAfsluiten.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAfsluitenActionPerformed(evt);
            }
        });

        btnInvite.setText("Uitdagen");
        btnInvite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInviteActionPerformed(evt);
            }
        });

        btnShowProfiel.setText("Profiel bekijken");
        btnShowProfiel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowProfielActionPerformed(evt);
            }
        });

        btnShowRanking.setText("Show ranking");
        btnShowRanking.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowRankingActionPerformed(evt);
            }
        });

        GroupLayout pnlSpelersLayout = new GroupLayout(pnlSpelers);
        pnlSpelers.setLayout(pnlSpelersLayout);
        // The list and its label sit on the left at a fixed width of 177. The four buttons stack
        // on the right and share one width of at least 110 that stretches with the panel.
        pnlSpelersLayout.setHorizontalGroup(
            pnlSpelersLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlSpelersLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlSpelersLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlSpelersLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, btnShowProfiel, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, btnAfsluiten, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, btnInvite, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                    .add(btnShowRanking, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // The 66-pixel minimum gap, which can grow, pushes Show ranking to the bottom, away from
        // the three action buttons at the top.
        pnlSpelersLayout.setVerticalGroup(
            pnlSpelersLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlSpelersLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlSpelersLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlSpelersLayout.createSequentialGroup()
                        .add(btnInvite)
                        .add(14, 14, 14)
                        .add(btnShowProfiel)
                        .add(17, 17, 17)
                        .add(btnAfsluiten)
                        .addPreferredGap(LayoutStyle.RELATED, 66, Short.MAX_VALUE)
                        .add(btnShowRanking))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE))
                .addContainerGap())
        );

        jTabbedPane1.addTab("Spelers", null, pnlSpelers);

        pnlProfiel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255)));

        jLabel2.setText("Gebruikersnaam:");

        jLabel3.setText("Naam:");

        jLabel4.setText("Voornaam:");

        jLabel5.setText("Geslacht:");

        jLabel6.setText("Locatie:");

        jLabel7.setText("Topscore:");

        // The other player's profile fields are read-only and get the light button background so
        // they look like labels. The same pattern is used on the own-profile tab until Wijzigen is
        // pressed.
        txtSpUsername.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtSpUsername.setEditable(false);

        txtSpNaam.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtSpNaam.setEditable(false);

        txtSpVoornaam.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtSpVoornaam.setEditable(false);

        txtSpLocatie.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtSpLocatie.setEditable(false);

        txtSpScore.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtSpScore.setEditable(false);

        // The gender buttons here and on the own-profile tab are disabled and are never put in a
        // ButtonGroup, which is why the fill methods always set both buttons explicitly.
        rbtSpGeslachtM.setText("M");
        rbtSpGeslachtM.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtSpGeslachtM.setEnabled(false);
        rbtSpGeslachtM.setMargin(new Insets(0, 0, 0, 0));

        rbtSpGeslachtV.setText("V");
        rbtSpGeslachtV.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtSpGeslachtV.setEnabled(false);
        rbtSpGeslachtV.setMargin(new Insets(0, 0, 0, 0));

        btnTerug.setText("Terug");
        btnTerug.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnTerugActionPerformed(evt);
            }
        });

        GroupLayout pnlProfielLayout = new GroupLayout(pnlProfiel);
        pnlProfiel.setLayout(pnlProfielLayout);
        pnlProfielLayout.setHorizontalGroup(
            pnlProfielLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlProfielLayout.createSequentialGroup()
                .add(18, 18, 18)
                .add(pnlProfielLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlProfielLayout.createSequentialGroup()
                        .add(jLabel2, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSpUsername, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE))
                    .add(pnlProfielLayout.createSequentialGroup()
                        .add(jLabel6, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSpLocatie, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE))
                    .add(pnlProfielLayout.createSequentialGroup()
                        .add(pnlProfielLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel3, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel4, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlProfielLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtSpVoornaam, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                            .add(txtSpNaam, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)))
                    .add(pnlProfielLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, pnlProfielLayout.createSequentialGroup()
                            .add(jLabel7, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtSpScore))
                        .add(GroupLayout.LEADING, pnlProfielLayout.createSequentialGroup()
                            .add(jLabel5, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(rbtSpGeslachtM, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(rbtSpGeslachtV, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(34, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, pnlProfielLayout.createSequentialGroup()
                .addContainerGap(232, Short.MAX_VALUE)
                .add(btnTerug, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlProfielLayout.setVerticalGroup(
            pnlProfielLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlProfielLayout.createSequentialGroup()
                .add(32, 32, 32)
                .add(pnlProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtSpUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtSpNaam, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtSpVoornaam, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtSpLocatie, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6))
                .add(10, 10, 10)
                .add(pnlProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbtSpGeslachtM)
                    .add(rbtSpGeslachtV)
                    .add(jLabel5))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtSpScore, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnTerug)
                .addContainerGap(21, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Profiel Spelers", null, pnlProfiel);

        pnlMijnProfiel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255)));
        // Clicking the own-profile panel, or the panel gaining focus, requests the own profile
        // again, so the tab shows fresh server data.
        pnlMijnProfiel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                pnlMijnProfielMouseClicked(evt);
            }
        });
        pnlMijnProfiel.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                pnlMijnProfielFocusGained(evt);
            }
        });

        jLabel9.setText("Naam:");

        txtMeNaam.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtMeNaam.setEditable(false);

        jLabel10.setText("Voornaam:");

        txtMeVoornaam.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtMeVoornaam.setEditable(false);

        jLabel11.setText("Locatie:");

        txtMeLocatie.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtMeLocatie.setEditable(false);

        jLabel12.setText("Geslacht:");

        rbtMeGeslachtM.setText("M");
        rbtMeGeslachtM.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtMeGeslachtM.setEnabled(false);
        rbtMeGeslachtM.setMargin(new Insets(0, 0, 0, 0));

        rbtMeGeslachtV.setText("V");
        rbtMeGeslachtV.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtMeGeslachtV.setEnabled(false);
        rbtMeGeslachtV.setMargin(new Insets(0, 0, 0, 0));

        jLabel13.setText("Mij topscore:");

        txtMeScore.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtMeScore.setEditable(false);

        btnWijzigen.setText("Wijzigen");
        btnWijzigen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnWijzigenActionPerformed(evt);
            }
        });

        btnOpslaan.setText("Opslaan");
        // Opslaan and Cancel start disabled. Wijzigen enables them and disables itself, and both
        // of them reverse that, so only one of the two states is ever active.
        btnOpslaan.setEnabled(false);
        btnOpslaan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOpslaanActionPerformed(evt);
            }
        });

        lblMeUsername.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblMeUsername.setForeground(new Color(218, 182, 102));

        jLabel14.setText("Wachtwoord:");

        txtMeWachtwoord.setBackground(UIManager.getDefaults().getColor("Button.light"));
        txtMeWachtwoord.setEditable(false);

        btnCancel.setText("Cancel");
        btnCancel.setEnabled(false);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        GroupLayout pnlMijnProfielLayout = new GroupLayout(pnlMijnProfiel);
        pnlMijnProfiel.setLayout(pnlMijnProfielLayout);
        // Labels share a column whose width comes from the widest label. Fields stretch from 194
        // pixels, the score field is fixed at 115, and Cancel and Opslaan share the field column
        // under the inputs.
        pnlMijnProfielLayout.setHorizontalGroup(
            pnlMijnProfielLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMijnProfielLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlMijnProfielLayout.createSequentialGroup()
                        .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(GroupLayout.TRAILING, btnWijzigen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, jLabel12, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, jLabel10, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, jLabel11, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, jLabel13, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, jLabel9, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                            .add(jLabel14))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, txtMeWachtwoord, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, txtMeNaam, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, pnlMijnProfielLayout.createSequentialGroup()
                                .add(rbtMeGeslachtM, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rbtMeGeslachtV, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE))
                            .add(txtMeLocatie, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                            .add(txtMeVoornaam, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, txtMeScore, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                            .add(pnlMijnProfielLayout.createSequentialGroup()
                                .add(btnCancel, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnOpslaan, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
                    .add(pnlMijnProfielLayout.createSequentialGroup()
                        .add(lblMeUsername, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                        .add(109, 109, 109))))
        );
        // The stretchable 26-pixel gap above the button row keeps Wijzigen, Opslaan and Cancel
        // pinned to the bottom as the window grows.
        pnlMijnProfielLayout.setVerticalGroup(
            pnlMijnProfielLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMijnProfielLayout.createSequentialGroup()
                .add(lblMeUsername, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(txtMeNaam, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(txtMeVoornaam, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel11)
                    .add(txtMeLocatie, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel12)
                    .add(rbtMeGeslachtM)
                    .add(rbtMeGeslachtV))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel13)
                    .add(txtMeScore, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(8, 8, 8)
                .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel14)
                    .add(txtMeWachtwoord, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, 26, Short.MAX_VALUE)
                .add(pnlMijnProfielLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnWijzigen)
                    .add(btnOpslaan)
                    .add(btnCancel))
                .addContainerGap())
        );

        jTabbedPane1.addTab("Mijn Profiel", null, pnlMijnProfiel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tabbed pane fills the content pane and starts at 320 by 261. pack then sizes the
        // frame to that preferred size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
        );

        pack();
    }                                        

    private void pnlMijnProfielFocusGained(FocusEvent evt) {
        clientAppl.sendObject("loadProfiel", player);
    }                                

    private void pnlMijnProfielMouseClicked(MouseEvent evt) {
        clientAppl.sendObject("loadProfiel", player);
    }                               

    private void btnShowRankingActionPerformed(ActionEvent evt) {
        // Sends the command with no player attached. The list shown by toonRanking is whatever
        // vector that method receives.
        clientAppl.sendObject("showRanking");
    }                                              

    /**
     * Writes the edited name, first name, location and password into the local player before
     * sending it. A later Cancel therefore shows the saved values, not the ones from before the
     * edit. Gender and score are not editable and are not copied.
     */
    private void btnOpslaanActionPerformed(ActionEvent evt) {                                           
        player.getProfiel().setVoornaam(txtMeVoornaam.getText());
        player.getProfiel().setNaam(txtMeNaam.getText());
        player.getProfiel().setLocatie(txtMeLocatie.getText());
        player.setPassword(txtMeWachtwoord.getText());
        
        clientAppl.sendObject("updatePlayerInfo", player);
        
        // After saving, the tab returns to read-only: the fields lock, Opslaan and Cancel are
        // disabled and Wijzigen is enabled again.
        txtMeLocatie.setEditable(false);
        txtMeNaam.setEditable(false);
        txtMeVoornaam.setEditable(false);
        txtMeWachtwoord.setEditable(false);
        btnOpslaan.setEnabled(false);
        btnWijzigen.setEnabled(true);
        btnCancel.setEnabled(false);
    }                                          

    /**
     * Discards the edits by refilling the fields from the player's stored profile and password,
     * then returns to the read-only state.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {                                          
        txtMeLocatie.setEditable(false);
        txtMeNaam.setEditable(false);
        txtMeVoornaam.setEditable(false);
        txtMeWachtwoord.setEditable(false);
        opvullenMijnGegevens(player.getProfiel());
        btnOpslaan.setEnabled(false);
        btnWijzigen.setEnabled(true);
        btnCancel.setEnabled(false);
    }                                         

    /**
     * Unlocks only name, first name, location and password. Score, username and gender stay
     * read-only in every state.
     */
    private void btnWijzigenActionPerformed(ActionEvent evt) {                                            
        txtMeLocatie.setEditable(true);
        txtMeNaam.setEditable(true);
        txtMeVoornaam.setEditable(true);
        txtMeWachtwoord.setEditable(true);
        
        btnCancel.setEnabled(true);
        btnOpslaan.setEnabled(true);
        btnWijzigen.setEnabled(false);
    }                                           

    private void btnTerugActionPerformed(ActionEvent evt) {                                         
        // Switches back to the Spelers tab without changing the list or its selection.
        jTabbedPane1.setSelectedComponent(pnlSpelers);
    }                                        

    private void btnShowProfielActionPerformed(ActionEvent evt) {                                               
        // Without a selection the user gets a hint instead of a request. With one, the selected
        // Player is sent with "loadProfiel". toonProfiel fills the Profiel Spelers tab only when a
        // profile's ID matches one of onlinePlayers.
        if(lstSpelers.getSelectedValue() != null){
            Player p = (Player) lstSpelers.getSelectedValue();
        
            if(p != null)
            {
                clientAppl.sendObject("loadProfiel", p);
            }
        }
        else{
            JOptionPane.showMessageDialog(this, "Selecteer een persoon in de lijst",  "Foute handeling",JOptionPane.INFORMATION_MESSAGE);
        }
        
    }                                              

    private void lstSpelersValueChanged(ListSelectionEvent evt) {                                        
    }                                       

    private void btnAfsluitenActionPerformed(ActionEvent evt) {                                             
        
        // Tells the server the player goes offline and closes the connection before the process
        // ends.
        connectieAfsluiten();
        System.exit(0);
    }                                            

    private void btnInviteActionPerformed(ActionEvent evt) {                                          
        //get the player to invite
        if(lstSpelers.getSelectedValue() != null){
            Player p = (Player) lstSpelers.getSelectedValue();
        
            if(p != null)
            {
                if(clientAppl.getConnection()){
                    clientAppl.sendObject("Uitdagen", p);
                }
                else{
                    JOptionPane.showMessageDialog(this, "Geen connectie met de server",  "Connection error",JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        else{
            JOptionPane.showMessageDialog(this, "Selecteer een tegenstander in de lijst",  "Foute handeling",JOptionPane.INFORMATION_MESSAGE);
        }
        
    }                                         

    /**
     * Runs from the window listener. The frame's EXIT_ON_CLOSE then ends the process once this
     * returns.
     */
    private void formWindowClosing(WindowEvent evt) {                                   
        connectieAfsluiten();
        
    }                                  
    
    /**
     * Does nothing when no client application is set. Otherwise it announces "offlinePlayer",
     * waits 100 ms on the calling thread and then stops the connection.
     */
    private void connectieAfsluiten(){
         if (clientAppl != null)
        {
            clientAppl.sendObject("offlinePlayer");
            try{//short pause before the connection is stopped
            Thread.sleep(100);
            }
            catch(InterruptedException ex){
               // An interrupted sleep only prints the trace, and the connection is still stopped
               // right after.
               ex.printStackTrace();
            }
            // From here on sendObject calls go out after the connection has stopped. Callers of
            // this method exit the process right after it.
            clientAppl.stopConnection();
        }
    }
    
    /**
     * Answers an incoming challenge from uitdager. A player already in a game replies "gameBusy"
     * without being asked. Otherwise a modal Yes/No/Cancel dialog shows the challenger's name
     * followed by message, and the choice decides the reply.
     */
    public void showDialog(Player uitdager, String message)
    {
        if(isInGame())
        {
            clientAppl.sendObject("gameBusy", uitdager);
        }
        else
        {
            // showConfirmDialog can also return CANCEL_OPTION or CLOSED_OPTION. Those count as a
            // refusal, so the challenger always gets "gameAccept" or "gameDeny".
            int reply = JOptionPane.showConfirmDialog(this, uitdager.getUsername() + " " + message);
            if (reply == JOptionPane.YES_OPTION)
            {
                clientAppl.sendObject("gameAccept", uitdager);
            }
            else
            {
                clientAppl.sendObject("gameDeny", uitdager);
            }
        }
    }
    
    /**
     * Shows a plain modal message with the default title and icon.
     */
    public void showMsgBox(String message)
    {
        JOptionPane.showMessageDialog(this, message);       
    }
    
    /**
     * Opens the game window centred on the screen. For a 1920 by 1080 screen and a 400 by 600
     * frame, x = (1920 - 400) / 2 = 760 and y = (1080 - 600) / 2 = 240. A frame larger than the
     * screen gets negative coordinates.
     */
    public void gameStart(Player tegenstander)
    {
        FrmSpel frm = new FrmSpel(player, tegenstander, this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frmSize = frm.getSize();
        int x = (screenSize.width - frmSize.width) / 2;
        int y = (screenSize.height - frmSize.height) / 2;
        frm.setLocation(x, y);
        frm.setVisible(true);
        // The flags are set after the game window is shown. enableDisableControls must follow so
        // that Uitdagen is disabled for the duration of the game.
        setInGame(true);
        setGameOpened(true);
        
        enableDisableControls();
    }
    
    /**
     * Only btnInvite depends on the game state. Anything that changes inGame has to call this
     * method again for the button to follow.
     */
    public void enableDisableControls()
    {
        
        if(isInGame())
        {
            btnInvite.setEnabled(false);
        }
        else
        {
             btnInvite.setEnabled(true);
        }
        
       
    }
    
    
    
    public static boolean isInGame()
    {
        return inGame;
    }
    
    public static boolean isGameOpened()
    {
        return gameOpened;
    }
    
    /**
     * Changing the flag does not update any button by itself; enableDisableControls has to run
     * afterwards.
     */
    public static void setInGame(boolean aInGame)
    {
        inGame = aInGame;
    }
    
    public static void setGameOpened(boolean aGameOpened)
    {
        gameOpened = aGameOpened;
    }
    
    /**
     * Routes a received profile and ranking by comparing the profile ID with user IDs. A match
     * with the logged-in player updates the own-profile tab and the stored player. Any other ID
     * goes to the other-player tab.
     */
    public void toonProfiel(Profiel p, Ranking r)
    {
        if(p.getProfielID().equals(this.player.getUserId()))//profielViewer == current loged in player
        {
            // Keeps the stored player in sync, so Cancel and later saves use this profile. The
            // score field is filled here because opvullenMijnGegevens does not touch it.
            this.player.setProfiel(p);
            this.player.setRanking(r);
            
            txtMeScore.setText("" + r.getMaxScore());
            opvullenMijnGegevens(p);
        }
        else
        {
            // The profile belongs to the online player whose user ID equals its profile ID, whatever
            // the list selection is by now. A player who has gone offline meanwhile is not shown.
            Player user = null;
            // There is no break, so if several online players share the ID, the last one in the
            // vector wins.
            for(Player o : onlinePlayers)
            {
                if(p.getProfielID().equals(o.getUserId()))
                {
                    user = o;
                }
            }
            if(user == null)
            {
                return;
            }
            // The profile is also stored on the matching Player in onlinePlayers. Because that
            // vector is held by reference, the change is visible to whoever passed it to
            // opvullenUsers.
            user.setProfiel(p);
            opvullenUserGegevens(p);
            txtSpUsername.setText(user.getUsername());
            txtSpScore.setText("" + r.getMaxScore());
        }
    }
    
    /**
     * Fills the own-profile tab from p, but the username and password come from this.player, not
     * from p. Any gender value other than "V" selects M.
     */
    public void opvullenMijnGegevens(Profiel p)
    {
        lblMeUsername.setText(this.player.getUsername());
        txtMeNaam.setText(p.getNaam());
        txtMeVoornaam.setText(p.getVoornaam());
        txtMeLocatie.setText(p.getLocatie());
        if (p.getGeslacht().equals("V"))//vrouw
        {
            rbtMeGeslachtV.setSelected(true);
            rbtMeGeslachtM.setSelected(false);
        }
        else
        {
            rbtMeGeslachtV.setSelected(false);
            rbtMeGeslachtM.setSelected(true);
        }
        
        // The password is shown as plain text, because txtMeWachtwoord is a JTextField.
        txtMeWachtwoord.setText(this.player.getPassword());
    }
    
    /**
     * Switches to the Profiel Spelers tab before filling it. The username and score fields are
     * left to the caller, toonProfiel. Any gender value other than "V" selects M.
     */
    public void opvullenUserGegevens(Profiel p)
    {
        jTabbedPane1.setSelectedComponent(pnlProfiel);
        
        txtSpNaam.setText(p.getNaam());
        txtSpVoornaam.setText(p.getVoornaam());
        txtSpLocatie.setText(p.getLocatie());
        
        if (p.getGeslacht().equals("V"))//vrouw
        {
            rbtSpGeslachtV.setSelected(true);
            rbtSpGeslachtM.setSelected(false);
        }
        else
        {
            rbtSpGeslachtV.setSelected(false);
            rbtSpGeslachtM.setSelected(true);
        }   
    }     
    
    /**
     * Builds one line per ranking in the order given, as "userId: maxScore". For example, IDs 7
     * and 3 with scores 1200 and 900 give "7: 1200\n3: 900\n". The title says top 3, but every
     * entry in the vector is shown, and an empty vector shows an empty dialog.
     */
    public void toonRanking(Vector<Ranking> ranking)
    {
        String s = "";
        for(Ranking r: ranking)
        {
            s = s + r.getUserId() + ": " + r.getMaxScore() + "\n";
        }
        
        JOptionPane.showMessageDialog(this, s, "Top 3 scores", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The widget fields below are assigned only in initComponents, so none of them can be used
     * before the constructor has called it.
     */
    private javax.swing.JButton btnAfsluiten;
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnInvite;
    private javax.swing.JButton btnOpslaan;
    private javax.swing.JButton btnShowProfiel;
    private javax.swing.JButton btnShowRanking;
    private javax.swing.JButton btnTerug;
    private javax.swing.JButton btnWijzigen;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JLabel lblMeUsername;
    private javax.swing.JList lstSpelers;
    private javax.swing.JPanel pnlMijnProfiel;
    private javax.swing.JPanel pnlProfiel;
    private javax.swing.JPanel pnlSpelers;
    private javax.swing.JRadioButton rbtMeGeslachtM;
    private javax.swing.JRadioButton rbtMeGeslachtV;
    private javax.swing.JRadioButton rbtSpGeslachtM;
    private javax.swing.JRadioButton rbtSpGeslachtV;
    private javax.swing.JTextField txtMeLocatie;
    private javax.swing.JTextField txtMeNaam;
    private javax.swing.JTextField txtMeScore;
    private javax.swing.JTextField txtMeVoornaam;
    private javax.swing.JTextField txtMeWachtwoord;
    private javax.swing.JTextField txtSpLocatie;
    private javax.swing.JTextField txtSpNaam;
    private javax.swing.JTextField txtSpScore;
    private javax.swing.JTextField txtSpUsername;
    private javax.swing.JTextField txtSpVoornaam;

}
