/*
 * Tests the rules of FrmSpel on one game window shared by all tests. starten opens the game
 * through gameStart, waits until the timer runs and then stops it, so nothing moves unless a test
 * calls a method. leegVeld empties veld before each test, and zet places a block at a chosen
 * pivot. The tests then call beweeg, draai, verwijderVolleRijen and nieuwBlok, or send key events,
 * and read the package-private fields.
 */
package lorvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import tetrisData.Player;
import tetrisServer.StandInServer;

/**
 * De regels van het spel op het eigen veld. Het spel loopt tegen een speler die niet online is; de
 * timer staat stil, zodat elke test het blok zelf zet.
 */
public class FrmSpelTest {

    private static StandInServer server;
    private static Klant klant;
    private static FrmSpel spel;

    @BeforeClass
    public static void starten() throws Exception {
        server = new StandInServer(0, Paths.get("stubs/spelers.txt"));
        server.start();
        klant = new Klant(FrmSpelTest.class.getClassLoader());
        klant.login("dirk", "dirk1", "" + server.getPoort());
        FrmClient lobby = (FrmClient) klant.lobby();
        SwingUtilities.invokeAndWait(() -> lobby.gameStart(new Player("niemand", "")));
        spel = (FrmSpel) klant.spel();
        // A running timer shows that formWindowOpened has already spawned the first block.
        Klant.wacht(() -> spel.timer.isRunning());
        SwingUtilities.invokeAndWait(() -> spel.timer.stop());
    }

    @AfterClass
    public static void stoppen() {
        klant.sluit();
        server.stoppen();
    }

    @Before
    public void leegVeld() {
        // Only the field is reset; blok, score and the labels keep what the previous test left, so
        // the score check is relative.
        spel.veld = new Color[FrmSpel.HOOGTE][FrmSpel.BREEDTE];
    }

    private static void zet(int[][] blok, int rij, int kolom) {
        spel.blok = blok;
        spel.blokRij = rij;
        spel.blokKolom = kolom;
    }

    @Test
    public void blokStoptAanMuurEnVastBlokje() {
        zet(FrmSpel.BLOKKEN[0], 5, 1);//I liggend, kolommen 0 tot 3
        assertFalse(spel.beweeg(0, -1));
        assertEquals(1, spel.blokKolom);
        spel.veld[6][3] = Color.GRAY;
        assertFalse(spel.beweeg(1, 0));
        assertEquals(5, spel.blokRij);

        // The square at row 18, column 8 fills rows 18 and 19 and columns 8 and 9, so only a move
        // left is possible.
        zet(FrmSpel.BLOKKEN[1], FrmSpel.HOOGTE - 2, 8);//O tegen de bodem en de rechtermuur
        assertFalse(spel.beweeg(1, 0));
        assertFalse(spel.beweeg(0, 1));
        assertTrue(spel.beweeg(0, -1));
    }

    @Test
    public void draaiTegenDeMuurGebeurtNiet() {
        int[][] staand = {{-1, 0}, {0, 0}, {1, 0}, {2, 0}};
        zet(staand, 5, 0);
        assertFalse(spel.draai());
        assertSame(staand, spel.blok);

        zet(staand, 5, 4);
        assertTrue(spel.draai());
        for (int[] v : spel.blok) {
            assertEquals(0, v[0]);
        }
    }

    @Test
    public void pijltjesSturenHetBlok() throws Exception {
        zet(FrmSpel.BLOKKEN[2], 5, 4);
        JPanel pnlVeld = (JPanel) Klant.veld(spel, "pnlVeld");
        for (int toets : new int[] {KeyEvent.VK_LEFT, KeyEvent.VK_DOWN, KeyEvent.VK_UP}) {
            SwingUtilities.invokeAndWait(() -> pnlVeld.dispatchEvent(
                    new KeyEvent(pnlVeld, KeyEvent.KEY_PRESSED, 0, 0, toets, KeyEvent.CHAR_UNDEFINED)));
        }
        // Left moves the pivot to column 3, down moves it to row 6, and up replaces the template
        // with a rotated copy.
        assertEquals(3, spel.blokKolom);
        assertEquals(6, spel.blokRij);
        assertFalse(spel.blok == FrmSpel.BLOKKEN[2]);
    }

    @Test
    public void volleRijenVerdwijnen() {
        Arrays.fill(spel.veld[FrmSpel.HOOGTE - 1], Color.GRAY);
        Arrays.fill(spel.veld[FrmSpel.HOOGTE - 2], Color.GRAY);
        spel.veld[FrmSpel.HOOGTE - 3][0] = Color.RED;
        int score = spel.score;
        spel.verwijderVolleRijen();

        // Two full rows are removed: the row holding the red cell ends at the bottom, and the
        // score rises by 200.
        assertEquals(Color.RED, spel.veld[FrmSpel.HOOGTE - 1][0]);
        assertNull(spel.veld[FrmSpel.HOOGTE - 1][1]);
        assertNull(spel.veld[FrmSpel.HOOGTE - 2][0]);
        assertEquals(score + 2 * FrmSpel.PUNTEN_PER_RIJ, spel.score);
        assertEquals("Score: " + spel.score, ((JLabel) Klant.veld(spel, "lblScore")).getText());
    }

    @Test
    public void blokDatNietPastBeeindigtHetSpel() throws Exception {
        // Every shape contains the pivot cell, so one fixed cell at the spawn pivot (0, 4) ends
        // the game whatever block is drawn.
        spel.veld[0][FrmSpel.BREEDTE / 2 - 1] = Color.GRAY;
        // This runs with invokeLater because the game-over dialog is modal and holds the event
        // thread until Klant.antwoord closes it; the timer is started so the test can see
        // nieuwBlok stop it.
        SwingUtilities.invokeLater(() -> {
            spel.timer.start();
            spel.nieuwBlok();
        });
        assertTrue(Klant.antwoord(spel, JOptionPane.OK_OPTION).startsWith("Game over"));
        assertNull(spel.blok);
        assertFalse(spel.timer.isRunning());
    }
}
