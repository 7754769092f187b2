/*
 * Serializable plan resource payload: a list of sections, each with a title, a position and its
 * own list of links. Each link has a position, name, href, description and target. Positions are
 * boxed Longs, so they can be null.
 */
package com.talrador.pwcore.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PWPlanResource implements Serializable {
    private static final long serialVersionUID = -1124255190302795900L;
    public static class PWPlanResourceLink implements Serializable {
        private static final long serialVersionUID = -1124255240302635900L;
        public Long position;
        public String name;
        public String href;
        public String description;
        public String target;
    }

    public static class PWPlanResourceData implements Serializable {
        private static final long serialVersionUID = -1124255240302795900L;
        public ArrayList<PWPlanResourceLink> links;
        public Long position;
        public String title;
    }

    public ArrayList<PWPlanResourceData> data;
}
