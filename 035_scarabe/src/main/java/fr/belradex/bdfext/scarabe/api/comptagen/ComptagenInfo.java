package fr.belradex.bdfext.scarabe.api.comptagen;

/**
 * Maps a compte to its contrepartie, and tells whether a compte is itself one.
 */
public interface ComptagenInfo {

    public String getContrepartie(String compte);

    public boolean isContrepartie(String compte);

}
