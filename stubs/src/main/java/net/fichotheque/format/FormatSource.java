/* Stand-in for the host data model's FormatSource: the item a formatter formats, through a pointeur, with the formatters of its context. */
package net.fichotheque.format;

import net.fichotheque.pointeurs.SubsetItemPointeur;

public class FormatSource {

    private final SubsetItemPointeur subsetItemPointeur;
    private final FormatContext formatContext;

    public FormatSource(SubsetItemPointeur subsetItemPointeur, FormatContext formatContext) {
        this.subsetItemPointeur = subsetItemPointeur;
        this.formatContext = formatContext;
    }

    public SubsetItemPointeur getSubsetItemPointeur() {
        return subsetItemPointeur;
    }

    public FormatContext getFormatContext() {
        return formatContext;
    }

}
