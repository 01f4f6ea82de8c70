/*
 * Holds one user entry parsed by Simple XML, with strict set to false so that elements it does not
 * map are skipped. The three strings come from optional XML elements. id and employeeId are marked
 * transient, so parsing never fills them, and they are set only through the full constructor or
 * the setters.
 */
package com.ralrovio.android.model.network.responses.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * One employee of the user's "secretaryempllist", whom the user may act for. employeeId is the
 * owning user's id.
 */
@Root(name = "user", strict = false)
public class SecretaryUser {

    /**
     * Not read from or written to XML, so it is null after parsing until a caller assigns it.
     */
    @Transient
    private Long id;

    @Transient
    private String employeeId;

    /**
     * Optional: when the username element is absent the field stays null and the parse does not
     * fail.
     */
    @Element(name = "username", required = false)
    private String username;

    @Element(name = "usernotesname", required = false)
    private String userNotesName;

    @Element(name = "useremspath", required = false)
    private String userEmsPath;

    public SecretaryUser() {
    }

    public SecretaryUser(Long id, String employeeId, String username, String userNotesName, String userEmsPath) {
        this.id = id;
        this.employeeId = employeeId;
        this.username = username;
        this.userNotesName = userNotesName;
        this.userEmsPath = userEmsPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserNotesName() {
        return userNotesName;
    }

    public void setUserNotesName(String userNotesName) {
        this.userNotesName = userNotesName;
    }

    public String getUserEmsPath() {
        return userEmsPath;
    }

    public void setUserEmsPath(String userEmsPath) {
        this.userEmsPath = userEmsPath;
    }
}
