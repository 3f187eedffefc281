/* Stand-in game server (see GameServer): a past sale of a dog between two clubs. */
package ro.cyneto.server;

public class Transfer {

    public final long data;
    public final Dog dog;
    public final Club vanzator;
    public final Club cumparator;
    /** Price and the dog's value then, in hundredths. */
    public final long pret;
    public final long valoare;

    public Transfer(long data, Dog dog, Club vanzator, Club cumparator, long pret, long valoare) {
        this.data = data;
        this.dog = dog;
        this.vanzator = vanzator;
        this.cumparator = cumparator;
        this.pret = pret;
        this.valoare = valoare;
    }
}
