/*
 * Builds the set-profile-data request body. It carries contact, membership, personal and bank
 * fields, nine dimension keys and a nullable work-home number, all written under a data element in
 * a fixed order. The dimension keys can be read and written by number 1 to 9 as well as by their
 * own getters and setters. Equality and hashing cover only the fields declared here.
 */
package com.ralrovio.android.model.network.requestbodies.settings;

import android.text.TextUtils;

import com.ralrovio.android.model.network.converters.NullableDoubleToStringConverter;
import com.ralrovio.android.model.network.requestbodies.base.AuthenticatedRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Fixes the XML element order; the element names here must match the Path and Element names on the
 * fields.
 */
@Order(elements = {"data/requesttype",
		"data/phone",
		"data/email",
		"data/membership",
		"data/personalid",
		"data/bankaccount",
		"data/swift",
		"data/dim1",
		"data/dim2",
		"data/dim3",
		"data/dim4",
		"data/dim5",
		"data/dim6",
		"data/dim7",
		"data/dim8",
		"data/dim9",
		"data/workhome",
		"data/sessionid",
		"data/setuplastsyncdatetimeutc"})
@Root(name = "root")
public class SetProfileDataBody extends AuthenticatedRequestBody {
	// Each field is optional, so a null value leaves its element out instead of failing
	// serialization.
	@Path("data")
	@Element(name = "phone", required = false)
	private String phone;
	@Path("data")
	@Element(name = "email", required = false)
	private String email;
	@Path("data")
	@Element(name = "membership", required = false)
	private String membership;
	@Path("data")
	@Element(name = "personalid", required = false)
	private String personalId;
	@Path("data")
	@Element(name = "bankaccount", required = false)
	private String bankAccount;
	@Path("data")
	@Element(name = "swift", required = false)
	private String swift;
	@Path("data")
	@Element(name = "dim1", required = false)
	private String dim1;
	@Path("data")
	@Element(name = "dim2", required = false)
	private String dim2;
	@Path("data")
	@Element(name = "dim3", required = false)
	private String dim3;
	@Path("data")
	@Element(name = "dim4", required = false)
	private String dim4;
	@Path("data")
	@Element(name = "dim5", required = false)
	private String dim5;
	@Path("data")
	@Element(name = "dim6", required = false)
	private String dim6;
	@Path("data")
	@Element(name = "dim7", required = false)
	private String dim7;
	@Path("data")
	@Element(name = "dim8", required = false)
	private String dim8;
	@Path("data")
	@Element(name = "dim9", required = false)
	private String dim9;
	@Path("data")
	@Element(name = "workhome", required = false)
	@Convert(NullableDoubleToStringConverter.class)
	private Double workHome;

	// Sets the request type and an empty sync time but no session id, so that must be set
	// separately before sending.
	public SetProfileDataBody() {
		setRequestType("setprofiledata");
		setSetupLastSyncDateTimeUtc("");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses an exact class match, so a subclass instance never equals this class, even with the
		// same field values.
		if (o == null || SetProfileDataBody.class != o.getClass()) return false;
		SetProfileDataBody that = (SetProfileDataBody) o;
		// TextUtils.equals counts two nulls as equal, and a null as unequal to an empty string.
		if (!TextUtils.equals(phone, that.phone)) return false;
		if (!TextUtils.equals(email, that.email)) return false;
		if (!TextUtils.equals(membership, that.membership)) return false;
		if (!TextUtils.equals(personalId, that.personalId)) return false;
		if (!TextUtils.equals(bankAccount, that.bankAccount)) return false;
		if (!TextUtils.equals(swift, that.swift)) return false;
		if (!TextUtils.equals(dim1, that.dim1)) return false;
		if (!TextUtils.equals(dim2, that.dim2)) return false;
		if (!TextUtils.equals(dim3, that.dim3)) return false;
		if (!TextUtils.equals(dim4, that.dim4)) return false;
		if (!TextUtils.equals(dim5, that.dim5)) return false;
		if (!TextUtils.equals(dim6, that.dim6)) return false;
		if (!TextUtils.equals(dim7, that.dim7)) return false;
		if (!TextUtils.equals(dim8, that.dim8)) return false;
		if (!TextUtils.equals(dim9, that.dim9)) return false;
		// Double.equals treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike comparing
		// with ==.
		return workHome != null ? workHome.equals(that.workHome) : that.workHome == null;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public String getDim1() {
		return dim1;
	}

	public String getDim2() {
		return dim2;
	}

	public String getDim3() {
		return dim3;
	}

	public String getDim4() {
		return dim4;
	}

	public String getDim5() {
		return dim5;
	}

	public String getDim6() {
		return dim6;
	}

	public String getDim7() {
		return dim7;
	}

	public String getDim8() {
		return dim8;
	}

	public String getDim9() {
		return dim9;
	}

	// Numbers 1 to 9 map to dim1 to dim9. Any other number gives null, which looks the same as an
	// unset dimension.
	public String getDimensionKeyById(long id) {
		if (id == 1) {
			return dim1;
		} else if (id == 2) {
			return dim2;
		} else if (id == 3) {
			return dim3;
		} else if (id == 4) {
			return dim4;
		} else if (id == 5) {
			return dim5;
		} else if (id == 6) {
			return dim6;
		} else if (id == 7) {
			return dim7;
		} else if (id == 8) {
			return dim8;
		} else if (id == 9) {
			return dim9;
		} else {
			return null;
		}
	}

	public String getEmail() {
		return email;
	}

	public String getMembership() {
		return membership;
	}

	public String getPersonalId() {
		return personalId;
	}

	public String getPhone() {
		return phone;
	}

	public String getSwift() {
		return swift;
	}

	public Double getWorkHome() {
		return workHome;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, with 0 for null, so equal bodies give equal
		// hashes. If every field is null, the result is 0.
		int result = phone != null ? phone.hashCode() : 0;
		result = 31 * result + (email != null ? email.hashCode() : 0);
		result = 31 * result + (membership != null ? membership.hashCode() : 0);
		result = 31 * result + (personalId != null ? personalId.hashCode() : 0);
		result = 31 * result + (bankAccount != null ? bankAccount.hashCode() : 0);
		result = 31 * result + (swift != null ? swift.hashCode() : 0);
		result = 31 * result + (dim1 != null ? dim1.hashCode() : 0);
		result = 31 * result + (dim2 != null ? dim2.hashCode() : 0);
		result = 31 * result + (dim3 != null ? dim3.hashCode() : 0);
		result = 31 * result + (dim4 != null ? dim4.hashCode() : 0);
		result = 31 * result + (dim5 != null ? dim5.hashCode() : 0);
		result = 31 * result + (dim6 != null ? dim6.hashCode() : 0);
		result = 31 * result + (dim7 != null ? dim7.hashCode() : 0);
		result = 31 * result + (dim8 != null ? dim8.hashCode() : 0);
		result = 31 * result + (dim9 != null ? dim9.hashCode() : 0);
		// Double.hashCode matches Double.equals, so NaN and the two zeros hash the same way they
		// compare.
		result = 31 * result + (workHome != null ? workHome.hashCode() : 0);
		return result;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public void setDim1(String dim1) {
		this.dim1 = dim1;
	}

	public void setDim2(String dim2) {
		this.dim2 = dim2;
	}

	public void setDim3(String dim3) {
		this.dim3 = dim3;
	}

	public void setDim4(String dim4) {
		this.dim4 = dim4;
	}

	public void setDim5(String dim5) {
		this.dim5 = dim5;
	}

	public void setDim6(String dim6) {
		this.dim6 = dim6;
	}

	public void setDim7(String dim7) {
		this.dim7 = dim7;
	}

	public void setDim8(String dim8) {
		this.dim8 = dim8;
	}

	public void setDim9(String dim9) {
		this.dim9 = dim9;
	}

	// Numbers outside 1 to 9 are ignored without error, leaving every dimension unchanged.
	public void setDimensionKeyById(long id, String key) {
		if (id == 1) {
			this.dim1 = key;
		} else if (id == 2) {
			this.dim2 = key;
		} else if (id == 3) {
			this.dim3 = key;
		} else if (id == 4) {
			this.dim4 = key;
		} else if (id == 5) {
			this.dim5 = key;
		} else if (id == 6) {
			this.dim6 = key;
		} else if (id == 7) {
			this.dim7 = key;
		} else if (id == 8) {
			this.dim8 = key;
		} else if (id == 9) {
			this.dim9 = key;
		}
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMembership(String membership) {
		this.membership = membership;
	}

	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSwift(String swift) {
		this.swift = swift;
	}

	public void setWorkHome(Double workHome) {
		this.workHome = workHome;
	}

	// Email is not a parameter, so it stays null unless setEmail is called. The request type is
	// fixed as "setprofiledata", and the second super argument is an empty string.
	public SetProfileDataBody(String sessionId, String phone, String membership,
							  String personalId, String bankAccount, String swift, String dim1,
							  String dim2, String dim3, String dim4, String dim5, String dim6,
							  String dim7, String dim8, String dim9, Double workHome) {
		super("setprofiledata", "", sessionId);
		this.phone = phone;
		this.membership = membership;
		this.personalId = personalId;
		this.bankAccount = bankAccount;
		this.swift = swift;
		this.dim1 = dim1;
		this.dim2 = dim2;
		this.dim3 = dim3;
		this.dim4 = dim4;
		this.dim5 = dim5;
		this.dim6 = dim6;
		this.dim7 = dim7;
		this.dim8 = dim8;
		this.dim9 = dim9;
		// The stored workHome may be null; it is compared and hashed with a null check.
		this.workHome = workHome;
	}
}
