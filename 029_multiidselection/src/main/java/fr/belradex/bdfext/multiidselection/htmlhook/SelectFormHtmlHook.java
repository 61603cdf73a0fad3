/*
 * Renders a corpus selection form at the page's "after" insert point, but only for users who hold
 * the "multiidselection" role, and registers the extension's stylesheet at init. The role's corpus
 * attribute names the corpora; each distinct name that resolves to an existing corpus gets a table
 * row. Each row has two text inputs, prefilled from the user's current FormValues, and a cell
 * listing earlier selections read from a per-corpus role attribute. The form posts a
 * multiidselection command in the extension's domain and targets the fiches page.
 */
package fr.belradex.bdfext.multiidselection.htmlhook;

import fr.belradex.bdfext.multiidselection.FormValues;
import fr.belradex.bdfext.multiidselection.MultiIdSelection;
import fr.belradex.bdfext.multiidselection.MultiIdSelectionSpace;
import fr.belradex.bdfserver.api.managers.PermissionManager;
import fr.belradex.bdfserver.api.roles.Role;
import fr.belradex.bdfserver.html.BdfHtmlHook;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.html.ParameterMap;
import fr.belradex.bdfserver.html.consumers.Button;
import fr.belradex.bdfserver.html.consumers.PageUnit;
import fr.belradex.bdfserver.tools.users.BdfUserUtils;

import java.text.ParseException;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.HashSet;
import java.util.Set;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.localisation.Litteral;

public class SelectFormHtmlHook implements BdfHtmlHook {

    @Override
    public void init(BdfServerHtmlProducer bdfHtmlProducer) {
        // Registers selectform.css under the extension's theme name so that the multiidselection-*
        // classes used in the table get their styles.
        bdfHtmlProducer.addExtensionThemeCss("fr-belradex-multiidselection", new String[]{"selectform.css"});
    }

    @Override
    public void insert(BdfServerHtmlProducer bdfHtmlProducer, String insertName) {
        // Only the "after" insert point produces output; every other insert name prints nothing.
        if (!insertName.equals("after")) {
            return;
        }
        PermissionManager permissionManager = bdfHtmlProducer.getBdfServer().getPermissionManager();
        Role role = permissionManager.getRole("multiidselection");
        // If the server defines no such role, or the current user lacks it, the whole form is left
        // out rather than shown disabled.
        if (role == null) {
            return;
        }
        if (!BdfUserUtils.hasRole(permissionManager, bdfHtmlProducer.getBdfUser(), role)) {
            return;
        }
        // History dates are shown in the medium localized style of the producer's format locale.
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(bdfHtmlProducer.getFormatLocale());
        FormValues formValues = FormValues.getCurrent(bdfHtmlProducer.getBdfUser());
        HtmlPrinter hp = bdfHtmlProducer;
        hp.__(PageUnit.start("action-Selection", new Litteral("Sélection des nouvelles du lundi")))
                .FORM_post("selection", "List")
                .INPUT_hidden(ParameterMap.init().command(MultiIdSelection.DOMAIN, "multiidselection").page("main", "fiches"));
        hp.TABLE("multiidselection-Table");
        hp.TR();
        hp.TH().__localize("_ label.global.corpus")._TH();
        hp.TH().__escape("N° à reporter")._TH();
        hp.TH().__escape("À partir du N°")._TH();
        hp.TH().__escape("Dernier N° des sélections précédentes")._TH();
        hp._TR();
        Attribute corpusAttribute = role.getAttributes().getAttribute(MultiIdSelectionSpace.CORPUS_KEY);
        // existingSet keeps a corpus listed twice in the attribute to a single row; a name is
        // marked as seen even when printRow printed nothing for it.
        Set<String> existingSet = new HashSet<String>();
        if (corpusAttribute != null) {
            int valueLength = corpusAttribute.size();
            for (int i = 0; i < valueLength; i++) {
                String corpusName = corpusAttribute.get(i);
                if (!existingSet.contains(corpusName)) {
                    hp.__(printRow(hp, bdfHtmlProducer, corpusName, formValues, role, dateFormatter));
                    existingSet.add(corpusName);
                }
            }
        }
        hp._TABLE();
        hp.__(Button.COMMAND, Button.submit().text("Sélectionner"))._FORM()
                .__(PageUnit.END);
    }

    /**
     * Returns false and prints nothing when the name does not parse as a corpus key or no corpus
     * exists for it; otherwise prints a four-cell row and returns true.
     */
    private boolean printRow(HtmlPrinter hp, BdfServerHtmlProducer bdfHtmlProducer, String corpusName, FormValues formValues, Role role, DateTimeFormatter dateFormatter) {
        Corpus corpus;
        try {
            SubsetKey corpusKey = SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, corpusName);
            corpus = (Corpus) bdfHtmlProducer.getFichotheque().getSubset(corpusKey);
            if (corpus == null) {
                return false;
            }
        } catch (ParseException pe) {
            return false;
        }
        // For a corpus named "news" these give "news|range" and "news|start"; the same strings
        // serve as the submitted field names and as the keys for the prefilled values.
        String rangeParam = corpusName + "|range";
        String startParam = corpusName + "|start";
        hp.TR();
        hp.TD()
                .__escape(FichothequeUtils.getTitle(corpus, bdfHtmlProducer.getWorkingLang()))
                ._TD();
        hp.TD("multiidselection-InputCell")
                .INPUT_text(hp.name(rangeParam).value(formValues.getValue(rangeParam)).size("20"))
                ._TD();
        hp.TD("multiidselection-InputCell")
                .INPUT_text(hp.name(startParam).value(formValues.getValue(startParam)).size("5"))
                ._TD();
        hp.TD()
                .__(printHistory(hp, role, corpus, dateFormatter))
                ._TD();
        hp._TR();
        return true;
    }

    private boolean printHistory(HtmlPrinter hp, Role role, Corpus corpus, DateTimeFormatter dateFormatter) {
        // The history attribute key is derived from the corpus subset key; without that attribute
        // the cell stays empty and false is returned.
        AttributeKey attributeKey = MultiIdSelectionSpace.toKey(corpus.getSubsetKey());
        Attribute attribute = role.getAttributes().getAttribute(attributeKey);
        if (attribute == null) {
            return false;
        }
        boolean next = false;
        int valueLength = attribute.size();
        for (int i = 0; i < valueLength; i++) {
            String value = attribute.get(i);
            // Each value is split at its first comma into a date part and a text part; values with
            // no comma, or with a date part FuzzyDate cannot parse, print nothing.
            int idx = value.indexOf(',');
            if (idx != -1) {
                try {
                    FuzzyDate date = FuzzyDate.parse(value.substring(0, idx));
                    // The flag puts " / " between printed entries but never before the first one,
                    // so skipped values add no separator.
                    if (next) {
                        hp.__escape(" / ");
                    } else {
                        next = true;
                    }
                    // For a value "D,42" where D parses as a date, this prints D formatted and
                    // emphasized with a colon, then the escaped text "42".
                    hp.EM().__escape(dateFormatter.format(date.toLocalDate())).__colon()._EM()
                    .__escape(value.substring(idx + 1));
                } catch (ParseException pe) {

                }
            }
        }
        // Returns true whenever the attribute exists, even if none of its values were printed.
        return true;
    }

}
