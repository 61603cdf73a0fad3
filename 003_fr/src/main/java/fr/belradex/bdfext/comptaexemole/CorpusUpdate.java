/*
 * Writes parsed accounting lines into a corpus as fiches. The constructor first scans existing
 * fiches and indexes them by the text before the colon in their title plus their account idalpha;
 * the same scan finds the highest id in use. update then creates a fiche for each unknown key and
 * updates the fiche of each known key. Each line reaches the edition engine through a request map
 * built from its columns. The result reports added, updated and absent lines, where absent means
 * indexed fiches whose key is missing from the file; those fiches are left as they are.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.tools.EditionEngine;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fichotheque.ExistingIdException;
import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.NoMasterIdException;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;

public class CorpusUpdate {

    private static final int LNG = 10;
    /**
     * Column order of a parsed line: position i becomes request parameter array[i], so column 0 is
     * prop_date and column 9 is prop_reference.
     */
    private final static String[] array = new String[LNG];
    private static final SubsetKey planComptableKey = SubsetKey.build("thesaurus_plancomptable");

    static {
        array[0] = "prop_date";
        array[1] = "thesaurus_journal";
        array[2] = "id";
        array[3] = "titre";
        array[4] = "thesaurus_plancomptable";
        array[5] = "thesaurus_sens";
        array[6] = "prop_montant";
        array[7] = "prop_montantdebit";
        array[8] = "prop_montantcredit";
        array[9] = "prop_reference";
    }
    private final BdfParameters bdfParameters;
    private final Map<String, String[]> ligneMap;
    private final CorpusEditor corpusEditor;
    private final Map<String, FicheMeta> absentMap = new HashMap<String, FicheMeta>();
    private final Map<String, String[]> ajoutMap = new HashMap<String, String[]>();
    private final Map<String, String[]> majMap = new HashMap<String, String[]>();
    /**
     * Highest id below 10000 among fiches linked to an account; new fiches take the ids after it.
     */
    private int idMax = 0;
    private final Map<String, FicheMeta> currentMap = new HashMap<String, FicheMeta>();
    private final EditSession editSession;

    public CorpusUpdate(EditSession editSession, BdfParameters bdfParameters, CorpusEditor corpusEditor, Map<String, String[]> ligneMap) {
        this.ligneMap = ligneMap;
        this.corpusEditor = corpusEditor;
        this.editSession = editSession;
        this.bdfParameters = bdfParameters;
        checkExistant();
    }


    private void checkExistant() {
        Corpus corpus = corpusEditor.getCorpus();
        Fichotheque fichotheque = corpus.getFichotheque();
        Thesaurus planComptable = (Thesaurus) corpus.getFichotheque().getSubset(planComptableKey);
        for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
            int ficheid = ficheMeta.getId();
            // Fiches with ids of 10000 or more are ignored entirely: they are not indexed, not
            // reported absent and not counted in idMax.
            if (ficheid < 10000) {
                Junctions motcleJunctions = fichotheque.getJunctions(ficheMeta, planComptable);
                if (motcleJunctions.isEmpty()) {
                    continue;
                }
                Motcle motcle = (Motcle) motcleJunctions.getFirstSubsetItem();
                // idMax is raised before the title check, so a fiche without a colon still
                // reserves its id.
                idMax = Math.max(ficheid, idMax);
                String title = ficheMeta.getTitle();
                int idx = title.indexOf(':');
                if (idx == -1) {
                    continue;
                }
                // A title BQ-12: Loyer on account 613 gives key BQ-12-613, which matches the title
                // format InternalRequestMap writes.
                String key = title.substring(0, idx) + "-" + motcle.getIdalpha();
                if (!ligneMap.containsKey(key)) {
                    absentMap.put(key, ficheMeta);
                }
                // When two fiches share the same key, the later one stays in currentMap.
                currentMap.put(key, ficheMeta);
            }
        }

    }

    public ParseResult update() {
        // No fiche is deleted by this pass.
        for (Map.Entry<String, String[]> entry : ligneMap.entrySet()) {
            String key = entry.getKey();
            String[] ligne = entry.getValue();
            update(key, ligne);
        }
        ParseResult parseResult = new ParseResult();
        parseResult.setAbsentMap(absentMap);
        parseResult.setAjoutMap(ajoutMap);
        parseResult.setMajMap(majMap);
        return parseResult;
    }

    /**
     * New ids are idMax+1 onward. If the id exists, or a parse or master error is thrown, the line
     * is not reported as added.
     */
    private void update(String key, String[] ligne) {
        InternalRequestMap requestMap = new InternalRequestMap(ligne);
        FicheMeta ficheMeta = currentMap.get(key);
        if (ficheMeta == null) {
            try {
                // idMax is incremented before creation, so an id whose creation fails is not
                // reused by later lines.
                idMax++;
                ficheMeta = corpusEditor.createFiche(idMax);
                corpusEditor.setDate(ficheMeta, FuzzyDate.current(), true);
                EditionEngine.replace(editSession, bdfParameters, requestMap, ficheMeta);
                ajoutMap.put(key, ligne);
            } catch (NumberFormatException nfe) {
            } catch (ExistingIdException eie) {
            } catch (NoMasterIdException nmie) {
            }
        } else {
            // Known keys are recorded as updated before the edit runs.
            majMap.put(key, ligne);
            corpusEditor.setDate(ficheMeta, FuzzyDate.current(), true);
            EditionEngine.update(editSession, bdfParameters, requestMap, ficheMeta);
        }
    }


    private class InternalRequestMap implements RequestMap {

        Map<String, String> parameterMap = new HashMap<String, String>();

        InternalRequestMap(String[] ligne) {
            // Shorter lines fill only their first columns, and columns beyond the tenth are
            // dropped.
            int length = Math.min(ligne.length, LNG);
            for (int i = 0; i < length; i++) {
                parameterMap.put(array[i], ligne[i]);
            }
            // The title is rewritten as journal-id: titre; for example BQ, 12 and Loyer give
            // BQ-12: Loyer. An absent column appends the text null.
            StringBuilder buf = new StringBuilder();
            buf.append(parameterMap.get("thesaurus_journal"));
            buf.append("-");
            buf.append(parameterMap.get("id"));
            buf.append(": ");
            buf.append(parameterMap.get("titre"));
            parameterMap.put("titre", buf.toString());
        }

        @Override
        public FileValue getFileValue(String name) {
            return null;
        }

        @Override
        public FileValue[] getFileValues(String name) {
            return null;
        }

        @Override
        public String getParameter(String name) {
            return parameterMap.get(name);
        }

        /**
         * Each parameter has a single value, returned as a one-element array, or null when the
         * parameter is absent.
         */
        @Override
        public String[] getParameterValues(String name) {
            String value = parameterMap.get(name);
            if (value == null) {
                return null;
            }
            String[] result = new String[1];
            result[0] = value;
            return result;
        }

        @Override
        public Set<String> getParameterNameSet() {
            return parameterMap.keySet();
        }

        @Override
        public Locale[] getAcceptableLocaleArray() {
            return null;
        }

        @Override
        public Object getSourceObject() {
            return null;
        }

    }

}
