/* Stand-in for the host data model's FichothequeQuestioner: questions asked of one fichotheque. */
package net.fichotheque;

public class FichothequeQuestioner {

    private final Fichotheque fichotheque;

    /**
     * Host side.
     */
    public FichothequeQuestioner(Fichotheque fichotheque) {
        this.fichotheque = fichotheque;
    }

}
