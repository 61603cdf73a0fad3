/*
 * Imports the rows of a UTF-8 CSV file named by the request into a corpus, creating or updating
 * one fiche per valid row. runInstruction checks the file, date and corpus parameters and finds
 * the "id" column and the named date column in the header. Then, inside one edit session, it
 * cleans each row with checkLine, parses the id and date with getFicheInfo and, unless simulation
 * is set, writes the fiche through resolveRequest. The header and each accepted row get an extra
 * leading column, so that "lang" is "fr" in what EditionEngine receives. dateColumn and idSet are
 * instance state shared by these helpers, so one object serves one run.
 */
package fr.belradex.bdfext.utils.instructions;

import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.tools.EditionEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fichotheque.ExistingIdException;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.CorpusEditor;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.NoMasterIdException;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.request.TableIteratorRequestMap;
import net.ixsavex.util.text.tableparser.CsvParameters;
import net.ixsavex.util.text.tableparser.TableParser;

public class ImportQr extends UtilsInstruction {

    /**
     * Matches day/month/year with one or two digits in each part, for example "5/3/98"; the whole
     * string must match.
     */
    private final static Pattern pattern = Pattern.compile("([0-9]{1,2})/([0-9]{1,2})/([0-9]{1,2})");
    /**
     * Ids seen so far in this run, used only to print duplicates; the -1 left by an unparsable id
     * is added too.
     */
    private final Set<Integer> idSet = new HashSet<>();
    /**
     * Set once the header has been read; checkLine relies on it and must not run before that.
     */
    private int dateColumn = -1;

    @Override
    public Object runInstruction() {
        int idIndex = -1;
        int dateIndex = -1;
        int count = 0;
        int errorCount = 0;
        // In simulation mode rows are parsed and counted, but no fiche is written.
        boolean simulation = requestMap.isTrue("simulation");
        String paramFile = requestMap.getParameter("file");
        if (paramFile == null) {
            return "Paramètre file non défini";
        }
        File file = new File(paramFile);
        if (!file.exists()) {
            return "Fichier introuvable : " + paramFile;
        }
        if (file.isDirectory()) {
            return "Le fichier est un répertoire : " + paramFile;
        }
        String champDate = requestMap.getParameter("date");
        if (champDate == null) {
            return "Paramète date (champ date) non défini";
        }
        String corpusName = requestMap.getParameter("corpus");
        if (corpusName == null) {
            return "Paramètre corpus absent";
        }
        SubsetKey subsetKey;
        try {
            subsetKey = SubsetKey.parse((short) 1, corpusName);
        } catch (ParseException pe) {
            return "Nom de corpus incorrect";
        }
        // The cast assumes the key built above designates a corpus.
        Corpus corpus = (Corpus) bdfServer.getFichotheque().getSubset(subsetKey);
        if (corpus == null) {
            return "Corpus inconnu";
        }
        String csvString = getCSVString(file);
        CsvParameters csvParameters = new CsvParameters();
        String[][] valeurs = TableParser.parse(csvString, csvParameters);
        int length = valeurs.length;
        // At least a header line and one data line are required.
        if (length < 2) {
            return "fichier vide";
        }
        String[] fieldLine = valeurs[0];
        int maxLength = fieldLine.length;
        if (maxLength == 0) {
            return "aucun champ de défini";
        }
        for (int i = 1; i < length; i++) {
            if (valeurs[i].length > maxLength) {
                int line = i + 1;
                return "Ligne de valeurs trop longue : " + line;
            }
        }
        // A date field also named "id" is never found, because the id test comes first in the
        // else-if chain. If a name occurs twice, the last column wins.
        for (int i = 0; i < maxLength; i++) {
            String name = fieldLine[i];
            if (name.equals("id")) {
                idIndex = i;
            } else if (name.equals(champDate)) {
                dateIndex = i;
            }
        }
        if (idIndex == -1) {
            return "Champ id absent";
        }
        if (dateIndex == -1) {
            return "Champ date « " + champDate + " » absent";
        }
        dateColumn = dateIndex;
        // Prepends a "lang" header column. idIndex and dateIndex still index the unshifted data
        // rows, because getFicheInfo reads them before those rows are shifted.
        String[] temp = new String[maxLength + 1];
        temp[0] = "lang";
        System.arraycopy(fieldLine, 0, temp, 1, maxLength);
        fieldLine = temp;
        // All rows share one edit session, which try-with-resources closes even if a row throws.
        try (EditSession editSession = bdfServer.initEditSession(bdfUser, "ext:Utils/ImportQr")) {
            CorpusEditor corpusEditor = editSession.getFichothequeEditor().getCorpusEditor(subsetKey);
            // One request map is reused for every row, and updateRow swaps in the current row.
            TableIteratorRequestMap mutableRequestMap = new TableIteratorRequestMap(fieldLine);
            for (int i = 1; i < length; i++) {
                // checkLine edits the row array in place, so a rejected row is printed with its
                // commas already replaced.
                String[] ligne = checkLine(valeurs[i]);
                FicheInfo ficheInfo = null;
                if (ligne != null) {
                    ficheInfo = getFicheInfo(ligne, idIndex, dateIndex);
                }
                // Rejected rows are echoed to standard output between pipes, for example |12|x|,
                // and counted as errors.
                if (ficheInfo == null) {
                    ligne = valeurs[i];
                    int valueLength = valeurs[i].length;
                    for (int j = 0; j < valueLength; j++) {
                        System.out.print("|");
                        System.out.print(ligne[j]);
                    }
                    System.out.println("|");
                    errorCount++;
                } else {
                    // Shifts the row right by one with "fr" in front so it lines up with the
                    // "lang" header; for example [7, 1998-03-05] becomes [fr, 7, 1998-03-05].
                    int ligneLength = ligne.length;
                    String[] newLigne = new String[ligneLength + 1];
                    newLigne[0] = "fr";
                    System.arraycopy(ligne, 0, newLigne, 1, ligneLength);
                    ligne = newLigne;
                    mutableRequestMap.updateRow(ligne);
                    if (!simulation) {
                        resolveRequest(ficheInfo, editSession, corpusEditor, mutableRequestMap);
                    }
                    count++;
                }
            }
            mutableRequestMap.clear();
        }
        // count goes up for every accepted row, including rows in simulation mode.
        StringBuilder buf = new StringBuilder();
        buf.append(count);
        buf.append(" fiches créées");
        if (errorCount > 0) {
            buf.append(" / ");
            buf.append(errorCount);
            buf.append(" fiches en erreur");
        }
        return buf.toString();
    }

    private String[] checkLine(String[] line) {
        // Replaces commas with semicolons in these fixed columns; replace skips any index past the
        // end of a short row.
        replace(line, 0);
        replace(line, 2);
        replace(line, 9);
        replace(line, 10);
        replace(line, 11);
        replace(line, 12);
        replace(line, 13);
        replace(line, 14);
        // A row too short to reach the date column is rejected.
        if (line.length <= dateColumn) {
            return null;
        }
        String date = line[dateColumn];
        String iso = toIsoString(date);
        if (iso == null) {
            System.out.append("Date Error: " + date);
            return null;
        }
        // The date cell is overwritten with its ISO form, which getFicheInfo then parses.
        line[dateColumn] = iso;
        return line;
    }

    private void replace(String[] line, int index) {
        if (index >= line.length) {
            return;
        }
        String tmp = line[index];
        line[index] = tmp.replace(',', ';');
    }

    private String getCSVString(File file) {
        try {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                return IOUtils.toString(reader);
            }
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    private void resolveRequest(FicheInfo ficheInfo, EditSession editSession, CorpusEditor corpusEditor, RequestMap requestMap) {
        int id = ficheInfo.getId();
        FicheMeta ficheMeta = null;
        // An id of -1 skips the lookup and goes straight to createFiche.
        if (id != -1) {
            ficheMeta = corpusEditor.getCorpus().getFicheMetaById(id);
        }
        FuzzyDate date = ficheInfo.getDate();
        if (ficheMeta == null) {
            try {
                ficheMeta = corpusEditor.createFiche(id);
                corpusEditor.setDate(ficheMeta, date, false);
            } catch (ExistingIdException eie) {
                // Reaching this branch would mean the id exists even though the lookup above
                // returned null.
                throw new ShouldNotOccurException("Test done before", eie);
            } catch (NoMasterIdException nmie) {
                // On NoMasterIdException the row is skipped without a message, yet the caller
                // still counts it as created.
                return;
            }
        } else {
            corpusEditor.setDate(ficheMeta, date, false);
        }
        // Every fiche, new or existing, gets the date with flag false first and then with flag
        // true before EditionEngine applies the row values.
        corpusEditor.setDate(ficheMeta, date, true);
        EditionEngine.update(editSession, bdfParameters, requestMap, ficheMeta);
    }
    
    /**
     * The id and the date are both checked before returning, so a row with two bad cells prints
     * two messages.
     */
    private FicheInfo getFicheInfo(String[] ligneArray, int idIndex, int dateIndex) {
        String idString = ligneArray[idIndex];
        boolean error = false;
        int id = -1;
        try {
            id = Integer.parseInt(idString);
        } catch (NumberFormatException nfe) {
            System.out.println("Id error: " + idString);
            error = true;
        }
        // Duplicates are only reported and are not rejected.
        if (idSet.contains(id)) {
            System.out.println("Doublon : " + id);    
        }
        idSet.add(id);
        String dateString = ligneArray[dateIndex];
        FuzzyDate date = null;
        try {
            date = FuzzyDate.parse(dateString);
        } catch (ParseException pe) {
            System.out.println("Iso error: " + dateString);
            error = true;
        }
        if (error) {
            return null;
        }
        return new FicheInfo(id, date);
    }
    
    /**
     * Converts D/M/Y to YYYY-MM-DD using a century rule: a one-digit year gets "200", a two-digit
     * year starting with 0 gets "20", and any other year gets "19". For example "5/3/98" gives
     * 1998-03-05 and "12/11/04" gives 2004-11-12.
     */
    private String toIsoString(String dateString) {
        Matcher matcher = pattern.matcher(dateString);
        if (!matcher.matches()) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        String annee = matcher.group(3);
        if (annee.length() == 1) {
            buf.append("200");
        } else if (annee.charAt(0) == '0') {
            buf.append("20");
        } else {
            buf.append("19");
        }
        buf.append(annee);
        buf.append("-");
        String mois = matcher.group(2);
        if (mois.length() == 1) {
            buf.append("0");
        }
        buf.append(mois);
        buf.append("-");
        String jour = matcher.group(1);
        if (jour.length() == 1) {
            buf.append("0");
        }
        buf.append(jour);
        return buf.toString();
    }

    private static class FicheInfo {

        private final int id;
        private final FuzzyDate date;

        private FicheInfo(int id, FuzzyDate date) {
            this.id = id;
            this.date = date;
        }

        private int getId() {
            return id;
        }

        private FuzzyDate getDate() {
            return date;
        }

    }

}
