/*
 * Callback interface that receives reports about problems met while building comptagen output: an
 * empty selection, excluded mouvements and lignes, a missing contrepartie and a missing compte
 * tiers attribute. The five string constants are code names, and several methods accept a code
 * string in place of a message list.
 */
package fr.belradex.bdfext.scarabe.api.comptagen;

import java.util.List;

import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Message;

public interface ComptagenExportLogHandler {

    public final static String PLANCOMPTABLE_NONE = "PLANCOMPTABLE_NONE";
    public final static String MONTANT_INCOHERENCE = "MONTANT_INCOHERENCE";
    public final static String DOUBLON_CONTREPARTIE = "DOUBLON_CONTREPARTIE";
    public final static String COURSALIAS_NONE = "COURSALIAS_NONE";
    public final static String MONEYCONVERSION_NONE = "MONEYCONVERSION_NONE";

    public void emptySelection();

    /**
     * Two overloads: one takes a list of messages, the other a single code string.
     */
    public void excludeMouvement(int numeropiece, List<Message> messageList);

    public void excludeMouvement(int numeropiece, String code);

    public void noContrepartie(String numeropiece);

    /**
     * The piece number is a String here, unlike the int taken by excludeMouvement.
     */
    public void excludeLigne(String numeropiece, int ligneId, List<Message> messageList);

    public void excludeLigne(String numeropiece, int ligneId, String code);

    public void noCompteTiersAttribute(String numeropiece, AttributeKey attributeKey);

}
