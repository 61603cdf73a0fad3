/*
 * Supplies the extension's HTML pages: an atlas creation page for fichotheque administrators, and
 * a dashboard for one atlas in a chosen language. getHtmlProducer picks the page by output name
 * and then copies the request's command result onto it, so the page receives the result of any
 * command run before it.
 */
package fr.belradex.bdfext.desmography;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.producers.html.CreationHtmlProducer;
import fr.belradex.bdfext.desmography.producers.html.DashboardHtmlProducer;
import fr.belradex.bdfserver.api.instruction.OutputParameters;
import fr.belradex.bdfserver.api.providers.HtmlProducerProvider;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;
import fr.belradex.bdfserver.tools.instruction.OutputRequestHandler;

import java.text.ParseException;

import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.Langs;
import net.ixsavex.util.localisation.LangsUtils;
import net.ixsavex.util.logging.ErrorMessageException;


public class DesmographyHtmlProducerProvider implements HtmlProducerProvider {

    public DesmographyHtmlProducerProvider() {

    }

    @Override
    public HtmlProducer getHtmlProducer(OutputParameters parameters) throws ErrorMessageException {
        BdfServerHtmlProducer htmlProducer = getBdfHtmlProducer(parameters);
        // Null means the output belongs to another extension or names an unknown page; no command
        // result is attached then.
        if (htmlProducer != null) {
            htmlProducer.setBdfCommandResult(parameters.getBdfCommandResult());
        }
        return htmlProducer;
    }

    private BdfServerHtmlProducer getBdfHtmlProducer(OutputParameters parameters) throws ErrorMessageException {
        if (!BdfInstructionUtils.ownsToExtension(parameters, "desmography")) {
            return null;
        }
        OutputRequestHandler requestHandler = OutputRequestHandler.init(parameters);
        String page = parameters.getOutput();
        switch (page) {
            case "Creation": {
                // The fichotheque admin check runs before any producer is built.
                parameters.checkFichothequeAdmin();
                return new CreationHtmlProducer(parameters);
            }
            case "Dashboard": {
                Atlas atlas = DesmographyUtils.getAtlas(requestHandler);
                Lang lang = getLang(requestHandler, atlas);
                return new DashboardHtmlProducer(parameters, atlas, lang);
            }
            default:
                return null;
        }
    }

    /**
     * The language is chosen in this order: the "lang" parameter, then the user's working
     * language, then narrowed to the atlas languages by checkLang. If checkLang gives null, the
     * first atlas language is used. For example, "lang=xx" that fails to parse falls back to the
     * working language; if the atlas lists en then fr and checkLang rejects the working language,
     * en is returned.
     */
    private static Lang getLang(OutputRequestHandler requestHandler, Atlas atlas) {
        String langString = requestHandler.getTrimedParameter("lang");
        Lang lang = null;
        if (!langString.isEmpty()) {
            try {
                lang = Lang.parse(langString);
            } catch (ParseException pe) {
            }
        }
        if (lang == null) {
            lang = requestHandler.getWorkingLang();
        }
        Langs authorizedLangs = atlas.getLangs();
        lang = LangsUtils.checkLang(lang, authorizedLangs);
        if (lang != null) {
            return lang;
        } else {
            return authorizedLangs.get(0);
        }
    }

}
