/*
 * Finds cross links between the descriptor terms spread across a ventilation's sectors. The
 * constructor walks the sector tree depth first, each sector's liaisons before its children. It
 * compares each descriptor liaison with every one met earlier, asking the atlas Liens which link
 * kinds join the two descriptors. Each related pair yields a TransversaliteItem holding both
 * ventilation codes and a type built from END, START and BOTH.
 */
package net.cybenix.atlas.ventilation;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.liens.Liens;

public class Transversalite {


    public final static int END = 1;
    public final static int START = 2;
    public final static int BOTH = 3;

    private List<TransversaliteItem> transversaliteItemList = new ArrayList<TransversaliteItem>();
    private List<Liaison> liaisons = new ArrayList<Liaison>();

    public Transversalite(Ventilation ventilation) {
        init(ventilation.getSource().getLiens(), ventilation);
        // The working list of already seen liaisons is only needed while init runs, so it is
        // dropped once the whole tree has been walked.
        liaisons = null;
    }

    public List<TransversaliteItem> getTransversaliteItemList() {
        return transversaliteItemList;
    }


    private void init(Liens liens, Ventilation ventilation) {
        initSecteurList(liens, ventilation.getFirstLevelSecteurList());
    }

    private void initSecteurList(Liens liens, SecteurList liste) {
        int secteurCount = liste.getSecteurCount();
        if (secteurCount == 0) {
            return;
        }
        for (int i = 0; i < secteurCount; i++) {
            init(liens, liste.getSecteur(i));
        }
    }

    /**
     * Only Descripteur terms take part; each is compared with the earlier liaisons before being
     * added itself, so every unordered pair is tested once and never against itself.
     */
    private void init(Liens liens, Secteur secteur) {
        LiaisonList liaisonList = secteur.getLiaisonList();
        int liaisonCount = liaisonList.getLiaisonCount();
        if (liaisonCount > 0) {
            for (int j = 0; j < liaisonCount; j++) {
                Liaison liaison = liaisonList.getLiaison(j);
                Term term = liaison.getTerm();
                if (term instanceof Descripteur) {
                    Descripteur descripteur = (Descripteur) term;
                    int type;
                    Descripteur od;
                    Liaison other;
                    int size = liaisons.size();
                    for (int i = 0; i < size; i++) {
                        other = liaisons.get(i);
                        // The cast holds because only liaisons whose term is a Descripteur are
                        // ever added to the list.
                        od = (Descripteur) other.getTerm();
                        // Liaisons whose descriptors are equal are skipped, so a term is never
                        // paired with itself.
                        if (!od.equals(descripteur)) {
                            Liens.LienLists liensLists = liens.getLienLists(descripteur, od);
                            type = 0;
                            // A symmetric link gives BOTH outright. Otherwise a hierarchical link
                            // adds START (2) and a hierarchical group link adds 1, the value of
                            // END, so both together also give 3. Neither gives 0, which adds no
                            // item.
                            if (liensLists.getLienSymetriqueList().getLienSymetriqueCount() > 0) {
                                type = Transversalite.BOTH;
                            } else {
                                if (liensLists.getLienHierarchiqueList().getLienHierarchiqueCount() > 0) {
                                    type += Transversalite.START;
                                }
                                if (liensLists.getLienHierarchiqueGroupList().getLienHierarchiqueGroupCount() > 0) {
                                    type++;
                                }
                            }

                            if (type > 0) {
                                transversaliteItemList.add(new TransversaliteItem(type, liaison, other));
                            }
                        }

                    }
                    liaisons.add(liaison);
                }
            }
        }
        initSecteurList(liens, secteur.getChildren());
    }

    /**
     * Keeps only the ventilation codes: liaison1 is the one met later in the walk, liaison2 the
     * earlier one.
     */
    public class TransversaliteItem {

        private int liaison1VentilationCode;
        private int liaison2VentilationCode;
        private int type;

        TransversaliteItem(int type, Liaison liaison1, Liaison liaison2) {
            this.type = type;
            this.liaison1VentilationCode = liaison1.getVentilationCode();
            this.liaison2VentilationCode = liaison2.getVentilationCode();
        }

        public int getTransversaliteType() {
            return type;
        }

        public int getLiaison1VentilationCode() {
            return liaison1VentilationCode;
        }

        public int getLiaison2VentilationCode() {
            return liaison2VentilationCode;
        }
    }

}
