/*
 * Plain holder for a note's name, duration and tick, with no behaviour.
 */
package idteam.app.crazypianofree;

public class Nota {
    String NomeNota;
    int Durata;
    long tick;
}
