/*
 * Supplies one extra column to table exports whose inclusion definition uses the "ext_atelier"
 * namespace. test accepts a definition by its namespace, and resolve pairs AtelierColDef, for the
 * name and labels, with AtelierFormatter, for the cell value. For each exported corpus item, the
 * formatter follows the item's links to personneatelier2010 fiches. It keeps those fiches whose
 * fonction idalpha starts with PAR_ or PM_ and lists their atelier idalphas.
 */
package fr.belradex.bdfext.cef;

import java.util.Collection;

import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.exportation.table.Col;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.exportation.table.TableInclusionDef;
import net.fichotheque.exportation.table.TableInclusionResolver;
import net.fichotheque.format.FormatSource;
import net.fichotheque.format.formatters.SourceFormatter;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.pointeurs.SubsetItemPointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.exportation.table.ColUtils;
import net.fichotheque.utils.CroisementUtils;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.logging.LineMessageHandler;
import net.ixsavex.util.text.Labels;

public class CefTableInclusionResolver implements TableInclusionResolver {

    /**
     * Serves both as the namespace that selects this resolver and as the name of the column it
     * produces.
     */
    public final static String NAMESPACE = "ext_atelier";

    @Override
    public boolean test(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext, int lineNumber, LineMessageHandler tableExportContentErrorHandler) {
        String nameSpace = tableInclusionDef.getNameSpace();
        // Only the namespace matters; the subset, line number and handler are ignored.
        return nameSpace.equals(NAMESPACE);
    }

    @Override
    public Col[] resolve(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext) {
        // Checked again so that a call without a prior test still yields no column for other
        // namespaces.
        if (!tableInclusionDef.getNameSpace().equals(NAMESPACE)) {
            return ColUtils.EMPTY_COLARRAY;
        }
        Col[] colArray = new Col[1];
        // Each resolve builds a new formatter, so the corpus and thesauri are looked up once per
        // column, not once per row.
        colArray[0] = ColUtils.toCol(new AtelierColDef(tableInclusionDef.getLabels()), new AtelierFormatter(tableExportContext.getFichotheque()));
        return colArray;

    }

    /**
     * Column definition with a fixed name and the labels taken from the inclusion definition;
     * getParameterValue returns null for every key.
     */
    private class AtelierColDef implements ColDef {

        private final Labels customLabels;

        private AtelierColDef(Labels customLabels) {
            this.customLabels = customLabels;
        }

        @Override
        public String getColName() {
            return NAMESPACE;
        }

        @Override
        public Labels getCustomLabels() {
            return customLabels;
        }

        @Override
        public Object getParameterValue(String paramKey) {
            return null;
        }

    }

    private class AtelierFormatter implements SourceFormatter {

        /**
         * A single pointer is moved to each linked fiche in turn inside formatSource rather than
         * being rebuilt for every link.
         */
        private final FichePointeur personneParAtelierPointeur;
        private final Thesaurus fonctionThesaurus;
        private final Thesaurus atelierThesaurus;
        private final Corpus personneatelierCorpus;

        private AtelierFormatter(Fichotheque fichotheque) {
            this.personneatelierCorpus = FichothequeUtils.getCorpus(fichotheque, "personneatelier2010");
            this.fonctionThesaurus = FichothequeUtils.getThesaurus(fichotheque, "fonction0809");
            this.atelierThesaurus = FichothequeUtils.getThesaurus(fichotheque, "atelierpermanent");
            personneParAtelierPointeur = PointeurFactory.newFichePointeur(personneatelierCorpus);
        }

        @Override
        public String formatSource(FormatSource formatSource) {
            SubsetItemPointeur pointeur = formatSource.getSubsetItemPointeur();
            // Only corpus items have the links this column follows; other subsets get an error
            // text in the cell.
            if (!(pointeur.getSubset() instanceof Corpus)) {
                return "#ERROR : ext_atelier only for Corpus";
            }
            // The personneatelier2010 fiches linked to the item being exported.
            Croisements fcl = pointeur.getCroisements(personneatelierCorpus);
            StringBuilder buf = new StringBuilder();
            for (Croisements.Entry entry : fcl.getEntryList()) {
                FicheMeta fonctionParPersonne = (FicheMeta) entry.getSubsetItem();
                personneParAtelierPointeur.setCurrentSubsetItem(fonctionParPersonne);
                // Links from that fiche to the fonction thesaurus, narrowed by
                // CroisementUtils.filter; a fiche with no remaining link adds nothing.
                Collection<Liaison> liaisons = CroisementUtils.filter(personneParAtelierPointeur.getCroisements(fonctionThesaurus), "", 8);
                if (liaisons.isEmpty()) {
                    continue;
                }
                boolean present = false;
                for (Liaison liaison : liaisons) {
                    Motcle motcle = (Motcle) liaison.getSubsetItem();
                    String idalpha = motcle.getIdalpha();
                    // A single fonction whose idalpha starts with PAR_ or PM_ is enough; for
                    // example, PAR_A qualifies the fiche.
                    if ((idalpha.startsWith("PAR_")) || (idalpha.startsWith("PM_"))) {
                        present = true;
                        break;
                    }

                }
                if (present) {
                    // Only the first atelier linked to the fiche is written, and a fiche with no
                    // atelier adds nothing.
                    Croisements atelierCroisements = personneParAtelierPointeur.getCroisements(atelierThesaurus);
                    if (!atelierCroisements.isEmpty()) {
                        // Values are separated by semicolons. Two qualifying fiches with ateliers
                        // A1 and B2 give "A1;B2", and no qualifying fiche gives an empty string.
                        if (buf.length() > 0) {
                            buf.append(';');
                        }
                        buf.append(((Motcle) atelierCroisements.getFirstSubsetItem()).getIdalpha());
                    }
                }
            }
            return buf.toString();
        }

    }


}
