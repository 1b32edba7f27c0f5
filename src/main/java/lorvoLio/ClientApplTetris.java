/*
 * Logs a Tetris client in to a server over a TCP socket and exchanges serialized Java objects with
 * it. makeConnection opens the socket, builds a filtered input stream and an output stream, then
 * starts a background thread running AcceptMessageHandler. That thread reads a String command
 * followed by that command's payload objects and passes them to the login, lobby or game window
 * held in the fields. The sendObject overloads write the same shape in the other direction under
 * the instance lock. Each window that a command calls into must be set, through a constructor or
 * setter, before that command arrives.
 */
package lorvoLio;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import tetrisData.Player;
import tetrisData.Positie;
import tetrisData.Profiel;
import tetrisData.Ranking;

public class ClientApplTetris extends Thread {

    /**
     * Static, so every instance shares the last host and port that makeConnection stored.
     */
    private static InetAddress host;
    private static int port=1234;
    /**
     * "java.**" style entries accept a package and all its subpackages, and the trailing "!*"
     * rejects any class not matched earlier. javax.** has to stay because JPanel values arrive
     * inside the updateField table, and tetrisData.** covers Player, Profiel and Ranking.
     */
    private static final String SERVER_CLASS_FILTER =
            "java.**;javax.**;sun.swing.**;com.sun.java.swing.**;org.jdesktop.**;tetrisData.**;!*";
    private Socket link = null;
    private ObjectInputStream in;
    private ObjectOutputStream out;
    private FrmClient frmClient;
    private FrmSpel frmSpel;
    private FrmLogin frmLogin;
    /**
     * Replaced as a whole on each updateOnlineUsers command rather than merged.
     */
    private Vector<Player> onlineUsers = new Vector<Player>();
    private ClientApplTetris clientAppl;

    public ClientApplTetris(FrmClient frm) {
        frmClient = frm;
    }

    public ClientApplTetris(FrmSpel frm) {
        frmSpel = frm;
    }

    public ClientApplTetris(FrmLogin frm) {
        frmLogin = frm;
    }

    public ClientApplTetris() {
    
    }

    /**
     * The text may be a host name or a literal address; InetAddress.getByName throws
     * UnknownHostException when it cannot be resolved.
     */
    public void makeConnection(String sIP, int poort) throws UnknownHostException, IOException {
        makeConnection(InetAddress.getByName(sIP), poort);
    }

    /**
     * On success the stream fields are set and a listener thread is running; if either stream
     * fails, the socket is closed and the exception rethrown, so the caller is never left with an
     * open socket and null streams.
     */
    private void makeConnection(InetAddress host, int port) throws IOException {
        
        this.host = host;
        this.port = port;
        link = new Socket(host, port);           //  connection is made
        // ObjectInputStream's constructor blocks until the peer's stream header arrives, so the
        // server must write its header before it waits for this client's header.
        try {
            in = createInputStream(link); //create s->c datastream
            out = new ObjectOutputStream(link.getOutputStream()); // create c->s datastream
        } catch (IOException ex) {
            link.close();
            throw ex;
        }

        //create thread and object implementing Runnable to listen to server

        AcceptMessageHandler listener = new AcceptMessageHandler();

        // Each successful call starts another listener thread, which reads whatever the in field
        // holds.
        Thread t = new Thread(listener);     //  create thread
        t.start();                          //  start thread
        
    }

    /**
     * Connects to the local host on the shared static port, 1234 unless an earlier call changed
     * it, and only prints errors instead of throwing, so callers learn the outcome through
     * getConnection.
     */
    public void makeConnection() {
       
        try {
            host = InetAddress.getLocalHost();
            link = new Socket(host, port);           //  connection is made
            try {
                in = createInputStream(link); //create s->c datastream
                out = new ObjectOutputStream(link.getOutputStream()); // create c->s datastream
            } catch (IOException ex) {
                link.close();
                throw ex;
            }

            //create thread and object implementing Runnable to listen to server

            AcceptMessageHandler listener = new AcceptMessageHandler();

            Thread t = new Thread(listener);     //  create thread
            t.start();                          //  start thread

        } catch (UnknownHostException ex) {
            System.out.println("host id not found");
          
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
         
        }

    }

    /**
     * The filter is installed before the stream is returned, so no readObject can run without it.
     */
    private static ObjectInputStream createInputStream(Socket s) throws IOException {
        ObjectInputStream ois = new ObjectInputStream(s.getInputStream());
        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(SERVER_CLASS_FILTER));
        return ois;
    }

    /**
     * All three overloads lock on this instance, so a command and its payload from one thread are
     * never interleaved with another thread's writes.
     */
    public synchronized void sendObject(Object o) {

        try {
            out.reset();//eerst reset: om caching van het objectoutputstream te vermijden!
            out.writeObject(o);
            out.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
           
        }
    }

    /**
     * Command first, then payload: the same order the listener expects when it reads incoming
     * messages.
     */
    public synchronized void sendObject(String s, Object o) {
        try {
             out.reset();//eerst reset: om caching van het objectoutputstream te vermijden!
            out.writeObject(s);
            out.writeObject(o);
            out.flush();
        } catch (IOException ex) {          
            ex.printStackTrace();
        }
    }

    public synchronized void sendObject(String s, Object o, String s2) {
        try {
             out.reset();//eerst reset: om caching van het objectoutputstream te vermijden!
            out.writeObject(s);
            out.writeObject(o);
            out.writeObject(s2);
            out.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closing the socket makes the listener's blocking readObject throw, which ends its loop
     * through the catch below; an error from close is ignored.
     */
    public void stopConnection() {
        
        System.out.println("Connectie sluiten.");
        try {
            if (link != null && !link.isClosed()) {
                link.close();
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Reads one object per pass and ignores anything that is not a String. Each recognised command
     * then reads exactly the number of payload objects it expects. If a command carries a
     * different number of objects from what is read here, every following read falls out of step.
     */
    public class AcceptMessageHandler implements Runnable {

        public void run() {
            try {
                Object response = null;
                boolean stop = false;
                do {
                    // Blocks until the next object. End of stream or a closed socket throws, and
                    // that exception ends the thread.
                    response = in.readObject();
                    if (response instanceof String) {
                        String commando = (String) response;
                        // Sets the exit flag only; the remaining checks still run for this
                        // command, and the loop exits after this pass.
                        if (commando.equals("CLOSE")) {
                            stop = true;
                        }
                        if (commando.equals("accesAllowed")) {
                            System.out.println("Inloggen is gelukt");
                            String id = (String) in.readObject();
                            frmLogin.accesLogin(id);
                        }
                        if (commando.equals("accesDenied")) {
                            System.out.println("Toegang is geweigerd: verkeerde login gegevens");
                              frmLogin.showMsgBox("Toegang geweigerd.\n Controleer je login gegevens");
                        }
                        if (commando.equals("updateOnlineUsers")) {
                            System.out.println("updateOnlineUsers van de server ontvangen");
                            // Unchecked cast: only the Vector type is checked at runtime, not its
                            // elements.
                            onlineUsers = (Vector<Player>) in.readObject();
                            frmClient.opvullenUsers(onlineUsers);
                        }
                        if (commando.equals("loadProfiel")) {
                            // Two payloads in fixed order, profile then ranking.
                            Profiel p = (Profiel) in.readObject();
                            Ranking r = (Ranking) in.readObject();
                            frmClient.toonProfiel(p, r);
                        }
                        if(commando.equals("showRanking")){
                            Vector<Ranking> ranking = (Vector<Ranking>) in.readObject();
                            frmClient.toonRanking(ranking);
                        }
                        if (commando.equals("Uitdagen")) {
                            Player uitdager = (Player) in.readObject();
                            System.out.println("Verzoek ontvangen");
                            frmClient.showDialog(uitdager, " wil tegen je spelen");
                        }
                        if (commando.equals("gameBusy")) {
                            Player tegenstander = (Player) in.readObject();
                            System.out.println("Spel kan niet worden gestart. Status: Busy");
                             frmClient.showMsgBox(tegenstander.getUsername() + " is momenteel bezet");
                        }
                        if (commando.equals("gameAccept")) {
                            Player tegenstander = (Player) in.readObject();
                            System.out.println("Spel geaccepteerd");
                            //controleren of er al een spel gestart is
                            if (FrmClient.isGameOpened()) {
                             // Any game window already open is closed before the new game starts.
                             frmSpel.formAfsluiten();                               
                            }
                            frmClient.gameStart(tegenstander);
                        }
                        if (commando.equals("updateField")) {
                            System.out.println("updateField van andere speler ontvangen");
                            // Maps board positions to the opponent's panels; deserializing JPanel
                            // relies on the javax.** entry in the filter.
                            Hashtable<Positie, JPanel> tabelPosities = (Hashtable<Positie, JPanel>) in.readObject();
                            frmSpel.kleurVeldenTegenstander(tabelPosities);
                           

                        }
                        if (commando.equals("updateScore")) {
                            System.out.println("updateScore van andere speler ontvangen");
                            String score = (String) in.readObject();
                            frmSpel.setScoreTegenstander(score);
                        }
                        if (commando.equals("gameDeny")) {
                            Player tegenstander = (Player) in.readObject();
                            System.out.println("Spel geweigerd");
                            frmClient.showMsgBox(tegenstander.getUsername() + " heeft je verzoek geweigerd");
                        }
                        if (commando.equals("gameLeft")) {
                            Player tegenstander = (Player) in.readObject();

                            //controleren of het spel nog bestaat
                            if (frmClient.isInGame()) {                               
                                // The message and the chat lock happen only while still in a game;
                                // the in-game flag and controls below are reset in every case.
                                System.out.println(tegenstander.getUsername() + " heeft het spel verlaten");
                                frmClient.showMsgBox(tegenstander.getUsername() + " heeft het spel verlaten");
                                frmSpel.disableChat();
                            }
                            
                            frmClient.setInGame(false);
                            frmClient.enableDisableControls();
                        }
                        if (commando.equals("chatBericht")) {
                            String bericht = (String) in.readObject();
                            System.out.println("Chatbericht ontvangen");
                            frmSpel.updateChat(bericht);
                        }
                        if (commando.equals("serverOff")) {
                            System.out.println("Connectie wordt afgesloten");
                            // Unlike CLOSE, serverOff and kickUser leave the loop running; the
                            // window decides what happens next.
                            frmClient.gameTerminate("off") ;
                        }
                        if (commando.equals("kickUser")) {
                            System.out.println("Gebruiker wordt buiten gesmeten");
                            frmClient.gameTerminate("kick");
                        }
                    }
                } while (!stop);
            } catch (InvalidObjectException ioe) {
                // Only InvalidObjectException lands here. A class rejected by the filter raises
                // InvalidClassException, which is a different subclass and falls to the general
                // catch below.
                System.out.println(ioe.getLocalizedMessage());
                ioe.printStackTrace();

            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
                
            }
        }
    }

    /**
     * True only for a socket that exists, connected and has not been closed locally. A peer that
     * has gone away is not detected here.
     */
    public boolean getConnection() {
        if (link != null) {
            return link.isConnected() && !link.isClosed();
        }

        return false;
    }

    /**
     * @return the frmClient
     */
    public FrmClient getFrmClient() {
        return frmClient;
    }

    /**
     * @param frmClient the frmClient to set
     */
    public void setFrmClient(FrmClient frmClient) {
        this.frmClient = frmClient;
    }

    /**
     * @return the frmSpel
     */
    public FrmSpel getFrmSpel() {
        return frmSpel;
    }

    /**
     * @param frmSpel the frmSpel to set
     */
    public void setFrmSpel(FrmSpel frmSpel) {
        this.frmSpel = frmSpel;
    }
}
