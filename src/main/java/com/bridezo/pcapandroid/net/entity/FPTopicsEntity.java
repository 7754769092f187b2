/*
 * Web response carrying the topic list in a nested spData object, matching a body shaped as
 * spData.topicsList.
 */
package com.bridezo.pcapandroid.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.topicranker.FPTopic;

import java.util.List;

public class FPTopicsEntity extends BaseWebEntity {
    private static final long serialVersionUID = -4522423928179703724L;

    public static class SpData {
        public List<FPTopic> topicsList;
    }

    public SpData spData;
}
