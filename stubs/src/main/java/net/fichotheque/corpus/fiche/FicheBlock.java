/* Stand-in for the host data model's FicheBlock: a block of a section (here only paragraphs). */
package net.fichotheque.corpus.fiche;

public interface FicheBlock {

}
