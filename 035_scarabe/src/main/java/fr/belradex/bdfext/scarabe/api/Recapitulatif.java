package fr.belradex.bdfext.scarabe.api;

public interface Recapitulatif {

    public interface Annee {
    }

    public interface Mois {
    }

    public interface Jour {
    }
}
