/*
 * A random-access list of banques that can also look one up by idalpha.
 */
package fr.belradex.bdfext.scarabe.api.core;

import java.util.List;
import java.util.RandomAccess;

public interface Banques extends List<Banque>, RandomAccess {

    public Banque getBanqueByIdalpha(String idalpha);

    public boolean isWithErrors();

}
