/*
 * Stores one Desmography parameter as an attribute on the metadata of the atlas's term thesaurus.
 * checkParameters resolves the atlas, maps the request's name to an attribute key and gathers the
 * request values into an AttributeChange, keeping both in fields. doCommand then opens an edit
 * session and applies that change, so it depends on checkParameters having run first and returned
 * true. A request that carries no values removes the attribute.
 */
package fr.belradex.bdfext.desmography.commands;

import fr.belradex.bdfext.desmography.DesmodojsSpace;
import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.DesmographySpace;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfInstructionException;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import java.util.LinkedHashSet;
import java.util.Set;

import net.fichotheque.FichothequeEditor;
import net.fichotheque.thesaurus.metadata.ThesaurusMetadata;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

public class ParameterCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "Parameter";
    public final static String NAME_PARAMNAME = "name";
    public final static String VALUE_PARAMNAME = "value";
    public final static String VALUES_PARAMNAME = "values";

    public final static String INDEXRELATIONS_PARAMVALUE = "indexrelations";
    public final static String TABLEEXPORT_PARAMVALUE = "tableexport";
    public final static String NEWRESOURCE_PARAMVALUE = "newresource";
    public final static String CORPUSLIST_PARAMVALUE = "corpuslist";
    /**
     * Both fields are filled in checkParameters and read in doCommand, which dereferences them
     * without a null check.
     */
    private Atlas atlas;
    private AttributeChange attributeChange;

    public ParameterCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws BdfInstructionException {
        initEditSession(Desmography.DOMAIN + "/" + COMMANDNAME);
        FichothequeEditor fichothequeEditor = editSession.getFichothequeEditor();
        ThesaurusMetadata metadata = atlas.getTermThesaurus().getThesaurusMetadata();
        // Either all the prepared values or the removal of the key go through this single call.
        FichothequeUtils.changeAttributes(fichothequeEditor, metadata, attributeChange);
        setDone("_ done.desmography.parameter");
    }

    @Override
    protected boolean checkParameters() throws BdfInstructionException {
        // The atlas is resolved before the name is checked. An unknown name stops the check with
        // an error keyed on the name parameter and leaves attributeChange unset.
        this.atlas = DesmographyUtils.getAtlas(bdfServer, requestMap);
        String name = getMandatory(NAME_PARAMNAME);
        AttributeKey attributeKey = getAttributeKey(name);
        if (attributeKey == null) {
            setError("_ error.unknown.parametervalue", NAME_PARAMNAME, name);
            return false;
        }
        String[] values = getValues();
        this.attributeChange = getAttributeChange(attributeKey, values);
        return true;
    }

    /**
     * Merges the raw value parameters with the tokens split out of each values parameter. The
     * LinkedHashSet drops duplicates and keeps first-seen order: value x and y plus a values
     * string tokenised to y and z gives x, y, z. Either parameter may be absent; with neither, the
     * result is an empty array.
     */
    private String[] getValues() {
        Set<String> resultSet = new LinkedHashSet<String>();
        String[] valueArray = requestMap.getParameterValues(VALUE_PARAMNAME);
        if (valueArray != null) {
            for (String value : valueArray) {
                resultSet.add(value);
            }
        }
        String[] valuesArray = requestMap.getParameterValues(VALUES_PARAMNAME);
        if (valuesArray != null) {
            for (String values : valuesArray) {
                String[] tokenArray = StringUtils.getTechnicalTokens(values, true);
                for (String token : tokenArray) {
                    resultSet.add(token);
                }
            }
        }
        return resultSet.toArray(new String[resultSet.size()]);
    }

    private AttributeChange getAttributeChange(AttributeKey attributeKey, String[] values) throws BdfInstructionException {
        AttributeChangeBuilder builder = new AttributeChangeBuilder();
        // Every value is appended under the same key, so a multi-valued attribute keeps the order
        // produced by getValues.
        for (String value : values) {
            builder.appendValue(attributeKey, value);
        }
        // When nothing was recorded for the key, for example from an empty values array, the key
        // is marked as removed instead. The command then clears the parameter rather than storing
        // an empty attribute.
        if (!builder.containsValue(attributeKey)) {
            builder.putRemovedAttributeKey(attributeKey);
        }
        return builder.toAttributeChange();
    }

    /**
     * Only these four request names are accepted, each mapped to a key from DesmodojsSpace or
     * DesmographySpace. Any other name yields null, which checkParameters reports as an unknown
     * parameter value.
     */
    private AttributeKey getAttributeKey(String name) {
        switch (name) {
            case INDEXRELATIONS_PARAMVALUE:
                return DesmodojsSpace.INDEXRELATIONS_KEY;
            case TABLEEXPORT_PARAMVALUE:
                return DesmographySpace.TABLEEXPORT_KEY;
            case NEWRESOURCE_PARAMVALUE:
                return DesmodojsSpace.NEWRESOURCE_KEY;
            case CORPUSLIST_PARAMVALUE:
                return DesmodojsSpace.CORPUSLIST_KEY;
            default:
                return null;
        }
    }

}
