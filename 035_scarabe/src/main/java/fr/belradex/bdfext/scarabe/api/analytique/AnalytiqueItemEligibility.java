package fr.belradex.bdfext.scarabe.api.analytique;

public interface AnalytiqueItemEligibility {

    /**
     * 1: excluded, 2: only its children may be accepted, 3: accepted.
     */
    public short accept(AnalytiqueItem analytiqueItem);

    /**
     * The eligibility that applies to this item's children.
     */
    public AnalytiqueItemEligibility getChildrenDerivation();

}
