/*
 * Mutable holder for the settings of a migration: the origin directory and corpus key, the
 * destination server and corpus key, the owner items put on every migrated fiche, and the field
 * converters applied to each fiche. Every field starts null and is filled only through the
 * setters, which check nothing, so a caller must set each value before handing the object to
 * MigrationEngine.
 */
package fr.belradex.bdfext.utils.migration;

import fr.belradex.bdfserver.api.BdfServer;

import java.io.File;
import java.util.List;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.tools.conversion.fieldtofield.FieldToFieldConverter;

public class MigrationParameters {

    private SubsetKey origineSubsetKey;
    private SubsetKey destinationSubsetKey;
    private BdfServer destinationBdfServer;
    private File origineFichothequeDir;
    /**
     * A FicheItems value rather than a java List; MigrationEngine passes it to setOwners on each
     * origin fiche, replacing that fiche's owners.
     */
    private FicheItems redacteursList;
    private List<FieldToFieldConverter> fieldToFieldConverterList;

    public MigrationParameters() {
    }

    public SubsetKey getOrigineSubsetKey() {
        return origineSubsetKey;
    }

    public void setOrigineSubsetKey(SubsetKey origineSubsetKey) {
        this.origineSubsetKey = origineSubsetKey;
    }

    public SubsetKey getDestinationSubsetKey() {
        return destinationSubsetKey;
    }

    public void setDestinationSubsetKey(SubsetKey destinationSubsetKey) {
        this.destinationSubsetKey = destinationSubsetKey;
    }

    public BdfServer getDestinationBdfServer() {
        return destinationBdfServer;
    }

    public void setDestinationBdfServer(BdfServer destinationBdfServer) {
        this.destinationBdfServer = destinationBdfServer;
    }

    public File getOrigineFichothequeDir() {
        return origineFichothequeDir;
    }

    public void setOrigineFichothequeDir(File origineFichothequeDir) {
        this.origineFichothequeDir = origineFichothequeDir;
    }

    public FicheItems getRedacteursList() {
        return redacteursList;
    }

    public void setRedacteursList(FicheItems redacteursList) {
        this.redacteursList = redacteursList;
    }

    public List<FieldToFieldConverter> getFieldToFieldConverterList() {
        return fieldToFieldConverterList;
    }

    public void setFicheConverterList(List<FieldToFieldConverter> fieldToFieldConverterList) {
        // Stores the caller's list reference as given, so later changes to that list affect the
        // converters applied during a run.
        this.fieldToFieldConverterList = fieldToFieldConverterList;
    }

}
