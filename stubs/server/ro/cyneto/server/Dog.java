/* Stand-in game server (see GameServer): a dog, its skills, state and record. */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.List;

public class Dog {

    public final String id;
    public String nume;
    public Club club;
    /** Age in months. */
    public int varsta;
    public String sex;
    public String constructie = "Medie";
    public String greutate = "31";
    public String caracter = "Normal";
    public int zileAccidentare;
    public String tipAccidentare = "1";
    public int forma, conditie;
    public int fitness, viteza, acceleratie, rezistenta, reactie, atitudine;
    public String preferinta = "Iarba";
    /** Skill points to spend. */
    public int puncte;
    /** Value in hundredths. */
    public long valoare;
    public int loc1Sezon, loc2Sezon, loc3Sezon, curseSezon;
    public int loc1Total, loc2Total, loc3Total, curseTotal;
    public long castiguriSezon, castiguriTotal;
    /** The trainings it had, by type (usor, mediu, greu, custom). */
    public final List<String> antrenamente = new ArrayList<>();

    public Dog(String id, String nume, Club club) {
        this.id = id;
        this.nume = nume;
        this.club = club;
    }

    /** The dog's quality: the mean of its six skills. */
    public int calitate() {
        return (fitness + viteza + acceleratie + rezistenta + reactie + atitudine) / 6;
    }
}
