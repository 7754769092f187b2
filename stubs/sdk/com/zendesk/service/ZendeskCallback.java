/*
 * Stand-in for Zendesk's ZendeskCallback (com.zendesk.service), which no registry here serves. Only
 * the library's own guide interfaces in the tree name it, and they call none of its members.
 */
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
}
