package fr.belradex.bdfext.scarabe.selection;

import fr.belradex.bdfext.scarabe.tools.core.CoreUtils;

import java.util.List;

import net.fichotheque.corpus.fiche.Datation;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.fiche.Nombre;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.selection.FieldTest;
import net.fichotheque.selection.SelectionContext;
import net.fichotheque.utils.selection.FieldTestFactory;
import net.ixsavex.util.conditions.TextCondition;
import net.ixsavex.util.primitives.DecimalLong;
import net.ixsavex.util.primitives.DecimalLongFilter;
import net.ixsavex.util.primitives.RangeDateFilter;
import net.ixsavex.util.primitives.Ranges;

/**
 * Field tests of the selection forms. A blank parameter (null value) adds no test; a value asked
 * of a field the corpus lacks (null field) adds FALSE_FIELDTEST, so no fiche of that corpus is
 * selected. A fiche without a value in the field fails the test.
 */
public final class ScarabeSelectionUtils {

    private ScarabeSelectionUtils() {
    }

    /**
     * The text of the field (an item's value, a person's name) must meet the condition.
     */
    public static void addFieldTest(List<FieldTest> list, TextCondition textCondition, SelectionContext selectionContext, CorpusField corpusField) {
        if (textCondition == null) {
            return;
        }
        if (corpusField == null) {
            list.add(FieldTestFactory.FALSE_FIELDTEST);
            return;
        }
        // The fiche passes if any one of its items meets the condition.
        list.add((fichePointeur) -> {
            for (FicheItem ficheItem : getItems(fichePointeur, corpusField)) {
                // Each item is turned into text the way a beneficiaire is shown, so a person is
                // matched on their name.
                if (textCondition.accept(CoreUtils.toBeneficiaireString(ficheItem, selectionContext.getFichotheque()))) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * A RangeDateFilter tests a date (one of the dates of an information field), Ranges an integer
     * number, a DecimalLongFilter a number.
     */
    public static void addFieldTest(List<FieldTest> list, Object value, CorpusField corpusField) {
        if (value == null) {
            return;
        }
        if (corpusField == null) {
            list.add(FieldTestFactory.FALSE_FIELDTEST);
            return;
        }
        list.add((fichePointeur) -> {
            for (FicheItem ficheItem : getItems(fichePointeur, corpusField)) {
                if (meets(value, ficheItem)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static boolean meets(Object value, FicheItem ficheItem) {
        if (value instanceof RangeDateFilter) {
            // Only dated items can meet a date filter; every other item fails.
            return (ficheItem instanceof Datation) && ((RangeDateFilter) value).contains(((Datation) ficheItem).getDate());
        } else if (value instanceof Ranges) {
            if (!(ficheItem instanceof Nombre)) {
                return false;
            }
            // The code reads the DecimalLong as the number times 1000000. 12 gives 12000000, which
            // matches 12; 12.5 gives 12500000, which is not whole and fails.
            long lg = DecimalLong.toDecimalLong(((Nombre) ficheItem).getDecimal());
            return (lg % 1000000 == 0) && ((Ranges) value).contains((int) (lg / 1000000));
        } else if (value instanceof DecimalLongFilter) {
            return (ficheItem instanceof Nombre) && ((DecimalLongFilter) value).containsDecimalLong(DecimalLong.toDecimalLong(((Nombre) ficheItem).getDecimal()));
        }
        // A value of any other type matches nothing.
        return false;
    }

    private static List<FicheItem> getItems(FichePointeur fichePointeur, CorpusField corpusField) {
        // A field holds one item, several items, or nothing. Nothing gives an empty list, and the
        // fiche fails.
        Object fieldValue = fichePointeur.getValue(corpusField);
        if (fieldValue instanceof FicheItem) {
            return List.of((FicheItem) fieldValue);
        } else if (fieldValue instanceof FicheItems) {
            FicheItems ficheItems = (FicheItems) fieldValue;
            // The items are copied one by one into the list the tests loop over.
            FicheItem[] array = new FicheItem[ficheItems.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = ficheItems.get(i);
            }
            return List.of(array);
        }
        return List.of();
    }

}
