/*
 * Subclass of FenvaToEntity with no added members; FormXmlLocalParser builds one per form element.
 */
package net.fenvato.ARsanfermin.menu.xml;

public class FormEntity extends FenvaToEntity {

}
