/*
 * Fetches and caches the user's e-documents, uploads documents, and reads or updates e-delivery
 * statement preferences, each as a WebServiceTask run on the AsyncTask thread pool. A lazily
 * created singleton listens for "hasChanged" on the DOCUMENTS date range and for the session-end
 * broadcast. A range change calls getDocuments(), which builds the document-type key list
 * (defaults, plus the server's types outside the BrideZo build) and hands it to fetchDocuments,
 * which reads the range dates and sends the query. The queryingDocuments flag is set before a
 * fetch and cleared on completion, error or an unauthenticated exit; each real change is fired to
 * property listeners as "queryingDocuments".
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.model.PCDocumentType;
import com.bridezo.pcapandroid.core.model.PCDocumentTypes;
import com.bridezo.pcapandroid.core.model.PCEmpowerAccountStatementPreferences;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.classes.GetDocumentEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetDocumentTypesEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.GetDocumentsEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.PCEmpowerAccountStatementPreferencesEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AppContext;
import app.helpers.AppLauncher;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public class DocumentsManager implements PropertyChangeListener
{

    public static final String API_GETDOCUMENTS = "api/filecabinet/getEdocuments";
    /**
     * Parameter names for the documents query: the type keys are sent as one JSON list, and both
     * dates as ISO-formatted strings.
     */
    public static final String DOCUMENT_TYPES = "documentTypes";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";

    /**
     * Shared instance; getInstance creates it only while this is null.
     */
    public static DocumentsManager instance;

    /**
     * Guards getDocuments() against overlapping fetches: it is true from
     * setQueryingDocuments(true) until the request's completion or error callback clears it.
     */
    protected boolean queryingDocuments;
    /**
     * Last fetched list. Null means nothing fetched yet, a session reset, or a response without
     * data.
     */
    @Nullable public List<Document> documents;
    /**
     * Listeners registered here receive "queryingDocuments" changes from setQueryingDocuments.
     */
    public PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Built on the first getDocuments() call: the defaults first, then the server's mapping
     * appended. Once non-null it is reused for every later fetch, and initializeSession does not
     * clear it.
     */
    @Nullable
    public List<PCDocumentType> documentTypes;

    /**
     * A new instance gets initializeSession at once, so it starts with no cache and the flag
     * false.
     */
    public static DocumentsManager getInstance()
    {
        if (instance == null)
        {
            instance = new DocumentsManager();
            instance.initializeSession();
        }
        return instance;
    }

    /**
     * Subscribes to the documents date range and to the session-end broadcast. finalize removes
     * both registrations.
     */
    public DocumentsManager()
    {
        DateRangeSelectionManager.getInstance()
                .getSelectedDateRange(DateRangeType.DOCUMENTS)
                .addPropertyChangeListener("hasChanged", this);
        BroadcastManager.observeForever("USER_SESSION_DID_END",sessionEndListener);
    }

    /**
     * The null check on the range mirrors that the range lookup may return nothing; the broadcast
     * observer is removed regardless.
     */
    @Override
    public void finalize()
    {
        BroadcastManager.removeObserver("USER_SESSION_DID_END",sessionEndListener);
        DateRange dateRangeDocs = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DOCUMENTS);
        if(dateRangeDocs != null)
            dateRangeDocs.removePropertyChangeListener("hasChanged", this);
    }

    /**
     * Requests the server's document-type mapping and passes the entity's spData to the listener.
     * The result is cast straight to GetDocumentTypesEntity, and a null listener means the outcome
     * is dropped.
     */
    public void getDocumentTypes(final PCDocumentTypes.GetDocumentTypes listener)
    {
        WebRequest request = new WebRequest(ServerTaskId.GET_DOCUMENT_TYPES.ordinal(),
                "api/empower/onbase/document/getDocumentType", GetDocumentTypesEntity.class);

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override public void onRemoteCallComplete(Object o) {
                if(listener != null)
                    listener.onGetDocumentTypesComplete(((GetDocumentTypesEntity)o).spData);
            }

            @Override public void onRemoteCallError(int i, String s, List<PCError> list) {
                if(listener != null) listener.onGetDocumentTypesError(i, s, list);
            }}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Sends the type keys and date range, and on success replaces the shared documents cache. The
     * listener always receives a non-null list, which is empty when the response carries no data.
     */
    public void getDocuments(List<String> documentTypes, Date startDate, Date endDate, final Document.GetDocumentsListener listener)
    {
        WebRequest request = new WebRequest(ServerTaskId.GET_DOCUMENTS.ordinal(),
                API_GETDOCUMENTS, GetDocumentsEntity.class);

        request.setParameter(DOCUMENT_TYPES, TextFormatter.listToJson(documentTypes));
        request.setParameter(START_DATE, DateUtils2.formatIsoDate(startDate));
        request.setParameter(END_DATE, DateUtils2.formatIsoDate(endDate));

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override public void onRemoteCallComplete(Object json) {
                ArrayList<Document> resultData = new ArrayList<>();

                // A result that is not a GetDocumentsEntity leaves the documents cache unchanged,
                // and the listener still gets an empty list.
                if(json instanceof GetDocumentsEntity)
                {
                    GetDocumentsEntity.PCDocuments d = ((GetDocumentsEntity)json).spData;
                    // For example, a response whose spData is null, or whose edocumentData is
                    // null, sets documents to null, so hasDocuments() turns false.
                    if (d != null && d.edocumentData != null)
                    {
                        resultData = d.edocumentData;
                        documents = d.edocumentData;
                    }
                    else {
                        documents = null;
                    }
                }

                // The flag is cleared before the listener runs, so a listener that calls
                // getDocuments() again is not ignored by the early return.
                setQueryingDocuments(false);
                if (listener != null)
                    listener.onGetDocumentsComplete(resultData);

            }

            @Override public void onRemoteCallError(int i, String s, List<PCError> list) {
                // Errors clear the flag too; otherwise every later getDocuments() call would
                // return early.
                setQueryingDocuments(false);
                if (listener != null)
                    listener.onGetDocumentsError(i, s, list);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * The endpoint path depends on the build. The bytes, file name and content type go as URI
     * parameters, and the document type as an ordinary parameter. Uploads do not touch the
     * documents cache or the querying flag.
     */
    public void uploadDocument(byte[] data, String filename, String contentType, String documentType, final Document.UploadDocumentListener listener)
    {
        String url = AppLauncher.isBrideZoBuild() ? "api/filecabinet/uploadDocument" : "api/empower/filecabinet/uploadDocument";
        WebRequest request = new WebRequest(ServerTaskId.UPLOAD_DOCUMENT.ordinal(),
                url, GetDocumentEntity.class);

        request.setParameter("documentType", documentType);
        request.setUriParameter("uploadDocument", data);
        request.setUriParameter("fileName", filename);
        request.setUriParameter("contentType", contentType);

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override public void onRemoteCallComplete(Object json) {
                Document resultData = null;
                // A result of any other type gives the listener null instead of a Document.
                if(json instanceof GetDocumentEntity) {
                    GetDocumentEntity d = (GetDocumentEntity) json;
                    resultData = d.spData;
                }

                if (listener != null)
                    listener.onUploadDocumentComplete(resultData);

            }

            @Override public void onRemoteCallError(int i, String s, List<PCError> list) {
                if (listener != null)
                    listener.onUploadDocumentsError(i, s, list);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Uri-based upload that sends no file name or content type; otherwise it is handled like the
     * byte-array upload.
     */
    public void uploadDocument(Uri documentUri, String documentType, final Document.UploadDocumentListener listener)
    {
        String url = AppLauncher.isBrideZoBuild() ? "api/filecabinet/uploadDocument" : "api/empower/filecabinet/uploadDocument";
        WebRequest request = new WebRequest(ServerTaskId.UPLOAD_DOCUMENT.ordinal(),
                url, GetDocumentEntity.class);

        request.setParameter("documentType", documentType);
        request.setUriParameter("uploadDocument", documentUri);

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override public void onRemoteCallComplete(Object json) {
                Document resultData = null;
                if(json instanceof GetDocumentEntity) {
                    GetDocumentEntity d = (GetDocumentEntity) json;
                    resultData = d.spData;

                }

                if (listener != null)
                    listener.onUploadDocumentComplete(resultData);

            }

            @Override public void onRemoteCallError(int i, String s, List<PCError> list) {
                if (listener != null)
                    listener.onUploadDocumentsError(i, s, list);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Uri-based upload that also sends a file name, but no content type.
     */
    public void uploadDocument(Uri documentUri, String filename, String documentType, final Document.UploadDocumentListener listener)
    {
        String url = AppLauncher.isBrideZoBuild() ? "api/filecabinet/uploadDocument" : "api/empower/filecabinet/uploadDocument";
        WebRequest request = new WebRequest(ServerTaskId.UPLOAD_DOCUMENT.ordinal(),
                url, GetDocumentEntity.class);

        request.setParameter("documentType", documentType);
        request.setUriParameter("uploadDocument", documentUri);
        request.setUriParameter("fileName", filename);

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override public void onRemoteCallComplete(Object json) {
                Document resultData = null;
                if(json instanceof GetDocumentEntity) {
                    GetDocumentEntity d = (GetDocumentEntity) json;
                    resultData = d.spData;

                }

                if (listener != null)
                    listener.onUploadDocumentComplete(resultData);

            }

            @Override public void onRemoteCallError(int i, String s, List<PCError> list) {
                if (listener != null)
                    listener.onUploadDocumentsError(i, s, list);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public boolean queryingDocuments()
    {
        return queryingDocuments;
    }

    /**
     * True even for an empty list, since only null counts as "no documents".
     */
    public boolean hasDocuments()
    {
        return (documents != null);
    }

    public void getDocuments()
    {
        // A fetch already in flight makes this call a no-op; the flag is released only by a
        // callback or by fetchDocuments' unauthenticated exit.
        if (queryingDocuments)
            return;
        setQueryingDocuments(true);
        if (documentTypes == null)
        {
            documentTypes = createDefaultDocumentTypes();
            // The BrideZo build fetches with the three defaults only. Other builds first ask the
            // server for its types, and the fetch runs from that callback.
            if (!AppLauncher.isBrideZoBuild())
            {
                getDocumentTypes(new PCDocumentTypes.GetDocumentTypes()
                {
                    @Override
                    public void onGetDocumentTypesComplete(PCDocumentTypes docTypes)
                    {
                        // Server types are appended after the defaults. For example, 3 defaults
                        // plus 2 server types send 5 keys. Because documentTypes is already
                        // non-null, later calls skip the type request.
                        documentTypes.addAll(docTypes.documentTypeMapping);
                        fetchDocuments(extractDocumentTypeKeys(documentTypes));
                    }

                    @Override
                    public void onGetDocumentTypesError(int i, String s, List<PCError> list)
                    {
                        //Even if get document types failed, fetch documents with default types.
                        fetchDocuments(extractDocumentTypeKeys(documentTypes));
                    }
                });
                // Returns so the fetch is issued only once, from the callback, not also by the
                // line below.
                return;
            }
        }
        fetchDocuments(extractDocumentTypeKeys(documentTypes));
    }

    //region // Document Types
    public static List<String> extractDocumentTypeKeys(@Nullable List<PCDocumentType> docTypes)
    {
        // A null input yields an empty list. Order and duplicates are kept, so the defaults give
        // ["REPORT", "PERSHING_TAX_FILE", "PCB_TAX_FILE"].
        List<String> docTypeKeys = new ArrayList<>();
        if (docTypes != null)
        {
            for (PCDocumentType docType : docTypes)
            {
                docTypeKeys.add(docType.key);
            }
        }
        return docTypeKeys;
    }

    public static List<PCDocumentType> createDefaultDocumentTypes()
    {
        // Returns a new mutable list on each call, because getDocuments() appends the server's
        // types to it. Both tax entries share the same label.
        List<PCDocumentType> defaultTypes = new ArrayList<>();
        PCDocumentType statement = new PCDocumentType();
        statement.key = "REPORT";
        statement.label = TextFormatter.getString(ResourceIds.statement_title);

        PCDocumentType pershingTax = new PCDocumentType();
        pershingTax.key = "PERSHING_TAX_FILE";
        pershingTax.label = TextFormatter.getString(ResourceIds.tax);

        PCDocumentType pcbTax = new PCDocumentType();
        pcbTax.key = "PCB_TAX_FILE";
        pcbTax.label = TextFormatter.getString(ResourceIds.tax);

        defaultTypes.add(statement);
        defaultTypes.add(pershingTax);
        defaultTypes.add(pcbTax);
        return defaultTypes;
    }
    //endregion

    //region // PropertyChangeSupport
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener pcl)
    {
        propertyChangeSupport.addPropertyChangeListener(propertyName, pcl);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener pcl)
    {
        propertyChangeSupport.removePropertyChangeListener(propertyName, pcl);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only the date range's "hasChanged" event reacts. It refetches through getDocuments(), so
        // a change that arrives mid-fetch is dropped by the querying guard.
        if (evt.getPropertyName().equals("hasChanged"))
            getDocuments();
    }

    public void setQueryingDocuments(boolean val)
    {
        boolean oldVal = queryingDocuments;
        queryingDocuments = val;
        // PropertyChangeSupport fires nothing when the old and new values are equal, so clearing
        // an already-false flag notifies no one.
        propertyChangeSupport.firePropertyChange("queryingDocuments", oldVal, val);
    }
    //endregion

    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        // The field initializer runs before the constructor body, so this observer already exists
        // when the constructor registers it. A session-end broadcast resets the cache and flag.
        @Override
        public void onChanged(Intent o) {
            initializeSession();
        }
    };

    //reset to default on initialize session
    public void initializeSession(){
        // Drops the cached documents and fires a "queryingDocuments" change if a fetch was marked
        // as running. The cached type list is kept.
        documents = null;
        setQueryingDocuments(false);
    }

    /**
     * Only clears the querying flag unless login succeeded. The range dates are read with the argument true. The
     * fetch passes no listener, so only the cache and the querying flag change.
     */
    public final void fetchDocuments(List<String> types) {
        // getDocuments() has already set the flag before reaching this point, so this
        // unauthenticated exit must clear it or later fetches would never start.
        BaseLoginManager login = BaseLoginManager.getInstance();
        if(!login.isUserAuthenticatedLoginSuccess()) {
            setQueryingDocuments(false);
            return;
        }

        final DateRange docsRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.DOCUMENTS);
        Date startDate = docsRange.getStartDate(true);
        Date endDate = docsRange.getEndDate(true);
        // The request goes through the singleton, so its documents field and querying flag are the
        // ones updated.
        getInstance().getDocuments(types, startDate, endDate, null);
    }

    // region // E-Delivery
    public void queryAccountStatementDeliveryPreference(long uaid,final PCEmpowerAccountStatementPreferences.AccountStatementPreferencesListener listener){
        // Sends the account id as a decimal string. On completion the listener is called only if
        // login still reports success and the response has the expected type; otherwise nothing is
        // reported. Errors pass only the message string.
        WebRequest request = new WebRequest(ServerTaskId.GET_ACCOUNT_STATEMENT_PREFERENCES.ordinal(),
                "api/empower/account/edelivery/getEdeliveryPreferences", PCEmpowerAccountStatementPreferencesEntity.class);

        request.setParameter("userAccountId", Long.toString(uaid));

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override public void onRemoteCallComplete(Object json) {

                if (BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    if(json instanceof PCEmpowerAccountStatementPreferencesEntity) {
                        PCEmpowerAccountStatementPreferences resultData = null;
                        PCEmpowerAccountStatementPreferencesEntity d = (PCEmpowerAccountStatementPreferencesEntity) json;
                        // A missing spData gives the listener null instead of preferences.
                        if (d!=null && d.spData != null) {
                            resultData = d.spData;
                        }
                        if(listener != null )
                            listener.onAccountStatementPreferencesComplete(resultData);
                    }
               }
            }

            @Override public void onRemoteCallError(int i, String s, List<PCError> list) {
                if(listener != null ){
                    listener.onAccountStatementPreferenceError(s);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public void updateAccountStatementDeliveryPreferences(PCEmpowerAccountStatementPreferences preferences,final PCEmpowerAccountStatementPreferences.AccountStatementPreferencesListener listener){
        // Sends the preferences serialized by getJsonString as a single parameter. Completion
        // follows the same rules as the query: the listener is called only after a successful
        // login and with a matching response type.
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_ACCOUNT_STATEMENT_PREFERENCES.ordinal(),
                "api/empower/account/edelivery/updateEdeliveryPreference", PCEmpowerAccountStatementPreferencesEntity.class);

        request.setParameter("edeliveryPreferencesRequest", preferences.getJsonString());

        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener()
        {
            @Override public void onRemoteCallComplete(Object json) {

                if (BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                    if(json instanceof PCEmpowerAccountStatementPreferencesEntity) {
                        PCEmpowerAccountStatementPreferences resultData = null;
                        PCEmpowerAccountStatementPreferencesEntity d = (PCEmpowerAccountStatementPreferencesEntity) json;
                        if (d!=null && d.spData != null) {
                            resultData = d.spData;
                        }

                        if(listener != null )
                            listener.onAccountStatementPreferencesComplete(resultData);
                    }
                }
            }

            @Override public void onRemoteCallError(int i, String s, List<PCError> list) {
                if(listener != null )
                    listener.onAccountStatementPreferenceError(s);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }
    //endregion
}
