/*
 * Renders a page listing the keywords of the by-language thesaurus, ordered by their idalpha.
 * printCorps builds the sorted map once and walks it twice. The first pass writes a paragraph of
 * anchor links, and the second writes, for each keyword, a heading carrying the matching anchor
 * followed by its grouped countries. As a result, link order and section order always agree.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.GroupementPays;
import fr.belradex.bdfext.icyce.IcyceUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.SortedMap;
import java.util.TreeMap;

import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.html.HA;

public class ParlanguePage extends CadreHtmlPage {

    public ParlanguePage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }

    @Override
    public String getTitle() {
        return getLocalization("titre_par_langue");
    }

    @Override
    public void addSupplementaryCss() {
        addRscCss("liste-conference.css");
    }

    @Override
    public void addSupplementaryJs() {

    }

    @Override
    public String getCurrentPage() {
        return "parlangue.html";
    }

    @Override
    public void printCorps() {
        H1().__localize("titre_par_langue")._H1();
        SortedMap<String, Motcle> groups = getGroupe();
        P();
        // The flag puts a separator only between links, so three keywords give two " - "
        // separators, and an empty thesaurus gives an empty paragraph.
        boolean premier = true;
        for (Motcle motcle : groups.values()) {
            if (premier) {
                premier = false;
            } else {
                __escape(" - ");
            }
            // "#lang_" plus the keyword id targets the H3 id written in the second loop.
            A(HA.href("#lang_" + motcle.getId())).__escape(ThesaurusUtils.getMotcleLabelString(motcle, workingLang))._A();
        }
        _P();
        for (Motcle motcle : groups.values()) {
            H3(HA.id("lang_" + motcle.getId())).__escape(ThesaurusUtils.getMotcleLabelString(motcle, workingLang))._H3();
            GroupementPays groupementPays = new GroupementPays(fichotheque, motcle);
            printGroupementPays(groupementPays);
        }
    }

    private SortedMap<String, Motcle> getGroupe() {
        TreeMap<String, Motcle> map = new TreeMap<String, Motcle>();
        Thesaurus parLangueThesaurus = IcyceUtils.getParLangueThesaurus(fichotheque);
        for (Motcle motcle : parLangueThesaurus.getMotcleList()) {
            // Keying by idalpha makes the TreeMap sort by it. Two keywords with the same idalpha
            // leave only the later one, and a null idalpha makes put throw NullPointerException.
            map.put(motcle.getIdalpha(), motcle);
        }
        return map;
    }


}
