/*
 * Holds a web response whose payload is a list of commentary entries, each with preview text, a
 * date and a url. Both nested classes implement Serializable with their own version ids, so Java
 * serialization of the entity can include the commentary list.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GetMarketCommentariesEntity extends BaseWebEntity {
    private static final long serialVersionUID = 1704445451766737778L;

    public SpData spData;

    //region Sub-classes
    public static class SpData implements Serializable {
        private static final long serialVersionUID = 7440508341850547547L;

        public List<PCMarketCommentary> marketCommentaryContent;
    }

    public static class PCMarketCommentary implements Serializable {
        private static final long serialVersionUID = 8524056270843395686L;

        public String previewText;
        public Date date;
        public String url;
    }
    //endregion
}
