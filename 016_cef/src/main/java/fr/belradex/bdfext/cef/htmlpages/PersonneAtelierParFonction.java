/*
 * Holds, for one fonction motcle, the personneatelier fiches split into three lists by link
 * weight: 3, 5 and 8. The lists are filled through add and printed as nested HTML lists from
 * weight 8 down to 3, skipping empty ones. printLists gives each fiche its short title, a link to
 * the fiche itself and, when one is linked, a link to its personne fiche. printSimpleLists gives
 * only a link to the linked personne's page.
 */
package fr.belradex.bdfext.cef.htmlpages;

import java.util.ArrayList;
import java.util.List;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlPrinter;

public class PersonneAtelierParFonction {

    private final Fichotheque fichotheque;
    private final Motcle fonction;
    private final List<FicheMeta> confirmeList = new ArrayList<FicheMeta>();
    private final List<FicheMeta> contactList = new ArrayList<FicheMeta>();
    private final List<FicheMeta> envisageList = new ArrayList<FicheMeta>();
    private final Corpus personneCorpus;

    PersonneAtelierParFonction(Motcle fonction) {
        this.fichotheque = fonction.getFichotheque();
        this.fonction = fonction;
        this.personneCorpus = fichotheque.getCorpus("personne");
    }

    /**
     * Only weights 3, 5 and 8 have a list. For any other weight the lookup returns null and this
     * call throws a NullPointerException, so callers must pass one of those three.
     */
    public void add(int weight, FicheMeta personneAtelier) {
        getPersonneAtelierList(weight).add(personneAtelier);
    }

    public List<FicheMeta> getPersonneAtelierList(int weight) {
        switch (weight) {
            case 3:
                return envisageList;
            case 5:
                return contactList;
            case 8:
                return confirmeList;
            default:
                return null;
        }
    }

    public Motcle getFonction() {
        return fonction;
    }

    /**
     * Prints in the order 8, 5, 3; printList returns without output for an empty list.
     */
    public void printLists(HtmlPrinter hp) {
        printList(8, hp);
        printList(5, hp);
        printList(3, hp);
    }

    void printList(int weight, HtmlPrinter hp) {
        List<FicheMeta> list = getPersonneAtelierList(weight);
        int size = list.size();
        if (size == 0) {
            return;
        }
        hp.LI("FONCTION_POIDS_" + weight);
        // The heading combines the localized weight label with the status text that
        // CefUtils.getStatut gives for that weight, in parentheses.
        hp.DIV().__localize("fonction_poids_" + weight).__space().__escape('(').__escape(CefUtils.getStatut(weight)).__escape(')')._DIV();
        hp.UL();
        for (FicheMeta ficheMeta : list) {
            hp.LI();
            hp.DIV();
            String titre = ficheMeta.getTitle();
            // Keeps the text after the first '/'; for example, "X / Jean" becomes "Jean". With no
            // '/', idx is -1 and the whole title is kept, trimmed.
            int idx = titre.indexOf('/');
            hp.__escape(titre.substring(idx + 1).trim());
            hp._DIV();
            hp.UL();
            hp.LI("LIEN_SAISIE");
            hp.__localize("fiche_personneatelier").__colon().__space();
            CefHtmlPrinterUtils.printLienFiche(hp, "personneatelier2010", ficheMeta.getId());
            hp._LI();
            // The personne link is added only when at least one personne is linked; if several are
            // linked, only the first one is used.
            Junctions personneJunctions = fichotheque.getJunctions(ficheMeta, personneCorpus);
            if (!personneJunctions.isEmpty()) {
                hp.LI("LIEN_SAISIE");
                hp.__localize("fiche_personne").__colon().__space();
                CefHtmlPrinterUtils.printLienFiche(hp, "personne", personneJunctions.getFirstSubsetItem().getId());
                hp._LI();
            }
            hp._UL();
            hp._LI();
        }
        hp._UL();
        hp._LI();
    }

    public void printSimpleLists(HtmlPrinter hp) {
        printSimpleList(8, hp);
        printSimpleList(5, hp);
        printSimpleList(3, hp);
    }

    void printSimpleList(int weight, HtmlPrinter hp) {
        List<FicheMeta> list = getPersonneAtelierList(weight);
        int size = list.size();
        if (size == 0) {
            return;
        }
        hp.LI("FONCTION_POIDS_" + weight);
        hp.DIV().__localize("fonction_poids_" + weight).__space().__escape('(').__escape(CefUtils.getStatut(weight)).__escape(')')._DIV();
        hp.UL();
        for (FicheMeta ficheMeta : list) {
            hp.LI();
            Junctions personneJunctions = fichotheque.getJunctions(ficheMeta, personneCorpus);
            // A null first item leaves the list entry empty but still written.
            FicheMeta personne = (FicheMeta) personneJunctions.getFirstSubsetItem();
            if (personne != null) {
                // The relative link assumes the page is two directory levels below the site root
                // that holds "fiches".
                hp.A(HA.href("../../fiches/personne-" + personne.getId() + ".html")).__escape(personne.getTitle())._A();
            }
            hp._LI();
        }
        hp._UL();
        hp._LI();
    }

}
