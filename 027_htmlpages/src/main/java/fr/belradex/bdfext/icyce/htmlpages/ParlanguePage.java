/*
 * Renders conferences grouped by language inside the shared frame. getGroupe() collects the
 * keywords of the by-language thesaurus, sorted by idalpha. printCorps walks that map twice: first
 * for a line of in-page links, then for one titled section per language. Each section holds a
 * country grouping limited to that language keyword.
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
        boolean premier = true;
        // Emits " - " before every link except the first, so three languages give "A - B - C".
        for (Motcle motcle : groups.values()) {
            if (premier) {
                premier = false;
            } else {
                __escape(" - ");
            }
            // The "#lang_<id>" target matches the id given to that language's H3 in the loop
            // below.
            A(HA.href("#lang_" + motcle.getId()))
                    .__escape(ThesaurusUtils.getMotcleTitle(motcle, workingLang))
                    ._A();
        }
        _P();
        for (Motcle motcle : groups.values()) {
            H3(HA.id("lang_" + motcle.getId())).__escape(ThesaurusUtils.getMotcleTitle(motcle, workingLang))._H3();
            GroupementPays groupementPays = new GroupementPays(fichotheque, motcle);
            printGroupementPays(groupementPays);
        }
    }

    /**
     * Keys by idalpha, so the TreeMap yields languages in ascending string order of their idalpha.
     * A keyword whose idalpha equals an earlier one's replaces it in the map.
     */
    private SortedMap<String, Motcle> getGroupe() {
        TreeMap<String, Motcle> map = new TreeMap<String, Motcle>();
        Thesaurus parLangueThesaurus = IcyceUtils.getParLangueThesaurus(fichotheque);
        for (Motcle motcle : parLangueThesaurus.getMotcleList()) {
            map.put(motcle.getIdalpha(), motcle);
        }
        return map;
    }

}
