/*
 * Holds a player's profile as plain fields. The ID and gender are fixed in the constructor, while
 * surname, first name and location each have a setter. Implementing Serializable lets the whole
 * object go through Java object serialization.
 */
package tetrisData;

import java.io.Serializable;

/**
 * Het profiel van een speler. Het profielID is gelijk aan de userId van de speler.
 */
public class Profiel implements Serializable {

    private String profielID;
    private String naam;
    private String voornaam;
    /**
     * Settable only through the constructor, unlike the name and location fields.
     */
    private String geslacht; //"M" of "V"
    private String locatie;

    public Profiel(String profielID, String naam, String voornaam, String geslacht, String locatie) {
        this.profielID = profielID;
        this.naam = naam;
        this.voornaam = voornaam;
        this.geslacht = geslacht;
        this.locatie = locatie;
    }

    public String getProfielID() {
        return profielID;
    }

    public String getNaam() {
        return naam;
    }

    public void setNaam(String naam) {
        this.naam = naam;
    }

    public String getVoornaam() {
        return voornaam;
    }

    public void setVoornaam(String voornaam) {
        this.voornaam = voornaam;
    }

    public String getGeslacht() {
        return geslacht;
    }

    public String getLocatie() {
        return locatie;
    }

    public void setLocatie(String locatie) {
        this.locatie = locatie;
    }
}
