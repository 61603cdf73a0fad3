/*
 * Reads a tab-separated file in ISO-8859-1, keeps only rows with more than five columns whose
 * fifth column parses to an account from 600000 up to, but not including, 800000, and files them
 * in a sorted map under a journal-piece-account key. Rows whose account is not in the plan
 * comptable, and rows whose key repeats, become LigneError entries. setPlanComptable must be
 * called before parse, and the map is only fit for use when hasError is false.
 */
package fr.belradex.bdfext.comptaexemole;

import com.Ostermiller.util.CSVParser;

import fr.belradex.bdfserver.api.instruction.BdfInstructionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FileParser {

    // Marker stored for keys that have already been seen twice
    private static final String[] LIGNE_DOUBLE = new String[0];
    /**
     * TreeMap so the lines come out in key order; the key is compared as text, not as numbers.
     */
    private final Map<String, String[]> ligneMap = new TreeMap<String, String[]>();
    private final List<LigneError> errorList = new ArrayList<LigneError>();
    private Set<String> planComptable;

    public FileParser() {

    }


    public void setPlanComptable(Set<String> planComptable) {
        this.planComptable = planComptable;
    }

    public void parse(InputStream inputStream) throws BdfInstructionException {
        String[][] valeurs = null;
        try (Reader reader = new InputStreamReader(inputStream, "ISO-8859-1")) {
            CSVParser parser = new CSVParser(reader, '\t');
            valeurs = parser.getAllValues();
        } catch (IOException ioe) {
            throw new BdfInstructionException("error with file = " + ioe.getLocalizedMessage());
        }
        // Rows that are too short or whose account column is not an integer are skipped silently,
        // without any error.
        for (int i = 0; i < valeurs.length; i++) {
            String[] ligneArray = valeurs[i];
            int length = ligneArray.length;
            if (length > 5) {
                try {
                    int compte = Integer.parseInt(ligneArray[4]);
                    // Only accounts of classes 6 and 7 are kept
                    if ((compte >= 600000) && (compte < 800000)) {
                        addLigne(i + 1, ligneArray);
                    }
                } catch (NumberFormatException nfe) {
                    continue;
                }
            }
        }
    }

    public boolean hasError() {
        return (!errorList.isEmpty());
    }

    public List<LigneError> getErrorList() {
        return errorList;
    }

    public Map<String, String[]> getLigneMap() {
        return ligneMap;
    }

    private void addLigne(int numero, String[] ligne) {
        String journal = ligne[1];
        String codePiece = ligne[2];
        String plan = ligne[4];
        // The set is tested with the raw column text, not with the parsed number.
        if (!planComptable.contains(plan)) {
            addError(numero, "Plan comptable inconnu : " + plan, ligne, null);
            return;
        }
        // For example, journal "VE", piece "12" and account "606100" give the key "VE-12-606100".
        String key = journal + "-" + codePiece + "-" + plan;
        if (ligneMap.containsKey(key)) {
            String[] ligneActuelle = ligneMap.get(key);
            // The test uses identity on purpose: only the shared empty marker matches, never a
            // real row.
            if (ligneActuelle == LIGNE_DOUBLE) {
                addError(numero, "Triplon : " + key, ligne, null);
            } else {
                String[] ligne1 = ligneMap.get(key);
                // The first repeat reports both rows and swaps the stored row for the marker, so
                // the key can't reach the update; any later repeat reports only the new row.
                addError(numero, "Identification en double : " + key, ligne1, ligne);
                ligneMap.put(key, LIGNE_DOUBLE);
            }
        } else {
            ligneMap.put(key, ligne);
        }
    }

    private void addError(int numero, String text, String[] ligne1, String[] ligne2) {
        LigneError error = new LigneError(numero, text, ligne1, ligne2);
        errorList.add(error);
    }

}
