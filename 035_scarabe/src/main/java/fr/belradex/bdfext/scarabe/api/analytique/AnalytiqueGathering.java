/*
 * The gathered lignes are split into depense, apport, avance and solde avance lists, and future
 * depenses are held as avenirs. Warnings met while gathering are kept alongside them. An agregat
 * gathering is reached by operation index.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import java.util.List;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.logging.SourceMessage;

/**
 * Lignes and agregats gathered for an analytique item, a sub corpus fiche or a groupby motcle.
 */
public interface AnalytiqueGathering {

    public List<Ligne> getDepenseList();

    public List<Ligne> getApportList();

    public List<Ligne> getAvanceList();

    public List<Ligne> getSoldeAvanceList();

    public List<Avenir> getDepenseAvenirList();

    public boolean hasWarning();

    public List<SourceMessage> getWarningList();

    public AgregatGathering getAgregatGathering(int operationIndex);


    public interface SubCorpus extends AnalytiqueGathering {

        public FicheMeta getFicheMeta();

    }


    public interface Groupby extends AnalytiqueGathering {

        public Motcle getMotcle();

        /**
         * Groupby motcles nest: each child is itself a Groupby, with its own lignes and agregats.
         */
        public List<AnalytiqueGathering.Groupby> getChildList();

    }

}
