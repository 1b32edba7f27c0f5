/*
 * Checks the login window's own error dialogs: an empty field, a port that is not a number, and a
 * port where no server listens. Each test gets a fresh client from Klant.apart and closes it
 * afterwards.
 */
package lorvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * De fouten bij het inloggen die geen server nodig hebben.
 */
public class FrmLoginTest {

    private Klant klant;

    @Before
    public void starten() throws Exception {
        klant = Klant.apart();
    }

    @After
    public void sluiten() {
        klant.sluit();
    }

    @Test
    public void leegVeld() throws Exception {
        klant.login("anna", "", "1234");
        assertEquals("Vul alle velden in", Klant.antwoord(null, JOptionPane.OK_OPTION));
    }

    @Test
    public void poortIsGeenGetal() throws Exception {
        klant.login("anna", "anna1", "poort");
        assertEquals("Poortnummer: Incorrect formaat!", Klant.antwoord(null, JOptionPane.OK_OPTION));
    }

    @Test
    public void geenServer() throws Exception {
        int poort;
        // Opening a ServerSocket on port 0 takes a free port, and closing it at once leaves that
        // port with nothing listening, so the connection attempt fails.
        try (ServerSocket vrij = new ServerSocket(0)) {
            poort = vrij.getLocalPort();
        }
        klant.login("anna", "anna1", "" + poort);
        assertTrue(Klant.antwoord(klant.frmLogin, JOptionPane.OK_OPTION).startsWith("Geen connectie met de server"));
    }
}
