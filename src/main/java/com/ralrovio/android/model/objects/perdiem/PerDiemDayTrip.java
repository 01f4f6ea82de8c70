/*
 * Day-trip per-diem option that Simple XML reads from and writes to a "perdiem" element. The
 * server's "id" element maps to serverId, while id and employeeId are transient and never written
 * to XML. They exist only for local use and have to be set through the constructor or setters.
 * selected and seq are ints, so a missing element leaves them at 0.
 */
package com.ralrovio.android.model.objects.perdiem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * strict is false, so unknown child elements in incoming XML are skipped instead of failing the
 * whole parse.
 */
@Root(name = "perdiem", strict = false)
public class PerDiemDayTrip {
	public PerDiemDayTrip() {
	}

	/**
	 * The parameter named country is stored in countryIso, which maps to the "countryiso" element.
	 */
	public PerDiemDayTrip(Long id, Long serverId, String key, String name, String type, String profile, int selected, int seq, String country, String employeeId) {
		super();
		this.id = id;
		this.serverId = serverId;
		this.key = key;
		this.name = name;
		this.type = type;
		this.profile = profile;
		this.selected = selected;
		this.seq = seq;
		this.countryIso = country;
		this.employeeId = employeeId;
	}

	public String getCountryIso() {
		return countryIso;
	}

	public String getEmployeeId() {
		return employeeId;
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

	public Long getServerId() {
		return serverId;
	}

	public String getType() {
		return type;
	}

	public void setCountryIso(String countryIso) {
		this.countryIso = countryIso;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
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

	public void setServerId(Long serverId) {
		this.serverId = serverId;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Local key that Simple XML ignores; it is kept apart from serverId so that a parsed object
	 * arrives with id still null.
	 */
	@Transient
	private Long id;

	/**
	 * The XML "id" element lands here and not in id, so a server id and a local id can be held
	 * side by side.
	 */
	@Element(name = "id", required = false)
	private Long serverId;

	@Element(name = "key", required = false)
	private String key;

	@Element(name = "name", required = false)
	private String name;

	@Element(name = "type", required = false)
	private String type;

	@Element(name = "profile", required = false)
	private String profile;

	/**
	 * Primitive int, so when the element is absent the value stays 0 and cannot be told apart from
	 * an explicit 0.
	 */
	@Element(name = "selected", required = false)
	private int selected;

	@Element(name = "seq", required = false)
	private int seq;

	@Element(name = "countryiso", required = false)
	private String countryIso;

	/**
	 * Transient, so it is neither read from nor written to XML; only the full constructor or
	 * setEmployeeId fills it.
	 */
	@Transient
	private String employeeId;

}
