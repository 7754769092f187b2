/*
 * Serializable holder for a list of access portal entries, each with an accuCode, primary and
 * current flags, and three identifier strings.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;
import java.util.List;

public class PWAccessPortalGroup implements Serializable {
    private static final long serialVersionUID = -6134255198302796967L;
    public List<PWAccessPortal> accessPortalList;

    public static class PWAccessPortal implements Serializable {
        private static final long serialVersionUID = -1227820369394627330L;
        public String accuCode;
        public boolean primary;
        public boolean current;
        public String gaId;
        public String indId;
        public String dbName;
    }
}
