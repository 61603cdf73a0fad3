/*
 * Declares a sequence of child descriptors read by count and index.
 */
package net.cybenix.simplegrille.api;

public interface SimpleDescripteurFilsList {

    public int getSimpleDescripteurFilsCount();

    public SimpleDescripteurFils getSimpleDescripteurFils(int index);

}
