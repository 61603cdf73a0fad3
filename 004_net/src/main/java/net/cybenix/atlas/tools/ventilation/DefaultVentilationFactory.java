/*
 * Resolves a VentilationParameters to a Ventilation by the namespace of its name. Names in the
 * "script" namespace are looked up in the ScriptFamilyProvider, and the family's
 * "build-ventilation" script runs in a JavaScript engine that fills a VentilationBuilder. Names in
 * the "ventilation" namespace go to fixed builders or, when the name carries a term, to a grille
 * or descripteur-list builder chosen by term type. Any request that none of these paths handles
 * ends in UnsupportedVentilationNameException.
 */
package net.cybenix.atlas.tools.ventilation;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.ventilation.UnsupportedVentilationNameException;
import net.cybenix.atlas.ventilation.UnsupportedVentilationRootException;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationFactory;
import net.cybenix.atlas.ventilation.VentilationName;
import net.cybenix.atlas.ventilation.VentilationParameters;
import net.cybenix.atlas.ventilation.builders.ByFamilleVentilationBuilder;
import net.cybenix.atlas.ventilation.builders.CompleteVentilationBuilder;
import net.cybenix.atlas.ventilation.builders.DescripteurListVentilationBuilder;
import net.cybenix.atlas.ventilation.builders.GrilleVentilationBuilder;
import net.ixsavex.util.exceptions.NestedNoSuchMethodException;
import net.ixsavex.util.exceptions.NestedScriptException;
import net.ixsavex.util.script.ScriptFamily;
import net.ixsavex.util.script.ScriptFamilyProvider;

public class DefaultVentilationFactory implements VentilationFactory {

    /**
     * May be null; script names are then always rejected with UnsupportedVentilationNameException.
     */
    private ScriptFamilyProvider scriptFamilyProvider;

    public DefaultVentilationFactory(ScriptFamilyProvider scriptFamilyProvider) {
        this.scriptFamilyProvider = scriptFamilyProvider;
    }

        @Override
    public Ventilation getVentilation(VentilationParameters ventilationParameters) throws UnsupportedVentilationNameException, UnsupportedVentilationRootException {
        VentilationName ventilationName = ventilationParameters.getVentilationName();
        String nameSpace = ventilationName.getNameSpace();
        if (nameSpace.equals("script")) {
            if (scriptFamilyProvider != null ) {
                ScriptFamily scriptFamily = scriptFamilyProvider.getScriptFamily(ventilationName.getLocalName());
                if (scriptFamily != null) {
                    if (scriptFamily.hasScriptFor("build-ventilation")) {
                        return getVentilationByScript(ventilationParameters, scriptFamily);
                    }
                }
            }
        } else if (nameSpace.equals("ventilation")) {
            // The natural ventilation is replaced by the concrete name VentilationUtils picks for
            // the root, and every later check uses that name. If it is still unsupported, the
            // exception reports the substituted name rather than the requested one.
            if (ventilationName.equals(VentilationName.VENTILATION_NATURELLE)) {
                ventilationName = VentilationUtils.getVentilationNaturelle(ventilationParameters.getVentilationRoot());
            }
            if (ventilationName.equals(VentilationName.VENTILATION_COMPLETE)) {
                return CompleteVentilationBuilder.toVentilation(ventilationParameters);
            } else if (ventilationName.equals(VentilationName.VENTILATION_BYFAMILLE)) {
                return ByFamilleVentilationBuilder.toVentilation(ventilationParameters);
            } else {
                Term ventilationTerm = ventilationName.getTerm();
                if (ventilationTerm != null) {
                    short type = ventilationTerm.getTermType();
                    // Types 2 and 3 go to the grille builder with the term itself, and type 4 is
                    // cast to Contexte. Any other type, or a name with no term, falls through to
                    // the exception below.
                    if ((type == 2) || (type == 3)) {
                        return GrilleVentilationBuilder.toVentilation(ventilationParameters, ventilationTerm);
                    } else if (type == 4) {
                        return DescripteurListVentilationBuilder.toVentilation(ventilationParameters, (Contexte) ventilationTerm);
                    }
                }
            }
        }
        // Reached when the namespace matches neither branch, when the provider, family or script
        // is missing, or when no builder matched.
        throw new UnsupportedVentilationNameException(getClass().getName(), ventilationName.toUriString());
    }

    /**
     * Evaluates the family's script and then calls its global function buildVentilation, passing
     * the builder. The script must define that function and populate the builder, because the
     * result is whatever the builder holds afterwards. Checked script and lookup exceptions are
     * rethrown as nested unchecked ones, since this method declares neither.
     */
    private static Ventilation getVentilationByScript(VentilationParameters ventilationParameters, ScriptFamily scriptFamily) {
        VentilationBuilder ventilationBuilder = new VentilationBuilder(ventilationParameters);
        // A fresh manager and engine are made on each call, so no script globals carry over
        // between ventilations.
        ScriptEngineManager m = new ScriptEngineManager();
        ScriptEngine jsEngine = m.getEngineByName("javascript");
        // The helper singleton is bound before evaluation so the script can use it as "utils".
        jsEngine.put("utils", VentilationBuilderUtils.UNIQUE_INSTANCE);
        try {
            scriptFamily.evalScriptFor("build-ventilation", jsEngine);
            Invocable invocableEngine = (Invocable) jsEngine;
            invocableEngine.invokeFunction("buildVentilation", ventilationBuilder);
        } catch (ScriptException scriptException) {
            throw new NestedScriptException(scriptException);
        } catch (NoSuchMethodException noSuchMethodException) {
            throw new NestedNoSuchMethodException(noSuchMethodException);
        }
        return ventilationBuilder.toVentilation();
    }


}
