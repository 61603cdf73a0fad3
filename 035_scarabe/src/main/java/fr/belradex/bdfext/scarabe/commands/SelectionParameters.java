package fr.belradex.bdfext.scarabe.commands;

import fr.belradex.bdfserver.api.users.BdfUser;

import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.ixsavex.util.conditions.ConditionsUtils;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.primitives.DecimalLongFilter;
import net.ixsavex.util.primitives.RangeDateFilter;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.request.RequestMap;

/**
 * The values of a selection form: each parameter parsed (a TextCondition for texts and
 * thesaurus entries, a RangeDateFilter for dates, a DecimalLongFilter for the amount, Ranges for
 * piece and cheque numbers) and its text as typed, kept in the user's session so the form shows it
 * again.
 */
public class SelectionParameters {

    /**
     * Shared by every user without stored values. Only parse fills a fresh instance, so this one
     * stays empty.
     */
    private final static SelectionParameters EMPTY = new SelectionParameters();
    private final Map<String, Object> valueMap = new HashMap<String, Object>();
    private final Map<String, String> stringMap = new HashMap<String, String>();
    private boolean withLignes;

    private SelectionParameters() {
    }

    /**
     * The value of the parameter, or null when it was left blank.
     */
    public Object getValue(String name) {
        return valueMap.get(name);
    }

    /**
     * The text typed for the parameter, or an empty string.
     */
    public String getStringValue(String name, Locale formatLocale) {
        String value = stringMap.get(name);
        return (value == null) ? "" : value;
    }

    /**
     * Only parsed values count; withlignes alone leaves the parameters empty.
     */
    public boolean isEmpty() {
        return valueMap.isEmpty();
    }

    public boolean isWithLignes() {
        return withLignes;
    }

    /**
     * A read-only view: callers cannot change the stored texts.
     */
    public Map<String, String> getStringMap() {
        return Collections.unmodifiableMap(stringMap);
    }

    /**
     * The values stored for the user under that key, or empty values.
     */
    public static SelectionParameters getSelectionParameters(BdfUser bdfUser, String key) {
        // A missing value, or one of another type under the key, gives EMPTY.
        Object value = bdfUser.getParameterValue(key);
        if (value instanceof SelectionParameters) {
            return (SelectionParameters) value;
        }
        return EMPTY;
    }

    public static void putSelectionParameters(BdfUser bdfUser, String key, SelectionParameters selectionParameters) {
        bdfUser.putParameter(key, selectionParameters);
    }

    /**
     * Reads the named parameters of the request, each with its kind: "text", "date", "montant" or
     * "ranges". A value that does not parse is an error naming the parameter and the value.
     */
    public static SelectionParameters parse(RequestMap requestMap, String[][] parameterKinds) throws ErrorMessageException {
        SelectionParameters selectionParameters = new SelectionParameters();
        for (String[] parameterKind : parameterKinds) {
            String name = parameterKind[0];
            String text = requestMap.getParameter(name);
            // An absent or blank parameter gets no entry, so getValue returns null for it.
            if (text == null) {
                continue;
            }
            // The trimmed text is what the form shows again; "  12 " comes back as "12".
            text = text.trim();
            if (text.isEmpty()) {
                continue;
            }
            Object value;
            try {
                value = parseValue(parameterKind[1], text);
            } catch (ParseException | RuntimeException e) {
                throw new ErrorMessageException("_ error.wrong.scarabe.parametervalue", name, text);
            }
            // A parser that returns null is treated as a failed parse.
            if (value == null) {
                throw new ErrorMessageException("_ error.wrong.scarabe.parametervalue", name, text);
            }
            selectionParameters.valueMap.put(name, value);
            selectionParameters.stringMap.put(name, text);
        }
        String withLignes = requestMap.getParameter("withlignes");
        // Only the exact value "1" turns it on; "true" or "on" leave it off.
        selectionParameters.withLignes = (withLignes != null) && (withLignes.equals("1"));
        return selectionParameters;
    }

    private static Object parseValue(String kind, String text) throws ParseException {
        switch (kind) {
            case "text":
                return ConditionsUtils.parseSimpleCondition(text);
            case "date":
                return RangeDateFilter.parse(text);
            case "montant":
                return DecimalLongFilter.parse(text);
            case "ranges":
                return RangeUtils.positiveRangeParse(text);
            default:
                throw new IllegalArgumentException(kind);
        }
    }

}
