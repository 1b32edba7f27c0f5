/*
 * STAND-IN for the game's server, which is not part of this project and is not rebuilt.
 * It plays the server's part of the protocol that lorvoLio.ClientApplTetris speaks:
 * accounts from stubs/spelers.txt (changes stay in memory), log-in, the online list, profiles,
 * the top three, and passing the game's messages on to their addressee. It has no game logic.
 * Start: StandInServer [port [accounts file]], port 1234 by default, on 127.0.0.1 only.
 * Console: "off" sends "serverOff" to every client, "kick USERNAME" sends "kickUser" to that player.
 */
package tetrisServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import tetrisData.Player;
import tetrisData.Profiel;
import tetrisData.Ranking;

public class StandInServer extends Thread {

    private final ServerSocket serverSocket;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final List<Verbinding> verbindingen = new CopyOnWriteArrayList<Verbinding>();

    /** One line of the accounts file: username;password;naam;voornaam;geslacht;locatie;topscore */
    private static class Account {
        String username, password, userId, naam, voornaam, geslacht, locatie;
        int topscore;

        Player speler() {
            Player p = new Player(username, "");
            p.setUserId(userId);
            return p;
        }

        Ranking ranking() {
            return new Ranking(userId, topscore);
        }
    }

    public StandInServer(int poort, Path bestand) throws IOException {
        int id = 0;
        for (String regel : Files.readAllLines(bestand)) {
            String[] v = regel.split(";");
            if (v.length < 7 || regel.startsWith("#")) {
                continue;
            }
            Account a = new Account();
            a.username = v[0];
            a.password = v[1];
            a.naam = v[2];
            a.voornaam = v[3];
            a.geslacht = v[4];
            a.locatie = v[5];
            a.topscore = Integer.parseInt(v[6].trim());
            a.userId = "" + (++id);
            accounts.put(a.username, a);
        }
        serverSocket = new ServerSocket(poort, 50, InetAddress.getLoopbackAddress());
    }

    public int getPoort() {
        return serverSocket.getLocalPort();
    }

    public void run() {
        try {
            while (true) {
                Verbinding v = new Verbinding(serverSocket.accept());
                verbindingen.add(v);
                v.start();
            }
        } catch (IOException ex) {
            // the server socket is closed
        }
    }

    public void stoppen() {
        try {
            serverSocket.close();
        } catch (IOException ex) {
        }
        for (Verbinding v : verbindingen) {
            v.sluiten();
        }
    }

    private Vector<Player> onlineSpelers() {
        Vector<Player> spelers = new Vector<Player>();
        for (Verbinding v : verbindingen) {
            if (v.account != null) {
                spelers.add(v.account.speler());
            }
        }
        return spelers;
    }

    private void stuurIedereen(Object... berichten) {
        for (Verbinding v : verbindingen) {
            if (v.account != null) {
                v.stuur(berichten);
            }
        }
    }

    private void stuurAan(String username, Object... berichten) {
        for (Verbinding v : verbindingen) {
            if (v.account != null && v.account.username.equals(username)) {
                v.stuur(berichten);
            }
        }
    }

    private class Verbinding extends Thread {
        private final Socket socket;
        private final ObjectOutputStream out;
        private volatile Account account; //set by a successful userLogin

        Verbinding(Socket socket) throws IOException {
            this.socket = socket;
            // the client opens its input stream first, so the header goes out first
            out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
        }

        synchronized void stuur(Object... berichten) {
            try {
                out.reset();
                for (Object o : berichten) {
                    out.writeObject(o);
                }
                out.flush();
            } catch (IOException ex) {
                sluiten();
            }
        }

        void sluiten() {
            try {
                socket.close();
            } catch (IOException ex) {
            }
        }

        public void run() {
            try {
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                boolean stop = false;
                while (!stop) {
                    String opdracht = (String) in.readObject();
                    switch (opdracht) {
                        case "userLogin": {
                            Player p = (Player) in.readObject();
                            Account a = accounts.get(p.getUsername());
                            if (a != null && a.password.equals(p.getPassword())) {
                                account = a;
                                stuur("accesAllowed", a.userId);
                            } else {
                                stuur("accesDenied");
                            }
                            break;
                        }
                        case "updatePlayers":
                            in.readObject();
                            stuurIedereen("updateOnlineUsers", onlineSpelers());
                            break;
                        case "loadProfiel": {
                            Account a = accounts.get(((Player) in.readObject()).getUsername());
                            stuur("loadProfiel", new Profiel(a.userId, a.naam, a.voornaam, a.geslacht, a.locatie), a.ranking());
                            break;
                        }
                        case "updatePlayerInfo": {
                            Player p = (Player) in.readObject();
                            account.naam = p.getProfiel().getNaam();
                            account.voornaam = p.getProfiel().getVoornaam();
                            account.locatie = p.getProfiel().getLocatie();
                            account.password = p.getPassword();
                            break;
                        }
                        case "showRanking": {
                            List<Account> lijst = new ArrayList<Account>(accounts.values());
                            lijst.sort(Comparator.comparingInt((Account a) -> a.topscore).reversed());
                            Vector<Ranking> top = new Vector<Ranking>();
                            for (Account a : lijst.subList(0, Math.min(3, lijst.size()))) {
                                top.add(a.ranking());
                            }
                            stuur("showRanking", top);
                            break;
                        }
                        case "gameAccept": {
                            Player uitdager = (Player) in.readObject();
                            stuurAan(uitdager.getUsername(), opdracht, account.speler());
                            stuur(opdracht, accounts.get(uitdager.getUsername()).speler());
                            break;
                        }
                        case "Uitdagen":
                        case "gameDeny":
                        case "gameBusy":
                        case "gameLeft":
                            stuurAan(((Player) in.readObject()).getUsername(), opdracht, account.speler());
                            break;
                        case "updateScore":
                        case "updateField":
                        case "chatBericht": {
                            Object inhoud = in.readObject();
                            String aan = (String) in.readObject();
                            if (opdracht.equals("updateScore")) {
                                account.topscore = Math.max(account.topscore, Integer.parseInt((String) inhoud));
                            }
                            stuurAan(aan, opdracht, inhoud);
                            break;
                        }
                        case "offlinePlayer":
                            stuur("CLOSE");
                            stop = true;
                            break;
                        default:
                            System.out.println("Onbekend bericht: " + opdracht);
                    }
                }
            } catch (Exception ex) {
                // the client is gone
            }
            verbindingen.remove(this);
            sluiten();
            if (account != null) {
                stuurIedereen("updateOnlineUsers", onlineSpelers());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int poort = args.length > 0 ? Integer.parseInt(args[0]) : 1234;
        Path bestand = Paths.get(args.length > 1 ? args[1] : "stubs/spelers.txt");
        StandInServer server = new StandInServer(poort, bestand);
        server.start();
        System.out.println("Stand-in server luistert op 127.0.0.1:" + server.getPoort() + " (off, kick USERNAME)");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String regel;
        while ((regel = console.readLine()) != null) {
            if (regel.trim().equals("off")) {
                // the clients exit on "serverOff"; their connections end with them
                server.stuurIedereen("serverOff");
                server.serverSocket.close();
                return;
            }
            if (regel.startsWith("kick ")) {
                server.stuurAan(regel.substring(5).trim(), "kickUser");
            }
        }
    }
}
