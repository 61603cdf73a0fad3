/* Stand-in for the host's EditSessionListener: told when an edit session hands out the fichotheque editor. */
package fr.belradex.bdfserver.api;

public interface EditSessionListener {

    public void useOfFichothequeEditor();

}
