/*
 * Describes a mouvement on a banque, read from a fiche. It gives the date and year, piece and
 * cheque numbers, and the modepaiement and rapprochement motcles. It also gives the debit or
 * credit direction, the montant and remaining amount with their currency, the beneficiary and
 * error messages. Its lignes are exposed as four separate lists: depenses, apports, avances and
 * solde avances.
 */
package fr.belradex.bdfext.scarabe.api.core;

import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Montant;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.FuzzyDate;

public interface Mouvement {

    public int getId();

    public FicheMeta getFicheMeta();

    public FuzzyDate getDate();

    public int getAnnee();

    public int getNumeropiece();

    public Banque getBanque();

    public Motcle getModepaiement();

    public int getNumerocheque();

    public Motcle getRapprochement();

    public boolean isDebit();

    public long getMontantMoneyLong();

    public long getResteMoneyLong();

    public ExtendedCurrency getCurrency();

    public int getCurrencyIndex();

    public Montant getMontant();

    public String getLibelle();

    public FicheItem getBeneficiaire();

    public String getBeneficiaireString();

    public boolean hasError();

    public List<Message> getErrorMessageList();

    public List<Ligne> getDepenseList();

    public List<Ligne> getApportList();

    /**
     * Avance lignes and solde avance lignes are returned as separate lists.
     */
    public List<Ligne> getAvanceList();

    public List<Ligne> getSoldeAvanceList();

    public boolean withLigneError();

}
