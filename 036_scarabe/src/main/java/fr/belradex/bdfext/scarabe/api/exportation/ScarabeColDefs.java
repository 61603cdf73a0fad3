/*
 * Holds the fixed column definitions for Scarabe table exports and three ordered column lists
 * built from them in a static block, so the lists exist as soon as the class loads. The two
 * general lists differ only in the cheque number column, and the analytic list keeps five columns.
 */
package fr.belradex.bdfext.scarabe.api.exportation;

import java.util.List;

import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.utils.TableDefUtils;

public final class ScarabeColDefs {

    /**
     * DATE is the only definition built with the four-argument constructor, giving it a cast type
     * and a date style; the others keep the empty cast.
     */
    public final static ColDef DATE = new ScarabeColDef("scarabe_date", "_ label.scarabe.date", "date", "medium");
    public final static ColDef NUMEROPIECE = new ScarabeColDef("scarabe_numeropiece", "_ label.scarabe.numeropiece");
    public final static ColDef MOUVEMENTID = new ScarabeColDef("scarabe_mouvementid", "_ label.scarabe.fiche_mouvement");
    public final static ColDef MODEPAIEMENT = new ScarabeColDef("scarabe_modepaiement", "_ label.scarabe.modepaiement");
    public final static ColDef NUMEROCHEQUE = new ScarabeColDef("scarabe_numerocheque", "_ label.scarabe.numerocheque");
    public final static ColDef RAPPROCHEMENT = new ScarabeColDef("scarabe_rapprochement", "_ label.scarabe.rapprochement");
    public final static ColDef DEBIT = new ScarabeColDef("scarabe_debit", "_ label.scarabe.debit");
    public final static ColDef CREDIT = new ScarabeColDef("scarabe_credit", "_ label.scarabe.credit");
    /**
     * LIGNEID and ID share the column name scarabe_id and differ only in message key; they never
     * meet in one list, since LIGNEID goes into the general lists and ID into the analytic one.
     */
    public final static ColDef LIGNEID = new ScarabeColDef("scarabe_id", "_ label.scarabe.ligne");
    public final static ColDef ID = new ScarabeColDef("scarabe_id", "_ label.scarabe.id");
    public final static ColDef BENEFICIAIRE = new ScarabeColDef("scarabe_beneficiaire", "_ label.scarabe.beneficiaire");
    public final static ColDef LIBELLE = new ScarabeColDef("scarabe_libelle", "_ label.scarabe.libelle");
    public final static ColDef MONTANTIMPUTE = new ScarabeColDef("scarabe_montantimpute", "_ label.scarabe.montantimpute");

    public final static List<ColDef> GENERAL_LIST;
    public final static List<ColDef> GENERAL_WITHOUT_CHEQUE;
    public final static List<ColDef> ANALYTIQUE_LIST;

    static {
        // Array order sets the column order of the wrapped list, twelve columns here.
        ColDef[] array = new ColDef[]{
            DATE,
            NUMEROPIECE,
            MOUVEMENTID,
            MODEPAIEMENT,
            NUMEROCHEQUE,
            RAPPROCHEMENT,
            DEBIT,
            CREDIT,
            LIGNEID,
            BENEFICIAIRE,
            LIBELLE,
            MONTANTIMPUTE
        };
        GENERAL_LIST = TableDefUtils.wrap(array);
        // Same order as the array above with NUMEROCHEQUE left out, eleven columns.
        ColDef[] arrayWithoutNumeroCheque = new ColDef[]{
            DATE,
            NUMEROPIECE,
            MOUVEMENTID,
            MODEPAIEMENT,
            RAPPROCHEMENT,
            DEBIT,
            CREDIT,
            LIGNEID,
            BENEFICIAIRE,
            LIBELLE,
            MONTANTIMPUTE
        };
        GENERAL_WITHOUT_CHEQUE = TableDefUtils.wrap(arrayWithoutNumeroCheque);

        ColDef[] array2 = new ColDef[]{
            DATE,
            NUMEROPIECE,
            ID,
            BENEFICIAIRE,
            LIBELLE
        };
        ANALYTIQUE_LIST = TableDefUtils.wrap(array2);
    }


    private ScarabeColDefs() {

    }

}
