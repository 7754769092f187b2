/*
 * Serializable account record whose only content is a nested group detail holding an irsrlCode and
 * a product name.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;

public class PWAccount implements Serializable {
    private static final long serialVersionUID = 7566695995531190743L;
    public PWAccountGroupDetail groupDetails;

    public static class PWAccountGroupDetail implements Serializable {
        private static final long serialVersionUID = -4022559472283854628L;
        public String irsrlCode;
        public String productName;
    }
}
