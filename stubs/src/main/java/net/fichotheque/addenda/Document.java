/* Stand-in for the host data model's Document: a file of an addenda (only named as a type by the built code). */
package net.fichotheque.addenda;

public class Document {

}
