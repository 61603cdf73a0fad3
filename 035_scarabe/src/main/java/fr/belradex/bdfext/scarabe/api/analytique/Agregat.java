package fr.belradex.bdfext.scarabe.api.analytique;


/**
 * The operation of an agregat definition, with the amounts of each subset item it read.
 */
public interface Agregat extends Operation, AgregatGathering {

}
