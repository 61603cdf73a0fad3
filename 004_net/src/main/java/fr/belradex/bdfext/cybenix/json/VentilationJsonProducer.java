/*
 * Serializes a ventilation and a FaisceauAngulaire into one JSON object through JSONWriter.
 * writeJson opens the outer object and writes the ventilation object: its name, an optional root
 * code, its color, a recursive array of secteurs and the summed counters. It then writes the
 * faisceau object and the warnings, and closes the outer object. writeSecteur walks the secteur
 * tree depth first and returns a Counter for each subtree, which the parent adds to its own
 * totals. writeTermObject, writeColorStyle and Counter.write add keys to whatever object the
 * caller has open, so they must run between object() and endObject().
 */
package fr.belradex.bdfext.cybenix.json;

import java.io.IOException;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.display.secteurs.FaisceauAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.Sommet;
import net.cybenix.atlas.ventilation.ColorStyle;
import net.cybenix.atlas.ventilation.Liaison;
import net.cybenix.atlas.ventilation.LiaisonList;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.SecteurList;
import net.cybenix.atlas.ventilation.Ventilation;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.text.ColorUtils;
import net.ixsavex.util.text.Label;

public class VentilationJsonProducer extends AbstractJsonProducer {

    /**
     * Both sources are read on every writeJson call and are used without null checks, so a null
     * source throws NullPointerException partway through writing.
     */
    private final Ventilation ventilation;
    private final FaisceauAngulaire faisceau;

    public VentilationJsonProducer(Ventilation ventilation, FaisceauAngulaire faisceau) {
        this.ventilation = ventilation;
        this.faisceau = faisceau;
    }

    @Override
    public void writeJson(Appendable jsonAppendable) throws IOException {
        JSONWriter jsonWriter = new JSONWriter(jsonAppendable);
        jsonWriter.object();
        jsonWriter.key("ventilation");
        jsonWriter.object();
        jsonWriter.key("name");
        // The name is written in its URI string form.
        jsonWriter.value(ventilation.getVentilationName().toUriString());
        {
            Term root = ventilation.getRoot();
            // When the ventilation has no root, the root key is left out entirely rather than
            // written as null.
            if (root != null) {
                jsonWriter.key("root");
                jsonWriter.object();
                writeTermObject(jsonWriter, root);
                jsonWriter.endObject();
            }
        }
        {
            ColorStyle colorStyle = ventilation.getColorStyle();
            writeColorStyle(jsonWriter, colorStyle);
        }
        // The top-level counter starts at zero and adds each first-level subtree, so its totals
        // cover the whole tree. With no secteurs, the secteurArray key is skipped but the three
        // counts are still written, as 0.
        SecteurList secteurList = ventilation.getFirstLevelSecteurList();
        int secteurCount = secteurList.getSecteurCount();
        Counter counter = new Counter();
        if (secteurCount > 0) {
            jsonWriter.key("secteurArray");
            jsonWriter.array();
            for (int i = 0; i < secteurCount; i++) {
                Secteur secteur = secteurList.getSecteur(i);
                Counter sousCounter = writeSecteur(jsonWriter, secteur);
                counter.add(sousCounter);
            }
            jsonWriter.endArray();
        }
        counter.write(jsonWriter);
        jsonWriter.endObject();
        // Written after the ventilation object is closed, so faisceau and the warnings sit beside
        // "ventilation" in the outer object.
        writeFaisceauAngulaire(jsonWriter);
        writeWarnings(jsonWriter);
        jsonWriter.endObject();
    }

    private void writeFaisceauAngulaire(JSONWriter jsonWriter) throws IOException {
        jsonWriter.key("faisceau");
        jsonWriter.object();
        jsonWriter.key("xyratio");
        jsonWriter.value(faisceau.getXYRatio());
        jsonWriter.key("trigosecteurarc");
        jsonWriter.value(faisceau.getCartesianTrigoSecteurArc());
        // The array is written only when there is at least one angular sector. Each entry points
        // back to its secteur by ventilation code and takes both angles from its first sommet.
        int secteurAgulaire = faisceau.getSecteurAngulaireCount();
        if (secteurAgulaire > 0) {
            jsonWriter.key("secteurangulaireArray");
            jsonWriter.array();
            for (int i = 0; i < secteurAgulaire; i++) {
                SecteurAngulaire su = faisceau.getSecteurAngulaire(i);
                jsonWriter.object();
                jsonWriter.key("ventilationcode");
                jsonWriter.value(su.getSecteur().getVentilationCode());
                jsonWriter.key("index");
                jsonWriter.value(su.getIndex());
                jsonWriter.key("arctype");
                jsonWriter.value(su.getArcType());
                jsonWriter.key("arccolor");
                // The arc color and the color of the separator with the previous sector are both
                // written as hex strings through ColorUtils.
                jsonWriter.value(ColorUtils.toHexFormat(su.getArcColorStyle().getColor()));
                jsonWriter.key("segmentcolor");
                jsonWriter.value(ColorUtils.toHexFormat(su.getSeparatorWithPreviousColorStyle().getColor()));
                Sommet sommet = su.getFirstSommet();
                jsonWriter.key("trigoangle");
                jsonWriter.value(sommet.getCartesianTrigoAngle());
                jsonWriter.key("ellipseangle");
                jsonWriter.value(sommet.getCartesianEllipseAngle());
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
        }
        jsonWriter.endObject();
    }


    /**
     * Writes one secteur and, recursively, its children, and returns the counter for its whole
     * subtree. The counter inside the secteur object is written before the secteur's own active
     * and used flags are added, so it counts its own liaisons and everything below it, but not the
     * secteur itself. Example: an active secteur with 2 liaisons and one active child with none
     * writes liaisonCount 2, activeSecteurCount 1 and usedSecteurCount 0, then returns 2, 2 and 1
     * to its parent.
     */
    private Counter writeSecteur(JSONWriter jsonWriter, Secteur secteur) throws IOException {
        Counter counter = new Counter();
        jsonWriter.object();
        Term term = secteur.getSecteurTerm();
        writeTermObject(jsonWriter, term);
        writeColorStyle(jsonWriter, secteur.getColorStyle());
        boolean active = secteur.isActive();
        jsonWriter.key("active");
        jsonWriter.value(active);
        jsonWriter.key("profondeur");
        jsonWriter.value(secteur.getProfondeur());
        jsonWriter.key("ventilationcode");
        jsonWriter.value(secteur.getVentilationCode());
        LiaisonList liaisonList = secteur.getLiaisonList();
        int liaisonCount = liaisonList.getLiaisonCount();
        if (liaisonCount > 0) {
            counter.addLiaison(liaisonCount);
            jsonWriter.key("liaisonArray");
            jsonWriter.array();
            for (int i = 0; i < liaisonCount; i++) {
                Liaison liaison = liaisonList.getLiaison(i);
                writeLiaison(jsonWriter, liaison);
            }
            jsonWriter.endArray();
        }
        SecteurList list = secteur.getChildren();
        int elementCount = list.getSecteurCount();
        if (elementCount > 0) {
            jsonWriter.key("secteurArray");
            jsonWriter.array();
            for (int i = 0; i < elementCount; i++) {
                Secteur sousSecteur = list.getSecteur(i);
                Counter sousCounter = writeSecteur(jsonWriter, sousSecteur);
                counter.add(sousCounter);
            }
            jsonWriter.endArray();
        }
        counter.write(jsonWriter);
        if (active) {
            // A secteur counts as used only when it is active and has at least one liaison. An
            // inactive secteur adds nothing here, but its liaisons are already included in
            // liaisonCount.
            counter.addActiveSecteur(1);
            if (liaisonCount > 0) {
                counter.addUsedSecteur(1);
            }
        }
        jsonWriter.endObject();
        return counter;
    }

    /**
     * Each liaison becomes its own object holding its term code and its position.
     */
    private void writeLiaison(JSONWriter jsonWriter, Liaison liaison) throws IOException {
        jsonWriter.object();
        Term term = liaison.getTerm();
        writeTermObject(jsonWriter, term);
        jsonWriter.key("position");
        jsonWriter.value(liaison.getPosition());
        jsonWriter.endObject();
    }

    /**
     * Adds only a code key to the object the caller already has open; it neither opens nor closes
     * an object.
     */
    private void writeTermObject(JSONWriter jw, Term term) throws IOException {
        term.getTermType();
        jw.key("code").value(term.getCode());
    }

    /**
     * Writes the color as a hex string under the key color; colorStyle is dereferenced, so it must
     * not be null.
     */
    private void writeColorStyle(JSONWriter jw, ColorStyle colorStyle) throws IOException {
        jw.key("color").value(ColorUtils.toHexFormat(colorStyle.getColor()));
    }


    /**
     * Writes a libelleArray with one object per label of the term, each holding the language as a
     * string and the label text.
     */
    private void writeLibelles(JSONWriter jw, Term secteur) throws IOException {
        jw.key("libelleArray");
        jw.array();
        for (Label libelle : secteur.getLabels()) {
            jw.object();
            jw.key("lang");
            jw.value(libelle.getLang().toString());
            jw.key("lib");
            jw.value(libelle.getLabelString());
            jw.endObject();
        }
        jw.endArray();
    }


    /**
     * Three running sums for a subtree: liaisons, active secteurs, and active secteurs that have
     * liaisons. add merges a child subtree's sums into these.
     */
    private static class Counter {

        private int liaisonCount;
        private int activeSecteurCount;
        private int usedSecteurCount;

        private Counter() {
        }

        private void add(Counter counter) {
            this.activeSecteurCount = this.activeSecteurCount + counter.activeSecteurCount;
            this.usedSecteurCount = this.usedSecteurCount + counter.usedSecteurCount;
            this.liaisonCount = this.liaisonCount + counter.liaisonCount;
        }

        private void addActiveSecteur(int delta) {
            this.activeSecteurCount = this.activeSecteurCount + delta;
        }

        private void addUsedSecteur(int delta) {
            this.usedSecteurCount = this.usedSecteurCount + delta;
        }

        private void addLiaison(int liaisonCount) {
            this.liaisonCount = this.liaisonCount + liaisonCount;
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
         * Adds the three sums as keys to the caller's open object, so it must be called before
         * that object's endObject.
         */
        private void write(JSONWriter jsonWriter) throws IOException {
            jsonWriter.key("liaisonCount");
            jsonWriter.value(liaisonCount);
            jsonWriter.key("activeSecteurCount");
            jsonWriter.value(activeSecteurCount);
            jsonWriter.key("usedSecteurCount");
            jsonWriter.value(usedSecteurCount);
        }

    }

}
