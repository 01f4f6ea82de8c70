/*
 * Plain deduction record with seven fields and no XML mapping. It can be built field by field or
 * copied from a PerDiem or a PerDiemDayTrip. selected and seq are primitive ints, so an object
 * made with the no-argument constructor holds 0 for both and null for the rest.
 */
package com.ralrovio.android.model.objects.perdiem;

public class Deduct {
	public Deduct() {
	}

	public Deduct(Long id, String key, String name, String type, String profile, int selected, int seq) {
		super();
		this.id = id;
		this.key = key;
		this.name = name;
		this.type = type;
		this.profile = profile;
		this.selected = selected;
		this.seq = seq;
	}

	/**
	 * Copies the seven shared fields through PerDiem's getters; a null argument fails on the first
	 * call.
	 */
	public Deduct(PerDiem perDiem) {
		this.id = perDiem.getId();
		this.key = perDiem.getKey();
		this.name = perDiem.getName();
		this.type = perDiem.getType();
		this.profile = perDiem.getProfile();
		this.selected = perDiem.getSelected();
		this.seq = perDiem.getSeq();
	}

	/**
	 * Copies the same seven fields from a day-trip entry; serverId, countryIso and employeeId are
	 * not carried over, so a round trip back to PerDiemDayTrip loses them.
	 */
	public Deduct(PerDiemDayTrip perDiem) {
		this.id = perDiem.getId();
		this.key = perDiem.getKey();
		this.name = perDiem.getName();
		this.type = perDiem.getType();
		this.profile = perDiem.getProfile();
		this.selected = perDiem.getSelected();
		this.seq = perDiem.getSeq();
	}

	public Long getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getProfile() {
		return profile;
	}

	public int getSelected() {
		return selected;
	}

	public int getSeq() {
		return seq;
	}

	public String getType() {
		return type;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The fields carry no annotations, so nothing in this class maps them to or from XML.
	 */
	private Long id;
	private String key;
	private String name;
	private String type;
	private String profile;
	private int selected;
	private int seq;
}
