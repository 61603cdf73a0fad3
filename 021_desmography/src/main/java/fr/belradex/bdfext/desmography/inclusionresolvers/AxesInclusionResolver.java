/*
 * Adds one text column per atlas grid to a table export of a corpus, each cell listing which terms
 * of that grid's axis are crossed with the row's fiche. resolve rebuilds the atlas list from the
 * fichotheque on each call, keeps the atlases whose indexation map has the exported subset, and
 * for every grid computes the axis once: the grid plus every sector reached through
 * AtlasIOLoops.forEachSubsector, recursively. The formatter lambda captures the atlas and its
 * axis, so per-row work is only a scan of the fiche's croisements with the term thesaurus.
 */
package fr.belradex.bdfext.desmography.inclusionresolvers;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasIOLoops;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfserver.api.BdfServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fichotheque.Subset;
import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.exportation.table.Col;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.exportation.table.TableInclusionDef;
import net.fichotheque.exportation.table.TableInclusionResolver;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.TableExportUtils;
import net.ixsavex.util.logging.LineMessageHandler;


/**
 * "desmography_axes": for a corpus that an atlas indexes (in its corpus list), one column per
 * grid of the atlas (an axis), named "ATLAS_GRIDID": the ids of the terms crossed with the fiche
 * that are the grid or one of its sectors, separated by ";".
 */
public class AxesInclusionResolver implements TableInclusionResolver {

    public final static String NAMESPACE = "desmography_axes";
    private final BdfServer bdfServer;

    public AxesInclusionResolver(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    @Override
    public boolean test(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext, int lineNumber, LineMessageHandler lineMessageHandler) {
        return tableInclusionDef.getNameSpace().equals(NAMESPACE);
    }

    @Override
    public Col[] resolve(TableInclusionDef tableInclusionDef, Subset subset, TableExportContext tableExportContext) {
        if (!tableInclusionDef.getNameSpace().equals(NAMESPACE)) {
            return TableExportUtils.EMPTY_COLARRAY;
        }
        List<Col> colList = new ArrayList<Col>();
        for (Atlas atlas : getAtlasList()) {
            // An atlas whose indexation map lacks the exported subset gives no column.
            if (!atlas.getIndexationItemMap().containsKey(subset.getSubsetKey())) {
                continue;
            }
            for (Motcle grid : AtlasUtils.getGridsList(atlas)) {
                // The axis is computed here once per grid and per resolve call, not once per row.
                Set<Motcle> axis = getAxis(atlas, grid);
                // For example, an atlas named places with a grid of id 7 gives the column
                // places_7.
                String colName = atlas.getName() + "_" + grid.getId();
                colList.add(TableExportUtils.toCol(new AttributesInclusionResolver.InclusionColDef(colName, tableInclusionDef.getLabels()), (formatSource) -> toText(atlas, axis, formatSource.getSubsetItemPointeur().getCurrentSubsetItem())));
            }
        }
        return colList.toArray(new Col[colList.size()]);
    }

    /**
     * An atlas is built from a corpus whose name ends with Atlas.RELATION_SUFFIX and the thesaurus
     * named by the rest; a suffixed corpus with no matching thesaurus is ignored.
     */
    private List<Atlas> getAtlasList() {
        List<Atlas> list = new ArrayList<Atlas>();
        for (Corpus corpus : bdfServer.getFichotheque().getCorpusList()) {
            String name = corpus.getSubsetName();
            if (name.endsWith(Atlas.RELATION_SUFFIX)) {
                // Cutting the suffix's length from the end of the corpus name leaves the thesaurus
                // name.
                Thesaurus thesaurus = bdfServer.getFichotheque().getThesaurus(name.substring(0, name.length() - Atlas.RELATION_SUFFIX.length()));
                if (thesaurus != null) {
                    list.add(new Atlas(thesaurus, corpus));
                }
            }
        }
        return list;
    }

    /**
     * The grid itself belongs to its axis; the LinkedHashSet keeps the grid first and the sectors
     * in the order they are found.
     */
    private static Set<Motcle> getAxis(Atlas atlas, Motcle grid) {
        Set<Motcle> set = new LinkedHashSet<Motcle>();
        set.add(grid);
        try {
            addSectors(atlas, grid, set);
        } catch (IOException ioe) {
            // resolve declares no checked exception, so an IOException from the sector walk is
            // rethrown unchecked.
            throw new UncheckedIOException(ioe);
        }
        return set;
    }

    private static void addSectors(Atlas atlas, Motcle parent, Set<Motcle> set) throws IOException {
        AtlasIOLoops.forEachSubsector(atlas, parent, (sector) -> {
            // Recursion happens only on first insertion, so a sector reached twice, or a loop in
            // the hierarchy, is walked once.
            if (set.add(sector)) {
                addSectors(atlas, sector, set);
            }
        });
    }

    private static String toText(Atlas atlas, Set<Motcle> axis, SubsetItem item) {
        StringBuilder buf = new StringBuilder();
        Croisements croisements = atlas.getFichotheque().getCroisements(item, atlas.getTermThesaurus());
        for (Croisements.Entry entry : croisements.getEntryList()) {
            // Only crossed terms inside the axis are kept, in the order of the croisements
            // entries; for example ids 12 and 40 give "12;40".
            if (axis.contains((Motcle) entry.getSubsetItem())) {
                if (buf.length() > 0) {
                    buf.append(';');
                }
                buf.append(entry.getSubsetItem().getId());
            }
        }
        return buf.toString();
    }

}
