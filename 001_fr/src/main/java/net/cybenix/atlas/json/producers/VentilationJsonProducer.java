/*
 * Serializes a ventilation tree, and optionally an angular beam of its sectors, as one JSON object
 * written to an Appendable. writeJson opens the root object and a "ventilation" object, then
 * writes the name, the optional root term and the color. It then recurses through writeSecteur
 * over the first-level secteurs. Each recursive call returns a Counter of liaisons, active
 * secteurs and used secteurs, which every parent sums and writes after its child arrays. The three
 * field filters decide which term fields appear for the root term, secteur terms and liaison
 * terms.
 */
package net.cybenix.atlas.json.producers;

import java.io.IOException;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.Sommet;
import net.cybenix.atlas.json.api.FieldFilter;
import net.cybenix.atlas.ventilation.ColorStyle;
import net.cybenix.atlas.ventilation.Liaison;
import net.cybenix.atlas.ventilation.LiaisonList;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.SecteurList;
import net.cybenix.atlas.ventilation.Ventilation;
import net.ixsavex.util.awt.ColorUtils;
import net.ixsavex.util.json.JSONWriter;

public class VentilationJsonProducer extends AbstractJsonProducer {

    private final Ventilation ventilation;
    private final FaisceauAngulaire faisceau;
    /**
     * Each filter is passed to AtlasJsonUtils.termObject for one kind of term: the root term,
     * secteur terms, or liaison terms.
     */
    private final FieldFilter rootFieldFilter;
    private final FieldFilter secteurFieldFilter;
    private final FieldFilter liaisonFieldFilter;

    /**
     * Only references are stored. A null faisceau makes writeJson omit the "faisceau" key
     * entirely.
     */
    public VentilationJsonProducer(Ventilation ventilation, FaisceauAngulaire faisceau, FieldFilter rootFieldFilter, FieldFilter secteurFieldFilter, FieldFilter liaisonFieldFilter) {
        this.ventilation = ventilation;
        this.faisceau = faisceau;
        this.rootFieldFilter = rootFieldFilter;
        this.secteurFieldFilter = secteurFieldFilter;
        this.liaisonFieldFilter = liaisonFieldFilter;
    }

    /**
     * Writes the "ventilation" object, then the optional "faisceau" object beside it, then the
     * warnings, all inside one root object.
     */
    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jsonWriter = new JSONWriter(appendable);
        jsonWriter.object()
                .key("ventilation").object()
                .key("name").value(ventilation.getVentilationName().toUriString());
        Term rootTerm = ventilation.getRoot();
        // The "root" key is emitted only when the ventilation has a root term.
        if (rootTerm != null) {
            jsonWriter.key("root");
            AtlasJsonUtils.termObject(jsonWriter, rootTerm, rootFieldFilter);
        }
        writeColorStyle(jsonWriter, ventilation.getColorStyle());
        SecteurList secteurList = ventilation.getFirstLevelSecteurList();
        int firstLevelCount = secteurList.getSecteurCount();
        Counter counter = new Counter();
        // With no first-level secteurs the "secteurArray" key is omitted, but the three counts are
        // still written as zeros.
        if (firstLevelCount > 0) {
            jsonWriter.key("secteurArray").array();
            for (int i = 0; i < firstLevelCount; i++) {
                Secteur secteur = secteurList.getSecteur(i);
                Counter secteurCounter = writeSecteur(jsonWriter, secteur);
                counter.add(secteurCounter);
            }
            jsonWriter.endArray();
        }
        // Counts span the whole tree, including first-level secteurs. Take one active secteur with
        // 3 liaisons and one active childless child: the root writes liaisonCount 3,
        // activeSecteurCount 2 and usedSecteurCount 1.
        counter.write(jsonWriter);
        jsonWriter.endObject();
        // Written after the "ventilation" object is closed, so it is a sibling of it and not
        // nested inside it.
        if (faisceau != null) {
            writeFaisceauAngulaire(jsonWriter);
        }
        writeWarnings(jsonWriter);
        jsonWriter.endObject();
    }

    /**
     * Requires a non-null faisceau. Writes the beam's ratio and arc, then one object per angular
     * sector, omitting the array when there are none.
     */
    private void writeFaisceauAngulaire(JSONWriter jsonWriter) throws IOException {
        jsonWriter.key("faisceau").object();
        jsonWriter.key("xyratio").value(faisceau.getXYRatio());
        jsonWriter.key("trigosecteurarc").value(faisceau.getCartesianTrigoSecteurArc());
        int sectorCount = faisceau.getSecteurAngulaireCount();
        if (sectorCount > 0) {
            jsonWriter.key("secteurangulaireArray").array();
            for (int i = 0; i < sectorCount; i++) {
                SecteurAngulaire secteurAngulaire = faisceau.getSecteurAngulaire(i);
                jsonWriter.object();
                // Ties the angular sector back to its secteur in the ventilation tree through the
                // shared ventilation code.
                jsonWriter.key("ventilationcode").value(secteurAngulaire.getSecteur().getVentilationCode());
                jsonWriter.key("index").value(secteurAngulaire.getIndex());
                jsonWriter.key("arctype").value(secteurAngulaire.getArcType());
                jsonWriter.key("arccolor").value(ColorUtils.toHexFormat(secteurAngulaire.getArcColorStyle().getColor()));
                jsonWriter.key("segmentcolor").value(ColorUtils.toHexFormat(secteurAngulaire.getSeparatorWithPreviousColorStyle().getColor()));
                Sommet firstSommet = secteurAngulaire.getFirstSommet();
                // Only the first sommet of each sector is written, so each sector is described by
                // its starting angles.
                jsonWriter.key("trigoangle").value(firstSommet.getCartesianTrigoAngle());
                jsonWriter.key("ellipseangle").value(firstSommet.getCartesianEllipseAngle());
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
        }
        jsonWriter.endObject();
    }

    /**
     * Writes one secteur with its liaisons and, recursively, its children. Returns a Counter that
     * also includes this secteur, so the caller can add it to its own totals.
     */
    private Counter writeSecteur(JSONWriter jsonWriter, Secteur secteur) throws IOException {
        Counter counter = new Counter();
        jsonWriter.object();
        Term term = secteur.getSecteurTerm();
        jsonWriter.key("terme");
        AtlasJsonUtils.termObject(jsonWriter, term, secteurFieldFilter);
        writeColorStyle(jsonWriter, secteur.getColorStyle());
        boolean active = secteur.isActive();
        jsonWriter.key("active").value(active);
        jsonWriter.key("profondeur").value(secteur.getProfondeur());
        jsonWriter.key("ventilationcode").value(secteur.getVentilationCode());
        LiaisonList liaisonList = secteur.getLiaisonList();
        int liaisonCount = liaisonList.getLiaisonCount();
        // A secteur's own liaisons are counted whether or not it is active, and before its
        // children are summed.
        if (liaisonCount > 0) {
            counter.addLiaison(liaisonCount);
            jsonWriter.key("liaisonArray").array();
            for (int i = 0; i < liaisonCount; i++) {
                Liaison liaison = liaisonList.getLiaison(i);
                writeLiaison(jsonWriter, liaison);
            }
            jsonWriter.endArray();
        }
        SecteurList secteurList = secteur.getChildren();
        int childCount = secteurList.getSecteurCount();
        if (childCount > 0) {
            jsonWriter.key("secteurArray").array();
            for (int i = 0; i < childCount; i++) {
                Secteur child = secteurList.getSecteur(i);
                Counter childCounter = writeSecteur(jsonWriter, child);
                counter.add(childCounter);
            }
            jsonWriter.endArray();
        }
        // The written counts cover the descendants only; this secteur is added afterwards for its parent
        counter.write(jsonWriter);
        // A secteur counts as used only when it is both active and has at least one liaison. An
        // inactive secteur adds nothing here, though its liaisons were already counted.
        if (active) {
            counter.addActiveSecteur(1);
            if (liaisonCount > 0) {
                counter.addUsedSecteur(1);
            }
        }
        jsonWriter.endObject();
        return counter;
    }

    /**
     * Writes a liaison's term, filtered by liaisonFieldFilter, together with its position.
     */
    private void writeLiaison(JSONWriter jsonWriter, Liaison liaison) throws IOException {
        jsonWriter.object();
        jsonWriter.key("terme");
        AtlasJsonUtils.termObject(jsonWriter, liaison.getTerm(), liaisonFieldFilter);
        jsonWriter.key("position").value(liaison.getPosition());
        jsonWriter.endObject();
    }

    /**
     * Adds a "color" key to whichever object is currently open. It is used for both the
     * ventilation and each secteur.
     */
    private void writeColorStyle(JSONWriter jsonWriter, ColorStyle colorStyle) throws IOException {
        jsonWriter.key("color").value(ColorUtils.toHexFormat(colorStyle.getColor()));
    }


    /**
     * Mutable tally that is built bottom-up during recursion: each writeSecteur call creates one,
     * and its parent merges it through add.
     */
    private static class Counter {

        private int liaisonCount;
        private int activeSecteurCount;
        private int usedSecteurCount;


        /**
         * Adds the other counter's three totals into this one and leaves the other unchanged.
         */
        private void add(Counter counter) {
            this.activeSecteurCount += counter.activeSecteurCount;
            this.usedSecteurCount += counter.usedSecteurCount;
            this.liaisonCount += counter.liaisonCount;
        }


        private void addActiveSecteur(int count) {
            this.activeSecteurCount += count;
        }

        private void addUsedSecteur(int count) {
            this.usedSecteurCount += count;
        }

        private void addLiaison(int count) {
            this.liaisonCount += count;
        }

        public int getActiveSecteurCount() {
            return activeSecteurCount;
        }

        public int getLiaisonCount() {
            return liaisonCount;
        }

        public int getUsedSecteurCount() {
            return usedSecteurCount;
        }

        /**
         * Emits three keys into the currently open object, so the caller must call it before
         * endObject.
         */
        private void write(JSONWriter jsonWriter) throws IOException {
            jsonWriter.key("liaisonCount").value(liaisonCount);
            jsonWriter.key("activeSecteurCount").value(activeSecteurCount);
            jsonWriter.key("usedSecteurCount").value(usedSecteurCount);
        }
    }

}
