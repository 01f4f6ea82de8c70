/*
 * Selectable deduction choice made of an id, a display name and a selected flag, which the setters
 * can toggle and edit.
 */
package com.ralrovio.android.model.objects.perdiem;

public class AvailableDeductEntity {
	private String id;
	private String name;
	private boolean selected;

	/**
	 * Copy constructor that takes the three values through the source's getters; a null source
	 * fails with a NullPointerException on the first getter call.
	 */
	public AvailableDeductEntity(AvailableDeductEntity dataEntity) {
		this.id = dataEntity.getId();
		this.name = dataEntity.getName();
		this.selected = dataEntity.isSelected();

	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public AvailableDeductEntity(String id, String name, boolean selected) {
		super();
		this.id = id;
		this.name = name;
		this.selected = selected;
	}
}
