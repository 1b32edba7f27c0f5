/*
 * Pairs a userId with a top score in a serializable value; both fields are set once in the
 * constructor and are only read.
 */
package tetrisData;

import java.io.Serializable;

/**
 * De hoogste score van een speler.
 */
public class Ranking implements Serializable {

    private String userId;
    private int maxScore;

    public Ranking(String userId, int maxScore) {
        this.userId = userId;
        this.maxScore = maxScore;
    }

    public String getUserId() {
        return userId;
    }

    public int getMaxScore() {
        return maxScore;
    }
}
