package fr.belradex.bdfext.scarabe.api.comptagen;

/**
 * Maps a banque to its contrepartie compte, and tells whether a compte numero is itself one.
 */
public interface ComptagenInfo {

    public Compte getContrepartie(String banqueIdalpha);

    public boolean isContrepartie(String compteNumero);

}
