package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;


/**
 * The lignes and avenirs of an analytique item, a sub corpus fiche or a groupby motcle, with the
 * details below it.
 */
public interface AnalytiqueDetail {

    /**
     * The AnalytiqueItem, AnalytiqueGathering.SubCorpus or AnalytiqueGathering.Groupby.
     */
    public Object getDetailObject();

    public List<AnalytiqueDetail> getSubDetailList();

    public List<LigneDetail> getLigneDetailList();

    public List<AvenirDetail> getAvenirDetailList();

    /**
     * The sum of the lignes dated before the period; null without recap.
     */
    public MoneyByCurrency getLignesBeforeStart();

    /**
     * The sum of the avenirs dated before the period, like getLignesBeforeStart.
     */
    public MoneyByCurrency getAvenirBeforeStart();

    /**
     * No ligne here nor in the details below.
     */
    public boolean isLigneEmpty();

    /**
     * No avenir here nor in the details below.
     */
    public boolean isAvenirEmpty();

}
