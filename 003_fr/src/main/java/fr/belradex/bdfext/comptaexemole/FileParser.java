/*
 * Reads a tab-separated file decoded as ISO-8859-1 and keeps the rows whose account column lies
 * between 600000 and 799999, indexing them by journal, piece code and account. setPlanComptable
 * must be called before parse, because each kept row is checked against that set. parse never
 * clears ligneMap or errorList, so a second call on the same instance adds to the first.
 */
package fr.belradex.bdfext.comptaexemole;

import com.Ostermiller.util.CSVParser;

import fr.belradex.bdfserver.tools.instruction.BdfErrors;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.ixsavex.util.logging.ErrorMessageException;

public class FileParser {

    /**
     * Marker stored for a key seen twice; addLigne compares it by identity, and callers of
     * getLigneMap see it as an empty row.
     */
    private final static String[] LIGNE_DOUBLE = new String[0];
    private final Map<String, String[]> ligneMap = new TreeMap<String, String[]>();
    private final List<LigneError> errorList = new ArrayList<LigneError>();
    private Set<String> planComptable;

    public FileParser() {

    }

    public void setPlanComptable(Set<String> planComptable) {
        this.planComptable = planComptable;
    }

    public void parse(InputStream inputStream) throws ErrorMessageException {
        String[][] valeurs = null;
        try (Reader reader = new InputStreamReader(inputStream, "ISO-8859-1")) {
            CSVParser csvParser = new CSVParser(reader, '\t');
            valeurs = csvParser.getAllValues();
        } catch (IOException ioe) {
            throw BdfErrors.internalError("error with file = " + ioe.getLocalizedMessage());
        }
        for (int i = 0; i < valeurs.length; i++) {
            String[] ligneArray = valeurs[i];
            int length = ligneArray.length;
            // Column 4 holds the account, so rows need at least six cells; shorter rows are
            // ignored without an error.
            if (length <= 5) {
                continue;
            }
            try {
                // A non-numeric account such as 6071A makes the row be skipped silently; 607100 is
                // kept and 512000 is not, and row numbers passed on are 1-based.
                int compte = Integer.parseInt(ligneArray[4]);
                if ((compte >= 600000) && (compte < 800000)) {
                    addLigne(i + 1, ligneArray);
                }
            } catch (NumberFormatException nfe) {
            }
        }
    }

    public boolean hasError() {
        return !errorList.isEmpty();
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
        // The check uses the raw text, so 0607100 passes the range test but must appear in the set
        // in exactly that form.
        if (!planComptable.contains(plan)) {
            addError(numero, "Plan comptable inconnu : " + plan, ligne, null);
            return;
        }
        // A second row with the same key records both rows and replaces the entry with the marker;
        // a third or later one records only itself as Triplon.
        String key = journal + "-" + codePiece + "-" + plan;
        if (ligneMap.containsKey(key)) {
            String[] ligneActuelle = ligneMap.get(key);
            if (ligneActuelle == LIGNE_DOUBLE) {
                addError(numero, "Triplon : " + key, ligne, null);
            } else {
                String[] ligne1 = ligneMap.get(key);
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
