package tetrisData;

import java.io.Serializable;

/**
 * Een speler: zijn logingegevens, zijn userId op de server, zijn profiel en zijn ranking.
 */
public class Player implements Serializable {

    private String username;
    private String password;
    private String userId;
    private Profiel profiel;
    private Ranking ranking;

    public Player(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Profiel getProfiel() {
        return profiel;
    }

    public void setProfiel(Profiel profiel) {
        this.profiel = profiel;
    }

    public void setRanking(Ranking ranking) {
        this.ranking = ranking;
    }

    /**
     * De lijst met online spelers toont een speler met zijn username.
     */
    public String toString() {
        return username;
    }
}
