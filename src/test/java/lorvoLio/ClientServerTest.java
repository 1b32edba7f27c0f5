/*
 * Checks what logged-in clients see of each other: the online list, profiles, ranking,
 * invitations, chat and the game shown at the opponent. Each test starts a StandInServer on port 0
 * and logs clients in on the port it reports. Every client comes from Klant.apart and is recorded
 * in klanten so that stoppen can close it. Asynchronous results are awaited with Klant.wacht, and
 * dialogs are read and answered with Klant.antwoord.
 */
package lorvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tetrisServer.StandInServer;

/**
 * Wat clients samen via de stand-in server doen: de lobby, het spel bij de tegenstander, chat.
 */
public class ClientServerTest {

    private StandInServer server;
    private List<Klant> klanten = new ArrayList<Klant>();

    @Before
    public void starten() throws Exception {
        // Port 0 is passed in and the actual port is read back with getPoort for every login; the
        // accounts come from stubs/spelers.txt.
        server = new StandInServer(0, Paths.get("stubs/spelers.txt"));
        server.start();
    }

    @After
    public void stoppen() {
        // JUnit runs this also after a failed test, so clients are closed, and then the server is
        // stopped.
        for (Klant k : klanten) {
            k.sluit();
        }
        server.stoppen();
    }

    /**
     * Tests create clients only through here, so every client is recorded for stoppen.
     */
    private Klant klant() throws Exception {
        Klant k = Klant.apart();
        klanten.add(k);
        return k;
    }

    /**
     * Logt in met wachtwoord naam + "1" en wacht tot het eigen profiel er is: de server heeft dan
     * de nieuwe lijst met online spelers al naar iedereen gestuurd.
     */
    private Klant inloggen(String naam) throws Exception {
        Klant k = klant();
        k.login(naam, naam + "1", "" + server.getPoort());
        JFrame lobby = k.lobby();
        Klant.wacht(() -> !tekst(lobby, "txtMeNaam").equals(""));
        return k;
    }

    private static String tekst(JFrame frm, String veld) {
        return ((JTextField) Klant.veld(frm, veld)).getText();
    }

    /**
     * Joins the list entries with spaces and trims the result, so an empty list gives an empty
     * string and a single other player gives just that name.
     */
    private static String spelers(JFrame lobby) {
        JList lijst = (JList) Klant.veld(lobby, "lstSpelers");
        String s = "";
        for (int i = 0; i < lijst.getModel().getSize(); i++) {
            s += lijst.getModel().getElementAt(i) + " ";
        }
        return s.trim();
    }

    /**
     * Waits until the name is listed, then selects it on the event dispatch thread; invokeAndWait
     * returns only after the selection is made, so a following click sees it.
     */
    private static void selecteer(JFrame lobby, String naam) throws Exception {
        Klant.wacht(() -> spelers(lobby).contains(naam));
        JList lijst = (JList) Klant.veld(lobby, "lstSpelers");
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < lijst.getModel().getSize(); i++) {
                if (lijst.getModel().getElementAt(i).toString().equals(naam)) {
                    lijst.setSelectedIndex(i);
                }
            }
        });
    }

    @Test
    public void inloggen() throws Exception {
        Klant k = klant();
        // A wrong password must produce a refusal dialog on the login window; the same client then
        // logs in with the right password.
        k.login("anna", "fout", "" + server.getPoort());
        assertTrue(Klant.antwoord(k.frmLogin, JOptionPane.OK_OPTION).startsWith("Toegang geweigerd"));

        k.login("anna", "anna1", "" + server.getPoort());
        assertEquals("anna", k.lobby().getTitle());
        // The login window hides asynchronously, so the test waits for it instead of asserting at
        // once.
        Klant.wacht(() -> !k.frmLogin.isVisible());
    }

    @Test
    public void onlineSpelers() throws Exception {
        JFrame anna = inloggen("anna").lobby();
        JFrame bart = inloggen("bart").lobby();
        // Each lobby lists only the other player, never itself.
        Klant.wacht(() -> spelers(anna).equals("bart") && spelers(bart).equals("anna"));

        // Closing one connection must remove that player from the other lobby.
        Klant.roep(bart, "connectieAfsluiten");
        Klant.wacht(() -> spelers(anna).equals(""));
    }

    @Test
    public void profielBekijken() throws Exception {
        JFrame anna = inloggen("anna").lobby();
        inloggen("bart");
        Klant.wacht(() -> spelers(anna).equals("bart"));
        // Without a selection the button shows only a hint dialog.
        Klant.klik(anna, "btnShowProfiel");
        assertEquals("Selecteer een persoon in de lijst", Klant.antwoord(anna, JOptionPane.OK_OPTION));

        selecteer(anna, "bart");
        Klant.klik(anna, "btnShowProfiel");
        // The profile arrives asynchronously, so the test waits for the score field before
        // checking the other fields.
        Klant.wacht(() -> tekst(anna, "txtSpScore").equals("900"));
        assertEquals("bart Janssens Bart Leuven", tekst(anna, "txtSpUsername") + " " + tekst(anna, "txtSpNaam")
                + " " + tekst(anna, "txtSpVoornaam") + " " + tekst(anna, "txtSpLocatie"));
        assertTrue(((JRadioButton) Klant.veld(anna, "rbtSpGeslachtM")).isSelected());

        // btnTerug must return to the first tab.
        Klant.klik(anna, "btnTerug");
        Klant.wacht(() -> ((JTabbedPane) Klant.veld(anna, "jTabbedPane1")).getSelectedIndex() == 0);
    }

    @Test
    public void mijnProfielWijzigen() throws Exception {
        JFrame anna = inloggen("anna").lobby();
        assertEquals("Peeters", tekst(anna, "txtMeNaam"));

        Klant.klik(anna, "btnWijzigen");
        SwingUtilities.invokeAndWait(() -> ((JTextField) Klant.veld(anna, "txtMeNaam")).setText("Weg"));
        // Cancel must restore the stored surname after an unsaved edit.
        Klant.klik(anna, "btnCancel");
        Klant.wacht(() -> tekst(anna, "txtMeNaam").equals("Peeters"));

        Klant.klik(anna, "btnWijzigen");
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) Klant.veld(anna, "txtMeNaam")).setText("Pieters");
            ((JTextField) Klant.veld(anna, "txtMeWachtwoord")).setText("nieuw");
        });
        Klant.klik(anna, "btnOpslaan");
        Klant.wacht(() -> ((JButton) Klant.veld(anna, "btnWijzigen")).isEnabled());
        // Het antwoord op een latere vraag van anna komt pas als de server de wijziging verwerkt heeft.
        Klant.klik(anna, "btnShowRanking");
        Klant.antwoord(anna, JOptionPane.OK_OPTION);

        // A separate client logs in with the new password and sees the new surname, which shows
        // that both changes were stored by the server.
        Klant later = klant();
        later.login("anna", "nieuw", "" + server.getPoort());
        JFrame lobby = later.lobby();
        Klant.wacht(() -> tekst(lobby, "txtMeNaam").equals("Pieters"));
    }

    @Test
    public void ranking() throws Exception {
        JFrame anna = inloggen("anna").lobby();
        Klant.klik(anna, "btnShowRanking");
        // One line per entry, in the form "id: score", ordered from the highest score down.
        assertEquals("3: 1500\n1: 1200\n2: 900\n", Klant.antwoord(anna, JOptionPane.OK_OPTION));
    }

    /** anna daagt bart uit en bart zegt ja. */
    private JFrame[] spelStarten(Klant anna, Klant bart) throws Exception {
        JFrame annaLobby = anna.lobby();
        selecteer(annaLobby, "bart");
        Klant.klik(annaLobby, "btnInvite");
        // The invitation appears in the invited player's lobby and is compared literally,
        // including the two spaces after the name; answering yes opens a game window on both
        // sides.
        assertEquals("anna  wil tegen je spelen", Klant.antwoord(bart.lobby(), JOptionPane.YES_OPTION));
        return new JFrame[] {anna.spel(), bart.spel()};
    }

    @Test
    public void uitdagingAanvaard() throws Exception {
        Klant anna = inloggen("anna");
        Klant bart = inloggen("bart");
        spelStarten(anna, bart);
        // While a game runs, both players' invite buttons are disabled.
        Klant.wacht(() -> !((JButton) Klant.veld(anna.lobby(), "btnInvite")).isEnabled());
        Klant.wacht(() -> !((JButton) Klant.veld(bart.lobby(), "btnInvite")).isEnabled());

        JFrame carla = inloggen("carla").lobby();
        selecteer(carla, "anna");
        Klant.klik(carla, "btnInvite");
        // A third player who invites someone already in a game gets a busy message instead of an
        // invitation.
        assertEquals("anna is momenteel bezet", Klant.antwoord(carla, JOptionPane.OK_OPTION));
    }

    @Test
    public void uitdagingGeweigerd() throws Exception {
        JFrame anna = inloggen("anna").lobby();
        JFrame bart = inloggen("bart").lobby();
        // Inviting without a selected player shows only a hint.
        Klant.klik(anna, "btnInvite");
        assertEquals("Selecteer een tegenstander in de lijst", Klant.antwoord(anna, JOptionPane.OK_OPTION));

        selecteer(anna, "bart");
        Klant.klik(anna, "btnInvite");
        // No on the invited side must send a refusal back to the inviter.
        Klant.antwoord(bart, JOptionPane.NO_OPTION);
        assertEquals("bart heeft je verzoek geweigerd", Klant.antwoord(anna, JOptionPane.OK_OPTION));

        // Cancel telt ook als weigeren: anna krijgt een antwoord.
        Klant.klik(anna, "btnInvite");
        Klant.antwoord(bart, JOptionPane.CANCEL_OPTION);
        assertEquals("bart heeft je verzoek geweigerd", Klant.antwoord(anna, JOptionPane.OK_OPTION));
    }

    @Test
    public void chattenEnSpelVerlaten() throws Exception {
        Klant anna = inloggen("anna");
        Klant bart = inloggen("bart");
        JFrame[] spel = spelStarten(anna, bart);

        SwingUtilities.invokeAndWait(() -> ((JTextField) Klant.veld(spel[0], "txtBericht")).setText("hallo"));
        // The receiver's chat must hold exactly the sender's name, a colon and the text, followed
        // by a newline.
        Klant.klik(spel[0], "btnVerzenden");
        Klant.wacht(() -> ((JTextArea) Klant.veld(spel[1], "txtChat")).getText().equals("anna: hallo\n"));

        // A WINDOW_CLOSING event runs formAfsluiten the way the close button would; it is posted
        // with invokeLater and is not awaited.
        SwingUtilities.invokeLater(() -> spel[0].dispatchEvent(new WindowEvent(spel[0], WindowEvent.WINDOW_CLOSING)));
        assertEquals("anna heeft het spel verlaten", Klant.antwoord(bart.lobby(), JOptionPane.OK_OPTION));
        // After one player leaves, the other gets a notice, can invite again and can no longer
        // chat, and the leaver's invite button is enabled again.
        Klant.wacht(() -> ((JButton) Klant.veld(bart.lobby(), "btnInvite")).isEnabled());
        assertFalse(((JTextField) Klant.veld(spel[1], "txtBericht")).isEnabled());
        Klant.wacht(() -> ((JButton) Klant.veld(anna.lobby(), "btnInvite")).isEnabled());
    }

    @Test
    public void spelBijDeTegenstander() throws Exception {
        JFrame[] spel = spelStarten(inloggen("anna"), inloggen("bart"));
        // With the timer stopped, only the explicit stap calls move the block.
        Timer timer = (Timer) Klant.veld(spel[0], "timer");
        SwingUtilities.invokeAndWait(() -> timer.stop());
        // Met een volle onderste rij wordt het vallende blok vastgezet en verdwijnt die rij.
        Arrays.fill(((Color[][]) Klant.veld(spel[0], "veld"))[FrmSpel.HOOGTE - 1], Color.GRAY);
        for (int i = 0; i < FrmSpel.HOOGTE; i++) {
            Klant.roep(spel[0], "stap");
        }

        JPanel veldTegenstander = (JPanel) Klant.veld(spel[1], "pnlVeldTegenstander");
        // The opponent grid is read by component index: (HOOGTE - 1) * BREEDTE + k is the bottom
        // row, column k, because maakVeld adds cells in row-major order.
        Klant.wacht(() -> {
            boolean blokje = false;
            for (int k = 0; k < FrmSpel.BREEDTE; k++) {
                blokje |= !veldTegenstander.getComponent((FrmSpel.HOOGTE - 1) * FrmSpel.BREEDTE + k).getBackground().equals(Color.BLACK);
            }
            return blokje;
        });
        // The cleared row must reach the opponent as a score of 100.
        Klant.wacht(() -> ((JLabel) Klant.veld(spel[1], "lblScoreTegenstander")).getText().equals("Score: 100"));
    }
}
