/*
 * Builds MigrationParameters from the request and runs MigrationEngine for the current user,
 * answering null once it returns. Every single-valued parameter is read through getParameter,
 * which fails on a missing or blank value before anything runs. The origine corpus is named with
 * no check, while the destination corpus must exist in this server's fichotheque. Each "champ"
 * value becomes one FieldToFieldConverter, and a malformed one stops the whole instruction.
 */
package fr.belradex.bdfext.utils.instructions;

import fr.belradex.bdfext.utils.migration.FieldCorrespondance;
import fr.belradex.bdfext.utils.migration.MigrationEngine;
import fr.belradex.bdfext.utils.migration.MigrationParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.fiche.PersonItem;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.tools.conversion.fieldtofield.FieldToFieldConverter;
import net.ixsavex.util.text.StringUtils;

/**
 * Runs MigrationEngine with the parameters of the request: fichotheque (the origine data folder),
 * origine and destination (corpus names), redacteurs (the new owners, "sphere/id" separated by
 * commas), champ (repeatable, "origine_field=destination_field").
 */
public class Migration extends UtilsInstruction {

    public Migration() {

    }

    @Override
    public Object runInstruction() {
        MigrationParameters migrationParameters = new MigrationParameters();
        migrationParameters.setDestinationBdfServer(bdfServer);
        // The folder path is used as given after trimming; nothing here checks that it exists.
        migrationParameters.setOrigineFichothequeDir(new File(getParameter("fichotheque")));
        migrationParameters.setOrigineSubsetKey(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, getParameter("origine")));
        String destination = getParameter("destination");
        // Only the destination is looked up in this server's fichotheque; the origine name is
        // turned into a key without any check.
        if (fichotheque.getCorpus(destination) == null) {
            throw new UtilsInstructionException("Corpus inconnu : " + destination);
        }
        migrationParameters.setDestinationSubsetKey(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, destination));
        List<FicheItem> redacteurList = new ArrayList<FicheItem>();
        // Each token of the list becomes one PersonItem, with the token text passed as is.
        for (String token : StringUtils.getTechnicalTokens(getParameter("redacteurs"), true)) {
            redacteurList.add(new PersonItem(token));
        }
        migrationParameters.setRedacteursList(new FicheItems(redacteurList));
        List<FieldToFieldConverter> converterList = new ArrayList<FieldToFieldConverter>();
        // "champ" is read with getParameterValues because it may repeat or be absent; getParameter
        // would reject absence, whereas here no "champ" just leaves the converter list empty.
        String[] champs = requestMap.getParameterValues("champ");
        if (champs != null) {
            for (String champ : champs) {
                FieldCorrespondance correspondance = toFieldCorrespondance(champ);
                converterList.add(new FieldToFieldConverter(correspondance.getOrigineFieldKey(), correspondance.getDestinationFieldKey()));
            }
        }
        migrationParameters.setFicheConverterList(converterList);
        new MigrationEngine(migrationParameters).run(bdfUser);
        return null;
    }

    private String getParameter(String name) {
        String value = requestMap.getParameter(name);
        // A value of only spaces counts as missing, so "  " fails like an absent parameter;
        // surrounding spaces are trimmed from accepted values.
        if ((value == null) || value.isBlank()) {
            throw new UtilsInstructionException(name + " non défini");
        }
        return value.trim();
    }

    private static FieldCorrespondance toFieldCorrespondance(String champ) {
        // Splits at the first '=', so "titre=nom" gives "titre" and "nom". Without '=', idx is -1
        // and substring(0, -1) throws StringIndexOutOfBoundsException, which is reported as "champ
        // incorrect" along with FieldKey rejections.
        int idx = champ.indexOf('=');
        try {
            return new FieldCorrespondance(FieldKey.build(champ.substring(0, idx).trim()), FieldKey.build(champ.substring(idx + 1).trim()));
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            throw new UtilsInstructionException("champ incorrect : " + champ);
        }
    }

}
