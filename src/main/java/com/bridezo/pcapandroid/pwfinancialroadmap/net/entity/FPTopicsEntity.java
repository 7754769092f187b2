/*
 * Response wrapper for FPTopic entries, which arrive nested under spData.topicsList.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.FPTopic;

import java.util.List;

public class FPTopicsEntity extends BaseWebEntity {

    private static final long serialVersionUID = -4522423928179703724L;

    public SpData spData;

    public static class SpData {
        public List<FPTopic> topicsList;
    }

}
