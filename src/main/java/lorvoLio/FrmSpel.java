/*
 * Runs one player's Tetris game in a window and shows the opponent's field beside it. A Swing
 * timer calls stap on every tick to drop the falling block, and the arrow keys call beweeg and
 * draai; every move goes through past, which checks it against the grid bounds and the fixed cells
 * in veld before anything changes. Every visible change ends in toonVeld, which paints the own
 * grid and, while FrmClient reports a game in progress, sends a copy of it to the opponent through
 * the shared clientAppl. Scores and chat go out the same way. The public methods at the bottom
 * update the opponent's side of the window.
 */
package lorvoLio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import tetrisData.Player;
import tetrisData.Positie;

public class FrmSpel extends JFrame
{
    /**
     * Grid size in cells: veld, both panel grids and every bound check in past are sized from
     * these two constants.
     */
    static final int BREEDTE = 10;
    static final int HOOGTE = 20;
    /**
     * Added once per cleared row, so clearing two rows in one lock adds 200.
     */
    static final int PUNTEN_PER_RIJ = 100;
    // De zeven blokken, elk vakje als {rij, kolom} rond het draaipunt {0, 0}: I, O, T, S, Z, J, L.
    static final int[][][] BLOKKEN = {
        {{0, -1}, {0, 0}, {0, 1}, {0, 2}},
        {{0, 0}, {0, 1}, {1, 0}, {1, 1}},
        {{0, -1}, {0, 0}, {0, 1}, {1, 0}},
        {{0, 0}, {0, 1}, {1, -1}, {1, 0}},
        {{0, -1}, {0, 0}, {1, 0}, {1, 1}},
        {{0, -1}, {0, 0}, {0, 1}, {1, 1}},
        {{0, -1}, {0, 0}, {0, 1}, {1, -1}}
    };
    /**
     * Indexed like BLOKKEN: nieuwBlok uses one random index for both arrays, so a shape always
     * gets the same colour.
     */
    static final Color[] KLEUREN = {Color.CYAN, Color.YELLOW, Color.MAGENTA, Color.GREEN, Color.RED, Color.BLUE, Color.ORANGE};
    /**
     * Background of an empty cell; null entries in veld are painted with this colour.
     */
    private static final Color LEEG = Color.BLACK;

    private Player player; //deze speler
    private Player tegenstander;
    private FrmClient frmClient;
    private ClientApplTetris clientAppl;
    /**
     * Maps each grid position to its cell panel, for the own grid and for the opponent grid;
     * lookups work with fresh Positie objects because Positie compares by row and column.
     */
    private Hashtable<Positie, JPanel> vakjes = new Hashtable<Positie, JPanel>();
    private Hashtable<Positie, JPanel> vakjesTegenstander = new Hashtable<Positie, JPanel>();
    private Random random = new Random();
    Color[][] veld = new Color[HOOGTE][BREEDTE]; //de vaste blokjes, null is leeg
    int[][] blok; //het vallende blok, null na game over
    Color blokKleur;
    /**
     * Grid position of the pivot; each cell of blok lies at blokRij plus its row offset and
     * blokKolom plus its column offset.
     */
    int blokRij;
    int blokKolom;
    /**
     * Running total for this game, raised only in verwijderVolleRijen.
     */
    int score = 0;
    /**
     * A Swing timer fires on the event dispatch thread, so stap runs on the same thread as the key
     * and button handlers and shares the fields with them without locking.
     */
    Timer timer;

    public FrmSpel(Player player, Player tegenstander, FrmClient frmClient)
    {
        initComponents();
        this.player = player;
        this.tegenstander = tegenstander;
        this.frmClient = frmClient;
        // Het venster meldt zich aan bij de gedeelde clientAppl, anders komen de berichten van het
        // spel (veld, score, chat, verlaten) hier niet aan.
        clientAppl = frmClient.getClientAppl();
        clientAppl.setFrmSpel(this);

        maakVeld(pnlVeld, vakjes);
        maakVeld(pnlVeldTegenstander, vakjesTegenstander);
        lblSpeler.setText(player.getUsername());
        lblTegenstander.setText(tegenstander.getUsername());

        // Elke tik valt het blok een rij.
        timer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stap();
            }
        });

        // Look and Feel
        try {
            // If this look and feel cannot be loaded, the exception is swallowed and the default
            // look stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            // Re-applies the new look to the components that initComponents has already built.
            SwingUtilities.updateComponentTreeUI(this);
        }
        catch(Exception ex) {}
    }

    /**
     * Adds HOOGTE x BREEDTE black cells in row-major order, which GridLayout places left to right
     * and top to bottom, and records each under its Positie. The component at index rij * BREEDTE
     * + kolom is therefore cell (rij, kolom).
     */
    private void maakVeld(JPanel paneel, Hashtable<Positie, JPanel> tabel)
    {
        for (int rij = 0; rij < HOOGTE; rij++) {
            for (int kolom = 0; kolom < BREEDTE; kolom++) {
                JPanel vakje = new JPanel();
                vakje.setBackground(LEEG);
                paneel.add(vakje);
                tabel.put(new Positie(rij, kolom), vakje);
            }
        }
    }

    private void initComponents()
    {

        lblSpeler = new JLabel();
        lblTegenstander = new JLabel();
        pnlVeld = new JPanel();
        pnlVeldTegenstander = new JPanel();
        lblScore = new JLabel();
        lblScoreTegenstander = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtChat = new JTextArea();
        txtBericht = new JTextField();
        btnVerzenden = new JButton();

        // formAfsluiten sluit het venster zelf.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle("Tetris");
        setResizable(false);
        // Opening the window spawns the first block and starts the timer; closing it ends the game
        // through formAfsluiten.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
            public void windowClosing(WindowEvent evt) {
                formAfsluiten();
            }
        });

        pnlVeld.setBackground(Color.DARK_GRAY);
        pnlVeld.setPreferredSize(new Dimension(201, 401));
        // A 20 x 10 grid with 1-pixel gaps; the dark background shows through the gaps as lines
        // between the cells.
        pnlVeld.setLayout(new GridLayout(HOOGTE, BREEDTE, 1, 1));
        // De pijltjes sturen het blok zolang het veld de focus heeft; een klik geeft het de focus.
        pnlVeld.setFocusable(true);
        pnlVeld.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                pnlVeldKeyPressed(evt);
            }
        });
        pnlVeld.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                pnlVeld.requestFocusInWindow();
            }
        });

        pnlVeldTegenstander.setBackground(Color.DARK_GRAY);
        pnlVeldTegenstander.setPreferredSize(new Dimension(201, 401));
        // The opponent grid gets no listeners; in this class only kleurVeldenTegenstander colours
        // it.
        pnlVeldTegenstander.setLayout(new GridLayout(HOOGTE, BREEDTE, 1, 1));

        lblScore.setText("Score: 0");

        lblScoreTegenstander.setText("Score: 0");

        txtChat.setColumns(20);
        txtChat.setEditable(false);
        txtChat.setRows(5);
        jScrollPane1.setViewportView(txtChat);

        btnVerzenden.setText("Verzenden");
        btnVerzenden.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVerzendenActionPerformed(evt);
            }
        });

        // The grids keep their preferred size side by side, while the chat area and the message
        // field stretch with the window.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblSpeler)
                            .add(pnlVeld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(lblScore))
                        .add(20, 20, 20)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblTegenstander)
                            .add(pnlVeldTegenstander, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(lblScoreTegenstander)))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(txtBericht, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVerzenden)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblSpeler)
                    .add(lblTegenstander))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlVeld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlVeldTegenstander, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblScore)
                    .add(lblScoreTegenstander))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtBericht, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnVerzenden))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Het spel begint zodra het venster open is.
     */
    private void formWindowOpened(WindowEvent evt) {
        // nieuwBlok runs before timer.start so that blok is set when the first tick reaches stap.
        // Focus moves to the grid so that the arrows work without a click first.
        nieuwBlok();
        timer.start();
        pnlVeld.requestFocusInWindow();
    }

    private void pnlVeldKeyPressed(KeyEvent evt) {
        // After game over blok is null, so every key is ignored.
        if (blok == null) {
            return;
        }
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                beweeg(0, -1);
                break;
            case KeyEvent.VK_RIGHT:
                beweeg(0, 1);
                break;
            case KeyEvent.VK_UP:
                draai();
                break;
            // Down moves one row only and never locks the block; only a timer tick in stap locks
            // it.
            case KeyEvent.VK_DOWN:
                beweeg(1, 0);
                break;
        }
    }

    private void btnVerzendenActionPerformed(ActionEvent evt) {
        // The sender's own chat is filled here because the message is addressed only to the
        // opponent's username.
        String bericht = player.getUsername() + ": " + txtBericht.getText();
        updateChat(bericht);
        clientAppl.sendObject("chatBericht", bericht, tegenstander.getUsername());
        txtBericht.setText("");
    }

    /**
     * Een tik van de timer: het blok valt een rij, of wordt vastgezet als dat niet kan.
     */
    void stap() {
        // beweeg(1, 0) both tests and applies the drop; the block is locked only when that drop
        // fails.
        if (!beweeg(1, 0)) {
            // The current position was approved by past when it was set, so these writes stay
            // inside the grid.
            for (int[] v : blok) {
                veld[blokRij + v[0]][blokKolom + v[1]] = blokKleur;
            }
            // Full rows are cleared before the next block spawns, so the new block is checked
            // against the compacted field.
            verwijderVolleRijen();
            nieuwBlok();
        }
    }

    /**
     * Een zet die het veld verlaat of een vast blokje raakt, gebeurt niet.
     */
    boolean beweeg(int dRij, int dKolom) {
        // The whole target position is validated first, so a refused move leaves blokRij and
        // blokKolom unchanged.
        if (!past(blok, blokRij + dRij, blokKolom + dKolom)) {
            return false;
        }
        blokRij += dRij;
        blokKolom += dKolom;
        toonVeld();
        return true;
    }

    boolean draai() {
        // Reference comparison is enough here: nieuwBlok assigns the BLOKKEN entries themselves,
        // and this check stops the square from ever getting a rotated copy.
        if (blok == BLOKKEN[1]) {//het vierkant draait niet
            return false;
        }
        // A new array is built, so the shared BLOKKEN templates are never changed.
        int[][] gedraaid = new int[blok.length][];
        for (int i = 0; i < blok.length; i++) {
            gedraaid[i] = new int[] {blok[i][1], -blok[i][0]};
        }
        // A turn that would leave the grid or overlap a fixed cell is refused; the block is not
        // shifted away from the wall.
        if (!past(gedraaid, blokRij, blokKolom)) {
            return false;
        }
        blok = gedraaid;
        toonVeld();
        return true;
    }

    /**
     * Returns true only if every cell of the shape, placed at the given pivot, lies inside the
     * grid on a null cell of veld.
     */
    private boolean past(int[][] cellen, int rij, int kolom) {
        for (int[] v : cellen) {
            int r = rij + v[0];
            int k = kolom + v[1];
            // The bounds are tested before veld is read, so veld is only indexed inside the grid.
            if (r < 0 || r >= HOOGTE || k < 0 || k >= BREEDTE || veld[r][k] != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Elke volle rij verdwijnt, de rijen erboven zakken en de score stijgt per rij.
     */
    void verwijderVolleRijen() {
        int rijen = 0;
        int rij = HOOGTE - 1;
        // The loop runs bottom-up and moves up only past a row that is not full. After a removal,
        // the row that slid down into the same index is tested again.
        while (rij >= 0) {
            boolean vol = true;
            for (Color c : veld[rij]) {
                if (c == null) {
                    vol = false;
                }
            }
            if (vol) {
                // Rows above move down one index by reference, and veld[0] then gets a fresh array
                // so that no two indices share a row. Example: with the bottom two rows full and a
                // red cell just above them, the bottom index is removed twice, the red row ends at
                // the bottom and 200 points are added.
                for (int r = rij; r > 0; r--) {
                    veld[r] = veld[r - 1];
                }
                veld[0] = new Color[BREEDTE];
                rijen++;
            } else {
                rij--;
            }
        }
        // Nothing is updated when no row was cleared; the new total is sent as text, and only
        // while a game is in progress.
        if (rijen > 0) {
            score += rijen * PUNTEN_PER_RIJ;
            lblScore.setText("Score: " + score);
            if (FrmClient.isInGame()) {
                clientAppl.sendObject("updateScore", "" + score, tegenstander.getUsername());
            }
        }
    }

    /**
     * Een nieuw blok bovenaan in het midden. Past het niet, dan is het spel voorbij.
     */
    void nieuwBlok() {
        int nummer = random.nextInt(BLOKKEN.length);
        blok = BLOKKEN[nummer];
        blokKleur = KLEUREN[nummer];
        blokRij = 0;
        // With BREEDTE 10 the pivot starts at row 0, column 4. Every shape's cells lie in rows 0
        // and 1 and columns -1 to 2 from the pivot, so a fresh block spans columns 3 to 6.
        blokKolom = BREEDTE / 2 - 1;
        // Every shape contains the pivot cell {0, 0}, so one fixed cell at (0, 4) alone is enough
        // to end the game.
        if (!past(blok, blokRij, blokKolom)) {
            blok = null;
            timer.stop();
        }
        // Runs at game over too, so the final field is painted, and sent while in game, before the
        // modal dialog blocks.
        toonVeld();
        if (blok == null) {
            JOptionPane.showMessageDialog(this, "Game over! Je score: " + score, "Game over", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Kleurt het eigen veld en stuurt het naar de tegenstander, als een nieuw JPanel per vakje.
     */
    void toonVeld() {
        // The rows are cloned so that the falling block is drawn over a copy and never written
        // into veld; only stap fixes it there.
        Color[][] kleuren = new Color[HOOGTE][];
        for (int r = 0; r < HOOGTE; r++) {
            kleuren[r] = veld[r].clone();
        }
        if (blok != null) {
            for (int[] v : blok) {
                kleuren[blokRij + v[0]][blokKolom + v[1]] = blokKleur;
            }
        }
        Hashtable<Positie, JPanel> tabel = new Hashtable<Positie, JPanel>();
        for (int r = 0; r < HOOGTE; r++) {
            for (int k = 0; k < BREEDTE; k++) {
                // Each colour paints the on-screen cell and also a new JPanel in a fresh table, so
                // the panels that are sent are never the ones shown in this window.
                Color kleur = kleuren[r][k] != null ? kleuren[r][k] : LEEG;
                vakjes.get(new Positie(r, k)).setBackground(kleur);
                JPanel vakje = new JPanel();
                vakje.setBackground(kleur);
                tabel.put(new Positie(r, k), vakje);
            }
        }
        // Na het vertrek van de tegenstander gaat het veld niet meer naar hem: hij speelt misschien al tegen een ander.
        if (FrmClient.isInGame()) {
            clientAppl.sendObject("updateField", tabel, tegenstander.getUsername());
        }
    }

    public void kleurVeldenTegenstander(Hashtable<Positie, JPanel> tabel)
    {
        // Only the background of each received panel is used; it is copied to the panel at the
        // same Positie in the opponent grid.
        for (Map.Entry<Positie, JPanel> e : tabel.entrySet()) {
            vakjesTegenstander.get(e.getKey()).setBackground(e.getValue().getBackground());
        }
    }

    public void setScoreTegenstander(String score)
    {
        lblScoreTegenstander.setText("Score: " + score);
    }

    public void updateChat(String bericht)
    {
        // Each message ends with a newline, so the chat area shows one message per line.
        txtChat.append(bericht + "\n");
    }

    /**
     * Only the input is disabled; the chat history stays readable.
     */
    public void disableChat()
    {
        txtBericht.setEnabled(false);
        btnVerzenden.setEnabled(false);
    }

    /**
     * Sluit het spel. Zolang het spel loopt, hoort de tegenstander dat deze speler vertrekt.
     */
    public void formAfsluiten()
    {
        // The timer stops first so that no tick runs stap after the window is disposed.
        timer.stop();
        if (FrmClient.isInGame()) {
            // Unlike the other messages, gameLeft is sent with the opponent Player object instead
            // of a username.
            clientAppl.sendObject("gameLeft", tegenstander);
        }
        // Clearing the flag also stops any later toonVeld or score update from sending, since both
        // check FrmClient.isInGame().
        FrmClient.setInGame(false);
        FrmClient.setGameOpened(false);
        frmClient.enableDisableControls();
        dispose();
    }

    private javax.swing.JButton btnVerzenden;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblScore;
    private javax.swing.JLabel lblScoreTegenstander;
    private javax.swing.JLabel lblSpeler;
    private javax.swing.JLabel lblTegenstander;
    private javax.swing.JPanel pnlVeld;
    private javax.swing.JPanel pnlVeldTegenstander;
    private javax.swing.JTextArea txtChat;
    private javax.swing.JTextField txtBericht;

}
