package fr.belradex.bdfext.scarabe.api.analytique;

public interface Agregat {
}
