/*
 * Replaces the current user's custom fiche selection with a Fiches built from an empty entry list,
 * then answers null.
 */
package fr.belradex.bdfext.utils.instructions;

import java.util.List;

import net.fichotheque.corpus.Fiches;

/**
 * Empties the user's fiche selection.
 */
public class NettoyageSelection extends UtilsInstruction {

    public NettoyageSelection() {

    }

    @Override
    public Object runInstruction() {
        bdfServer.getSelectionManager().setCustomSelectedFiches(bdfUser, new Fiches(List.of()));
        return null;
    }

}
