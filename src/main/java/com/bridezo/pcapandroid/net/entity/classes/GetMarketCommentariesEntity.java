/*
 * Holds a response payload whose data lists market commentaries, each with preview text, a link
 * URL and a date.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GetMarketCommentariesEntity extends BaseWebEntity {
    private static final long serialVersionUID = 1704445451766737778L;

    public SpData spData;

    public static class SpData implements Serializable {
        private static final long serialVersionUID = 7440508341850547547L;

        public List<PCMarketCommentary> marketCommentaryContent;
    }

    public static class PCMarketCommentary implements Serializable {
        private static final long serialVersionUID = 8524056270843395686L;

        public String previewText;
        public String url;
        public Date date;
    }
}
