/*
 * Renders an administration page with two command forms: one activates desmography on an existing
 * thesaurus picked from a tree, and the other imports an uploaded file as a new thesaurus under a
 * typed name. printHtml writes the command message unit first, then the activation form, then the
 * import form, all between start and end. The activation form depends on the candidate set. When
 * no thesaurus passes the candidate test, that form is left out and the page shows only the import
 * form.
 */
package fr.belradex.bdfext.desmography.producers.html;

import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfserver.api.instruction.ProducerParameters;
import fr.belradex.bdfserver.api.subsettree.SubsetTree;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.html.consumers.Grid;
import fr.belradex.bdfserver.html.consumers.SubsetTreeOptions;
import fr.belradex.bdfserver.html.jslib.CommonJsLibs;
import fr.belradex.bdfserver.tools.subsettree.TreeFilterEngine;

import java.util.HashSet;
import java.util.Set;

import net.fichotheque.SubsetKey;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.html.CommandBox;

public class CreationHtmlProducer extends BdfServerHtmlProducer {


    /**
     * Registers the command-test script, the administration theme stylesheet and two desmography
     * extension stylesheets for this page.
     */
    public CreationHtmlProducer(ProducerParameters producerParameters) {
        super(producerParameters);
        addJsLib(CommonJsLibs.COMMANDTEST);
        addThemeCss("administration.css");
        addExtensionThemeCss("desmography", "_action.css", "_family.css");
    }

    @Override
    public void printHtml() {
        start();
        printCommandMessageUnit();
        printActivationBox();
        printImportBox();
        end();
    }

    private void printActivationBox() {
        Set<SubsetKey> candidateSet = getCandidateSet();
        // An empty candidate set writes nothing at all, not even an empty form, because a select
        // with no choices could not be submitted usefully.
        if (candidateSet.isEmpty()) {
            return;
        }
        // Narrows the server's subset tree fetched with argument 2 down to the candidate keys, so
        // the select keeps the tree's grouping but lists only thesauri that can be activated.
        SubsetTree subsetTree = TreeFilterEngine.selection(candidateSet, bdfServer.getTreeManager().getSubsetTree((short) 2));
        // Both boxes use the same domain, family, page and CSS class, and differ only by command
        // name, label keys and, for import, the multipart flag; the help URL is left empty.
        CommandBox commandBox = CommandBox.init()
                .action(Desmography.DOMAIN)
                .family("DESMOGRAPHY")
                .page("Creation")
                .name("Activation")
                .lockey("_ DESMOGRAPHY-01")
                .submitLocKey("_ submit.desmography.activation")
                .actionCssClass("action-desmography-Admin")
                .helpUrl("");
        // The selected value is submitted under the parameter "candidate"; options show names
        // only, with their keys.
        __start(commandBox)
                .__(Grid.START)
                .__(Grid.selectRow("_ label.desmography.candidate", name("candidate"), SubsetTreeOptions.init(subsetTree, bdfServer, workingLang).onlyNames(true).withKeys(true)))
                .__(Grid.END)
                .__end(commandBox);
    }

    private void printImportBox() {
        // multipart(true) is required here because the form carries a file input, which a plain
        // form encoding cannot upload.
        CommandBox commandBox = CommandBox.init()
                .action(Desmography.DOMAIN)
                .family("DESMOGRAPHY")
                .page("Creation")
                .multipart(true)
                .name("DsmdImport")
                .lockey("_ DESMOGRAPHY-02")
                .submitLocKey("_ submit.desmography.dsmdimport")
                .actionCssClass("action-desmography-Admin")
                .helpUrl("");
        __start(commandBox)
                .__(Grid.START)
                .__(Grid.textInputRow("_ label.desmography.thesaurusname", name("name").size("20")))
                .__(Grid.fileInputRow("_ label.desmography.dsmdfile", name("file").size("50").classes("global-FileInput")))
                .__(Grid.END)
                .__end(commandBox);
    }

    /**
     * Collects the subset key of every thesaurus in the fichotheque that
     * DesmographyUtils.isCandidateThesaurus accepts; a HashSet is enough because display order
     * comes from the tree filtered in printActivationBox.
     */
    private Set<SubsetKey> getCandidateSet() {
        Set<SubsetKey> thesaurusSet = new HashSet<SubsetKey>();
        for (Thesaurus thesaurus : fichotheque.getThesaurusList()) {
            if (DesmographyUtils.isCandidateThesaurus(thesaurus)) {
                thesaurusSet.add(thesaurus.getSubsetKey());
            }
        }
        return thesaurusSet;
    }

}
