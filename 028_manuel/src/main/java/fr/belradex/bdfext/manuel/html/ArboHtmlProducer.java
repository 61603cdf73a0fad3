/*
 * Prints the chapter tree in nested lists, starting from the first level of the "chapitre"
 * thesaurus. Each keyword links to its editing pages in the ManuelSaisie frame, and second-level
 * keywords also list the fiches of the "texte" corpus joined to them. The page ends with a form
 * posting "cmd" = "nvchapitre" and a "lib" field to Arbo, the parameters the instruction's
 * "nvchapitre" command reads.
 */
package fr.belradex.bdfext.manuel.html;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.html.consumers.Button;

import java.util.List;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;

public class ArboHtmlProducer extends AbstractManuelHtmlProducer {

    public ArboHtmlProducer(BdfServer bdfServer) {
        super(bdfServer);
    }

    @Override
    public void printPage() {
        hp.H1().__escape("Chapitres")._H1();
        printList(chapitreThesaurus.getFirstLevelList());
        hp.A(HA.href("ModifListe-Chapitre").target("ManuelSaisie"))
                .__escape("Modifier l'ordre des chapitres")
                ._A();
        hp.FORM_post("Arbo");
        hp.P()
                .__escape("Nouveau chapitre : ")
                .INPUT_hidden("cmd", "nvchapitre")
                .INPUT_text(hp.name("lib").size("30"))
                .BR()
                .__(Button.submit().text("Ajouter"))
                ._P();
        hp._FORM();
    }

    private void printList(List<Motcle> motcleList) {
        // An empty list prints nothing, not even an empty UL, which stops the recursion at leaf
        // keywords.
        if (motcleList.isEmpty()) {
            return;
        }
        // One attribute set serves every link: its href is set again before each A, while the
        // target stays ManuelSaisie.
        HtmlAttributes aAttr = HA.href("").target("ManuelSaisie");
        hp.UL();
        for (Motcle motcle : motcleList) {
            int level = motcle.getLevel();
            int motcleid = motcle.getId();
            hp.LI();
            hp.P();
            printMotcle(motcle);
            hp.BR().SMALL()
                    .A(aAttr.href("ModifLib-" + motcleid)).__escape("Modifier")._A();
            // Only first-level keywords get the sub-chapter links; at level 2 the joined fiches
            // are listed after the children instead.
            if (level == 1) {
                hp.__escape(" / ")
                        .A(aAttr.href("AjoutSouschapitre-" + motcleid)).__escape("AJouter un sous-chapitre")._A()
                        .__escape(" / ")
                        .A(aAttr.href("ModifListeSouschapitre-" + motcleid)).__escape("Modifier l'ordre des sous-chapitres")._A();
            }
            hp._SMALL()
                    ._P();
            // The recursive call nests the children's UL inside this keyword's LI.
            printList(motcle.getChildList());
            if (level == 2) {
                printListeFiche(motcle);
            }
            hp._LI();
        }
        hp._UL();
    }

    private void printMotcle(Motcle motcle) {
        hp.__escape(motcle.getIdalpha())
                .__escape(" \u2013 ")
                .__escape(motcle.getLabelString(workingLang));
    }

    private void printListeFiche(Motcle motcle) {
        // Each entry's subset item is cast to FicheMeta, since the junctions are taken against the
        // texte corpus.
        Junctions ficheJunctions = fichotheque.getJunctions(motcle, texteCorpus);
        if (ficheJunctions.isEmpty()) {
            return;
        }
        hp.UL();
        HtmlAttributes aAttr = HA.href("").target("ManuelSaisie");
        for (Junctions.Entry entry : ficheJunctions.getEntryList()) {
            FicheMeta ficheMeta = (FicheMeta) entry.getSubsetItem();
            int ficheid = ficheMeta.getId();
            hp.LI();
            hp.P()
                    .__escape(ficheMeta.getTitle())
                    .BR().SMALL()
                    .A(aAttr.href("../../fiches/texte-" + ficheid + ".html")).__escape("afficher")._A()
                    .__escape(" / ")
                    .A(aAttr.href("../../edition?corpus=texte&id=" + ficheid)).__escape("modifier")._A()
                    ._SMALL()
                    ._P();
            hp._LI();
        }
        hp._UL();
    }


    /**
     * Orders ascending by weight, then by position, then by fiche id. For example, weights 1 and 2
     * compare as -1, and with equal weights, positions 3 and 5 also give -1. equals and hashCode
     * look at ficheid alone.
     */
    private static class SortBundle implements Comparable {

        private final FicheMeta ficheMeta;
        private final int weight;
        private final int position;
        private final int ficheid;

        private SortBundle(FicheMeta ficheMeta, int weight, int position) {
            this.ficheMeta = ficheMeta;
            this.ficheid = ficheMeta.getId();
            this.position = position;
            this.weight = weight;
        }

        @Override
        public int hashCode() {
            return ficheid;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SortBundle)) {
                return false;
            }
            SortBundle other = (SortBundle) obj;
            return (other.ficheid == ficheid);
        }

        @Override
        public int compareTo(Object obj) {
            SortBundle other = (SortBundle) obj;
            if (other.weight > weight) {
                return -1;
            } else if (other.weight < weight) {
                return 1;
            }
            if (other.position > position) {
                return -1;
            } else if (other.position < position) {
                return 1;
            }
            if (other.ficheid > ficheid) {
                return -1;
            } else if (other.ficheid < ficheid) {
                return 1;
            }
            return 0;
        }

        public int getWeight() {
            return weight;
        }


    }

}
