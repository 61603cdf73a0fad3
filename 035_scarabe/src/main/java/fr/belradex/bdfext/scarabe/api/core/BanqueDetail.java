/*
 * Groups a banque with its mouvements, its debit and credit report totals, and an optional date
 * range filter.
 */
package fr.belradex.bdfext.scarabe.api.core;

import java.util.List;

import net.ixsavex.util.annotation.Nullable;
import net.ixsavex.util.primitives.RangeDateFilter;

public interface BanqueDetail {

    public Banque getBanque();

    /**
     * May return null.
     */
    @Nullable
    public RangeDateFilter getRangeDateIntegerFilter();

    public List<Mouvement> getMouvementList();

    public long getDebitReport();

    public long getCreditReport();

}
