package net.cybenix.atlas.impl;

import java.util.HashMap;
import java.util.Map;

import net.cybenix.atlas.Term;

/**
 * Hands out term codes and finds a term by its code. Codes 1 to 8 are kept for the fixed terms
 * (5 hors grille, 6 sans famille, 7 grille des familles, 8 titre); new codes start at 9.
 */
class TermCoder {

    private final Map<Integer, Term> termMap = new HashMap<Integer, Term>();
    /**
     * Starts after the fixed codes 1 to 8. It is only ever incremented, so no code is handed out
     * twice.
     */
    private int nextCode = 9;

    TermCoder() {
    }

    int getNewCode() {
        // Post-increment: the first call returns 9, the next 10.
        return nextCode++;
    }

    /**
     * A null term frees the code.
     */
    void setTerm(int code, Term term) {
        if (term == null) {
            termMap.remove(code);
        } else {
            termMap.put(code, term);
        }
    }

    Term getTerm(int code) {
        return termMap.get(code);
    }

}
