/* Stand-in for the host data model's ParentRecursivityException: a motcle cannot go under itself or its descendants. */
package net.fichotheque.thesaurus;

public class ParentRecursivityException extends Exception {

    public ParentRecursivityException(String message) {
        super(message);
    }

}
