/* Stand-in for the host data model's Tie: the mode and weight of one croisement. */
package net.fichotheque.junction;

public class Tie {

    private final String mode;
    private final int weight;

    public Tie(String mode, int weight) {
        this.mode = mode;
        this.weight = weight;
    }

    /**
     * Host side.
     */
    public String getMode() {
        return mode;
    }

    public int getWeight() {
        return weight;
    }

}
