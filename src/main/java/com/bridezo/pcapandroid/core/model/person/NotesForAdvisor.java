/*
 * Holds one list of strings and provides a clone with its own list, a JSON text built by hand, and
 * equality decided by ReflectionUtils.areEqual.
 */
package com.bridezo.pcapandroid.core.model.person;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.helpers.ReflectionUtils;

public class NotesForAdvisor implements Serializable, Cloneable {
    private static final long serialVersionUID = -7224647789296200602L;
    public ArrayList<String> igFormInvestmentManagementStyle = new ArrayList<>();

    @Override
    public Object clone() {

        NotesForAdvisor bean = new NotesForAdvisor();

        // The callback picks out the list by reference identity with ==. Fields whose value is
        // null are skipped, and the callback itself copies nothing else.
        ReflectionUtils.copyFields(this,bean, NotesForAdvisor.class.getDeclaredFields(), new ReflectionUtils.FieldCopyCallback() {
            @Override
            public void onCopyField(Object src, Object dest, Field field) {
                Object value = null;
                try {
                    value = field.get(src);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                if (value == null) {
                    return;
                }

                NotesForAdvisor srcBean = (NotesForAdvisor) src;
                // copy the list so the clone does not share it with the source
                if (value == srcBean.igFormInvestmentManagementStyle) {
                    // A shallow copy of the list is enough because String elements are immutable.
                    ArrayList<String> clones = new ArrayList<>(srcBean.igFormInvestmentManagementStyle.size());
                    clones.addAll(srcBean.igFormInvestmentManagementStyle);

                    NotesForAdvisor destBean = (NotesForAdvisor) dest;
                    destBean.igFormInvestmentManagementStyle = clones;


                }
            }
        });

        return bean;
    }

    /**
     * Writes the list as one JSON property, with each element wrapped in quotes as is. ["a","b"]
     * gives {"igFormInvestmentManagementStyle":["a","b"]}, and an empty list gives an empty array.
     */
    public String getJsonString(){
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        builder.append(String.format("\"%s\":[", "igFormInvestmentManagementStyle"));

        for (int i = 0; i < igFormInvestmentManagementStyle.size() ; i++) {
            String value = igFormInvestmentManagementStyle.get(i);
            builder.append( String.format("\"%s\"", value) );

            // A comma follows every element except the last.
            if (i != igFormInvestmentManagementStyle.size() - 1) {
                builder.append(",");
            }
        }
        builder.append("]");


        builder.append("}");

        return builder.toString();
    }

    @Override
    public boolean equals(@Nullable Object obj){
        return ReflectionUtils.areEqual(this, obj);
    }

}
