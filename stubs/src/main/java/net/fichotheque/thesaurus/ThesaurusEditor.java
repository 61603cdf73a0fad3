/* Stand-in for the host data model's ThesaurusEditor: creates motcles and changes their idalpha, labels, parent and order. */
package net.fichotheque.thesaurus;

import java.text.ParseException;
import java.util.Comparator;
import net.fichotheque.ExistingIdException;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.CleanedString;

public class ThesaurusEditor {

    private final Thesaurus thesaurus;

    public ThesaurusEditor(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }

    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    /**
     * At the first level; an id below 1 takes the next free one.
     */
    public Motcle createMotcle(int id, String idalpha) throws ExistingIdException, ParseException {
        if ((id > 0) && (thesaurus.getMotcleById(id) != null)) {
            throw new ExistingIdException(thesaurus.getSubsetKey() + "/" + id);
        }
        if ((idalpha != null) || (thesaurus.isIdalphaType())) {
            checkIdalpha(null, idalpha);
        }
        return thesaurus.createMotcle(id, idalpha, null);
    }

    /**
     * Removes a motcle without children (false when it has some) and its croisements.
     */
    public boolean removeMotcle(Motcle motcle) {
        if (!motcle.getChildList().isEmpty()) {
            return false;
        }
        thesaurus.getFichotheque().getCroisementList().removeIf(c -> (c.getItem1() == motcle) || (c.getItem2() == motcle));
        thesaurus.removeMotcle(motcle);
        return true;
    }

    public void setIdalpha(Motcle motcle, String idalpha) throws ExistingIdException, ParseException {
        checkIdalpha(motcle, idalpha);
        motcle.setIdalpha(idalpha);
    }

    public void putLabel(Motcle motcle, Lang lang, CleanedString label) {
        motcle.getLabelMap().put(lang, label.toString());
    }

    public void removeLabel(Motcle motcle, Lang lang) {
        motcle.getLabelMap().remove(lang);
    }

    public void setParent(Motcle motcle, Motcle parent) throws ParentRecursivityException {
        for (Motcle ancestor = parent; ancestor != null; ancestor = ancestor.getParent()) {
            if (ancestor == motcle) {
                throw new ParentRecursivityException(motcle.getIdalpha());
            }
        }
        thesaurus.setParent(motcle, parent);
    }

    /**
     * Host side: orders the children of a parent (null: the first level) by idalpha.
     */
    public void sortChildrenByIdalpha(Motcle parent, boolean descending) {
        Comparator<Motcle> comparator = Comparator.comparing(Motcle::getIdalpha);
        thesaurus.getSiblingList(parent).sort(descending ? comparator.reversed() : comparator);
    }

    /**
     * A blank idalpha is a ParseException, an idalpha held by another motcle an ExistingIdException.
     */
    private void checkIdalpha(Motcle motcle, String idalpha) throws ExistingIdException, ParseException {
        if ((idalpha == null) || idalpha.isBlank() || !idalpha.equals(idalpha.trim())) {
            throw new ParseException("Wrong idalpha: " + idalpha, 0);
        }
        Motcle other = thesaurus.getMotcleByIdalpha(idalpha);
        if ((other != null) && (other != motcle)) {
            throw new ExistingIdException(idalpha);
        }
    }


    public void putLabel(Motcle motcle, net.ixsavex.util.text.Label label) {
        motcle.getLabelMap().put(label.getLang(), label.getLabelString());
    }

    public net.fichotheque.FichothequeEditor getFichothequeEditor() {
        return new net.fichotheque.FichothequeEditor(thesaurus.getFichotheque());
    }

    public net.fichotheque.thesaurus.metadata.ThesaurusMetadataEditor getThesaurusMetadataEditor() {
        return new net.fichotheque.thesaurus.metadata.ThesaurusMetadataEditor(thesaurus.getThesaurusMetadata());
    }

}
