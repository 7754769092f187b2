/*
 * Keeps the signed-in user's in-app messages in memory and syncs them with the server: it fetches
 * the list, picks at most one interjection message to show, and reports viewed, clicked, dismissed
 * or impressed actions back. A login broadcast starts initializeUserMessages: an optional
 * deep-link update, then either a direct fetch or a post-login-action request whose result decides
 * which fetched message becomes the interjection and whether a pending navigation is set. The
 * message list, the interjection and the post-login message id live on the shared instance, and
 * clearData resets them when the session ends. Network calls run as WebServiceTask jobs on the
 * AsyncTask thread pool. Other screens learn of changes through the refresh broadcasts and the
 * "loading" property.
 */
package com.bridezo.pcapandroid.pcnotification.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcnotification.model.PostLoginAction;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.net.entity.GetPostLoginActionEntity;
import com.bridezo.pcapandroid.pcnotification.net.entity.GetUserMessagesEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.core.ShareIntents;
import app.core.UriUtils;
import app.helpers.DeepLinkRouter;
import app.helpers.EncryptedPrefs;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;

import app.push.BadgeManager;

public class MessageManager {

  /**
   * Broadcast action sent after the message list is replaced or a server update succeeds, so
   * screens re-read their messages.
   */
  public static final String MESSAGE_REFRESH = "MESSAGES_REFRESH";
  /**
   * Broadcast action sent when a non-null interjection message is set, or resent after a delay.
   */
  public static final String INTERJECTION_REFRESH = "INTERJECTION_REFRESH";
  public static final String API_GETUSERMESSAGES = "api/message/getUserMessages";
  public static final String API_GETPOSTLOGINACTION = "api/profile/getPostLoginAction";
  // User Message Actions
  public static final String MARK_CLICKED = "markClicked";
  public static final String MARK_VIEWED = "markViewed";
  public static final String MARK_DISMISSED = "markDismissed";
  /**
   * Sent by markMessageImpressed. MARK_VIEWED is also the default action in updateUserMessageIds,
   * and it triggers the local view handling in updateUserMessage.
   */
  public static final String MARK_IMPRESSED = "markImpressed";
  /**
   * Created on the first getInstance call and reused after that.
   */
  public static MessageManager instance;
  /**
   * The message currently chosen for interjection. setInterjectionMessage stores the result of
   * clone() here rather than the listed object itself.
   */
  public UserMessage interjectionMessage;
  /**
   * Interjection supplied through addManualInterjectionMessage. The next successful fetch appends
   * it to the new list, makes it the interjection and clears this field.
   */
  public UserMessage manualInterjectionMessage;
  /**
   * Becomes false at the start of initializeUserMessages and true only when that whole sequence
   * reports completion.
   */
  public boolean plaInitialized = false;
  /**
   * Static and shared. It is always set to the application context, whatever context the
   * constructor receives.
   */
  protected static Context context;
  /**
   * Null means not loaded yet, which messagesLoaded reports. A finished fetch leaves it at least
   * empty, and clearData sets it back to null.
   */
  protected ArrayList<UserMessage> messages = null;
  /**
   * -1 means no post-login-action message. A fetch given a matching id stores it here, and while
   * it is set the fetch does not pick other interjections on its own.
   */
  protected long postLoginActionMessageId = -1;
  /**
   * Pending deep-link message id and action. An id of 0 or an empty action means none, and
   * initializeUserMessages consumes and resets both.
   */
  protected long deepLinkUserMessageId = 0;
  protected String deepLinkUserMessageAction = null;
  /**
   * Backs the "loading" property that observers join through addLoadingObserver.
   */
  protected PropertyChangeSupport mPropertyChangeSupport = new PropertyChangeSupport(this);
  protected boolean loading = false;

  /**
   * Ids already reported as impressed in this session, so each message is tracked and sent at most
   * once until clearData empties the set.
   */
  protected Set<Long> mMarkImpressSet = new HashSet<>();

  /**
   * The passed context is ignored in favour of the application context. The observer fields used
   * here are assigned by their initializers, which Java runs before the constructor body, so they
   * are non-null even though they are declared at the end of the class.
   */
  public MessageManager(Context context) {
    MessageManager.context = AppContext.getAppContext();

    BroadcastManager.observeForever("USER_AUTHENTICATION_SUCCESS", authSuccessObserver);
    BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartObserver);
    BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndObserver);
    BroadcastManager.observeForever("DEEP_LINK_USER_MESSAGE_ID_CHANGED", deepLinkObserver);
    BroadcastManager.observeForever("action.APP_BADGE_UPDATED", badgeUpdatedObserver);
  }

  /**
   * Later calls return the first instance and ignore their context argument.
   */
  public static MessageManager getInstance(Context context) {
    if (instance == null) {
      instance = new MessageManager(context);
    }
    return instance;
  }

  /**
   * A message with no display locations counts as shown everywhere, so it appears in the
   * notification feature. Otherwise at least one of its location URIs must route to the
   * notifications screen.
   */
  public static boolean shouldDisplayMessageInNotificationFeature(UserMessage userMessage) {
    ArrayList<String> locations = userMessage.displayLocations;
    if (locations == null || locations.isEmpty()) {
      return true;
    }
    NavigationCode code;
    for (String location : userMessage.displayLocations) {
      code = DeepLinkRouter.getNavigationCodeForUri(UriUtils.parseUriOrNull(location));
      if (code == NavigationCode.AppNavigationScreenNotifications) {
        return true;
      }
    }
    return false;
  }

  public void addLoadingObserver(PropertyChangeListener observer) {
    addPropertyChangeListener("loading", observer);
  }

  /**
   * Does nothing for a null message or while an interjection is already set. If the loaded list
   * already holds a message with the same id, nothing changes. Otherwise the message is appended
   * to the loaded list and becomes the interjection. It also stays in manualInterjectionMessage,
   * so the next fetch adds it to the fresh list.
   */
  public void addManualInterjectionMessage(UserMessage message) {
    if (message == null || hasInterjectionMessage()) {
      return;
    }

    boolean found = false;
    if (messagesLoaded()) {
      for (UserMessage userMessage : messages) {
        if (userMessage.userMessageId == message.userMessageId) {
          found = true;
          break;
        }
      }
    }
    if (!found) {
      manualInterjectionMessage = message;
      if (messagesLoaded()) {
        messages.add(message);
      }
      setInterjectionMessage(manualInterjectionMessage);
    }
  }

  /**
   * Resets all per-session state when the session ends. Only the refresh observer added at session
   * start is removed; the constructor's observers stay registered so the next login can start
   * again. Setting the interjection to null sends no broadcast.
   */
  public void clearData() {
    BroadcastManager.removeObserver("REFRESH_USER_MESSAGES", messagesRefreshObserver);
    plaInitialized = false;
    messages = null;
    manualInterjectionMessage = null;
    setInterjectionMessage(null);
    postLoginActionMessageId = -1;
    // Assigned directly, so loading observers are not told about this change.
    loading = false;
    mMarkImpressSet.clear();
  }

  /**
   * Fetch without an action key. Passing -1 lets the fetch pick an interjection on its own.
   */
  public void fetchMessagesWithPLAUserMessageId(final long postLoginActionMessageId,
                                                final GetUserMessagesListener completionListener) {
    fetchMessagesWithPLAUserMessageId(postLoginActionMessageId, completionListener, null);
  }

  /**
   * Unregisters the observers the constructor added.
   */
  @Override
  public void finalize() {
    BroadcastManager.removeObserver("USER_AUTHENTICATION_SUCCESS", authSuccessObserver);
    BroadcastManager.removeObserver("USER_SESSION_DID_START", sessionStartObserver);
    BroadcastManager.removeObserver("USER_SESSION_DID_END", sessionEndObserver);
    BroadcastManager.removeObserver("DEEP_LINK_USER_MESSAGE_ID_CHANGED", deepLinkObserver);
    BroadcastManager.removeObserver("action.APP_BADGE_UPDATED", badgeUpdatedObserver);
  }

  /**
   * Asks the server what to do after login and reduces the answer to a message id and a redirect
   * flag for the listener. A redirect action sets a pending navigation when its URL routes to a
   * known screen and reports id -1. An advice action reports its user message id. Any other
   * action, a missing payload or a network error reports -1 and false. messageAction is passed as
   * the request's fourth constructor argument.
   */
  public final void requestPostLoginAction(final GetPLAListener listener, String messageAction) {
    final WebRequest webRequest = new WebRequest(ServerTaskId.GET_POSTLOGINACTION.ordinal(), API_GETPOSTLOGINACTION,
        GetPostLoginActionEntity.class, messageAction);

    // The app version is sent only when it can be read.
    String appVersion = ShareIntents.getVersionCode(context);
    if (appVersion != null) {
      webRequest.setParameter("appVersion", appVersion);
    }
    WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
      @Override
      public void onRemoteCallComplete(Object entity) {
        boolean isRedirect = false;
        int messageId = -1;
        if (entity instanceof GetPostLoginActionEntity) {
          GetPostLoginActionEntity getPostLoginActionEntity = (GetPostLoginActionEntity) entity;
          PostLoginAction postLoginAction = getPostLoginActionEntity.spData;
          if (postLoginAction != null) {
            isRedirect = postLoginAction.isRedirect();
            if (isRedirect) {
              Uri uri = UriUtils.parseUri(postLoginAction.actionDetail.redirectUrl);
              if (DeepLinkRouter.getNavigationCodeForUri(uri) != NavigationCode.AppNavigationScreenNone) {
                AppNavigationManager.getInstance().setPendingNavigation(context, uri, false);
              }
            } else if (postLoginAction.isAdvice()) {
              messageId = postLoginAction.actionDetail.userMessageId;
            }
          }
        }

        if (listener != null) {
          listener.onGetPLAComplete(messageId, isRedirect);
        }
      }

      @Override
      public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
        if (listener != null) {
          listener.onGetPLAComplete(-1, false);
        }
      }
    });
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
  }

  /**
   * Returns messages meant for the notification feature: all of them when isViewed is true, or
   * only those whose isNew() holds when it is false. The result is a new list, empty when nothing
   * is loaded, so callers may change it without touching the cache.
   */
  public List<UserMessage> getNotificationCenterMessages(boolean isViewed) {
    if (messagesLoaded()) {
      List<UserMessage> unviewedMessages = new ArrayList<>(messages.size());
      for (UserMessage userMessage : messages) {
        if (shouldDisplayMessageInNotificationFeature(userMessage)
            && (isViewed || userMessage.isNew())) {
          unviewedMessages.add(userMessage);
        }
      }
      return unviewedMessages;
    }
    return new ArrayList<>();
  }

  /**
   * Returns the first share-referral message placed on the main menu, with no account, template or
   * category filter, or null if there is none.
   */
  public UserMessage getShareReferralMainMenuMessage() {
    List<UserMessage> messages = getUserMessagesForAppNavigationScreen(
        NavigationCode.AppNavigationScreenMainMenu, -1, null, null);
    if (messages != null && !messages.isEmpty()) {
      for (UserMessage userMessage : messages) {
        if (userMessage.isShareReferralNative()) {
          return userMessage;
        }
      }
    }
    return null;
  }

  @Nullable
  public UserMessage getTeslaPromoUserMessage() {
    if (messagesLoaded()) {
      for (UserMessage message : messages) {
        if (message.isTeslaPromo()) {
          return message;
        }
      }
    }

    return null;
  }

  /**
   * Linear search of the loaded list by id. Returns null when nothing is loaded or the id is
   * absent.
   */
  public UserMessage getUserMessage(long messageId) {
    if (messagesLoaded()) {
      for (UserMessage message : messages) {
        if (message.userMessageId == messageId) {
          return message;
        }
      }
    }

    return null;
  }

  /**
   * Picks one message for a screen from the new, non-interjection messages whose locations route
   * to that code. The first non-insight match in list order is returned at once. Insight matches
   * are only a fallback, and the first of them is returned when no other match exists. For
   * example, with list [insight A, banner B] both on the screen, B is returned.
   */
  public UserMessage getUserMessageForAppNavigationScreen(NavigationCode code) {
    if (code == NavigationCode.AppNavigationScreenNone) {
      return null;
    }
    UserMessage insightMessage = null;
    if (messagesLoaded()) {
      for (UserMessage message : messages) {
        if (message.isNew() && !message.isInterjection()) {
          NavigationCode messageCode;
          if (message.displayLocations != null) {
            for (String location : message.displayLocations) {
              messageCode = DeepLinkRouter.getNavigationCodeForUri(UriUtils.parseUriOrNull(location));
              if (messageCode == code) {
                if (message.isInsight()) {
                  if (insightMessage == null) {
                    insightMessage = message;
                  }
                } else {
                  return message;
                }
              }
            }
          }
        }
      }
    }
    if (insightMessage != null) {
      return insightMessage;
    }
    return null;
  }

  /**
   * Collects every non-stale message placed on the given screen, optionally narrowed by exact
   * template and category names. Each message is added at most once because of the break after its
   * first matching location.
   */
  public ArrayList<UserMessage> getUserMessagesForAppNavigationScreen(NavigationCode code,
                                                                      long accountId,
                                                                      String templateName,
                                                                      String category) {

    ArrayList<UserMessage> matches = new ArrayList<>();
    if (code == NavigationCode.AppNavigationScreenNone) {
      return matches;
    }

    if (messagesLoaded()) {
      for (UserMessage message : messages) {
        if (!message.isStale && message.displayLocations != null &&
            (templateName == null || templateName.equals(message.template)) &&
            (category == null || category.equals(message.category))) {

          for (String location : message.displayLocations) {
            ActionContext actionContext = DeepLinkRouter.buildActionContext(UriUtils.parseUriOrNull(location));
            if (actionContext != null && actionContext.navigationCode == code) {
              // Account-detail locations must also name the account. The id comes from the "ua"
              // query parameter, or else from the last remaining path component. The location is
              // skipped when accountId is 0 or less, when no id is found, or when the ids differ;
              // for example, ua=42 matches only accountId 42.
              if (actionContext.navigationCode == NavigationCode.AppNavigationScreenAccountDetails) {
                String queryAcctId = actionContext.queryParams.get("ua");
                if (TextUtils.isEmpty(queryAcctId)) {
                  queryAcctId = actionContext.remainingPathComponentStack.get(actionContext.remainingPathComponentStack.size() - 1);
                }
                if (accountId <= 0 || TextUtils.isEmpty(queryAcctId) || Long.valueOf(queryAcctId) != accountId) {
                  continue;
                }
              }
              matches.add(message);
              // Stops checking further locations so the same message is not added twice.
              break;
            }
          }
        }
      }
    }

    return matches;
  }

  /**
   * Loads messages after login, choosing the path from the pending navigation. When the app is
   * about to open the add-account or open-account screen, the post-login-action request is skipped
   * and messages are fetched with no PLA id. Otherwise the PLA result drives the fetch, and a
   * redirect from either the PLA or the fetched interjection leads to marking the PLA message
   * through updateUserMessageId. Each success and error callback below ends by calling the
   * completion listener.
   */
  public final void initializeWithNavigationCheck(final InitializeUserMessagesListener completionListener, String messageAction) {
    if (AppNavigationManager.getInstance().hasPendingNavigation()) {
      NavigationCode navigationCode = AppNavigationManager.getInstance().getPendingNavigation().navigationCode;
      if (navigationCode == NavigationCode.AppNavigationScreenAddAccount
              || navigationCode == NavigationCode.AppNavigationScreenPCBOpenAccount) {
        fetchMessagesWithPLAUserMessageId(-1, new GetUserMessagesListener() {
          @Override
          public void onGetUserMessagesComplete(UserMessage interjectionMessage) {
            if (completionListener != null) {
              completionListener.onInitializeUserMessagesComplete();
            }
          }

          @Override
          public void onGetUserMessagesError(String errorMessage) {
            if (completionListener != null) {
              completionListener.onInitializeUserMessagesComplete();
            }
          }
        }, messageAction);
        return;
      }
    }
    // The PLA id is passed into the fetch so the matching message becomes the interjection.
    fetchPostLoginAction(new GetPLAListener() {
      @Override
      public void onGetPLAComplete(final long plaMessageId, final boolean isRedirect) {
        fetchMessagesWithPLAUserMessageId(plaMessageId, new GetUserMessagesListener() {
          @Override
          public void onGetUserMessagesComplete(UserMessage interjectionMessage) {
            boolean isInterjectRedirect = false;
            // A message-level redirect is considered only when the PLA itself did not redirect, so
            // at most one pending navigation is set here.
            if (!isRedirect) {
              isInterjectRedirect = (interjectionMessage != null && interjectionMessage.isRedirect());
              if (isInterjectRedirect) {
                Uri uri = null;

                if (interjectionMessage.action != null && interjectionMessage.action.size() > 0) {
                  if (interjectionMessage.action.size() == 1) {
                    // If we only have one action dont bother searching we will use that action.
                    uri = interjectionMessage.getActionUri(0);
                  } else {
                    // With several actions, the first redirect action that yields a URI is used;
                    // if none does, the first action's URI is used.
                    for (NavigationAction action : interjectionMessage.action) {
                      if (action.isRedirect()) {
                        uri = interjectionMessage.getActionUri(action);
                        if (uri != null) {
                          break;
                        }
                      }
                    }

                    if (uri == null) {
                      uri = interjectionMessage.getActionUri(0);
                    }
                  }
                }

                if (uri != null) {
                  if (DeepLinkRouter.getNavigationCodeForUri(uri) != NavigationCode.AppNavigationScreenNone) {
                    AppNavigationManager.getInstance().setPendingNavigation(context, uri, false);
                  }
                }
              }
            }

            // After any redirect, the interjection chosen from the PLA id is dropped. The PLA
            // message is then updated with null actions, which updateUserMessage handles as a view
            // and updateUserMessageIds sends as markViewed.
            if (isRedirect || isInterjectRedirect) {
              if (postLoginActionMessageId != -1) {
                postLoginActionMessageId = -1;
                setInterjectionMessage(null);
              }
              updateUserMessageId(plaMessageId, null, null, new UpdateUserMessageListener() {
                @Override
                public void onUpdateUserMessageComplete() {
                  if (completionListener != null) {
                    completionListener.onInitializeUserMessagesComplete();
                  }
                }

                @Override
                public void onUpdateUserMessageError(String errorString) {
                  if (completionListener != null) {
                    completionListener.onInitializeUserMessagesComplete();
                  }
                }
              });
            } else {
              if (completionListener != null) {
                completionListener.onInitializeUserMessagesComplete();
              }
            }
          }

          @Override
          public void onGetUserMessagesError(String errorMessage) {
            // A failed fetch is retried once with the same PLA id. The outcome of the retry is not
            // checked further.
            fetchMessagesWithPLAUserMessageId(plaMessageId, new GetUserMessagesListener() {
              @Override
              public void onGetUserMessagesComplete(UserMessage interjectionMessage) {
                if (completionListener != null) {
                  completionListener.onInitializeUserMessagesComplete();
                }
              }

              @Override
              public void onGetUserMessagesError(String errorMessage) {
                if (completionListener != null) {
                  completionListener.onInitializeUserMessagesComplete();
                }
              }
            }, messageAction);
          }
        }, messageAction);
      }
    });
  }

  /**
   * Starts the post-login sequence. A pending deep-link message, stored by deepLinkObserver, is
   * first reported to the server with its action and the channel "EMAIL". Success or failure then
   * continues into initializeWithNavigationCheck. plaInitialized turns true only when that
   * sequence completes.
   */
  public void initializeUserMessages(final InitializeUserMessagesListener completionListener, final String messageAction) {
    plaInitialized = false;
    if (deepLinkUserMessageId > 0 && deepLinkUserMessageAction != null && !deepLinkUserMessageAction.isEmpty()) {
      updateUserMessageId(deepLinkUserMessageId, Arrays.asList(deepLinkUserMessageAction), "EMAIL", new UpdateUserMessageListener() {
        @Override
        public void onUpdateUserMessageComplete() {
          initializeWithNavigationCheck(new InitializeUserMessagesListener() {
            @Override
            public void onInitializeUserMessagesComplete() {
              plaInitialized = true;
              if (completionListener != null) {
                completionListener.onInitializeUserMessagesComplete();
              }
            }
          }, messageAction);
        }

        @Override
        public void onUpdateUserMessageError(String errorMessage) {
          initializeWithNavigationCheck(new InitializeUserMessagesListener() {
            @Override
            public void onInitializeUserMessagesComplete() {
              plaInitialized = true;
              if (completionListener != null) {
                completionListener.onInitializeUserMessagesComplete();
              }
            }
          }, messageAction);
        }
      },
          messageAction);

      // Cleared right after the request starts, so the deep-link action is sent at most once even
      // if initialization runs again.
      deepLinkUserMessageId = 0;
      deepLinkUserMessageAction = null;
    } else {
      initializeWithNavigationCheck(new InitializeUserMessagesListener() {
        @Override
        public void onInitializeUserMessagesComplete() {
          plaInitialized = true;
          if (completionListener != null) {
            completionListener.onInitializeUserMessagesComplete();
          }
        }
      }, messageAction);
    }
  }

  /**
   * Drops any interjection for this id locally, then sends the update for a one-element JSON id
   * array; for example, 42 becomes "[42]". messageAction reaches the request as its fourth
   * constructor argument, not as the actionKey parameter.
   */
  public final void clearAndUpdateUserMessageId(long messageId, List<String> messageActions,
                                           String messageEvent,
                                           UpdateUserMessageListener completionListener, String messageAction) {
    clearInterjectionForId(messageId);
    updateUserMessageIds("[" + messageId + "]", messageActions, null, messageEvent, completionListener, messageAction);
  }

  /**
   * Clears the interjection if it shows this message. When the id is the PLA message, the PLA
   * marker is reset. If nothing else is shown, a new interjection is picked from new interjection
   * messages without display locations. setInterjectionMessage runs for each such message, so the
   * last one in list order ends up set.
   */
  public final void clearInterjectionForId(long userMessageId) {
    if (hasInterjectionMessage() && interjectionMessage.userMessageId == userMessageId) {
      setInterjectionMessage(null);
    }
    if (postLoginActionMessageId == userMessageId) {
      postLoginActionMessageId = -1;
      if (!hasInterjectionMessage()) {
        for (UserMessage userMessage : messages) {
          if (userMessage.isNew() && userMessage.isInterjection()
              && (userMessage.displayLocations == null || (userMessage.displayLocations != null && userMessage.displayLocations.size() == 0))
              && (interjectionMessage == null || interjectionMessage.userMessageId != userMessage.userMessageId)) {
            setInterjectionMessage(userMessage);
          }
        }
      }
    }
  }

  /**
   * Reports a banner impression once per message id per session. The id goes into the set before
   * tracking, so repeated calls do nothing until clearData.
   */
  public void markMessageImpressed(UserMessage message) {
    if (mMarkImpressSet.contains(message.userMessageId)) {
      return;
    }

    mMarkImpressSet.add(message.userMessageId);

    AnalyticsTracker.getInstance().trackUserMessageView(AppContext.getAppContext(),
            "User Message Banner", message.userMessageId, message.getTitle(),
            message.template, message.getActionKey(),
            null);
    updateUserMessageId(message.userMessageId, Arrays.asList(MARK_IMPRESSED), null, null);
  }

  public void removeLoadingObserver(PropertyChangeListener observer) {
    removePropertyChangeListener("loading", observer);
  }

  /**
   * Re-broadcasts INTERJECTION_REFRESH after 1000 ms. The Handler binds to the calling thread's
   * looper, so this must be called from a thread that has one, such as the main thread. The check
   * is repeated inside the Runnable because the interjection may be cleared during the delay.
   */
  public void resendInterjectionMessageForObservers() {
    if (hasInterjectionMessage()) {
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (hasInterjectionMessage()) {
            Intent interjectionIntent = new Intent(INTERJECTION_REFRESH);
            BroadcastManager.broadcastIntent(interjectionIntent);
          }
        }
      }, 1000);
    }
  }

  /**
   * Stores the values for the next initializeUserMessages. A later call overwrites an earlier one
   * that was not yet used.
   */
  public void setDeepLinkUserMessageId(long messageId, String messageAction) {
    deepLinkUserMessageId = messageId;
    deepLinkUserMessageAction = messageAction;
  }

  /**
   * Leaves an existing interjection alone. Otherwise it takes the first new message from the
   * INTERJECTION category placed on this screen for this account.
   */
  public void setInterjectionForAppNavigationScreen(NavigationCode code, long acctUserId) {
    if (hasInterjectionMessage()) {
      return;
    }

    List<UserMessage> interjectMessages = getUserMessagesForAppNavigationScreen(
        code, acctUserId, null, "INTERJECTION");
    if (interjectMessages != null && interjectMessages.size() > 0) {
      for (UserMessage userMessage : interjectMessages) {
        if (userMessage.isNew()) {
          setInterjectionMessage(userMessage);
          break;
        }
      }
    }
  }

  /**
   * Changes the interjection only when going to or from null or when the id differs. Setting the
   * same message again neither replaces the stored copy nor rebroadcasts. INTERJECTION_REFRESH is
   * sent only for a non-null result; clearing is silent.
   */
  public void setInterjectionMessage(UserMessage interjectionMessage) {
    if (this.interjectionMessage == null
        || interjectionMessage == null
        || this.interjectionMessage.userMessageId != interjectionMessage.userMessageId) {
      
      if (interjectionMessage == null) {
        this.interjectionMessage = null;
      } else {
        this.interjectionMessage = (UserMessage) interjectionMessage.clone();
      }
      if (hasInterjectionMessage()) {
        BroadcastManager.broadcastIntent(new Intent(INTERJECTION_REFRESH));
      }
    }
  }

  /**
   * Convenience form with no message action.
   */
  public void updateUserMessage(UserMessage message, List<String> messageActions, String event,
                                UpdateUserMessageListener completionListener) {
    updateUserMessage(message, messageActions, event, completionListener, null);
  }

  public void updateUserMessageId(long messageId, List<String> messageActions, String messageEvent,
                                  UpdateUserMessageListener completionListener) {
    updateUserMessageId(messageId, messageActions, messageEvent, completionListener, null);
  }

  public void updateUserMessageIds(String messageIds, List<String> messageActions, String messageEvent,
                                   UpdateUserMessageListener completionListener) {
    updateUserMessageIds(messageIds, messageActions, null, messageEvent, completionListener);
  }

  /**
   * Fetches the full message list and rebuilds the cache. With a PLA id other than -1, only that
   * message can become the interjection, and its id is stored in the field. With -1, and no PLA
   * message already recorded, each new interjection message without display locations is set in
   * turn, so the last in server order wins. Messages with mapped children are replaced by those
   * children. The list is sorted by UserMessage's natural order before it replaces the cache.
   */
  public void fetchMessagesWithPLAUserMessageId(final long postLoginActionMessageId,
                                                final GetUserMessagesListener completionListener,
                                                String actionKey) {
    WebRequest webRequest = new WebRequest(ServerTaskId.GET_USERMESSAGES.ordinal(), API_GETUSERMESSAGES,
        GetUserMessagesEntity.class, actionKey);

    String appVersion = ShareIntents.getVersionCode(context);
    if (appVersion != null) {
      webRequest.setParameter("appVersion", appVersion);
    }

    // Notifies "loading" observers that a fetch is in progress.
    setLoading(true);
    WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
      @Override
      public void onRemoteCallComplete(Object entity) {
        UserMessage interjectionMessage = null;

        // Results that arrive after the user is no longer authenticated are dropped: nothing is
        // stored, broadcast or reported to the listener.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
          return;
        }

        if (entity instanceof GetUserMessagesEntity) {
          GetUserMessagesEntity getUserMessagesEntity = (GetUserMessagesEntity) entity;
          ArrayList<UserMessage> messages = new ArrayList<>();
          if (getUserMessagesEntity != null &&
              getUserMessagesEntity.spData != null &&
              getUserMessagesEntity.spData.userMessages != null) {

            for (UserMessage userMessage : getUserMessagesEntity.spData.userMessages) {
              // The parameter shadows the field, so MessageManager.this is used to reach the
              // field.
              if (postLoginActionMessageId != -1) {
                if (postLoginActionMessageId == userMessage.userMessageId) {
                  MessageManager.this.postLoginActionMessageId = userMessage.userMessageId;
                  interjectionMessage = userMessage;
                  setInterjectionMessage(interjectionMessage);
                }
              } else if (MessageManager.this.postLoginActionMessageId == -1 && userMessage.isNew() && userMessage.isInterjection()) {
                ArrayList<String> locations = userMessage.displayLocations;
                if (locations == null || locations.size() == 0) {
                  setInterjectionMessage(userMessage);
                }
              }

              if (userMessage.hasMappedMessages()) {
                messages.addAll(userMessage.getMappedUserMessages());
              } else {
                messages.add(userMessage);
              }
            }
          }

          // A pending manual interjection is appended, made the interjection and then cleared, so
          // it is applied only once.
          if (MessageManager.getManualInterjectionMessage(MessageManager.this) != null) {
            messages.add(MessageManager.getManualInterjectionMessage(MessageManager.this));
            setInterjectionMessage(MessageManager.getManualInterjectionMessage(MessageManager.this));
            manualInterjectionMessage = null;
          }

          Collections.sort(messages);
          MessageManager.this.messages = messages;
        }

        // A response of another type leaves the old list in place. Once a fetch succeeds the list
        // is never null, so messagesLoaded becomes true.
        if (MessageManager.this.messages == null) {
          MessageManager.this.messages = new ArrayList<UserMessage>();
        }

        Intent refreshIntent = new Intent(MESSAGE_REFRESH);
        BroadcastManager.broadcastIntent(refreshIntent);

        setLoading(false);
        if (completionListener != null) {
          // Reports the PLA-matched message, or null when no PLA id matched. Interjections picked
          // on their own are not passed here.
          completionListener.onGetUserMessagesComplete(interjectionMessage);
        }
      }

      @Override
      public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
        // On error, the cache and the interjection are left as they were.
        if (completionListener != null) {
          completionListener.onGetUserMessagesError(errorMessage);
        }

        setLoading(false);
      }
    });
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
  }

  /**
   * Handles a view locally before sending. Null actions or MARK_VIEWED clear the message's display
   * locations. A message whose isNew() is already false is only removed as the interjection and
   * completed without a server call. Otherwise its lastViewedTime is set to now and the update is
   * sent. Other actions go straight to the server, and a null message completes at once.
   */
  public void updateUserMessage(UserMessage message, List<String> messageActions,
                                String messageEvent,
                                UpdateUserMessageListener completionListener, String messageAction) {
    if (message == null) {
      if (completionListener != null) {
        completionListener.onUpdateUserMessageComplete();
      }
      return;
    }
    if (messageActions == null || messageActions.contains(MARK_VIEWED)) {
      message.displayLocations = null;
      if (!message.isNew()) {
        clearInterjectionForId(message.userMessageId);
        if (completionListener != null) {
          completionListener.onUpdateUserMessageComplete();
        }
        return;
      }
      message.lastViewedTime = new Date().getTime();
    }

    clearAndUpdateUserMessageId(message.userMessageId, messageActions, messageEvent,
        completionListener, messageAction);
  }

  /**
   * Goes through updateUserMessage when the id is in the loaded list, so the local view handling
   * applies. Otherwise it sends the update directly without a message action.
   */
  public void updateUserMessageId(long messageId, List<String> messageActions,
                                  String messageEvent,
                                  UpdateUserMessageListener completionListener, String messageAction) {
    if (messagesLoaded()) {
      for (UserMessage message : messages) {
        if (message.userMessageId == messageId) {
          updateUserMessage(message, messageActions, messageEvent, completionListener, messageAction);
          return;
        }
      }
    }

    updateUserMessageIdDefault(messageId, messageActions, messageEvent, completionListener);
  }

  public void updateUserMessageIds(String messageIds, List<String> messageActions,
                                   String messageAction,
                                   String messageEvent,
                                   UpdateUserMessageListener completionListener) {
    updateUserMessageIds(messageIds, messageActions, messageAction, messageEvent, completionListener, null);
  }

  /**
   * Sends actions for one or more ids. An authenticated session uses the normal endpoint.
   * Otherwise the call needs the secure device token stored under the user's guid, and it fails
   * the listener with a null message when there is none. Actions default to a JSON array holding
   * markViewed; actionKey and channel are sent only when non-empty.
   */
  public void updateUserMessageIds(String messageIds, List<String> messageActions,
                                   String messageAction,
                                   String messageEvent,
                                   final UpdateUserMessageListener completionListener, String interestKey) {
    String url;
    String devicetoken = null;
    int serverTaskId = -1;

    new StringBuilder().append("updateUserMessageIds: ").append(messageIds).append(" ").append(messageActions);

    if (BaseLoginManager.getInstance().isSessionAuthenticated()) {
      serverTaskId = ServerTaskId.UPDATE_USERMESSAGE.ordinal();
      url = "api/message/updateUserMessages";
    } else {
      String guid = LoginPrefs.getUserGuid(AppContext.getAppContext());
      if (!TextUtils.isEmpty(guid)) {
        devicetoken = EncryptedPrefs.readSecret(guid, "SECURE_DEVICE_TOKEN", false);
      }

      if (TextUtils.isEmpty(devicetoken)) {
        if (completionListener != null) {
          completionListener.onUpdateUserMessageError(null);
        }
        return;
      }
      serverTaskId = ServerTaskId.SECURED_PUBLIC_UPDATE_USERMESSAGE.ordinal();
      url = "api/securedpublic/updateUserMessages";
    }

    WebRequest webRequest = new WebRequest(serverTaskId, url,
        BaseWebEntity.class, interestKey);

    if (!TextUtils.isEmpty(devicetoken)) {
      webRequest.setParameter("secureDeviceToken", devicetoken);
    }

    String actions;
    if (messageActions == null || messageActions.isEmpty()) {
      actions = TextFormatter.toJsonStringArray(MARK_VIEWED);
    } else {
      actions = TextFormatter.listToJson(messageActions);
    }
    webRequest.setParameter("userMessageIds", messageIds);
    webRequest.setParameter("actions", actions);

    if (!TextUtils.isEmpty(messageAction)) {
      webRequest.setParameter("actionKey", messageAction);
    }
    if (!TextUtils.isEmpty(messageEvent)) {
      webRequest.setParameter("channel", messageEvent);
    }

    WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
      @Override
      public void onRemoteCallComplete(Object entity) {
        // The response header is passed to AccountManager before any other handling.
        BaseWebEntity baseWebEntity = (BaseWebEntity) entity;
        AccountManager.getInstance(context).checkForServerChanges(
            baseWebEntity.spHeader, false);

        // The listener and the refresh broadcast run only while the user is authenticated;
        // otherwise the callback ends silently.
        if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
          return;
        }

        if (completionListener != null) {
          completionListener.onUpdateUserMessageComplete();
        }

        // Refresh the messages locally..
        Intent refreshIntent = new Intent(MESSAGE_REFRESH);
        BroadcastManager.broadcastIntent(refreshIntent);
      }

      @Override
      public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
        if (errors != null) {
          for (PCError error : errors) {
            // 398: the stored secure device token is no longer valid
            if (error.code == 398) {
              String guid = LoginPrefs.getUserGuid(AppContext.getAppContext());
              if (!TextUtils.isEmpty(guid)) {
                // With the token removed, the next unauthenticated update fails early until a new
                // token is stored.
                EncryptedPrefs.removeSecret(guid, "SECURE_DEVICE_TOKEN", false);
              }
            }
          }
        }

        if (completionListener != null) {
          completionListener.onUpdateUserMessageError(errorMessage);
        }
      }
    });
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    mPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  /**
   * Post-login-action request with no message action.
   */
  public final void fetchPostLoginAction(GetPLAListener listener) {
    requestPostLoginAction(listener, null);
  }

  public UserMessage getInterjectionMessage() {
    return interjectionMessage;
  }

  public long getPostLoginActionMessageId() {
    return postLoginActionMessageId;
  }

  public boolean hasInterjectionMessage() {
    return interjectionMessage != null;
  }

  /**
   * Sends the update directly, skipping the local lookup done by updateUserMessageId.
   */
  public final void updateUserMessageIdDefault(long messageId, List<String> messageActions, String messageEvent,
                                          UpdateUserMessageListener completionListener) {
    clearAndUpdateUserMessageId(messageId, messageActions, messageEvent, completionListener, null);
  }

  public boolean isLoading() {
    return loading;
  }

  public boolean isPLAInitialized() {
    return plaInitialized;
  }

  public boolean messagesLoaded() {
    return (messages != null);
  }

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    mPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
  }

  /**
   * PropertyChangeSupport fires only when the value actually changes, so setting the same state
   * twice notifies observers once.
   */
  public void setLoading(boolean isLoading) {
    boolean oldLoading = loading;
    loading = isLoading;
    mPropertyChangeSupport.firePropertyChange("loading", oldLoading, loading);
  }

  /**
   * On login, announces a preload start, runs the full message initialization, and announces that
   * preloading finished when it completes.
   */
  public BroadcastObserver<Intent> authSuccessObserver = new BroadcastObserver<Intent>() {
    @Override
    public void onChanged(Intent intent) {
      BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOAD", null);
      initializeUserMessages(new InitializeUserMessagesListener() {
        @Override
        public void onInitializeUserMessagesComplete() {
          BroadcastManager.broadcast("USER_AUTHENTICATION_SUCCESS_API_PRELOADED", null);
        }
      }, null);
    }
  };

  /**
   * Starts listening for REFRESH_USER_MESSAGES; clearData removes this listener at session end.
   */
  public BroadcastObserver<Intent> sessionStartObserver = new BroadcastObserver<Intent>() {
    @Override
    public void onChanged(Intent intent) {
      BroadcastManager.observeForever("REFRESH_USER_MESSAGES", MessageManager.getMessagesRefreshObserver(MessageManager.this));
    }
  };

  public BroadcastObserver<Intent> sessionEndObserver = new BroadcastObserver<Intent>() {
    @Override
    public void onChanged(Intent intent) {
      clearData();
    }
  };

  /**
   * Refetches with no PLA id and no listener.
   */
  public BroadcastObserver<Intent> messagesRefreshObserver = new BroadcastObserver<Intent>() {
    @Override
    public void onChanged(Intent intent) {
      fetchMessagesWithPLAUserMessageId(-1, null);
    }
  };

  /**
   * Keeps the cache in step with the app badge. When the badge count is known (above -1) and the
   * user is logged in, a mismatch with the number of new notification-feature messages triggers a
   * refetch; for example, a badge of 3 with 2 new messages refetches.
   */
  public BroadcastObserver<Intent> badgeUpdatedObserver = new BroadcastObserver<Intent>() {
    @Override
    public void onChanged(Intent intent) {
      int appBadgeCount = BadgeManager.getInstance().getBadgeCount();
      if (appBadgeCount > -1 &&
          BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {

        List<UserMessage> unviewedMessages = getNotificationCenterMessages(false);
        if (unviewedMessages.size() != appBadgeCount) {
          fetchMessagesWithPLAUserMessageId(-1, null);
        }
      }
    }
  };

  /**
   * Records a message id and action from a deep link. A missing id extra reads as 0, which
   * initializeUserMessages treats as none.
   */
  public BroadcastObserver<Intent> deepLinkObserver = new BroadcastObserver<Intent>() {
    @Override
    public void onChanged(Intent intent) {
      long deepLinkUserMessageId = intent.getLongExtra("messageId", 0);
      String deepLinkUserMessageAction = intent.getStringExtra("messageAction");
      setDeepLinkUserMessageId(deepLinkUserMessageId, deepLinkUserMessageAction);
    }
  };

  /**
   * Static accessors that the anonymous observers and fetch callbacks use to reach instance state
   * through an explicit manager.
   */
  public static BroadcastObserver getMessagesRefreshObserver(MessageManager manager) {
    return manager.messagesRefreshObserver;
  }

  /**
   * Returns the value just assigned.
   */
  public static boolean setPlaInitialized(MessageManager manager, boolean init) {
    return manager.plaInitialized = init;
  }

  /**
   * Runs only the navigation-check stage: no deep-link update and no change to plaInitialized.
   */
  public static void initializeUserMessagesFor(MessageManager manager,
                                                InitializeUserMessagesListener listener,
                                                String messageAction) {
    manager.initializeWithNavigationCheck(listener, messageAction);
  }

  public static UserMessage getManualInterjectionMessage(MessageManager manager) {
    return manager.manualInterjectionMessage;
  }

  public static UserMessage setManualInterjectionMessage(MessageManager manager,
                                                          UserMessage message) {
    return manager.manualInterjectionMessage = message;
  }

  /**
   * Callbacks for fetchMessagesWithPLAUserMessageId. The completion argument is the PLA-matched
   * message or null.
   */
  public interface GetUserMessagesListener {
    void onGetUserMessagesComplete(UserMessage interjectionMessage);

    void onGetUserMessagesError(String errorMessage);
  }

  public interface InitializeUserMessagesListener {
    void onInitializeUserMessagesComplete();
  }

  /**
   * The id is -1 unless the post-login action was advice.
   */
  public interface GetPLAListener {
    void onGetPLAComplete(long postLoginMessageId, boolean isRedirect);
  }

  public interface UpdateUserMessageListener {
    void onUpdateUserMessageComplete();

    void onUpdateUserMessageError(String errorMessage);
  }
}
