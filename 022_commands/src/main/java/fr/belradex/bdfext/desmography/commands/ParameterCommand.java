/*
 * Updates one of four attributes stored in the metadata of the atlas's term thesaurus from request
 * parameters. checkParameters resolves the atlas, maps the name parameter to an attribute key,
 * gathers values from both the value and values parameters and builds the AttributeChange.
 * doCommand then applies that prepared change inside an edit session, so it relies on the fields
 * checkParameters fills. Sending no value at all removes the attribute.
 */
package fr.belradex.bdfext.desmography.commands;

import fr.belradex.bdfext.desmography.DesmodojsSpace;
import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.DesmographySpace;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;

import java.util.LinkedHashSet;
import java.util.Set;

import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.AttributeChangeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.logging.ErrorMessageException;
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
    private Atlas atlas;
    /**
     * Built in checkParameters: either the new list of values for the key or its removal.
     */
    private AttributeChange attributeChange;

    public ParameterCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        // The change is applied while the try-with-resources session is open, and the session is
        // closed before setDone reports success.
        try (EditSession session = startEditSession(Desmography.DOMAIN, COMMANDNAME)) {
            session.getFichothequeEditor()
                    .changeAttributes(atlas.getTermThesaurus().getThesaurusMetadata(), attributeChange);
        }
        setDone("_ done.desmography.parameter");
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        atlas = DesmographyUtils.getAtlas(bdfServer, requestHandler.getRequestMap());
        String name = getMandatory(NAME_PARAMNAME);
        AttributeKey attributeKey = getAttributeKey(name);
        // A name outside the four accepted ones yields null and is reported as an unknown
        // parameter value.
        if (attributeKey == null) {
            throw BdfErrors.error("_ error.unknown.parametervalue", NAME_PARAMNAME, name);
        }
        String[] values = getValues();
        attributeChange = getAttributeChange(attributeKey, values);
    }

    /**
     * Collects values into a LinkedHashSet, so duplicates collapse while first-seen order is kept:
     * whole tokens of value come first, then each technical token split from each values entry. If
     * value gives a and values splits into b and a, the result is [a, b]; with neither parameter
     * the array is empty.
     */
    private String[] getValues() throws ErrorMessageException {
        Set<String> resultSet = new LinkedHashSet<String>();
        String[] simpleValues = requestHandler.getTokens(VALUE_PARAMNAME);
        for (String value : simpleValues) {
            resultSet.add(value);
        }
        String[] multiValues = requestHandler.getTokens(VALUES_PARAMNAME);
        for (String multiValue : multiValues) {
            String[] tokens = StringUtils.getTechnicalTokens(multiValue, true);
            for (String token : tokens) {
                resultSet.add(token);
            }
        }
        return resultSet.toArray(new String[resultSet.size()]);
    }

    private AttributeChange getAttributeChange(AttributeKey attributeKey, String[] values) throws ErrorMessageException {
        AttributeChangeBuilder builder = new AttributeChangeBuilder();
        for (String value : values) {
            builder.appendValue(attributeKey, value);
        }
        // When no value was appended for the key, the change removes the attribute instead of
        // leaving it untouched.
        if (!builder.containsValue(attributeKey)) {
            builder.putRemovedAttributeKey(attributeKey);
        }
        return builder.toAttributeChange();
    }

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
