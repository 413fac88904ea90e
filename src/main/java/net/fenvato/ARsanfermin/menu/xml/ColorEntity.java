/*
 * Subclass of FenvaToEntity with no added members; ColorXmlLocalParser fills one per color
 * element.
 */
package net.fenvato.ARsanfermin.menu.xml;

public class ColorEntity extends FenvaToEntity{

}
