/*
 * Orders accounting lines by piece number, then date, then mouvement id, and uses that same
 * ordering for equality. hashCode uses only mouvementid, which stays consistent with equals
 * because keys that compare equal always share the same mouvementid.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import net.ixsavex.util.primitives.FuzzyDate;

public final class ComptagenSortKey implements Comparable<ComptagenSortKey> {

    private final int numeropiece;
    private final FuzzyDate date;
    private final int mouvementid;

    public ComptagenSortKey(int numeropiece, FuzzyDate date, int mouvementid) {
        this.numeropiece = numeropiece;
        this.date = date;
        this.mouvementid = mouvementid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (other.getClass() != getClass()) {
            return false;
        }
        ComptagenSortKey otherKey = (ComptagenSortKey) other;
        return (this.compareTo(otherKey) == 0);
    }

    @Override
    public int hashCode() {
        return mouvementid;
    }

    @Override
    public int compareTo(ComptagenSortKey other) {
        // Explicit comparisons rather than subtraction, so extreme int values cannot overflow into
        // a wrong sign.
        if (this.numeropiece < other.numeropiece) {
            return -1;
        }
        if (this.numeropiece > other.numeropiece) {
            return 1;
        }
        // Keys with the same piece are ordered by FuzzyDate.compare; mouvementid decides only when
        // piece and date both tie, e.g. (5, d, 9) against (5, d, 2) returns 1 because 9 > 2.
        int comp = FuzzyDate.compare(date, other.date);
        if (comp != 0) {
            return comp;
        }
        if (this.mouvementid < other.mouvementid) {
            return -1;
        }
        if (this.mouvementid > other.mouvementid) {
            return 1;
        }
        return 0;
    }

}
