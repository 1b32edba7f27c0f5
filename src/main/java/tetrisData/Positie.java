package tetrisData;

import java.io.Serializable;

/**
 * De plaats van een vakje in een speelveld: rij en kolom. Sleutel in een Hashtable.
 */
public class Positie implements Serializable {

    private int rij;
    private int kolom;

    public Positie(int rij, int kolom) {
        this.rij = rij;
        this.kolom = kolom;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Positie)) {
            return false;
        }
        Positie p = (Positie) o;
        return rij == p.rij && kolom == p.kolom;
    }

    public int hashCode() {
        return rij * 31 + kolom;
    }
}
