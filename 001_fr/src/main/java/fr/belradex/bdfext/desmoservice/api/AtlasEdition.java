/*
 * Describes an atlas edit as an indexed sequence of edition units, where getEditionUnitCount gives
 * how many units getEditionUnit can be asked for. Each unit is one of the nested sub-interfaces:
 * term change or removal, descripteur creation, hierarchical link creation, removal or context
 * change, or descripteur merge; terms and descripteurs are referred to by int codes.
 */
package fr.belradex.bdfext.desmoservice.api;

import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.text.LabelChange;
import net.ixsavex.util.text.Labels;

public interface AtlasEdition {

    public int getEditionUnitCount();

    public EditionUnit getEditionUnit(int i);




    /**
     * Declares no methods, so a consumer can only tell what kind of edit a unit is by testing
     * which sub-interface it implements.
     */
    public interface EditionUnit {

    }


    public interface TermChange extends EditionUnit {

        public int getCode();

        public AttributeChange getAttributeChange();

        public LabelChange getLabelChange();

        public int getCodefamille();

    }


    public interface TermRemove extends EditionUnit {

        public int getCode();

    }


    public interface DescripteurCreation extends EditionUnit {

        public int getCodefamille();

        public Labels getLabels();

        public Attributes getAttributes();

        public String getKeyPrefix();

    }


    /**
     * Carries both a child descripteur code and a DescripteurCreation for the child.
     */
    public interface LienHierarchiqueCreation extends EditionUnit {

        public int getDescriteurPereCode();

        public int getContexteCode();

        public int getDescripteurFilsCode();

        public DescripteurCreation getDescripteurFilsCreation();

    }


    public interface LienHierarchiqueRemove extends EditionUnit {

        public int getDescriteurPereCode();

        public int getContexteCode();

        public int getDescripteurFilsCode();

    }


    public interface ContexteLienHierarchiqueChange extends EditionUnit {

        public int getDescriteurPereCode();

        public int getDescripteurFilsCode();

        public int getNewContexteCode();

    }


    /**
     * The origin codes are read by index, bounded by getOriginDescripteurCount.
     */
    public interface DescripteursMerge extends EditionUnit {

        public int getDestinationDescripteurCode();

        public int getOriginDescripteurCount();

        public int getOriginDescripteurCode(int i);

    }

}
