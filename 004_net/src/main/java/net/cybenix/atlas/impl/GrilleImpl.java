/*
 * Implements one grille as a term holding a tree of contextes. Top-level contextes sit in
 * firstLevelContexteList and every other one in its parent's child list, while contexteMap indexes
 * all of them by idctxt. The nested editor creates, removes, reorders, reparents and activates
 * contextes, then reports each change through the StructureImpl fire methods. Every contexte
 * stores its own childIndex, and InternalContexteList rewrites and checks it on every insert,
 * shift or move. A childIndex of -1 marks a removed contexte.
 */
package net.cybenix.atlas.impl;

import java.util.HashMap;
import java.util.Map;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.ExistingIdctxtException;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleEditor;
import net.cybenix.atlas.structure.InvalidIdctxtException;
import net.cybenix.atlas.structure.RecursiveException;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.cybenix.atlas.structure.UnremovableContexteException;

class GrilleImpl extends TermImpl implements Grille {

  /**
   * Holds every live contexte of this grille, at any depth, keyed by idctxt.
   */
  private final Map<String, Contexte> contexteMap;

  private final String nomgrille;

  private final InternalContexteList firstLevelContexteList;

  private final Map<String, InfoTrash> trashContexteMap;

  private final TermCoder termCoder;

  /**
   * 7 for the unnamed default grille, 2 otherwise. ContexteImpl reads it to choose its own type.
   */
  private final short grilleType;

  private final StructureImpl structure;

  private final GrilleEditorImpl grilleEditor;


  GrilleImpl(StructureImpl defaultStructure, String nomgrille, int codegrille, TermCoder termCoder) {
    super(codegrille);
    this.contexteMap = new HashMap<String, Contexte>();
    this.trashContexteMap = new HashMap<String, InfoTrash>();
    this.grilleEditor = new GrilleEditorImpl();
    this.firstLevelContexteList = new InternalContexteList();
    this.termCoder = termCoder;
    this.nomgrille = nomgrille;
    this.structure = defaultStructure;
    // an empty name marks the default grille
    if (nomgrille.length() == 0) {
      this.grilleType = 7;
    } else {
      this.grilleType = 2;
    }
  }


  @Override
  public Contexte getContexteByIdctxt(String idctxt) {
    return contexteMap.get(idctxt);
  }

  @Override
  public String getGrilleName() {
    return nomgrille;
  }

  @Override
  public ContexteList getFirstLevelContexteList() {
    return firstLevelContexteList;
  }

  @Override
  public Atlas getAtlas() {
    return structure.getAtlas();
  }

  @Override
  public short getTermType() {
    return grilleType;
  }

  @Override
  public Structure getStructure() {
    return structure;
  }

  GrilleEditorImpl getGrilleEditor() {
    return grilleEditor;
  }

  /**
   * Rejects special contextes, contextes from another grille or another implementation, and
   * removed ones, which have childIndex -1.
   */
  private ContexteImpl testContexte(Contexte contexte, String argument) throws IllegalArgumentException {
    if (StructureUtils.isSpecialContexte(contexte)) {
      throw new IllegalArgumentException(argument + " argument is a special Contexte (ContexteHorsGrille, ContexteSansFamille");
    }
    try {
      ContexteImpl defcontexte = (ContexteImpl) contexte;
      if (defcontexte.getGrille() != this) {
        throw new IllegalArgumentException(argument + " argument does not come from this grille");
      }
      if (defcontexte.getChildIndex() == -1) {
        throw new IllegalArgumentException(argument + " argument does not exist anymore");
      }
      return defcontexte;
    } catch (ClassCastException cce) {
      throw new IllegalArgumentException(argument + " argument does not come from this grille");
    }
  }


  private class GrilleEditorImpl implements GrilleEditor {

    GrilleEditorImpl() {

    }

    @Override
    public Grille getGrille() {
      return GrilleImpl.this;
    }

    @Override
    public Contexte createContexte(String idctxt) throws ExistingIdctxtException, InvalidIdctxtException {
      // With no idctxt given, picks the smallest positive integer whose text is not yet a key.
      // Example: with "1" and "2" taken, the new idctxt is "3". This generated value does not go
      // through checkValidity.
      if (idctxt == null) {
        int availableValue = 1;
        while (true) {
          idctxt = String.valueOf(availableValue);
          if (!contexteMap.containsKey(idctxt)) {
            break;
          }
          availableValue++;
        }
      } else {
        // A negative result from checkValidity is passed into the exception.
        int check = StructureUtils.checkValidity(idctxt);
        if (check < 0) {
          throw new InvalidIdctxtException(check);
        }
        if (contexteMap.containsKey(idctxt)) {
          throw new ExistingIdctxtException(idctxt);
        }
      }
      int newCode = termCoder.getNewCode();
      ContexteImpl contexte = new ContexteImpl(newCode, idctxt);
      contexteMap.put(idctxt, contexte);
      // A new contexte is always appended at the end of the first level; addContexte sets its
      // childIndex.
      firstLevelContexteList.addContexte(contexte);
      termCoder.setTerm(newCode, contexte);
      structure.fireContexteCreated(contexte);
      return contexte;
    }


    @Override
    public void removeContexte(Contexte contexte) throws UnremovableContexteException {
      ContexteImpl defaultContexte = testContexte(contexte, "contexte");
      // Only childless contextes can be removed, so removal never leaves children without a
      // parent.
      if (defaultContexte.hasChildren()) {
        throw new UnremovableContexteException();
      }
      unbindContexte(defaultContexte);
      structure.fireContexteRemoved(defaultContexte);
    }

    /**
     * The contexte is removed from its sibling list before childIndex is set to -1, because
     * removeContexte locates the slot through that stored index. Later siblings shift left and get
     * new indices.
     */
    private void unbindContexte(ContexteImpl contexte) {
      termCoder.setTerm(contexte.getCode(), null);
      if (contexte.parent != null) {
        contexte.parent.getContexteList().removeContexte(contexte);
      } else {
        firstLevelContexteList.removeContexte(contexte);
      }
      contexte.parent = null;
      contexte.childIndex = -1;
      contexteMap.remove(contexte.getIdctxt());
    }


    @Override
    public Contexte restoreContexte(String idctxt) throws ExistingIdctxtException {
      throw new UnsupportedOperationException("Need to be implemented");
    }


    @Override
    public void setActive(Contexte contexte, boolean active) {
      ContexteImpl defcont = testContexte(contexte, "contexte");
      boolean oldactive = defcont.isActive();
      // Nothing is fired when the value is unchanged. The event carries the previous state.
      if (oldactive != active) {
        defcont.setActive(active);
        structure.fireActiveChanged(defcont, oldactive);
      }
    }

    @Override
    public void setChildIndex(Contexte contexte, int index) throws IndexOutOfBoundsException {
      ContexteImpl defcont = testContexte(contexte, "contexte");
      int oldindex = defcont.getChildIndex();
      // For a different index, translateContexte throws IndexOutOfBoundsException when the index
      // is outside 0 to size-1, before anything has moved.
      if (oldindex == index) {
        return;
      }
      InternalContexteList contexteList;
      if (defcont.parent != null) {
        contexteList = defcont.parent.getContexteList();
      } else {
        contexteList = firstLevelContexteList;
      }
      contexteList.translateContexte(oldindex, index);
      structure.fireChildIndexChanged(defcont, oldindex);
    }

    /**
     * A null contexteParent moves the contexte to the first level.
     */
    @Override
    public void setParent(Contexte contexte, Contexte contexteParent) throws RecursiveException {
      ContexteImpl defcont = testContexte(contexte, "contexte");
      ContexteImpl newParent = null;
      if (contexteParent != null) {
        newParent = testContexte(contexteParent, "contexteParent");
      }
      ContexteImpl oldParent = defcont.parent;
      if (newParent == null) {
        if (oldParent == null) {
          return;
        }
        // The parent field must change before the add, because addContexte calls setChildIndex,
        // which checks the slot in the list belonging to the current parent. The removal only
        // rewrites the indices of the siblings.
        defcont.parent = newParent;
        oldParent.getContexteList().removeContexte(defcont);
        firstLevelContexteList.addContexte(defcont);
      } else {
        // Refuses a new parent that is this contexte or lies below it, since that would create a cycle.
        if ((defcont == newParent) || defcont.hasAsDescendant(newParent)) {
          throw new RecursiveException();
        }
        if (oldParent == null) {
          defcont.parent = newParent;
          firstLevelContexteList.removeContexte(defcont);
          newParent.getContexteList().addContexte(defcont);
        } else {
          // Reattaching under the same parent is a no-op and fires nothing.
          if (oldParent.equals(newParent)) {
            return;
          }
          defcont.parent = newParent;
          oldParent.getContexteList().removeContexte(defcont);
          newParent.getContexteList().addContexte(defcont);
        }
      }
      // The event carries the previous parent, which is null when the contexte was top-level.
      structure.fireParentChanged(defcont, oldParent);
    }

    @Override
    public AtlasEditor getAtlasEditor() {
      return structure.getAtlasEditor();
    }


  }


  /**
   * children is created on first use by getContexteList. A leaf may therefore have a null list,
   * and getChildren hides this behind the shared empty list.
   */
  private class ContexteImpl extends TermImpl implements Contexte {

    private final String idctxt;
    private ContexteImpl parent;
    private InternalContexteList children;
    private boolean active = true;
    private final short contexteType;
    private int childIndex = -1;

    private ContexteImpl(int codeContexte, String idctxt) {
      super(codeContexte);
      this.idctxt = idctxt;
      // contextes of the default grille get their own term type
      if (grilleType == 7) {
        contexteType = 4;
      } else {
        contexteType = 3;
      }
    }

    @Override
    public ContexteList getChildren() {
      if (children == null) {
        return StructureUtils.EMPTY_CONTEXTE_LIST;
      } else {
        return children;
      }
    }

    @Override
    public boolean isActive() {
      return active;
    }

    @Override
    public int getChildIndex() {
      return childIndex;
    }

    /**
     * Checks that the list of the current parent, or the first level when parent is null, holds
     * this contexte at that slot. Callers must therefore store the contexte in the array and set
     * parent before calling.
     */
    private void setChildIndex(int childIndex) {
      this.childIndex = childIndex;
      if (childIndex < 0) {
        throw new IllegalStateException("valeur négative interdite");
      }
      if (parent == null) {
        if (firstLevelContexteList.contextes[childIndex] != ContexteImpl.this) {
          throw new IllegalStateException("l'index doit être modifié après tout changement de liste");
        }
      } else {
        if (parent.children.contextes[childIndex] != ContexteImpl.this) {
          throw new IllegalStateException("index incorrect");
        }
      }
    }


    private boolean hasChildren() {
      return ((children != null) && (children.getContexteCount() > 0));
    }

    private void setActive(boolean active) {
      this.active = active;
    }

    @Override
    public Grille getGrille() {
      return GrilleImpl.this;
    }

    @Override
    public String getIdctxt() {
      return idctxt;
    }

    @Override
    public Contexte getParent() {
      return parent;
    }

    @Override
    public Atlas getAtlas() {
      return GrilleImpl.this.getAtlas();
    }


    @Override
    public short getTermType() {
      return contexteType;
    }

    /**
     * Walks up the parent chain of the given contexte until it meets this one (true) or a
     * top-level contexte (false); a contexte without children returns false at once. Example: A
     * over B over C, A.hasAsDescendant(C): C's parent B is not A, so it recurses with B, whose
     * parent is A, giving true.
     */
    private boolean hasAsDescendant(Contexte contexte) {
      if (children == null) {
        return false;
      }
      Contexte parent = contexte.getParent();
      if (parent == null) {
        return false;
      }
      if (parent.equals(ContexteImpl.this)) {
        return true;
      }
      return hasAsDescendant(parent);
    }


    /**
     * Creates the child list lazily, so callers that add children never see null.
     */
    private InternalContexteList getContexteList() {
      if (children == null) {
        children = new InternalContexteList();
      }
      return children;
    }

  }


  class InfoTrash {

    ContexteImpl contexte;
    int indexInParent;
    String idctxtParent;

    InfoTrash(ContexteImpl contexte, int indexInParent, String idctxtParent) {
      this.contexte = contexte;
      this.indexInParent = indexInParent;
      this.idctxtParent = idctxtParent;
    }

  }


  /**
   * A growable array of siblings in order. It starts with 8 slots and doubles when full, and each
   * contexte's childIndex equals its slot.
   */
  private static class InternalContexteList implements ContexteList {

    private ContexteImpl[] contextes;
    private int size = 0;

    private InternalContexteList() {
      contextes = new ContexteImpl[8];
    }

    /**
     * Finds the slot through the stored childIndex instead of searching, and verifies that it
     * matches before shifting later siblings left and renumbering them. The removed contexte keeps
     * its old childIndex here.
     */
    private void removeContexte(ContexteImpl contexte) {
      int index = contexte.getChildIndex();
      if ((index < 0) || (index >= size)) {
        throw new IllegalArgumentException("bad parent =" + contexte.getIdctxt());
      }
      if (!contextes[index].equals(contexte)) {
        throw new IllegalArgumentException("error index");
      }
      for (int i = index; i < size - 1; i++) {
        ContexteImpl c = contextes[i + 1];
        contextes[i] = c;
        c.setChildIndex(i);
      }
      size--;
      contextes[size] = null;
    }

    private void addContexte(ContexteImpl contexte) {
      // Example: adding the 9th contexte copies the 8 existing ones into a 16-slot array.
      if (contextes.length == size) {
        ContexteImpl[] nv = new ContexteImpl[size * 2];
        System.arraycopy(contextes, 0, nv, 0, size);
        contextes = nv;
      }
      contextes[size] = contexte;
      contexte.setChildIndex(size);
      size++;
    }

    /**
     * Only newindex is range-checked; oldindex comes from the contexte's own childIndex. Example:
     * [a,b,c,d] moving a from 0 to 2 shifts b and c left, giving [b,c,a,d], each with its index
     * updated. Moving a back from 2 to 0 shifts c and b right.
     */
    private void translateContexte(int oldindex, int newindex) {
      if ((newindex < 0) || (newindex >= size)) {
        throw new IndexOutOfBoundsException();
      }
      ContexteImpl value = contextes[oldindex];
      if (oldindex < newindex) {
        for (int i = oldindex; i < newindex; i++) {
          ContexteImpl c = contextes[i + 1];
          contextes[i] = c;
          c.setChildIndex(i);
        }
      } else {
        for (int i = oldindex; i > newindex; i--) {
          ContexteImpl c = contextes[i - 1];
          contextes[i] = c;
          c.setChildIndex(i);
        }
      }
      contextes[newindex] = value;
      value.setChildIndex(newindex);
    }


    @Override
    public Contexte getContexte(int index) {
      // Bounds are checked against size, so the empty trailing slots are never returned.
      if ((index >= 0) && (index < size)) {
        return contextes[index];
      } else {
        throw new IndexOutOfBoundsException();
      }
    }

    @Override
    public int getContexteCount() {
      return size;
    }

  }

}
