/* Stand-in for the host data model's Pays: a country as the value of a field. */
package net.fichotheque.corpus.fiche;

import net.ixsavex.util.localisation.Country;

public final class Pays implements FicheItem {

    private final Country country;

    public Pays(Country country) {
        this.country = country;
    }

    public Country getCountry() {
        return country;
    }

    @Override
    public String toString() {
        return country.toString();
    }

}
