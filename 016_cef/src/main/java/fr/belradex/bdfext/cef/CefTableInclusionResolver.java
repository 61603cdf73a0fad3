/*
 * Supplies one extra export column, under the ext_atelier namespace, that lists for each person
 * the ateliers they take part in. resolve builds a single Col from a column definition carrying
 * the inclusion's labels and a formatter. For each exported item, the formatter walks the item's
 * linked fiches in personneatelier2010. It keeps the fiches linked to a fonction0809 keyword whose
 * idalpha starts with PAR_ or PM_. It then collects the idalpha of the first atelierpermanent
 * keyword of each kept fiche and joins them with semicolons.
 */
package fr.belradex.bdfext.cef;

import java.util.Collection;

import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.exportation.table.Col;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.exportation.table.TableInclusionDef;
import net.fichotheque.exportation.table.TableInclusionResolver;
import net.fichotheque.format.FormatSource;
import net.fichotheque.format.formatters.SourceFormatter;
import net.fichotheque.junction.Junctions;
import net.fichotheque.junction.Liaison;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.pointeurs.SubsetItemPointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.JunctionUtils;
import net.fichotheque.utils.TableExportUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.logging.LineMessageHandler;
import net.ixsavex.util.text.Labels;

public class CefTableInclusionResolver implements TableInclusionResolver {

    public final static String NAMESPACE = "ext_atelier";

    @Override
    public boolean test(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext, int lineNumber, LineMessageHandler tableExportContentErrorHandler) {
        String nameSpace = tableInclusionDef.getNameSpace();
        return nameSpace.equals(NAMESPACE);
    }

    @Override
    public Col[] resolve(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext) {
        // A direct call with another namespace gets the shared empty column array instead of a
        // column.
        if (!tableInclusionDef.getNameSpace().equals(NAMESPACE)) {
            return TableExportUtils.EMPTY_COLARRAY;
        }
        Col[] colArray = new Col[1];
        colArray[0] = TableExportUtils.toCol(new AtelierColDef(tableInclusionDef.getLabels()), new AtelierFormatter(tableExportContext.getFichotheque()));
        return colArray;
    }


    /**
     * The column is named after the namespace and takes its custom labels from the inclusion
     * definition, with an empty cast type and no attributes.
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

        public String getCastType() {
            return "";
        }

        public Attributes getAttributes() {
            return AttributeUtils.EMPTY_ATTRIBUTES;
        }

    }


    private class AtelierFormatter implements SourceFormatter {

        /**
         * A single pointer is moved to each linked fiche in turn, so its junction reads always
         * refer to the fiche of the current loop pass.
         */
        private final FichePointeur personneParAtelierPointeur;
        private final Thesaurus fonctionThesaurus;
        private final Thesaurus atelierThesaurus;
        private final Corpus personneatelierCorpus;

        /**
         * Looks up the three collections by fixed names once per formatter, which means once per
         * resolve call.
         */
        private AtelierFormatter(Fichotheque fichotheque) {
            personneatelierCorpus = fichotheque.getCorpus("personneatelier2010");
            fonctionThesaurus = fichotheque.getThesaurus("fonction0809");
            atelierThesaurus = fichotheque.getThesaurus("atelierpermanent");
            personneParAtelierPointeur = PointeurFactory.newFichePointeur(personneatelierCorpus);
        }

        @Override
        public String formatSource(FormatSource formatSource) {
            SubsetItemPointeur pointeur = formatSource.getSubsetItemPointeur();
            // Items outside a corpus get an inline error text instead of a value.
            if (!(pointeur.getSubset() instanceof Corpus)) {
                return "#ERROR : " + NAMESPACE + " only for Corpus";
            }
            Junctions fcl = pointeur.getJunctions(personneatelierCorpus);
            StringBuilder buf = new StringBuilder();
            for (Junctions.Entry entry : fcl.getEntryList()) {
                FicheMeta fonctionParPersonne = (FicheMeta) entry.getSubsetItem();
                personneParAtelierPointeur.setCurrentSubsetItem(fonctionParPersonne);
                // Keeps only the fonction liaisons that JunctionUtils.filter selects with these
                // arguments. A fiche with none is skipped.
                Collection<Liaison> liaisons = JunctionUtils.filter(personneParAtelierPointeur.getJunctions(fonctionThesaurus), "", 8);
                if (liaisons.isEmpty()) {
                    continue;
                }
                // Only participants (PAR_) and PM_ functions count
                boolean present = false;
                // Stops at the first matching keyword. With idalphas PAR_A and XX_B the fiche
                // counts; with XX_B alone it does not.
                for (Liaison liaison : liaisons) {
                    Motcle motcle = (Motcle) liaison.getSubsetItem();
                    String idalpha = motcle.getIdalpha();
                    if ((idalpha.startsWith("PAR_")) || (idalpha.startsWith("PM_"))) {
                        present = true;
                        break;
                    }
                }
                if (present) {
                    // Only the first atelier keyword of the fiche is used, and a fiche with no
                    // atelier adds nothing. The separator is written only between values, so
                    // ateliers AT1 and AT2 give "AT1;AT2".
                    Junctions atelierJunctions = personneParAtelierPointeur.getJunctions(atelierThesaurus);
                    if (!atelierJunctions.isEmpty()) {
                        if (buf.length() > 0) {
                            buf.append(';');
                        }
                        buf.append(((Motcle) atelierJunctions.getFirstSubsetItem()).getIdalpha());
                    }
                }
            }
            return buf.toString();
        }

    }

}
