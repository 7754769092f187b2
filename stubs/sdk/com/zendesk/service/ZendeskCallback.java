/*
 * Stand-in for Zendesk's ZendeskCallback (com.zendesk.service), which no registry here serves: the
 * answer of a Support stand-in call, a result or an error message.
 */
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(String errorMessage);
}
