/*
 * A read-only tree of mouvements: years hold months, months hold days, and each day holds its list
 * of mouvements.
 */
package fr.belradex.bdfext.scarabe.api;

import fr.belradex.bdfext.scarabe.api.core.Mouvement;

import java.util.List;

/**
 * Mouvements by year, month and day.
 */
public interface Recapitulatif {

    public List<Recapitulatif.Annee> getAnneeList();


    public interface Annee {

        public List<Recapitulatif.Mois> getMoisList();

    }


    public interface Mois {

        public List<Recapitulatif.Jour> getJourList();

    }


    public interface Jour {

        public List<Mouvement> getMouvementList();

    }

}
