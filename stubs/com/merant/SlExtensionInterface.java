/*
 * Stand-in for the SequeLink driver's extension interface, which no registry serves:
 * only the member that HPSequeLinkDriver calls.
 */
package com.merant;

import java.sql.SQLException;

public interface SlExtensionInterface {
    void setOemId(String oemId) throws SQLException;
}
