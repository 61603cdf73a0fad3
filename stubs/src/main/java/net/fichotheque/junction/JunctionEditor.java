/* Stand-in for the host data model's JunctionEditor: edits the croisements between items (no edit is called by the built code). */
package net.fichotheque.junction;

public class JunctionEditor {

    public JunctionEditor() {
    }

}
