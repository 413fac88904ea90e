package net.fenvato.ARsanfermin.menu.xml;

/**
 * Common fields of the entries read from the XML lists: id, description, model name and icon.
 */
public class FenvaToEntity {

	private int id;
	private String description;
	private String modelName;
	private String icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
