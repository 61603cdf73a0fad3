/* Stand-in for the host data model's FichothequeMetadata: the base's own data. */
package net.fichotheque;

public class FichothequeMetadata {

    private final String baseName;

    FichothequeMetadata(String baseName) {
        this.baseName = baseName;
    }

    public String getBaseName() {
        return baseName;
    }

}
