/* Stand-in for the host's ProducerParameters: the parameters a page producer is built with. */
package fr.belradex.bdfserver.api.instruction;


public interface ProducerParameters extends BdfParameters {

}
