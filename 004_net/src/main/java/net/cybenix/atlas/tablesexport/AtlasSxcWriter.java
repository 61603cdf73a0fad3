/*
 * Writes an atlas as spreadsheet tables through the SxcWriter base class: one table per grille of
 * the structure, then a "familles" table for the families grille, then one "descripteurs" table.
 * Each table starts with a header row of id columns followed by a lib_ and vo_ column pair for
 * each language used in that grille or in the descripteurs. writeLib fills each data row with the
 * same layout. Contextes are written depth first, so each row follows its parent's row.
 */
package net.cybenix.atlas.tablesexport;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasUtils;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.descripteurs.DescripteursUtils;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.Structure;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.xml.SxcWriter;

public class AtlasSxcWriter extends SxcWriter {

    public AtlasSxcWriter() {

    }

    public void writeAtlas(Atlas atlas) throws IOException {
        writeStructure(atlas.getStructure());
        writeDescripteurs(atlas.getDescripteurs());
    }

    public void writeStructure(Structure structure) throws IOException {
        GrilleList grilleList = structure.getGrilleList();
        int grilleCount = grilleList.getGrilleCount();
        for (int i = 0; i < grilleCount; i++) {
            writeGrille(grilleList.getGrille(i));
        }
        // The families grille is written last, after every grille in the list; writeGrille turns
        // its empty name into the page name "familles".
        writeGrille(structure.getGrilleDesFamilles());
    }

    public void writeGrille(Grille grille) throws IOException {
        String grilleName = grille.getGrilleName();
        // the grille with an empty name is the families grille
        String pageName = grilleName.length() == 0 ? "familles" : "grille_" + grilleName;
        openTable(pageName);
        Set<Lang> langSet = AtlasUtils.getUsedLangSet(grille);
        // The array fixes one language order, used both for the header and for every data row of
        // this table.
        Lang[] langArray = langSet.toArray(new Lang[langSet.size()]);
        openRow();
        addStringCellElement("idctxt");
        addStringCellElement("parent_idctxt");
        for (Lang lang : langArray) {
            addStringCellElement("lib_" + lang.toString());
            // Each language adds two header columns, for example lib_fr and vo_fr, and writeLib
            // writes two cells per language, so data rows match the header.
            addStringCellElement("vo_" + lang.toString());
        }
        closeRow();
        // Only first-level contextes are iterated here; deeper levels are reached through the
        // recursion in writeContexte.
        ContexteList contexteList = grille.getFirstLevelContexteList();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            writeContexte(contexteList.getContexte(i), langArray);
        }
        endTable();
    }


    public void writeDescripteurs(Descripteurs descripteurs) throws IOException {
        Set<Lang> langSet = AtlasUtils.getUsedLangSet(descripteurs);
        Lang[] langArray = langSet.toArray(new Lang[langSet.size()]);
        // Descripteurs from all lists go into the same table, list by list, in the order
        // DescripteursUtils returns the lists.
        List<DescripteurList> descripteursLists = DescripteursUtils.getListOfDescripteurList(descripteurs);
        openTable("descripteurs");
        openRow();
        addStringCellElement("iddesc");
        addStringCellElement("famille_idctxt");
        for (Lang lang : langArray) {
            addStringCellElement("lib_" + lang.toString());
            addStringCellElement("vo_" + lang.toString());
        }
        closeRow();
        for (DescripteurList descripteurList : descripteursLists) {
            int descripteurCount = descripteurList.getDescripteurCount();
            for (int i = 0; i < descripteurCount; i++) {
                Descripteur descripteur = descripteurList.getDescripteur(i);
                openRow();
                addStringCellElement(descripteur.getIddesc().toString());
                Contexte famille = descripteur.getFamille();
                // A descripteur without a famille gets an empty cell, so its label cells stay
                // under the matching lib_ and vo_ headers.
                if (famille != null) {
                    addStringCellElement(famille.getIdctxt());
                } else {
                    addEmptyCell();
                }
                writeLib(descripteur, langArray);
                closeRow();
            }
        }
        endTable();
    }

    private void writeContexte(Contexte contexte, Lang[] langArray) throws IOException {
        openRow();
        addStringCellElement(contexte.getIdctxt());
        Contexte parent = contexte.getParent();
        // Top-level contextes have no parent, so their parent_idctxt cell is left empty.
        if (parent == null) {
            addEmptyCell();
        } else {
            addStringCellElement(parent.getIdctxt());
        }
        writeLib(contexte, langArray);
        closeRow();
        // children are written right after their parent, depth first
        ContexteList contexteList = contexte.getChildren();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            writeContexte(contexteList.getContexte(i), langArray);
        }
    }

    /**
     * For each language, this writes the label text or an empty cell, then an empty vo_ cell. With
     * two languages A and B it writes four cells, lining up with lib_A, vo_A, lib_B and vo_B.
     */
    private void writeLib(Term term, Lang[] langArray) throws IOException {
        for (Lang lang : langArray) {
            Label libelle = term.getLabels().getLabel(lang);
            // A missing label still takes a cell, so the column count per row stays fixed.
            if (libelle == null) {
                addEmptyCell();
            } else {
                addStringCellElement(libelle.getLabelString());
            }
            // one cell for the vo_ column of this language
            addEmptyCell();
        }
    }

}
